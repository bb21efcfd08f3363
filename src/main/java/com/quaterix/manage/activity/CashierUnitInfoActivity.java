/*
 * Shows a paged list of cashier commission records with pull-to-refresh in both directions. The
 * first load shows a dialog. Pulling down resets to page 1 and drops the adapter, while pulling up
 * asks for the next page. Each successful response goes through viewHandler, which either builds a
 * new adapter from the page or appends to the existing one. The page field is shared by the pull
 * listeners, the request parameters and the rollback in the callbacks.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.CashierUnitInfoListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.cashierUnitInfo.CashierUnitInfoModel;
import com.quaterix.manage.model.cashierUnitInfo.CashierUnitInfoPageModel;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CashierUnitInfoActivity extends BaseFragmentActivity {
    /**
     * This is a 1-based page number sent as the page parameter. The rollbacks never take it below
     * 1.
     */
    private int page = 1;
    private ListView myListView;
    private CashierUnitInfoListAdapter cashierUnitInfoListAdapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Holds the generic type gson uses to parse each response page.
     */
    private Type type = new TypeToken<CashierUnitInfoPageModel>(){}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.cashier_unit_info_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("收银台提成明细");
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        myListView = pullToRefreshListView.getRefreshableView();
        // BOTH enables pulling down to refresh and pulling up to load more.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nulling the adapter makes the handler create a fresh one and set it on the list
                // instead of appending. The old adapter stays on screen until the new page
                // arrives.
                page = 1;
                if (cashierUnitInfoListAdapter != null) {
                    cashierUnitInfoListAdapter = null;
                }
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page goes up before the request and is rolled back on failure, so a failed load
                // is asked for again next time.
                page++;
                initData(false);
            }
        });
    }

    /**
     * Only the first load passes true; pull-triggered loads rely on the list's own refresh
     * indicator. The list view is passed to onBaseSuccess and onBaseFailure in each path.
     */
    private void initData(boolean isShowDialog){
        if(isShowDialog){
            showSweetDialogLoading("加载中...");
        }
        try {
            postDataTask("plugin.store-cashier.frontend.app.cashier.order.index", getAjaxParams(), new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel model = fromJsonGetData(t);
                        if (model.result == 1) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = model.data;
                            viewHandler.sendMessage(msg);
                        } else {
                            showToast(model.msg);
                            // The page>1 guard keeps page at 1 when a first-page or refresh load
                            // fails. If page 3 fails, page returns to 2 and the next pull asks for
                            // 3 again.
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
            // An exception here is raised before the request starts, and this path does not roll
            // back page.
            e.printStackTrace();
            onBaseFailure(pullToRefreshListView);
        }
    }

    private CashierUnitInfoListAdapter.ConnectCallback callback = new CashierUnitInfoListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CashierUnitInfoModel cashierUnitInfoModel) {

        }
    };

    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String)msg.obj;
                    // The data string is parsed into a page model, whose list may be null or
                    // empty.
                    CashierUnitInfoPageModel cashierUnitInfoPageModel = gson.fromJson(response, type);

                    // With an adapter already present, each returned item is appended and the list
                    // refreshed only when there is at least one. With no adapter, after the first
                    // load or a pull-down, a new adapter is built from this page even if it is
                    // empty.
                    if (cashierUnitInfoListAdapter != null) {
                        if (cashierUnitInfoPageModel.getData() != null && cashierUnitInfoPageModel.getData().size() > 0) {
                            for (CashierUnitInfoModel cashierUnitInfoModel : cashierUnitInfoPageModel.getData()) {
                                cashierUnitInfoListAdapter.addItem(cashierUnitInfoModel);
                            }
                            cashierUnitInfoListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        cashierUnitInfoListAdapter = new CashierUnitInfoListAdapter(getApplicationContext(),cashierUnitInfoPageModel.getData(),callback);
                        myListView.setAdapter(cashierUnitInfoListAdapter);
                    }
                    // A page with items toasts the base class's baseModel message, otherwise it
                    // shows the no-data prompt. For example, pulling up past the last page returns
                    // result 1 with an empty list, so no items are added and page keeps its
                    // increased value.
                    if (cashierUnitInfoPageModel.getData() != null && cashierUnitInfoPageModel.getData().size() > 0){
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
        params.put("page", String.valueOf(page));
        return params;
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
