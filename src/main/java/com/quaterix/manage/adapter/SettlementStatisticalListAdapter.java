/*
 * Binds settlement statistics rows, each a title and a value, to an AdapterView. It inflates one
 * item layout per row and reuses recycled rows through a ViewHolder kept in each row view's tag.
 * The list handed in is held by reference, so setModels and addItem change what getCount and
 * getView read. Neither of them refreshes the view, so callers call notifyDataSetChanged
 * afterward.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.SettlementStatisticsModel;

import java.util.List;

public class SettlementStatisticalListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Scratch holder for the row currently being bound; getView overwrites it on every call, so it
     * is valid only within one call.
     */
    private ViewHolder holder;

    //回调对象
    private ConnectCallback callback;
    private List<SettlementStatisticsModel> models;

    /**
     * Index stored by setTag and returned by getTag; it starts at -1, which no row position can
     * equal.
     */
    private int tag = -1;

    public SettlementStatisticalListAdapter(Context context, List<SettlementStatisticsModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Swaps the list reference without redrawing; call notifyDataSetChanged next so the view picks
     * up the new size and contents.
     */
    public void setModels(List<SettlementStatisticsModel> models) {
        this.models = models;
    }

    public void addItem(SettlementStatisticsModel model) {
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

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * A null convertView means no recycled row is available, so the layout is inflated once and
     * its two text views are cached in the holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.settlement_statistical_item, null);

            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.priceTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SettlementStatisticsModel model = models.get(position);

        holder.nameTv.setText(model.getTitleName());
        holder.priceTv.setText(model.getValue());

        return convertView;
    }

    static class ViewHolder {

        TextView nameTv;
        TextView priceTv;
    }

    public interface ConnectCallback {

        public void itemCallback(int position, SettlementStatisticsModel model);

        public void itemLongCallback(int position, SettlementStatisticsModel model);
    }
}
