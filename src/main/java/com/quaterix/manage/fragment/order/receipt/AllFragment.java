/*
 * Shows a paged list of receipt orders fetched from the request named by the fragment's "0"
 * argument, and lets the user confirm payment for one order. The first load runs once the activity
 * is created and shows a loading dialog; pulling down restarts at page 1 with a fresh adapter, and
 * pulling up asks for the next page. Each successful response's data string goes as a message to
 * viewHandler, which parses it and either appends rows to the current adapter or builds a new one.
 * The page field is shared by the listener, getAjaxParams and the failure paths. Confirming
 * payment posts the order id and, on success, marks that row complete in place.
 */
package com.quaterix.manage.fragment.order.receipt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.ReceiptOrderListAdapter;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.receiptOrder.ReceiptOrderModel;
import com.quaterix.manage.model.receiptOrder.ReceiptOrderPageModel;

import java.lang.reflect.Type;
import java.text.ParseException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class AllFragment extends BaseFragment {

    /**
     * Request name passed to postDataTask for every list load, so each subclass instance lists
     * whatever its argument names.
     */
    private String tag;

    /**
     * 我的列表View
     */
    private ListView myListView;
    /**
     * 下拉刷新View
     */
    private PullToRefreshListView pullToRefreshListView;


    @Override
    public void onFragmentCreate() {
        // Reads the argument stored under key "0"; the fragment must be created with that argument
        // set.
        tag = getArguments().getString("0");
    }

    /**
     * 页码
     */
    private int page = 1;

    @Override
    public int setFragmentContentView() {
        return R.layout.receipt_order_fragment;
    }

    @Override
    public void findFragmentViewById(View v, Bundle savedInstanceState) {
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView);
        myListView = pullToRefreshListView.getRefreshableView();

        // BOTH enables pull-down and pull-up gestures, which drive the two callbacks registered in
        // setFragmentListener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * 收银订单列表适配器
     */
    private ReceiptOrderListAdapter receiptOrderListAdapter;


    @Override
    public void setFragmentListener() {
        // 下拉刷新监听
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                if (receiptOrderListAdapter != null) {
                    // Dropping the adapter makes handleMessage take its else branch, so page 1
                    // replaces the old rows instead of being appended to them.
                    receiptOrderListAdapter = null;
                }
                // Passes false because the pull-to-refresh view already shows its own progress
                // indicator.
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request so getAjaxParams sends the new
                // value. It is lowered again if the request fails, not if it returns no rows.
                page = page + 1;
                initData(false);
            }
        });
    }

    /**
     * Captures the ReceiptOrderPageModel type for gson, used to parse each page's data string.
     */
    private Type type = new TypeToken<ReceiptOrderPageModel>() {
    }.getType();


    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; initData sends it with the response's data string as obj.
            if (msg.what == 1) {
                String info = (String) msg.obj;
                ReceiptOrderPageModel receiptOrderPageModel = gson.fromJson(info, type);
                if (receiptOrderListAdapter != null) {
                    // Empty or missing pages append nothing and skip the redraw, so the list keeps
                    // what it already shows.
                    if (receiptOrderPageModel.getData() != null && receiptOrderPageModel.getData().size() > 0) {
                        for (ReceiptOrderModel entity : receiptOrderPageModel.getData()) {
                            receiptOrderListAdapter.addItem(entity);
                        }
                        //在数据Item添加完成后需执行notifyDataSetChanged()刷新ListView
                        receiptOrderListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // First page after a load or pull-down: the adapter is built from this page's
                    // rows and attached to the list.
                    receiptOrderListAdapter = new ReceiptOrderListAdapter(getContext(), receiptOrderPageModel.getData(), callback);
                    myListView.setAdapter(receiptOrderListAdapter);
                }
                // A toast is shown on every page load; an empty page tells the user there is no
                // data.
                if (receiptOrderPageModel.getData() != null && receiptOrderPageModel.getData().size() > 0) {
                    showToast(baseModel.msg);
                } else {
                    showToast("暂无数据");
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onFragmentActivityCreated() {
        initData(true);
    }


    /**
     * showLoading is true only for the first load, from onFragmentActivityCreated.
     */
    private void initData(final boolean showLoading) {
        if (showLoading) {
            showSweetDialogLoading("加载中...");
        }
        try {
            // getAjaxParams is evaluated now, so the request carries the page value set just
            // before this call.
            postDataTask(tag, getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String info) {
                    try {
                        BaseModel baseModel = fromJsonGetData(info);
                        // Only result 1 reaches the handler; any other result shows the server
                        // message and keeps the list as it was.
                        if (baseModel.result == 1) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = baseModel.data;
                            viewHandler.sendMessage(msg);
                        } else {
                            showToast(baseModel.msg);
                            // Never drops below 1. Example: the request for page 3 fails, page
                            // goes back to 2, and the next pull-up asks for 3 again.
                            if (page > 1) page--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (page > 1) page--;
                        onBaseFailure(pullToRefreshListView);
                    }
                    super.onSuccess(info);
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
     * position and entity come from the adapter callback and identify the row to update after the
     * server accepts payment.
     */
    private void confirmPay(final int position, final ReceiptOrderModel entity) {
        showSweetDialogLoading("操作中...");
        try {
            postDataTask("plugin.store-cashier.frontend.Order.operation.pay", getAjaxParams2(String.valueOf(entity.getId())), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String info) {
                    try {
                        BaseModel baseModel = fromJsonGetData(info);
                        if (baseModel.result == 1) {
                            // On success the row is changed locally to status 3 with its new name
                            // instead of reloading the list; on failure the entity stays as it
                            // was.
                            entity.setStatus_name("交易完成");
                            entity.setStatus(3);
                            if (receiptOrderListAdapter != null) {
                                // upItem receives the same position the adapter reported, so the
                                // list must not be reloaded between the tap and the reply.
                                receiptOrderListAdapter.upItem(entity, position);
                                receiptOrderListAdapter.notifyDataSetChanged();
                            }
                            showToast(baseModel.msg);
                        } else {
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed is reported through the pull-to-refresh
                        // view, like a list-load error.
                        onBaseFailure(pullToRefreshListView);
                    }
                    super.onSuccess(info);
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


    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        // List-page request parameters: the stored token plus the current page number as text.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        ajaxParams.put("page", String.valueOf(page));
        return ajaxParams;
    }

    /**
     * Payment request parameters: the stored token plus the order id, which confirmPay takes from
     * entity.getId().
     */
    public AjaxParams getAjaxParams2(String order_id) throws JSONException, ParseException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        ajaxParams.put("order_id", order_id);
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object object) {

    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    /**
     * 列表项操作回调
     */
    private ReceiptOrderListAdapter.ConnectCallback callback = new ReceiptOrderListAdapter.ConnectCallback() {
        // Plain item taps do nothing here; only the confirm-pay action is handled.
        @Override
        public void itemCallback(int position, ReceiptOrderModel entity) {
        }


        @Override
        public void itemConfirmPayCallback(final int position, final ReceiptOrderModel entity) {
            // Asks the user first; payment is only sent once "确定" is pressed.
            showSweetDialogByTypeWarning("提示", "确认订单付款？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The dialog is dismissed before confirmPay opens its own loading dialog.
                    dismissInitSweetAlertDialog();
                    confirmPay(position, entity);
                }
            });
        }

    };

}
