/*
 * Shows the store's goods page by page in a pull-to-refresh list, with a total count, and lets the
 * user delete goods, toggle their shelf status, or open the release and edit screens. initData
 * posts a page request built by getAjaxParams. On result 1 it hands the raw data string to
 * viewHandler, which parses it and either builds the adapter or appends rows to it. Pull-down
 * resets the page and drops the adapter so the next response rebuilds the list. Pull-up asks for
 * the next page. Row actions arrive through callback, which asks for confirmation before calling
 * deleteGoods or shelf.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.GoodsManageListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.goods.GoodsInfoBaseModel;
import com.quaterix.manage.model.goods.GoodsModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 商品管理
 */
public class GoodsManageActivity extends BaseFragmentActivity {
	private PullToRefreshListView pullToRefreshListView;
	private ListView myListView;
	/**
	 * One-based page number sent with each list request. Pull-up raises it and a failed load
	 * lowers it again, never below 1.
	 */
	private int page = 1;
	/**
	 * Gson target type used by viewHandler to parse the data string of a list response.
	 */
	private Type type = new TypeToken<GoodsInfoBaseModel>() {
	}.getType();
	private GoodsManageListAdapter goodsManageListAdapter;
	private TextView goodsTotalTv;
	private Button releaseGoodsBtn;

	@Override
	public void setContentView() {
		setContentView(R.layout.goods_manage_activity);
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
		setTitleView("商品管理");
		setSysTitleColor(R.color.white);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pull-down refresh and pull-up paging, which are handled by the listener in
		// setListener.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		myListView = pullToRefreshListView.getRefreshableView();
		goodsTotalTv = (TextView) findViewById(R.id.goodsTotalTv);
		releaseGoodsBtn = (Button) findViewById(R.id.releaseGoodsBtn);

	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishActivity();
			}
		});

		releaseGoodsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpActivity(ReleaseGoodsActivity.class);
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Setting the page to 1 and nulling the adapter makes handleMessage create a new
				// adapter from this response instead of appending to the old rows.
				page = 1;
				if (null != goodsManageListAdapter) {
					goodsManageListAdapter = null;
				}
				initData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request and rolled back if the request fails, so
				// the next pull-up asks for the same page.
				page = page + 1;
				initData(false);
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load requests page 1 and shows the loading dialog, unlike the pull gestures.
		initData(true);
	}

	/**
	 * Posts the list request for the current page. On result 1 the payload goes to viewHandler. On
	 * a server error or a parse failure the page is stepped back, so after a failed pull-up from
	 * page 2 to 3 the next pull-up asks for 3 again, while page 1 stays 1.
	 */
	private void initData(boolean showDialog) {
		if (showDialog) {
			showSweetDialogLoading("加载中...");
		}
		try {
			String url = "plugin.store-cashier.frontend.app.store.goods.get-goods-list";
			postDataTask(url, getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						if (model.result == 1) {
							Message message = new Message();
							message.what = 1;
							message.obj = model.data;
							// The list update happens in viewHandler.handleMessage, not in this
							// callback.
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
					// onBaseSuccess is called on every path through onSuccess, including after the
					// catch has already called onBaseFailure.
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
	 * 获取商品数据json
	 */
	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1 is the only message code this activity sends.
			if (msg.what == 1) {
				String obj = (String) msg.obj;
				GoodsInfoBaseModel model = gson.fromJson(obj, type);
				// The server's total is shown as text, and deleteGoods later parses this same text
				// to decrement it.
				goodsTotalTv.setText(model.getGoods_data().getTotal());
				// A non-null adapter means this response is a later page, so its items are
				// appended. A null or empty list adds nothing and skips the refresh.
				if (null != goodsManageListAdapter) {
					if (null != model.getGoods_data().getData()) {
						if (model.getGoods_data().getData().size() > 0) {
							for (GoodsModel item : model.getGoods_data().getData()) {
								goodsManageListAdapter.addItem(item);
							}
							goodsManageListAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// A null adapter means page 1 after start or pull-down. The list is passed to
					// the adapter as returned, without a null check.
					goodsManageListAdapter = new GoodsManageListAdapter(GoodsManageActivity.this, model.getGoods_data().getData(), callback);
					myListView.setAdapter(goodsManageListAdapter);
				}
				// A null or empty page shows the no-data toast; any other page shows baseModel's
				// message.
				if (null != model.getGoods_data().getData() && model.getGoods_data().getData().size() > 0) {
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
		params.put("page", String.valueOf(page));
		return params;
	}

	/**
	 * Parameters for deleteGoods: the token and the id of the goods to delete.
	 */
	public AjaxParams getAjaxParams2(String goodsId) throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		params.put("goods_id", goodsId);
		return params;
	}

	/**
	 * Parameters for shelf. status is the new status to set, already flipped by the caller.
	 */
	public AjaxParams getAjaxParams3(String goodsId, int status) throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		params.put("goods_id", goodsId);
		params.put("status", String.valueOf(status));
		return params;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	/**
	 * Deletes one goods item on the server. On result 1 it lowers the shown total by one, holding
	 * at 0 (text "5" becomes "4", "0" stays "0"), and removes the row at position. Both steps
	 * happen only when the adapter exists, and the total changes only when its text is non-empty.
	 */
	private void deleteGoods(final int position, final GoodsModel entity) {
		showSweetDialogLoading("操作中...");
		try {
			String url = "plugin.store-cashier.frontend.app.store.goods.destroy-goods";
			postDataTask(url, getAjaxParams2(String.valueOf(entity.getId())), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						if (model.result == 1) {
							if (null != goodsManageListAdapter) {
								if (!TextUtils.isEmpty(goodsTotalTv.getText().toString().trim())) {
									// Text that is not a number makes Integer.valueOf throw. The
									// catch below handles it, the row stays in place, and
									// onBaseFailure(null) is called.
									int total = Integer.valueOf(goodsTotalTv.getText().toString().trim());
									if (total > 0) {
										total = total - 1;
									}
									goodsTotalTv.setText(String.valueOf(total));
								}

								goodsManageListAdapter.removeItem(position);
							}
							showToast(model.msg);

						} else {
							showToast(model.msg);
						}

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
	 * Flips a goods item's shelf status on the server. Status 1 sends 0, and any other status
	 * sends 1. On result 1 the same target is written to the row at position.
	 */
	private void shelf(final int position, final GoodsModel entity) {
		showSweetDialogLoading("操作中...");
		try {
			String url = "plugin.store-cashier.frontend.app.store.goods.change-goods-status";
			postDataTask(url, getAjaxParams3(String.valueOf(entity.getId()), entity.getStatus() == 1 ? 0 : 1),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							try {
								BaseModel model = fromJsonGetData(t);
								if (model.result == 1) {
									// The target is computed again from entity.getStatus(). This
									// matches the value sent only while the entity's status is
									// unchanged since the request.
									goodsManageListAdapter.setItemByShelves(position, entity.getStatus() == 1 ? 0 : 1);
									showToast(model.msg);

								} else {
									showToast(model.msg);

								}
							} catch (Exception e) {
								e.printStackTrace();
								onBaseFailure(pullToRefreshListView);
							}
							super.onSuccess(t);
							onBaseSuccess(pullToRefreshListView);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							onBaseFailure(pullToRefreshListView, strMsg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			onBaseFailure(pullToRefreshListView);
		}
	}

	/**
	 * Receives row actions from GoodsManageListAdapter. Delete and shelf are confirmed in a dialog
	 * first, and edit opens the edit screen at once.
	 */
	private GoodsManageListAdapter.ConnectCallback callback = new GoodsManageListAdapter.ConnectCallback() {

		@Override
		public void itemDeleteCallback(final int position, final GoodsModel entity) {
			// The first listener only closes the dialog. The second closes it and then starts the
			// delete.
			showSweetDialog("提示", "确定删除此商品？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {

					dismissInitSweetAlertDialog();

				}
			}, new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {

					dismissInitSweetAlertDialog();
					deleteGoods(position, entity);
				}
			});

		}

		@Override
		public void itemEditCallback(int id, GoodsModel entity) {
			Map<String, Object> params = new HashMap<String, Object>();
			// EditGoodsActivity receives the goods id as a string under the key "0".
			params.put("0", String.valueOf(entity.getId()));
			jumpActivity(EditGoodsActivity.class, false, params);
		}

		@Override
		public void itemCallback(int id, GoodsModel entity) {

		}

		@Override
		public void itemShelfCallback(final int position, final GoodsModel entity) {
			// The prompt follows the same rule as shelf: status 1 asks to take the item down, any
			// other status asks to put it up.
			String shelf = "确定" + (entity.getStatus() == 1 ? "下架" : "上架") + "此商品?";
			showSweetDialog("提示", shelf, "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {

					dismissInitSweetAlertDialog();

				}
			}, new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {

					dismissInitSweetAlertDialog();
					shelf(position, entity);
				}
			});

		}
	};
}
