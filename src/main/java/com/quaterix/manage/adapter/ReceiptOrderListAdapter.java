/*
 * Binds ReceiptOrderModel rows for a receipt-order list: order number, status name, unit price,
 * goods count, shop name and paid total, with the thumbnail taken from the store info held by
 * SpImp. Rows with status 3 hide the button area. The confirm-pay button passes the row's position
 * and model to ConnectCallback. upItem replaces an entry and addItem appends one, and neither
 * redraws, so the caller must run notifyDataSetChanged.
 */
package com.quaterix.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaterix.manage.R;
import com.quaterix.manage.model.receiptOrder.ReceiptOrderModel;
import com.quaterix.manage.sp.SpImp;

import java.util.List;

public class ReceiptOrderListAdapter extends BaseAdapter {

	private Context context;
	private List<ReceiptOrderModel> models;
	private int tag = -1;
	private ConnectCallback callback;
	/**
	 * Fetched once in the constructor with SpImp.getInstance(context); each bound row reads its
	 * store info for the thumbnail.
	 */
	private SpImp spImp;

	public ReceiptOrderListAdapter(Context context, List<ReceiptOrderModel> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
		spImp = SpImp.getInstance(context);
	}

	public void addItem(ReceiptOrderModel model) {
		this.models.add(model);
	}

	public void upItem(ReceiptOrderModel model, int position) {
		// List.set requires an existing index; an out-of-range position throws
		// IndexOutOfBoundsException.
		this.models.set(position, model);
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.receipt_order_list_item, null);
			holder.btnLin = (LinearLayout) convertView.findViewById(R.id.btnLin);
			holder.orderSnTv = (TextView) convertView.findViewById(R.id.orderSnTv);
			holder.orderStateTv = (TextView) convertView.findViewById(R.id.orderStateTv);
			holder.goodsIconIv = (SimpleDraweeView) convertView.findViewById(R.id.goodsIconIv);
			holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.goodsPriceTv);
			holder.goodsCountTv = (TextView) convertView.findViewById(R.id.goodsCountTv);
			holder.goodsDescTv = (TextView) convertView.findViewById(R.id.goodsDescTv);
			holder.orderTotalTv = (TextView) convertView.findViewById(R.id.orderTotalTv);
			holder.orderCountTv = (TextView) convertView.findViewById(R.id.orderCountTv);
			holder.orderTotalTv = (TextView) convertView.findViewById(R.id.orderTotalTv);
			holder.confirmPayBtn = (Button) convertView.findViewById(R.id.confirmPayBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReceiptOrderModel model = models.get(position);
		holder.orderSnTv.setText("订单号：" + model.getOrder_sn());
		holder.orderStateTv.setText(model.getStatus_name());

		// Every row gets the same store thumbnail; when no store info is returned, the image is
		// left as the recycled row last had it.
		if(spImp.getStoreInfo() != null)
			holder.goodsIconIv.setImageURI(Uri.parse(spImp.getStoreInfo().getStore_thumb()));

		// Unit price follows a yen sign and the count follows "x", so goods_total 2 shows "x2".
		holder.goodsPriceTv.setText("¥" + model.getOrder_goods_price());
		holder.goodsCountTv.setText("x" + model.getGoods_total());

		holder.goodsDescTv.setText(model.getShop_name());

		// Total is the model's price string shown as is; orderCountTv holds the label before it,
		// so a total of 3 goods reads "共3件商品实付：¥".
		holder.orderTotalTv.setText(model.getPrice());
		holder.orderCountTv.setText("共" +  model.getGoods_total() + "件商品实付：¥");

		// GONE also frees the button area's space, so rows with status 3 end without the
		// confirm-pay button.
		if(model.getStatus() == 3)
			holder.btnLin.setVisibility(View.GONE);
		else
			holder.btnLin.setVisibility(View.VISIBLE);

		// Replaced on each bind, so the click carries the model bound to this row most recently.
		holder.confirmPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemConfirmPayCallback(position, model);
			}
		});
		return convertView;
	}

	public interface ConnectCallback {
		void itemCallback(int position, ReceiptOrderModel model);
		void itemConfirmPayCallback(int position, ReceiptOrderModel model);
	}

	static class ViewHolder {
		TextView orderSnTv;
		TextView orderStateTv;
		SimpleDraweeView goodsIconIv;
		TextView goodsPriceTv;
		TextView goodsCountTv;
		TextView goodsDescTv;
		TextView goodsOptionTv;
		TextView orderTotalTv;
		TextView orderCountTv;

		LinearLayout btnLin;
		Button confirmPayBtn;
	}

}
