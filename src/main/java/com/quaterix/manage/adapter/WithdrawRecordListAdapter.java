package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.withdrawLog.WithdrawLogModel;

import java.util.List;

/**
 * 提现记录列表:单号、时间、金额、到账金额、提现方式与状态
 */
public class WithdrawRecordListAdapter extends BaseAdapter {

    private Context context;
    private List<WithdrawLogModel> models;
    private ConnectCallback callback;

    public WithdrawRecordListAdapter(Context context, List<WithdrawLogModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged after adding.
     */
    public void addItem(WithdrawLogModel model) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.withdraw_record_item, null);
            holder.snTv = (TextView) convertView.findViewById(R.id.snTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.amountsTv = (TextView) convertView.findViewById(R.id.amountsTv);
            holder.actualAmountsTv = (TextView) convertView.findViewById(R.id.actualAmountsTv);
            holder.payWayTv = (TextView) convertView.findViewById(R.id.payWayTv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WithdrawLogModel model = models.get(position);

        holder.snTv.setText(model.getWithdraw_sn());
        holder.timeTv.setText(model.getCreated_at());
        holder.amountsTv.setText("提现金额：" + model.getAmounts());
        holder.actualAmountsTv.setText("实际到账：" + model.getActual_amounts());
        holder.payWayTv.setText(model.getPay_way_name());
        holder.statusTv.setText(model.getStatus_name());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, model);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.itemLongCallback(position, model);
                return true;
            }
        });

        return convertView;
    }

    public interface ConnectCallback {

        void itemCallback(int position, WithdrawLogModel model);

        void itemLongCallback(int position, WithdrawLogModel model);
    }

    static class ViewHolder {
        TextView snTv;
        TextView timeTv;
        TextView amountsTv;
        TextView actualAmountsTv;
        TextView payWayTv;
        TextView statusTv;
    }
}
