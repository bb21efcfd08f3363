/*
 * Lists GoodsByCouponsModel titles for picking goods, one TextView per row. A tap on a row passes
 * its position and model to ConnectCallback. Rows are recycled through a ViewHolder kept in the
 * view's tag. removeItem deletes and redraws, while addItem appends without redrawing.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.coupon.GoodsByCouponsModel;

import java.util.List;

public class GoodsSelectByCouponsListAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsByCouponsModel> models;
	private ConnectCallback callback;
	/**
	 * Starts at -1; setTag stores a new value and redraws the list.
	 */
	private int tag = -1;

	public GoodsSelectByCouponsListAdapter(Context context, List<GoodsByCouponsModel> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
	}

	public void addItem(GoodsByCouponsModel model) {
		this.models.add(model);
	}

	public void removeItem(int position) {
		// position must be a valid index, or List.remove throws IndexOutOfBoundsException.
		this.models.remove(position);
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

	public int getTag() {
		return tag;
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
			convertView = View.inflate(this.context, R.layout.goods_select_by_coupons_item, null);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below captures this row's model.
		final GoodsByCouponsModel entity = models.get(position);

		holder.goodsName.setText(entity.getTitle());

		// The listener sits on the whole row and is replaced on every bind, so a recycled row
		// reports the entity bound to it most recently.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemCallback(position, entity);
			}
		});

		return convertView;
	}

	public interface ConnectCallback {
		void itemCallback(int position, GoodsByCouponsModel model);
	}

	static class ViewHolder {
		TextView goodsName;
	}
}
