/*
 * Shows the goods chosen for a coupon from a map keyed by goods id, with each item's title. The
 * map's values are turned into a list on each bind, so rows follow the map's iteration order. The
 * remove button and the row report through separate ConnectCallback methods.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.coupon.GoodsByCouponsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优惠券已选商品列表;直接使用调用方的map(以商品id为键),移除即从该map中删除
 */
public class CouponsGoodsListAdapter extends BaseAdapter {

    private Context context;
    private Map<Integer, GoodsByCouponsModel> goodsModelMap;
    private ConnectCallback callback;

    public CouponsGoodsListAdapter(Context context, Map<Integer, GoodsByCouponsModel> goodsModelMap, ConnectCallback callback) {
        this.context = context;
        this.goodsModelMap = goodsModelMap;
        this.callback = callback;
    }

    /**
     * Swaps in another map without redrawing; later removeItem calls act on the new map.
     */
    public void setGoodsModelMap(Map<Integer, GoodsByCouponsModel> goodsModelMap) {
        this.goodsModelMap = goodsModelMap;
    }

    /**
     * 不刷新列表,调用方随后调用notifyDataSetChanged
     */
    public void removeItem(GoodsByCouponsModel model) {
        // Removing an id that is not in the map leaves the map unchanged.
        goodsModelMap.remove(model.getId());
    }

    private List<GoodsByCouponsModel> models() {
        // A fresh copy each call: for a map iterating ids 12 then 4, position 0 is goods 12 and
        // position 1 is goods 4.
        return new ArrayList<>(goodsModelMap.values());
    }

    @Override
    public int getCount() {
        // Counts the map itself, which matches the size of the list models() builds.
        return goodsModelMap.size();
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
            convertView = View.inflate(context, R.layout.coupons_goods_item, null);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
            holder.removeBtn = (TextView) convertView.findViewById(R.id.removeBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebuilds the values list for each row bound, so binding n rows copies the map n times.
        final GoodsByCouponsModel entity = models().get(position);
        holder.goodsName.setText(entity.getTitle());
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and entity are fixed at bind time and are refreshed only when the row
                // is bound again.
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
        TextView goodsName;
        TextView removeBtn;
    }

    public interface ConnectCallback {
        void itemBtnCallback(int position, GoodsByCouponsModel entity);

        void itemCallback(int position, GoodsByCouponsModel model);
    }
}
