/*
 * Shows the categories chosen for a coupon from a map keyed by category id. The map's values are
 * turned into a list on each bind, so rows follow the map's iteration order. The remove button and
 * the row itself report through the two ConnectCallback methods.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.coupon.CategoryByCouponsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优惠券已选分类列表;直接使用调用方的map(以分类id为键),移除即从该map中删除
 */
public class CouponsCategoryListAdapter extends BaseAdapter {

    private Context context;
    private Map<Integer, CategoryByCouponsModel> categoryModelMap;
    private ConnectCallback callback;

    public CouponsCategoryListAdapter(Context context, Map<Integer, CategoryByCouponsModel> categoryModelMap, ConnectCallback callback) {
        this.context = context;
        this.categoryModelMap = categoryModelMap;
        this.callback = callback;
    }

    /**
     * Swaps in another map without redrawing; later removeItem calls act on the new map.
     */
    public void setCategoryModelMap(Map<Integer, CategoryByCouponsModel> categoryModelMap) {
        this.categoryModelMap = categoryModelMap;
    }

    /**
     * 不刷新列表,调用方随后调用notifyDataSetChanged
     */
    public void removeItem(CategoryByCouponsModel model) {
        // Removing an id that is not in the map leaves the map unchanged.
        categoryModelMap.remove(model.getId());
    }

    private List<CategoryByCouponsModel> models() {
        // A fresh copy each call: for a map iterating ids 7 then 3, position 0 is category 7 and
        // position 1 is category 3.
        return new ArrayList<>(categoryModelMap.values());
    }

    @Override
    public int getCount() {
        // Counts the map directly, which matches the size of the list models() builds.
        return categoryModelMap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.coupons_category_item, null);
            holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
            holder.removeBtn = (TextView) convertView.findViewById(R.id.removeBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebuilds the values list for every row bound, so binding n rows copies the map n times.
        final CategoryByCouponsModel entity = models().get(position);
        holder.categoryName.setText(entity.getName());
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and entity are fixed at bind time; a removed row's neighbours get new
                // positions when the list redraws.
                callback.itemBtnCallback(position, entity);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, entity);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView categoryName;
        TextView removeBtn;
    }

    public interface ConnectCallback {
        void itemBtnCallback(int position, CategoryByCouponsModel entity);

        void itemCallback(int position, CategoryByCouponsModel model);
    }
}
