/*
 * Binds a list of CashierUnitInfoModel entries to ListView rows. Each row shows the order number,
 * ID, price and getSellt_price, plus the nested cashier order's time, fee percentage and amount
 * when that order is present. getView inflates cashier_unit_info_item only when no recycled view
 * is passed in; otherwise it reuses the ViewHolder kept in the view's tag.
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
import com.quaterix.manage.model.cashierUnitInfo.CashierUnitInfoModel;

import java.util.List;

public class CashierUnitInfoListAdapter extends BaseAdapter {

    //TODO 上下文对象
    private Context context;
    //TODO 填充数据
    private ViewHolder holder;
    /**
     * Held by reference, so the caller's list and this adapter share the same items. getCount and
     * getView index straight into it.
     */
    private List<CashierUnitInfoModel> models;
    private int tag = -1;

    private ConnectCallback callback;

    public CashierUnitInfoListAdapter(Context context, List<CashierUnitInfoModel> models, ConnectCallback connectCallback) {
        this.context = context;
        this.models = models;
        this.callback = connectCallback;
    }

    /**
     * Appends without notifying. The caller has to call notifyDataSetChanged for the new row to
     * appear.
     */
    public void addItem(CashierUnitInfoModel model) {
        this.models.add(model);
    }

    public interface ConnectCallback {
        void itemCallback(int position, CashierUnitInfoModel model);
    }


    @Override
    public int getCount() {
        return models.size();
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // Always null; getView reads row data from models directly, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // 判断是否有缓存
        if (convertView == null) {
            // holder is a single field, overwritten on each call. It points at the current row's
            // holder only for the rest of this call.
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.cashier_unit_info_item, null);
            holder.btnLin = (LinearLayout) convertView.findViewById(R.id.btnLin);
            holder.orderSnTv = (TextView) convertView.findViewById(R.id.orderSnTv);
            holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);

            holder.info1 = (TextView) convertView.findViewById(R.id.info1);
            holder.info2 = (TextView) convertView.findViewById(R.id.info2);
            holder.info3 = (TextView) convertView.findViewById(R.id.info3);
            holder.info4 = (TextView) convertView.findViewById(R.id.info4);

            // The holder is stored in the view's tag, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CashierUnitInfoModel model = models.get(position);
        // Labels are prefixed to the raw values; for example, order number 1001 shows as
        // "订单号：1001".
        holder.orderSnTv.setText("订单号："+model.getOrder_sn());
        holder.orderId.setText("ID："+model.getId());
        holder.info1.setText(model.getPrice());
        holder.info2.setText(model.getSellt_price());
        // Time, fee and amount come from the nested cashier order; without one they are cleared,
        // so a recycled row does not keep the values of the row it last showed.
        if(model.getHas_one_cashier_order() != null){
            holder.orderTime.setText(model.getHas_one_cashier_order().getCreated_at());
            // A percent sign is appended to the fee, so a fee of 5 shows as "5%".
            holder.info3.setText(model.getHas_one_cashier_order().getFee_percentage()+"%");
            holder.info4.setText(model.getHas_one_cashier_order().getAmount());
        } else {
            holder.orderTime.setText("");
            holder.info3.setText("");
            holder.info4.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout btnLin;
        TextView orderSnTv,orderId,info1,info2,info3,info4,orderTime;
    }

}
