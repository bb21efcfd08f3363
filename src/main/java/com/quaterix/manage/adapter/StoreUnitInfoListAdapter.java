/*
 * Lists store settlement entries, one row per entry. Each row shows the order number, id, price
 * and settlement price, plus the nested store order's creation time, fee percentage and amount.
 * getView inflates a row only when no recycled one is given and caches its views in a ViewHolder
 * in the row's tag. It rebinds every displayed text field on each call, so recycled rows do not
 * keep old values. The list passed in is held by reference, and addItem appends to it without
 * refreshing the view.
 */
package com.quaterix.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.storeUnitInfo.StoreUnitInfoModel;

import java.util.List;

public class StoreUnitInfoListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holder of the row being bound; it is replaced on every getView call.
     */
    private ViewHolder holder;

    //回调对象
    private ConnectCallback callback;
    private List<StoreUnitInfoModel> models;

    private int tag = -1;

    public StoreUnitInfoListAdapter(Context context, List<StoreUnitInfoModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Call notifyDataSetChanged afterwards; appending alone does not redraw.
     */
    public void addItem(StoreUnitInfoModel model) {
        this.models.add(model);
    }

    @Override
    public int getCount() {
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

    /**
     * Stores the index and forces all visible rows to rebind.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * SetTextI18n is suppressed since several labels join fixed text with model values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate the layout and look up the children only once; recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.store_unit_info_item, null);

            holder.btnLin = (LinearLayout) convertView.findViewById(R.id.btnLin);

            holder.orderSnTv = (TextView) convertView.findViewById(R.id.orderSnTv);
            holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
            holder.info1 = (TextView) convertView.findViewById(R.id.info1);
            holder.info2 = (TextView) convertView.findViewById(R.id.info2);
            holder.info3 = (TextView) convertView.findViewById(R.id.info3);
            holder.info4 = (TextView) convertView.findViewById(R.id.info4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StoreUnitInfoModel model = models.get(position);

        holder.orderSnTv.setText("订单号：" + model.getOrder_sn());
        // Both labels carry a fixed prefix; an id of 42 shows as ID：42.
        holder.orderId.setText("ID：" + model.getId());
        holder.info1.setText(model.getPrice());
        holder.info2.setText(model.getSellt_price());

        // The nested order can be null. Then orderTime, info3 and info4 are cleared, so a
        // recycled row does not keep the previous order's text.
        if (model.getHas_one_store_order() != null) {
            holder.orderTime.setText(model.getHas_one_store_order().getCreated_at());
            // A percent sign is appended to the fee percentage, so a fee of 5 renders as 5%.
            holder.info3.setText(model.getHas_one_store_order().getFee_percentage()+"%");
            holder.info4.setText(model.getHas_one_store_order().getAmount());
        } else {
            holder.orderTime.setText("");
            holder.info3.setText("");
            holder.info4.setText("");
        }

        return convertView;
    }

    static class ViewHolder {

        LinearLayout btnLin;
        TextView orderSnTv;
        TextView orderId;
        TextView orderTime;
        TextView info1;
        TextView info2;
        TextView info3;
        TextView info4;
    }

    /**
     * Callback type taken by the constructor and stored with the adapter.
     */
    public interface ConnectCallback {

        public void itemCallback(int position, StoreUnitInfoModel model);
    }
}
