/*
 * Shows street names as a single-choice list. The row whose position equals tag shows a check
 * icon, and every other row hides it. Clicking a row hands its position and street to the
 * callback. Calling setTag with a position redraws all rows, so the icon moves to that row.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.district.StreetModel;

import java.util.List;

public class StreetListAdapter extends BaseAdapter {

    private Context context;
    private ViewHolder holder;

    //回调对象
    private ConnectCallback callback;
    private List<StreetModel> models;

    /**
     * Selected position; -1 matches no row, so nothing is marked until setTag is called.
     */
    private int tag = -1;

    public StreetListAdapter(Context context, List<StreetModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Appends to the caller's list without redrawing; call notifyDataSetChanged afterwards.
     */
    public void addItem(StreetModel model) {
        models.add(model);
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
     * Redraws every visible row so the icon follows the new selection.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.street_item, null);

            holder.levelName = (TextView) convertView.findViewById(R.id.levelName);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.levelName.setText(models.get(position).getAreaname());
        //子项点击,实现可点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time, so the model is whatever sits at this position
                // then; the callback must be non-null.
                callback.itemCallback(position, models.get(position));
            }
        });
        //展示选中
        if (tag == position) {
            // Both branches set visibility because rows are recycled. INVISIBLE, unlike GONE,
            // keeps the icon's space in the layout.
            holder.icon1.setVisibility(View.VISIBLE);
        } else {
            holder.icon1.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {

        TextView levelName;
        ImageView icon1;
    }

    public interface ConnectCallback {

        public void itemCallback(int position, StreetModel model);
    }
}
