/*
 * Loads the store commission detail list page by page into a pull-to-refresh list that can be
 * pulled in both directions. initData posts the token and page number from getAjaxParams. A result
 * of 1 hands the raw data string to viewHandler as message 1, which parses it with Gson and either
 * appends it to the existing adapter or builds a new one. Pull-down resets page to 1 and drops the
 * adapter, so the next response replaces the list; pull-up requests the following page and appends
 * it.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.StoreUnitInfoListAdapter;
import com.quaterix.manage.adapter.StoreUnitInfoListAdapter.ConnectCallback;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.storeUnitInfo.StoreUnitInfoModel;
import com.quaterix.manage.model.storeUnitInfo.StoreUnitInfoPageModel;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class StoreUnitInfoActivity extends BaseFragmentActivity {

	private PullToRefreshListView pullToRefreshListView;
	private ListView myListView;
	private StoreUnitInfoListAdapter storeUnitInfoListAdapter;
	/**
	 * The page number counts from 1 and is sent with every request; the failure paths below never
	 * let it fall under 1.
	 */
	private int page = 1;
	/**
	 * Gson type token for the page model, reused by every parse in viewHandler.
	 */
	private Type type = new TypeToken<StoreUnitInfoPageModel>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load shows the loading dialog, and later pull refreshes do not.
		initData(true);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.cashier_unit_info_activity);
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("门店提成明细");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		myListView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setMode(Mode.BOTH);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Dropping the adapter makes viewHandler build a fresh one from page 1, so the old
				// rows are replaced instead of being appended to.
				if (storeUnitInfoListAdapter != null) {
					storeUnitInfoListAdapter = null;
				}
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request and lowered again if the request fails, so
				// the next pull-up asks for the same page.
				page++;
				initData(false);
			}
		});
	}

	/**
	 * showLoading only decides whether the blocking loading dialog is shown. The first load shows
	 * it; pull refreshes rely on the list's own indicator.
	 */
	private void initData(boolean showLoading) {
		if (showLoading) {
			showSweetDialogLoading("加载中...");
		}
		try {
			postDataTask("plugin.store-cashier.frontend.app.store.order.index", getAjaxParams(), new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						BaseModel baseModel = fromJsonGetData(t);
						// Only a result of 1 counts as success; any other result shows the server
						// message and undoes a pull-up page increment.
						if (baseModel.result == 1) {
							// The data string goes through viewHandler, so parsing and adapter
							// changes run on the thread that created the handler, the main thread
							// of this activity.
							Message message = new Message();
							message.what = 1;
							message.obj = baseModel.data;
							viewHandler.sendMessage(message);
						} else {
							showToast(baseModel.msg);
							// The guard keeps page at 1 or above: a failed pull-down leaves it at
							// 1, and a failed pull-up from 2 to 3 puts it back to 2.
							if (page > 1) page--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (page > 1) page--;
						onBaseFailure(pullToRefreshListView);
					}
					// Reached on success, on an error result and after a parse failure alike, so
					// onBaseSuccess runs in every case, after any onBaseFailure above.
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
		} catch (Exception e) {
			// Catches exceptions thrown while building the parameters or posting, before any
			// callback runs; page is not rolled back on this path.
			e.printStackTrace();
			onBaseFailure(pullToRefreshListView);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled, and it carries the raw data string of a successful
			// response.
			if (msg.what == 1) {
				String data = (String) msg.obj;
				StoreUnitInfoPageModel storeUnitInfoPageModel = gson.fromJson(data, type);

				// An existing adapter means a pull-up, so items are appended and the list is
				// refreshed only when the page has rows.
				if (storeUnitInfoListAdapter != null) {
					if (storeUnitInfoPageModel.getData() != null && storeUnitInfoPageModel.getData().size() > 0) {
						for (StoreUnitInfoModel storeUnitInfoModel : storeUnitInfoPageModel.getData()) {
							storeUnitInfoListAdapter.addItem(storeUnitInfoModel);
						}
						storeUnitInfoListAdapter.notifyDataSetChanged();
					}
				} else {
					// With no adapter yet, on the first load or after a pull-down, a new one wraps
					// this page's list and replaces the list view's adapter.
					storeUnitInfoListAdapter = new StoreUnitInfoListAdapter(getApplicationContext(), storeUnitInfoPageModel.getData(), callback);
					myListView.setAdapter(storeUnitInfoListAdapter);
				}

				// A non-empty page shows baseModel.msg, and an empty or missing list shows the
				// no-data toast.
				if (storeUnitInfoPageModel.getData() != null && storeUnitInfoPageModel.getData().size() > 0) {
					showToast(baseModel.msg);
				} else {
					showToast("暂无数据");
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * activity适配器回调
	 */
	private ConnectCallback callback = new ConnectCallback() {
		@Override
		public void itemCallback(int index, StoreUnitInfoModel storeUnitInfoModel) {

		}
	};

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		AjaxParams ajaxParams = new AjaxParams();
		// Token and page are read at call time, so each request carries the page value just set by
		// the refresh listeners.
		ajaxParams.put("yz_token", spImp.getToken());
		ajaxParams.put("page", String.valueOf(page));
		return ajaxParams;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}
}
