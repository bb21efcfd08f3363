/*
 * Shows a paged, pull-to-refresh list of store orders loaded from the endpoint named by the
 * fragment's "0" argument, and posts the order id to operation endpoints when the list adapter
 * reports a row action. Loading runs from initData through postDataTask, whose success callback
 * passes the response's data string to viewHandler; the handler either builds the adapter or
 * appends to it. The page counter and the adapter reference are shared state: pull-down resets the
 * page to 1 and drops the adapter so the next result replaces the list, while pull-up raises the
 * page so results are appended. Most operations remove the row on success. Shipping instead opens
 * a dialog activity, and its result removes the row in onActivityResult.
 */
package com.quaterix.manage.fragment.order.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalnotec.app.customviewlibs.view.MyListView;
import com.quaterix.manage.R;
import com.quaterix.manage.activity.LogisticsInfoActivity;
import com.quaterix.manage.activity.SendGoodsDialogActivity;
import com.quaterix.manage.adapter.StoreOrderListAdapter;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.storeOrder.SendOrderInfo;
import com.quaterix.manage.model.storeOrder.StoreOrderModel;
import com.quaterix.manage.model.storeOrder.StoreOrderPageModel;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class AllFragment extends BaseFragment {
    /**
     * One-based page number sent as the "page" parameter. Pull-down sets it to 1, pull-up raises
     * it, and failed loads lower it again, but never below 1.
     */
    private int page = 1;
    /**
     * Request tag passed to postDataTask for every list load, taken from the "0" argument in
     * onFragmentCreate.
     */
    private String tag;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private MyListView myListView;
    /**
     * Gson target type used by viewHandler to turn the response's data string into a page of
     * orders.
     */
    private Type type = new TypeToken<StoreOrderPageModel>() {
    }.getType();
    /**
     * Null means the next successful load builds a fresh adapter and replaces the list contents.
     * Non-null means the next load appends to it. The operation callbacks also remove rows from it
     * by position.
     */
    private StoreOrderListAdapter storeOrderListAdapter;
    //订单信息
    private Type typeOrderInfo = new TypeToken<SendOrderInfo>() {
    }.getType();

    @Override
    public void onFragmentCreate() {
        // The fragment must be created with an arguments bundle, or getArguments() returns null
        // and this throws. If key "0" is missing, tag is null.
        tag = getArguments().getString("0");
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.store_order_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullToRefreshScrollView);
        // BOTH enables the pull-down and the pull-up gesture, which drive the two methods of the
        // listener set in setFragmentListener.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        myListView = (MyListView) view.findViewById(R.id.myListView);
    }

    @Override
    public void setFragmentListener() {
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting the page and discarding the adapter makes viewHandler create a new
                // adapter over page 1, instead of appending page 1 again to rows already shown.
                page = 1;
                if (storeOrderListAdapter != null) {
                    storeOrderListAdapter = null;
                }
                // No loading dialog for gesture-driven loads; onBaseSuccess/onBaseFailure receive
                // the scroll view so the refresh can be ended there.
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Page advances before the request and is rolled back on failure, so a failed
                // pull-up asks for that page again next time.
                ++page;
                initData(false);
            }
        });
    }

    @Override
    public void onFragmentActivityCreated() {
        // First load when the host activity is ready, with a blocking loading dialog because there
        // is no pull gesture in progress.
        initData(true);
    }

    /**
     * The handler is built on the thread that creates the fragment, so handleMessage runs on that
     * thread's looper and can touch the list view. Only messages with what == 1 are handled, and
     * their obj is the response's data string.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String data = (String) msg.obj;
                StoreOrderPageModel storeOrderPageModel = gson.fromJson(data,
                        type);
                // Append path: a non-empty page adds each order to the existing adapter and
                // refreshes it. An empty or null page leaves the list as it was.
                if (storeOrderListAdapter != null) {
                    if (storeOrderPageModel.getData() != null && storeOrderPageModel.getData().size() > 0) {
                        for (StoreOrderModel storeOrderModel : storeOrderPageModel.getData()) {
                            storeOrderListAdapter.addItem(storeOrderModel);
                        }
                        storeOrderListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // First-load path: the adapter wraps the page's list as returned, which may be
                    // empty or null, and gets the shared callback for row actions.
                    storeOrderListAdapter = new StoreOrderListAdapter(getContext(),
                            storeOrderPageModel.getData(), callback);
                    myListView.setAdapter(storeOrderListAdapter);
                }
                // When orders came back, the toast shows baseModel.msg, a field inherited from
                // BaseFragment. Otherwise it shows a no-data notice, which is also what an empty
                // pull-up page produces.
                if (storeOrderPageModel.getData() != null && storeOrderPageModel.getData().size() > 0) {
                    showToast(baseModel.msg);
                } else {
                    showToast("暂无数据");
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests the current page from tag. Only a result of 1 forwards data to viewHandler; any
     * other result toasts the server message and rolls the page back. isDialog is true only for
     * the initial load.
     */
    private void initData(boolean isDialog) {
        if (isDialog) {
            showSweetDialogLoading("加载中...");
        }
        try {
            postDataTask(tag, getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        // The data string is not parsed here. It goes through the handler so that
                        // adapter changes happen on the handler's thread.
                        if (model.result == 1) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = model.data;
                            viewHandler.sendMessage(message);
                        } else {
                            showToast(model.msg);
                            // The guard keeps page at 1 or more. For example, if page 3 fails, it
                            // drops to 2, while a failed page 1 stays at 1.
                            if (page > 1) page--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (page > 1) page--;
                        // On a parse failure the page is rolled back and the failure handler is
                        // called. Execution then continues below, so onBaseSuccess also runs on
                        // this path.
                        onBaseFailure(pullToRefreshScrollView);
                    }
                    super.onSuccess(json);
                    onBaseSuccess(pullToRefreshScrollView);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (page > 1) page--;
                    onBaseFailure(pullToRefreshScrollView, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(pullToRefreshScrollView);
        }
    }

    /**
     * Posts the order id to the pay operation. On a result of 1, the row at the adapter position
     * captured when the user tapped is removed. Null is passed to the base handlers because no
     * pull-to-refresh view is involved.
     */
    private void confirmPay(int position, StoreOrderModel storeOrderModel) {
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.order-operation.pay", getAjaxParams2(String.valueOf(storeOrderModel.getId())), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        if (model.result == 1) {
                            showToast(model.msg);
                            if (storeOrderListAdapter != null) {
                                // removeItem works by index. A refresh between the tap and this
                                // response could shift rows, so the position applies to the list
                                // as it was when the dialog was confirmed.
                                storeOrderListAdapter.removeItem(position);
                            }
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(json);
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
     * Same flow as confirmPay, against the close operation: confirm the dialog, post the order id,
     * and remove the row when the result is 1.
     */
    private void closeOrder(int position, StoreOrderModel storeOrderModel) {
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.order-operation.close", getAjaxParams2(String.valueOf(storeOrderModel.getId())), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        if (model.result == 1) {
                            showToast(model.msg);
                            if (storeOrderListAdapter != null) {
                                storeOrderListAdapter.removeItem(position);
                            }
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(json);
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
     * Fetches shipping details for the order and opens SendGoodsDialogActivity for a result,
     * passing the order ("0"), its row position ("1") and the address ("2"). The row is not
     * removed here. Removal waits for a successful result in onActivityResult.
     */
    private void confirmDelivery(int position, StoreOrderModel storeOrderModel) {
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.sendOrder", getAjaxParams2(String.valueOf(storeOrderModel.getId())), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        if (model.result == 1) {
                            SendOrderInfo sendOrderInfo = gson.fromJson(model.data, typeOrderInfo);
                            // The express-company list is stored as JSON through spImp rather than
                            // placed in the extras map.
                            spImp.setExpressInfo(gson.toJson(sendOrderInfo.getExpress_companies()));
                            Map<String, Object> map = new HashMap<>();
                            map.put("0", storeOrderModel);
                            map.put("1", position);
                            map.put("2", sendOrderInfo.getAddress());
                            // Request code 1000 must match the check in onActivityResult, or the
                            // shipped row is never removed.
                            onStartActivityForResult(1000, SendGoodsDialogActivity.class, map);
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(json);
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
     * Same flow as confirmPay, against the cancel-send operation.
     */
    private void cancelDelivery(int position, StoreOrderModel storeOrderModel) {
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.order-operation.cancel-send", getAjaxParams2(String.valueOf(storeOrderModel.getId())), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        if (model.result == 1) {
                            showToast(model.msg);
                            if (storeOrderListAdapter != null) {
                                storeOrderListAdapter.removeItem(position);
                            }
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(json);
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
     * Same flow as confirmPay, against the receive operation.
     */
    private void confirmGoods(int position, StoreOrderModel storeOrderModel) {
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.order-operation.receive", getAjaxParams2(String.valueOf(storeOrderModel.getId())), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        if (model.result == 1) {
                            showToast(model.msg);
                            if (storeOrderListAdapter != null) {
                                storeOrderListAdapter.removeItem(position);
                            }
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(json);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1000 with a non-null intent is handled. The row index
        // comes back under "0", and the default of -1 means no index was returned, so nothing is
        // removed. For example, a returned 4 removes the fifth row.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("0", -1);
            if (position > -1 && storeOrderListAdapter != null) {
                storeOrderListAdapter.removeItem(position);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        AjaxParams params = new AjaxParams();
        // Each request carries the stored token under yz_token.
        params.put("yz_token", spImp.getToken());
        // The page is sent as text, for example "2" after one successful pull-up from the first
        // page.
        params.put("page", String.valueOf(page));
        return params;
    }

    public AjaxParams getAjaxParams3() throws JSONException, ParseException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        return params;
    }

    /**
     * Token plus order_id. All five order operations use these parameters, with the id taken from
     * StoreOrderModel.getId() as a string.
     */
    public AjaxParams getAjaxParams2(String id) throws JSONException, ParseException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        params.put("order_id", id);
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object model) {

    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    /**
     * Row actions reported by the adapter. Close, pay, cancel-shipment and receive each ask for
     * confirmation in a two-button dialog before posting. The parameters are final so the
     * anonymous dialog listeners can capture them.
     */
    private StoreOrderListAdapter.ConnectCallback callback = new StoreOrderListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, StoreOrderModel storeOrderModel) {
        }

        @Override
        public void logisticsInfoCallback(int position, StoreOrderModel storeOrderModel) {
            // Opens LogisticsInfoActivity with the order id under key "0". The final argument is
            // passed as false to jumpActivity.
            jumpActivity(LogisticsInfoActivity.class, false, "0", storeOrderModel.getId());
        }

        @Override
        public void closeOrderCallback(final int position, final StoreOrderModel storeOrderModel) {
            // The first listener, on the cancel button, only dismisses the dialog. The second
            // dismisses it and then starts the request with the captured position and order.
            showSweetDialog("提示", "确认要关闭订单？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    closeOrder(position, storeOrderModel);
                }
            });
        }

        @Override
        public void confirmPayCallback(final int position, final StoreOrderModel storeOrderModel) {
            showSweetDialog("提示", "确认订单支付？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    confirmPay(position, storeOrderModel);
                }
            });
        }

        @Override
        public void confirmDeliveryCallback(int position, StoreOrderModel storeOrderModel) {
            // No confirmation dialog here, because this call only fetches shipping details. The
            // actual confirmation happens in SendGoodsDialogActivity.
            confirmDelivery(position, storeOrderModel);
        }

        @Override
        public void cancelDeliveryCallback(final int position, final StoreOrderModel storeOrderModel) {
            showSweetDialog("提示", "确认取消发货？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    cancelDelivery(position, storeOrderModel);
                }
            });
        }

        @Override
        public void confirmGoodsCallback(final int position, final StoreOrderModel storeOrderModel) {
            showSweetDialog("提示", "确认收货？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    confirmGoods(position, storeOrderModel);
                }
            });
        }
    };
}
