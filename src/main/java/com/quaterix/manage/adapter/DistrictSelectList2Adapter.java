/*
 * Rows are recycled through ViewHolder and rebound each time, so both background colors are set
 * explicitly and the click listener is replaced with one for the current position. setModels swaps
 * the backing list without redrawing, while setTag redraws at once. A caller that changes both can
 * call setModels first and let setTag do the redraw.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.district.Address2Model;

import java.util.List;

/**
 * Lists Address2Model names, highlights the row whose position equals tag, and reports row clicks
 * to ConnectCallback.
 */
public class DistrictSelectList2Adapter extends BaseAdapter {

	private Context context;
	private List<Address2Model> models;
	private ConnectCallback callback;
	/**
	 * -1 matches no position, so nothing is highlighted until setTag is called.
	 */
	private int tag = -1;

	public DistrictSelectList2Adapter(Context context, List<Address2Model> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
	}

	public void setModels(List<Address2Model> models) {
		// No redraw here; the next notifyDataSetChanged, for example the one in setTag, shows the
		// new list.
		this.models = models;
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

	public void setTag(int tag) {
		this.tag = tag;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.district_select_list_item, null);
			holder.itemLin = (RelativeLayout) convertView.findViewById(R.id.itemLin);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row text is the model's getN() value.
		holder.name.setText(models.get(position).getN());

		if (position == tag) {
			holder.itemLin.setBackgroundColor(context.getResources().getColor(R.color.app_bg_color_3));
		} else {
			holder.itemLin.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		holder.itemLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model is read from the current models list when the row is clicked.
				callback.itemCallback(position, models.get(position));
			}
		});

		return convertView;
	}

	public interface ConnectCallback {
		void itemCallback(int position, Address2Model entity);
	}

	static class ViewHolder {
		RelativeLayout itemLin;
		TextView name;
	}
}
