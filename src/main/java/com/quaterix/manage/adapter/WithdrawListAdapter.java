package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.withdraw.WithdrawModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可提现收入列表:每行一个勾选框, 只有可提现(isCan)的行能勾选。
 * 勾选状态按位置记在map中, 点击勾选框时把勾选前的状态交给ConnectCallback。
 */
public class WithdrawListAdapter extends BaseAdapter {

    private Context context;
    private List<WithdrawModel> models;
    private ConnectCallback callback;
    private Map<Integer, Boolean> map = new HashMap<>();

    public WithdrawListAdapter(Context context, List<WithdrawModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    public List<WithdrawModel> getModels() {
        return models;
    }

    /**
     * 可勾选的行数
     */
    public int getAllSelect() {
        int count = 0;
        for (WithdrawModel model : models) {
            if (model.isCan()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 全选可提现的行
     */
    public void allMap() {
        map.clear();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).isCan()) {
                map.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void clearMap() {
        map.clear();
        notifyDataSetChanged();
    }

    public void setMap(int position, boolean isCheck) {
        map.put(position, isCheck);
        notifyDataSetChanged();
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
            convertView = View.inflate(context, R.layout.withdraw_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
            holder.typeNameTv = (TextView) convertView.findViewById(R.id.typeNameTv);
            holder.incomeTv = (TextView) convertView.findViewById(R.id.incomeTv);
            holder.poundageTv = (TextView) convertView.findViewById(R.id.poundageTv);
            holder.servicetaxTv = (TextView) convertView.findViewById(R.id.servicetaxTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WithdrawModel model = models.get(position);
        final boolean isCheck = map.get(position) != null && map.get(position);

        holder.typeNameTv.setText(model.getType_name());
        holder.incomeTv.setText(model.getIncome());
        holder.poundageTv.setText("手续费：" + model.getPoundage());
        holder.servicetaxTv.setText("劳务税：" + model.getServicetax());
        holder.checkBox.setChecked(isCheck);
        holder.checkBox.setEnabled(model.isCan());
        holder.checkBox.setButtonDrawable(model.isCan() ? R.drawable.checkbox_style : R.drawable.checkbox_style2);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCheckBoxCallback(position, model, isCheck);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, model);
            }
        });

        return convertView;
    }

    public interface ConnectCallback {

        void itemCheckBoxCallback(int position, WithdrawModel model, boolean isCheck);

        void itemCallback(int position, WithdrawModel model);
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView typeNameTv;
        TextView incomeTv;
        TextView poundageTv;
        TextView servicetaxTv;
    }
}
