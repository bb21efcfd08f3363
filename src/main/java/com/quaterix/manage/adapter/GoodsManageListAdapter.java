/*
 * Binds GoodsModel rows for managing goods: thumbnail, title, price, a line with stock, real sales
 * and status, plus edit, shelf and delete buttons whose clicks pass the row's position and model
 * to ConnectCallback. A model's status picks the shelf text and icon: 1 gives goods_shelf_up, 0
 * gives goods_shelf_down. setItemByShelves and removeItem change the list and redraw it, while
 * addItem only appends and leaves the redraw to the caller.
 */
package com.quaterix.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaterix.manage.R;
import com.quaterix.manage.model.goods.GoodsModel;

import java.util.List;

public class GoodsManageListAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsModel> models;
	private ConnectCallback callback;
	private int tag = -1;

	public GoodsManageListAdapter(Context context, List<GoodsModel> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
	}

	public void addItem(GoodsModel model) {
		this.models.add(model);
	}

	public void removeItem(int position) {
		this.models.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Changes the model inside the list handed to the constructor, so the caller's list sees the
	 * new status too; setItemByShelves(3, 0) makes the fourth row show the status-0 text and icon
	 * on redraw.
	 */
	public void setItemByShelves(int position,int status) {
		this.models.get(position).setStatus(status);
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
	@SuppressLint("SetTextI18n")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.goods_manage_list_item, null);
			holder.goodsIv = (SimpleDraweeView) convertView.findViewById(R.id.goodsIv);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.goodsNameTv);
			holder.goodsInfoTv = (TextView) convertView.findViewById(R.id.goodsInfoTv);
			holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.goodsPriceTv);
			holder.title2 = (TextView) convertView.findViewById(R.id.title2);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);

			holder.editLin = (LinearLayout) convertView.findViewById(R.id.editLin);
			holder.shelfLin = (LinearLayout) convertView.findViewById(R.id.shelfLin);
			holder.deleteLin = (LinearLayout) convertView.findViewById(R.id.deleteLin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the three listeners below capture this row's model.
		final GoodsModel entity = models.get(position);

		// The thumbnail string is parsed as a URI and loaded by the SimpleDraweeView.
		holder.goodsIv.setImageURI(Uri.parse(entity.getChange_thumb()));
		holder.goodsNameTv.setText(entity.getTitle());
		// Price is shown after a full-width yuan sign, e.g. 12.5 becomes "￥12.5".
		holder.goodsPriceTv.setText("￥" + entity.getPrice());

		// Only statuses 1 and 0 set goodsInfoTv, title2 and icon2; for any other value these views
		// keep what was last bound to the recycled row.
		if(entity.getStatus() == 1){
			holder.goodsInfoTv.setText("库存 " + entity.getStock() + "   销量 " + entity.getReal_sales() + "   状态 :上架");
			holder.title2.setText("上架");
			holder.icon2.setImageResource(R.drawable.goods_shelf_up);
		}else if(entity.getStatus() == 0){
			holder.goodsInfoTv.setText("库存 " + entity.getStock() + "   销量 " + entity.getReal_sales() + "   状态 :下架");
			holder.title2.setText("下架");
			holder.icon2.setImageResource(R.drawable.goods_shelf_down);
		}

		// Edit, shelf and delete listeners are all replaced on each bind, so a reused row reports
		// its current position and entity.
		holder.editLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemEditCallback(position, entity);
			}
		});

		holder.shelfLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemShelfCallback(position, entity);
			}
		});

		holder.deleteLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemDeleteCallback(position, entity);
			}
		});

		return convertView;
	}

	public interface ConnectCallback {
		void itemCallback(int position, GoodsModel model);
		void itemEditCallback(int position, GoodsModel model);
		void itemShelfCallback(int position, GoodsModel model);
		void itemDeleteCallback(int position, GoodsModel model);
	}

	static class ViewHolder {
		SimpleDraweeView goodsIv;
		TextView goodsNameTv;
		TextView goodsInfoTv;
		TextView goodsPriceTv;
		TextView title2;
		ImageView icon2;

		LinearLayout btnLin;
		LinearLayout editLin;
		LinearLayout shelfLin;
		LinearLayout deleteLin;
	}
}
