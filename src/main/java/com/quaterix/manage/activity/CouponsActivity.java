/*
 * Shows the store's coupons page by page in a pull-to-refresh list. initData posts the token and
 * page to the coupon index endpoint and hands the data string to viewHandler. viewHandler parses
 * it and either builds a new CouponsListAdapter or appends to the current one, depending on
 * whether couponsListAdapter is null. A row's setting button opens CouponsSettingDialogActivity
 * with request code 2000. A delete result from it comes back through onActivityResult, asks for
 * confirmation, and then deleteCoupons posts to the destroy endpoint and removes the row.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.CouponsListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.coupon.CouponsModel;
import com.quaterix.manage.model.coupon.CouponsPageModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 优惠券管理:分页列表,发布入口,每行的设置弹窗(编辑、删除、发放)
 */
public class CouponsActivity extends BaseFragmentActivity {

	private PullToRefreshListView pullToRefreshListView;
	private ListView myListView;
	/**
	 * 当前页数,下拉重置为1,上拉加1
	 */
	private int page = 1;
	/**
	 * Gson target type that viewHandler parses each page's data string into.
	 */
	private Type type = new TypeToken<CouponsPageModel>() {
	}.getType();
	/**
	 * Null means the next page received builds a new adapter; non-null means that page's rows are
	 * appended to this one.
	 */
	private CouponsListAdapter couponsListAdapter;
	private Button releaseCouponsBtn;

	@Override
	public void setContentView() {
		setContentView(R.layout.coupons_activity);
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
		setTitleView("优惠券管理");
		setSysTitleColor(R.color.white);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH turns on the two gestures handled in setListener: pull-down reloads, pull-up loads
		// more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myListView = pullToRefreshListView.getRefreshableView();
		releaseCouponsBtn = (Button) findViewById(R.id.releaseCouponsBtn);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishActivity();
			}
		});

		releaseCouponsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发布成功时ReleaseCouponsActivity以结果码2000返回
				onStartActivityForResult(1000, ReleaseCouponsActivity.class);
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Dropping the adapter makes viewHandler replace the whole list with page 1 rather
				// than append it to the rows already shown.
				if (null != couponsListAdapter) {
					couponsListAdapter = null;
				}
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; initData steps it back on failure, so after page
				// 3 fails the next pull-up asks for page 3 again.
				page = page + 1;
				initData(false);
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 2000) {
			// 发布了新优惠券,从第一页重新加载
			page = 1;
			// As with pull-down, clearing the adapter makes the new page 1 replace the list
			// instead of being appended to it.
			if (null != couponsListAdapter) {
				couponsListAdapter = null;
			}
			initData(true);
		} else if (requestCode == 2000 && resultCode == RESULT_OK) {
			// 设置弹窗选择了删除,带回行号"0"与优惠券"1"
			if (data == null) {
				showToast("数据错误");
				return;
			}
			// -1 is the default when the extra is absent, and it fails the check below.
			final int position = data.getIntExtra("0", -1);
			final CouponsModel entity = (CouponsModel) data.getSerializableExtra("1");
			if (position == -1 || entity == null) {
				showToast("数据错误");
				return;
			}
			showSweetDialog("提示", "确定删除此优惠券？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					dismissInitSweetAlertDialog();
				}
			}, new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					// The prompt closes before deleteCoupons opens its own waiting dialog.
					dismissInitSweetAlertDialog();
					deleteCoupons(position, entity);
				}
			});
		}
	}

	/**
	 * 获取当前页的优惠券;只有首次加载和发布后重新加载显示等待框
	 */
	private void initData(boolean showDialog) {
		if (showDialog) {
			showSweetDialogLoading("加载中...");
		}
		try {
			String url = "plugin.store-cashier.frontend.store.center.coupon.index";
			postDataTask(url, getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						// Result 1 sends the raw data string to viewHandler for parsing and
						// binding.
						if (model.result == 1) {
							Message message = new Message();
							message.what = 1;
							message.obj = model.data;
							viewHandler.sendMessage(message);
						} else {
							showToast(model.msg);
							// The rejected page number is undone; page 1 is never decremented.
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
		} catch (Exception e) {
			e.printStackTrace();
			onBaseFailure(pullToRefreshListView);
		}
	}

	/**
	 * 优惠券数据json
	 */
	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 is the message initData sends, with the page's data string in obj.
			if (msg.what == 1) {
				String obj = (String) msg.obj;
				CouponsPageModel model = gson.fromJson(obj, type);
				// Existing adapter: append this page's rows and redraw; an empty or missing list
				// leaves the rows as they are.
				if (null != couponsListAdapter) {
					if (null != model.getData() && model.getData().size() > 0) {
						for (CouponsModel item : model.getData()) {
							couponsListAdapter.addItem(item);
						}
						couponsListAdapter.notifyDataSetChanged();
					}
				} else {
					// No adapter yet: the parsed list itself becomes the adapter's backing list,
					// so later addItem calls add to it.
					couponsListAdapter = new CouponsListAdapter(CouponsActivity.this, model.getData(), callback);
					myListView.setAdapter(couponsListAdapter);
				}
				// An empty page, such as pulling up past the last one, shows 暂无数据 instead of
				// baseModel.msg.
				if (null != model.getData() && model.getData().size() > 0) {
					showToast(baseModel.msg);
				} else {
					showToast("暂无数据");
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		// page is read when the request is built, so it carries the value the refresh listeners
		// just set.
		params.put("page", String.valueOf(page));
		return params;
	}

	/**
	 * 删除参数:token与优惠券id
	 */
	public AjaxParams getAjaxParams2(int id) throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		params.put("id", String.valueOf(id));
		return params;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	/**
	 * 删除服务器上的优惠券,成功后移除该行
	 */
	private void deleteCoupons(final int position, final CouponsModel entity) {
		showSweetDialogLoading("操作中...");
		try {
			String url = "plugin.store-cashier.frontend.store.center.coupon.destroy";
			// The server is sent the coupon's id; position is used only to drop the local row.
			postDataTask(url, getAjaxParams2(entity.getId()), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						if (model.result == 1) {
							// removeItem also redraws the list; position is the row index reported
							// when the setting dialog was opened.
							if (null != couponsListAdapter) {
								couponsListAdapter.removeItem(position);
							}
						}
						// The server message is shown on both success and refusal.
						showToast(model.msg);
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					super.onSuccess(t);
					onBaseSuccess(null);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			onBaseFailure(null);
		}
	}

	/**
	 * Opens CouponsSettingDialogActivity for the clicked row with request code 2000, passing its
	 * position, its coupon and the button's position on screen.
	 */
	private CouponsListAdapter.ConnectCallback callback = new CouponsListAdapter.ConnectCallback() {

		@Override
		public void itemSettingCallback(int position, CouponsModel entity, View view) {
			// 弹窗以右边缘为准定位:"3"是按钮右边到屏幕右边的距离,"4"是按钮在屏幕上的y
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("0", position);
			params.put("1", entity);
			// Example: a 1080-pixel-wide screen with an 80-pixel button at x 960 gives 1080 - 960
			// - 80 = 40.
			params.put("3", getDisplayMetricsWidth() - location[0] - view.getWidth());
			params.put("4", location[1]);
			onStartActivityForResult(2000, CouponsSettingDialogActivity.class, params);
		}
	};
}
