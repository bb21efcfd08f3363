/*
 * Lets the user pick one goods item for a coupon from a keyword search shown in a pull-to-refresh
 * list. initData posts the search for the current page and keyword. viewHandler parses the reply
 * and either builds the adapter or appends the page to it. The search button and pull-down both
 * reset to page 1 with a new adapter, and pull-up fetches the next page. Tapping a row returns
 * that item to the caller through setResult and closes the screen.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.GoodsSelectByCouponsListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.coupon.GoodsByCouponsModel;
import com.quaterix.manage.model.coupon.GoodsByCouponsPageModel;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 优惠券选择的商品列表
 */

public class GoodsSelectByCouponsActivity extends BaseFragmentActivity {
	private ListView myListView;
	private PullToRefreshListView pullToRefreshListView;
	private EditText searchEd;
	private TextView searchTvBtn;
	private GoodsSelectByCouponsListAdapter goodsSelectByCouponsListAdapter;
	/**
	 * One-based page number of the search. Pull-up raises it and a failed load lowers it again,
	 * never below 1.
	 */
	private int page = 1;
	/**
	 * The keyword of the last search; pages and reloads ask for it, not for edited box text.
	 */
	private String keyword = "";
	private Type type = new TypeToken<GoodsByCouponsPageModel>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(true);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.goods_select_by_coupons_activity);
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("选择商品");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myListView = pullToRefreshListView.getRefreshableView();
		searchEd = (EditText) findViewById(R.id.searchEd);
		searchTvBtn = (TextView) findViewById(R.id.searchTvBtn);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishActivity();
			}

		});

		searchTvBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is captured only here, so paging keeps using the searched term even
				// if the box is edited later. A new search starts at page 1 with a fresh adapter
				// and shows the loading dialog.
				keyword = searchEd.getText().toString().trim();
				page = 1;
				if (null != goodsSelectByCouponsListAdapter) {
					goodsSelectByCouponsListAdapter = null;
				}
				initData(true);
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				if (null != goodsSelectByCouponsListAdapter) {
					goodsSelectByCouponsListAdapter = null;
				}
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request and restored on failure.
				page = page + 1;
				initData(false);
			}

		});
	}

	/**
	 * Posts the search for the current page and keyword. On result 1 the payload goes to
	 * viewHandler. On a server error, parse failure or network failure the page steps back by one,
	 * for example 4 back to 3, so the next pull-up asks for the same page again.
	 */
	private void initData(boolean showDialog) {
		if (showDialog) {
			showSweetDialogLoading("加载中...");
		}
		try {
			String url = "plugin.store-cashier.frontend.app.store.coupon.getSearchGoods";
			postDataTask(url, getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						if (model.result == 1) {
							Message message = new Message();
							message.what = 1;
							message.obj = model.data;
							viewHandler.sendMessage(message);
						} else {
							showToast(model.msg);
							if (page > 1) page--;

						}
					} catch (Exception e) {
						e.printStackTrace();
						if (page > 1) page--;
						onBaseFailure(pullToRefreshListView);
					}
					super.onSuccess(t);
					// onBaseSuccess runs after both branches, including after the catch has called
					// onBaseFailure.
					onBaseSuccess(pullToRefreshListView);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (page > 1) page--;
					onBaseFailure(pullToRefreshListView, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			onBaseFailure(pullToRefreshListView);
		}
	}

	/**
	 * 获取商品数据json
	 */
	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String obj = (String) msg.obj;
				GoodsByCouponsPageModel model = gson.fromJson(obj, type);
				// An existing adapter means this is a later page, so items are appended. A null or
				// empty list leaves the rows unchanged.
				if (null != goodsSelectByCouponsListAdapter) {
					if (null != model.getData()) {
						if (model.getData().size() > 0) {
							for (GoodsByCouponsModel item : model.getData()) {
								goodsSelectByCouponsListAdapter.addItem(item);
							}
							goodsSelectByCouponsListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// A null adapter means page 1 after start, a search or a pull-down, so the
					// list is replaced with this response's items.
					goodsSelectByCouponsListAdapter = new GoodsSelectByCouponsListAdapter(GoodsSelectByCouponsActivity.this, model.getData(), callback);
					myListView.setAdapter(goodsSelectByCouponsListAdapter);
				}
				// A null or empty page shows the no-data toast.
				if (null != model.getData() && model.getData().size() > 0) {
					showToast(baseModel.msg);
				} else {
					showToast("暂无数据");
				}

			}
			super.handleMessage(msg);
		}

	};
	private GoodsSelectByCouponsListAdapter.ConnectCallback callback = new GoodsSelectByCouponsListAdapter.ConnectCallback() {

		@Override
		public void itemCallback(int id, GoodsByCouponsModel entity) {
			Intent intent = new Intent();
			// Passing an object to putExtra requires GoodsByCouponsModel to be Serializable or
			// Parcelable. The caller reads it under the key "0" with RESULT_OK.
			intent.putExtra("0", entity);
			setResult(RESULT_OK, intent);
			finishActivity();
		}

	};

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		params.put("page", String.valueOf(page));
		params.put("keyword", keyword);
		return params;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
