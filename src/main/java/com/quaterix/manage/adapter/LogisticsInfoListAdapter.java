/*
 * Draws a logistics tracking timeline from LogisticsInfoModel entries, each row showing the
 * entry's context text above its time beside a point marker. The row at position 0 gets the green
 * marker and dull_lime text; every later row gets the gray marker and black text. Rows are
 * recycled through a ViewHolder stored in the view's tag. addItem appends without redrawing, so
 * the caller runs notifyDataSetChanged.
 */
package com.quaterix.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.LogisticsInfoModel;

import java.util.List;

public class LogisticsInfoListAdapter extends BaseAdapter {

	private Context context;
	private List<LogisticsInfoModel> models;
	/**
	 * Starts at -1 and is changed through setTag, which redraws the list.
	 */
	private int tag = -1;
	private ConnectCallback callback;

	public LogisticsInfoListAdapter(Context context, List<LogisticsInfoModel> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
	}

	public void addItem(LogisticsInfoModel model) {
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

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates logistics_info_item once per new row and caches its three views on the row's
		// tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.logistics_info_item, null);
			holder.info1Tv = (TextView) convertView.findViewById(R.id.info1Tv);
			holder.info2Tv = (TextView) convertView.findViewById(R.id.info2Tv);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LogisticsInfoModel model = models.get(position);
		holder.info1Tv.setText(model.getContext());
		holder.info2Tv.setText(model.getTime());

		// Both branches set the marker and both text colours, so a recycled view that once showed
		// row 0 is fully repainted as an ordinary row.
		if(position == 0) {
			holder.point.setBackgroundResource(R.drawable.bg_green_r3_all_2);
			holder.info1Tv.setTextColor(context.getResources().getColor(R.color.dull_lime));
			holder.info2Tv.setTextColor(context.getResources().getColor(R.color.dull_lime));
		}else{
			holder.point.setBackgroundResource(R.drawable.bg_gray_r3_all_2);
			holder.info1Tv.setTextColor(context.getResources().getColor(R.color.black));
			holder.info2Tv.setTextColor(context.getResources().getColor(R.color.black));
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	public interface ConnectCallback {
		void itemCallback(int position, LogisticsInfoModel model);
	}

	static class ViewHolder {
		TextView info1Tv;
		TextView info2Tv;
		TextView point;
	}

}
