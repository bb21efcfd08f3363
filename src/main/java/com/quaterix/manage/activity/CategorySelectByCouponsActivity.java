/*
 * Lets the user pick a category for a coupon from a paged, searchable list and returns it to the
 * caller. Each request goes to getSearchCategories with the current keyword and page number, and
 * the JSON data is passed to viewHandler. There, rows are appended to the existing adapter, or,
 * when the adapter has been set to null, a new adapter is built, which replaces the list. Search
 * and pull-down reset page to 1 and drop the adapter; pull-up advances the page. Tapping a row
 * sets RESULT_OK with the chosen model under extra "0" and finishes.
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
import com.quaterix.manage.adapter.CategorySelectByCouponsListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.coupon.CategoryByCouponsModel;
import com.quaterix.manage.model.coupon.CategoryByCouponsPageModel;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 优惠券选择分类
 * 
 *
 */
public class CategorySelectByCouponsActivity extends BaseFragmentActivity {

	
	private PullToRefreshListView pullToRefreshListView;
	private ListView myListView;

	/**
	 * 搜索关键字
	 */
	private EditText searchEd;

	/**
	 * 搜索按钮
	 */
	private TextView searchTvBtn;

	/**
	 * 当前页数
	 */
	private int page = 1;
	/**
	 * The keyword of the last search; pages and reloads ask for it, not for edited box text.
	 */
	private String keyword = "";

	/**
	 *  ptr数据模型
	 */
	private Type type = new TypeToken<CategoryByCouponsPageModel>() {}.getType();

	/**
	 * 列表适配器
	 */
	private CategorySelectByCouponsListAdapter categorySelectByCouponsListAdapter;
	private CategorySelectByCouponsListAdapter.ConnectCallback callback=new CategorySelectByCouponsListAdapter.ConnectCallback() {

		@Override
		public void itemCallback(int position, CategoryByCouponsModel model) {
			// The selected model goes back to the caller under extra "0".
			Intent intent=new Intent();
			intent.putExtra("0",model);
			setResult(RESULT_OK, intent);
			finishActivity();
		}

		@Override
		public void itemBtnCallback(final int position, CategoryByCouponsModel model, int btnType, int Status) {
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.category_select_by_coupons_activity);
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("选择分类");

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pull-down for a reload and pull-up for the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myListView = pullToRefreshListView.getRefreshableView();
		searchEd = (EditText) findViewById(R.id.searchEd);
		searchTvBtn = (TextView) findViewById(R.id.searchTvBtn);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		searchTvBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is fixed when the search button is pressed, so later pages keep to
				// this search.
				keyword = searchEd.getText().toString().trim();
				page = 1;
				// A null adapter makes the next response build a new one, so the first page
				// replaces the old rows instead of being added to them.
				if (null != categorySelectByCouponsListAdapter) {
					categorySelectByCouponsListAdapter = null;
				}
				// A search shows the loading dialog; pulls pass false and show no dialog.
				initData(true);
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				if (null != categorySelectByCouponsListAdapter) {
					categorySelectByCouponsListAdapter = null;
				}
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request and lowered again if it fails, so the
				// next pull-up asks for the same page.
				page++;
				initData(false);
			}
		});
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load asks for page 1 with an empty keyword and shows the loading dialog.
		initData(true);
	}

	/**
	 * 获取数据
	 */
	private void initData(final boolean isDialog) {
		if (isDialog) {
			showSweetDialogLoading("获取中...");
		}
		try {
			postDataTask("plugin.store-cashier.frontend.app.store.coupon.getSearchCategories", getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						if (1 == model.result) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = model.data;
							viewHandler.sendMessage(msg);
						} else {
							showToast(model.msg);
							// Page is never lowered below 1. For example, while on page 3, a
							// failed pull-up that asked for page 4 sets page back to 3.
							if (page > 1) page--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (page > 1) page--;
						onBaseFailure(pullToRefreshListView);
					}
					super.onSuccess(t);
					onBaseSuccess(pullToRefreshListView);
				}


				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (page > 1) page--;
					onBaseFailure(pullToRefreshListView, strMsg);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			onBaseFailure(pullToRefreshListView);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String jsons = (String) msg.obj;
					CategoryByCouponsPageModel model = gson
							.fromJson(jsons, type);

					if (null != categorySelectByCouponsListAdapter) {
						// A missing or empty page adds nothing to an existing list.
						if (null != model.getData() && model.getData().size() > 0) {
							for (CategoryByCouponsModel entity : model.getData() ) {
								categorySelectByCouponsListAdapter.addItem(entity);
							}
							categorySelectByCouponsListAdapter
									.notifyDataSetChanged();
						}
					} else {
						// A new adapter takes the page's data as it comes, even when it holds no
						// rows.
						categorySelectByCouponsListAdapter = new CategorySelectByCouponsListAdapter(
								CategorySelectByCouponsActivity.this, model.getData(), callback);
						myListView
								.setAdapter(categorySelectByCouponsListAdapter);
					}
					// An empty or missing page shows "暂无数据"; otherwise a message is shown.
					if (null != model.getData() && model.getData().size() > 0) {
						showToast(baseModel.msg);
					} else {
						showToast("暂无数据");
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		params.put("keyword", keyword);
		// The page number is sent as a string, starting at 1.
		params.put("page", String.valueOf(page));
		return params;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
