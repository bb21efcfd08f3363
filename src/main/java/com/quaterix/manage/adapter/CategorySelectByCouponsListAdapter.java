/*
 * Binds each CategoryByCouponsModel's name into a recycled row and reports a click on the whole
 * row through ConnectCallback.itemCallback. The list passed to the constructor is stored by
 * reference, so addItem grows the caller's list too.
 */
package com.quaterix.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.model.coupon.CategoryByCouponsModel;

import java.util.List;

/**
 * 优惠券选择分类列表,点击行把该分类交给ConnectCallback
 */
public class CategorySelectByCouponsListAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryByCouponsModel> models;
	private ConnectCallback callback;

	public CategorySelectByCouponsListAdapter(Context context, List<CategoryByCouponsModel> models, ConnectCallback callback) {
		this.context = context;
		this.models = models;
		this.callback = callback;
	}

	/**
	 * 不刷新列表,调用方随后调用notifyDataSetChanged
	 */
	public void addItem(CategoryByCouponsModel model) {
		this.models.add(model);
	}

	@Override
	public int getCount() {
		// The count follows the shared list, so items added through addItem appear after the
		// caller's notifyDataSetChanged.
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null; callers get the row's model from the callback.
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
			convertView = View.inflate(this.context, R.layout.category_select_by_coupons_item, null);
			holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The model is captured when the row is bound, so the click reports the model that row
		// displays.
		final CategoryByCouponsModel entity = models.get(position);
		holder.categoryName.setText(entity.getName());
		// The listener is set on every bind so that a recycled view reports its new position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.itemCallback(position, entity);
			}
		});

		return convertView;
	}

	public interface ConnectCallback {
		void itemCallback(int position, CategoryByCouponsModel model);

		void itemBtnCallback(int position, CategoryByCouponsModel model, int btnType, int Status);
	}

	static class ViewHolder {
		TextView categoryName;
	}
}
