/*
 * Shows CategoryModel names in recycled rows, gives the row at position tag the selection color
 * and the others white, and passes row clicks with position and model to ConnectCallback. The
 * adapter never changes tag on a click; the caller decides and calls setTag, which redraws every
 * visible row.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.CategoryModel;

import java.util.List;

/**
 * 商品分类选择:一级分类列表,高亮位置等于tag的行,行点击交给ConnectCallback
 */
public class CategorySelectByGoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryModel> models;
	private ConnectCallback callback;
	/**
	 * -1 matches no position, so nothing is highlighted at first.
	 */
	private int tag = -1;

	public CategorySelectByGoodsListAdapter(Context context, List<CategoryModel> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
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
		// Redraws right away so the old highlight clears and the new one shows.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.category_select_list_item, null);
			holder.itemLin = (RelativeLayout) convertView.findViewById(R.id.itemLin);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(models.get(position).getName());

		// Both branches set a background because a recycled row may keep the old one.
		if (position == tag) {
			holder.itemLin.setBackgroundColor(context.getResources().getColor(R.color.category_select_color));
		} else {
			holder.itemLin.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		holder.itemLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// models.get runs when the row is clicked, not when it is bound.
				callback.itemCallback(position, models.get(position));
			}
		});

		return convertView;
	}

	public interface ConnectCallback {
		void itemCallback(int position, CategoryModel entity);
	}

	static class ViewHolder {
		RelativeLayout itemLin;
		TextView name;
	}
}
