/*
 * Single-choice list of express companies: each row shows a name and a check icon that is visible
 * only on the row whose position equals tag. A row click hands the position and model to
 * ConnectCallback, and the caller chooses whether to call setTag. setTag redraws so the icon
 * moves, and getTag tells which row is chosen.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.storeOrder.ExpressModel;

import java.util.List;

/**
 * 快递公司单选列表;tag为选中的位置,-1表示未选
 */
public class CourierListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as a field but reassigned in every getView, so outside getView it refers to the row
     * bound last.
     */
    private ViewHolder holder;

    //回调对象
    private ConnectCallback callback;
    private List<ExpressModel> models;

    private int tag = -1;

    public CourierListAdapter(Context context, List<ExpressModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // models must not be null, since its size is read directly.
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.courier_list_item, null);

            holder.courierName = (TextView) convertView.findViewById(R.id.courierName);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.courierName.setText(models.get(position).getName());
        //子项点击,选中该快递公司
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is read from models when the row is clicked.
                callback.itemCallback(position, models.get(position));
            }
        });
        //展示选中
        if (tag == position) {
            holder.icon1.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not
            // shift when the selection moves.
            holder.icon1.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {

        TextView courierName;
        ImageView icon1;
    }

    public interface ConnectCallback {

        public void itemCallback(int position, ExpressModel model);
    }
}
