/*
 * Binds each CouponsModel into a recycled row: its name, a rule line built from coupon_method, and
 * a line with the claimed count, the remaining count and the publish status. The list given to the
 * constructor is stored by reference, so addItem and removeItem change the caller's list.
 */
package com.quaterix.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.coupon.CouponsModel;

import java.util.List;

/**
 * 优惠券列表,每行的设置按钮把行号、优惠券和按钮本身交给ConnectCallback(用于定位设置弹窗)
 */
public class CouponsListAdapter extends BaseAdapter {

	private Context context;
	private List<CouponsModel> models;
	private ConnectCallback callback;

	public CouponsListAdapter(Context context, List<CouponsModel> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
	}

	/**
	 * 不刷新列表,调用方随后调用notifyDataSetChanged
	 */
	public void addItem(CouponsModel model) {
		this.models.add(model);
	}

	public void removeItem(int position) {
		// position must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException.
		this.models.remove(position);
		// Redraws at once, so the rows after the removed one shift up immediately.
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
	@SuppressLint("SetTextI18n")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.coupons_list_item, null);
			holder.couponsNameTv = (TextView) convertView.findViewById(R.id.couponsNameTv);
			holder.couponsRuleTv = (TextView) convertView.findViewById(R.id.couponsRuleTv);
			holder.couponsInfoTv = (TextView) convertView.findViewById(R.id.couponsInfoTv);
			holder.settingBtn = (ImageView) convertView.findViewById(R.id.settingBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The entity captured here is what the setting click reports until the row is bound again.
		final CouponsModel entity = models.get(position);

		holder.couponsNameTv.setText(entity.getName());
		// coupon_method 1 立减 deduct, 2 打折 discount
		if (entity.getCoupon_method() == 1) {
			// The text is 满 + enough + 减 + deduct, for example 满100减10 when the fields are whole
			// numbers.
			holder.couponsRuleTv.setText("满" + entity.getEnough() + "减" + entity.getDeduct());
		} else {
			// Any method other than 1 lands here; whole-number enough 200 and discount 8 show
			// 满200打8折.
			holder.couponsRuleTv.setText("满" + entity.getEnough() + "打" + entity.getDiscount() + "折");
		}
		// Status 1 reads 已发布, and every other value reads 未发布.
		holder.couponsInfoTv.setText("已领取 " + entity.getGettotal() + "   剩余 " + entity.getLasttotal()
				+ "   状态 :" + (entity.getStatus() == 1 ? "已发布" : "未发布"));

		holder.settingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the setting button itself, passed on so the caller can place its dialog
				// next to it.
				callback.itemSettingCallback(position, entity, v);
			}
		});

		return convertView;
	}

	public interface ConnectCallback {
		void itemSettingCallback(int position, CouponsModel model, View view);
	}

	static class ViewHolder {
		TextView couponsNameTv;
		TextView couponsRuleTv;
		TextView couponsInfoTv;
		ImageView settingBtn;
	}
}
