/*
 * Shows a store's orders, one row per order, with its number, status name, total, goods count, a
 * nested list of the order's goods and a set of action buttons. getView picks which buttons are
 * visible from the order's numeric status. It wires each button to the matching ConnectCallback
 * method with the row's position and model, so the screen that owns the adapter performs the
 * action. removeItem drops an order and redraws; addItem appends without redrawing. Row views are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.quaterix.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotec.app.customviewlibs.view.MyListView;
import com.quaterix.manage.R;
import com.quaterix.manage.model.storeOrder.StoreOrderModel;

import java.util.List;

public class StoreOrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holder of the row being bound in the current getView call; it is overwritten on every call.
     */
    private ViewHolder holder;

    //回调对象
    private ConnectCallback callback;
    /**
     * The caller's list, held by reference; removeItem and addItem change it directly.
     */
    private List<StoreOrderModel> models;

    private int tag = -1;

    public StoreOrderListAdapter(Context context, List<StoreOrderModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Removes by index and redraws right away; an index outside 0 to getCount()-1 makes
     * List.remove throw IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        models.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Unlike removeItem, this does not redraw; call notifyDataSetChanged after adding.
     */
    public void addItem(StoreOrderModel model) {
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
     * Stores the index and forces every visible row to rebind.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * SetTextI18n is suppressed because several labels are built by joining fixed text with model
     * values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.store_order_list_item, null);

            holder.btnLin = (LinearLayout) convertView.findViewById(R.id.btnLin);

            holder.orderSnTv = (TextView) convertView.findViewById(R.id.orderSnTv);
            holder.orderStateTv = (TextView) convertView.findViewById(R.id.orderStateTv);
            holder.myListView = (MyListView) convertView.findViewById(R.id.myListView);
            holder.orderTotalTv = (TextView) convertView.findViewById(R.id.orderTotalTv);
            holder.orderCountTv = (TextView) convertView.findViewById(R.id.orderCountTv);
            holder.confirmPayBtn = (Button) convertView.findViewById(R.id.confirmPayBtn);
            holder.logisticsInfoBtn = (Button) convertView.findViewById(R.id.logisticsInfoBtn);
            holder.closeOrderBtn = (Button) convertView.findViewById(R.id.closeOrderBtn);
            holder.confirmDeliveryBtn = (Button) convertView.findViewById(R.id.confirmDeliveryBtn);
            holder.cancelDeliveryBtn = (Button) convertView.findViewById(R.id.cancelDeliveryBtn);
            holder.confirmGoodsBtn = (Button) convertView.findViewById(R.id.confirmGoodsBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StoreOrderModel model = models.get(position);

        holder.orderSnTv.setText("订单号：" + model.getOrder_sn());
        holder.orderStateTv.setText(model.getStatus_name());
        holder.orderTotalTv.setText(model.getOrder_goods_price());
        // The count label ends with the ¥ sign, so orderTotalTv, placed after it, shows just the
        // bare amount taken from the order's goods price.
        holder.orderCountTv.setText("共" + model.getGoods_total() + "件商品实付：¥");
        // A fresh nested adapter is built on each bind from this order's goods list, so a recycled
        // row never shows the previous order's goods. It is given null for the callback.
        holder.myListView.setAdapter(new StoreOrderGoodsAdapter(context, model.getHas_many_order_goods(), null));

        //添加及删除按钮
        if (model.getStatus() == 0) {
            // Status 0 shows only confirm-pay and close-order. Every branch sets all six buttons,
            // because a recycled row keeps the visibility from whichever order it showed last.
            holder.confirmPayBtn.setVisibility(View.VISIBLE);
            holder.logisticsInfoBtn.setVisibility(View.GONE);
            holder.closeOrderBtn.setVisibility(View.VISIBLE);
            holder.confirmDeliveryBtn.setVisibility(View.GONE);
            holder.cancelDeliveryBtn.setVisibility(View.GONE);
            holder.confirmGoodsBtn.setVisibility(View.GONE);
        }
        //商家发货
        else if (model.getStatus() == 1) {
            // Status 1 shows only confirm-delivery.
            holder.confirmPayBtn.setVisibility(View.GONE);
            holder.logisticsInfoBtn.setVisibility(View.GONE);
            holder.closeOrderBtn.setVisibility(View.GONE);
            holder.confirmDeliveryBtn.setVisibility(View.VISIBLE);
            holder.cancelDeliveryBtn.setVisibility(View.GONE);
            holder.confirmGoodsBtn.setVisibility(View.GONE);
        }
        //待收货
        else if (model.getStatus() == 2) {
            // Status 2 shows cancel-delivery and confirm-goods together.
            holder.confirmPayBtn.setVisibility(View.GONE);
            holder.logisticsInfoBtn.setVisibility(View.GONE);
            holder.closeOrderBtn.setVisibility(View.GONE);
            holder.confirmDeliveryBtn.setVisibility(View.GONE);
            holder.cancelDeliveryBtn.setVisibility(View.VISIBLE);
            holder.confirmGoodsBtn.setVisibility(View.VISIBLE);
        }
        //已收货
        else if (model.getStatus() == 3) {
            // Status 3 shows only logistics-info.
            holder.confirmPayBtn.setVisibility(View.GONE);
            holder.logisticsInfoBtn.setVisibility(View.VISIBLE);
            holder.closeOrderBtn.setVisibility(View.GONE);
            holder.confirmDeliveryBtn.setVisibility(View.GONE);
            holder.cancelDeliveryBtn.setVisibility(View.GONE);
            holder.confirmGoodsBtn.setVisibility(View.GONE);
        }
        else {
            // Any other status, negative values included, hides all six buttons.
            holder.confirmPayBtn.setVisibility(View.GONE);
            holder.logisticsInfoBtn.setVisibility(View.GONE);
            holder.closeOrderBtn.setVisibility(View.GONE);
            holder.confirmDeliveryBtn.setVisibility(View.GONE);
            holder.cancelDeliveryBtn.setVisibility(View.GONE);
            holder.confirmGoodsBtn.setVisibility(View.GONE);
        }

        //子项点击,实现可点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Listeners are set again on every bind, replacing those from the row's previous use, so
        // each click reports the position and model of the order shown now. The callback must be
        // non-null by the time a button is clicked.
        holder.confirmPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirmPayCallback(position, model);
            }
        });

        holder.logisticsInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.logisticsInfoCallback(position, model);
            }
        });

        holder.closeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.closeOrderCallback(position, model);
            }
        });

        holder.confirmDeliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirmDeliveryCallback(position, model);
            }
        });

        holder.cancelDeliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancelDeliveryCallback(position, model);
            }
        });

        holder.confirmGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirmGoodsCallback(position, model);
            }
        });

        return convertView;
    }

    /**
     * Child views of one order row, looked up once when the row is inflated.
     */
    static class ViewHolder {

        LinearLayout btnLin;
        TextView orderSnTv;
        TextView orderStateTv;
        MyListView myListView;
        TextView orderTotalTv;
        TextView orderCountTv;

        Button confirmPayBtn;
        Button logisticsInfoBtn;
        Button closeOrderBtn;
        Button confirmDeliveryBtn;
        Button cancelDeliveryBtn;
        Button confirmGoodsBtn;
    }

    /**
     * Implemented by the owning screen; getView sends each of the six action buttons to the method
     * named after it, passing the row position and its order.
     */
    public interface ConnectCallback {

        public void itemCallback(int position, StoreOrderModel model);

        public void confirmPayCallback(int position, StoreOrderModel model);

        public void logisticsInfoCallback(int position, StoreOrderModel model);

        public void closeOrderCallback(int position, StoreOrderModel model);

        public void confirmDeliveryCallback(int position, StoreOrderModel model);

        public void cancelDeliveryCallback(int position, StoreOrderModel model);

        public void confirmGoodsCallback(int position, StoreOrderModel model);
    }
}
