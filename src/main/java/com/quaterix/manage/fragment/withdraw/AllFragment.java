/*
 * Shows a paged, pull-to-refresh list of withdrawal records filtered by a status string taken from
 * the fragment arguments. The first load runs once the activity is created and shows a loading
 * dialog; each pull runs another load. Every load posts the current page and status, and a reply
 * with result 1 goes as raw JSON through viewHandler, which parses it and either appends to the
 * adapter or builds a new one. The page number and the adapter are shared state: a pull-down
 * resets both, a pull-up advances the page, and failures step it back.
 */
package com.quaterix.manage.fragment.withdraw;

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
import com.quaterix.manage.adapter.WithdrawRecordListAdapter;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.withdrawLog.WithdrawLogModel;
import com.quaterix.manage.model.withdrawLog.WithdrawLogPageModel;

import java.lang.reflect.Type;
import java.text.ParseException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class AllFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    private ListView myListView;
    /**
     * Starts at 1 and never goes below 1, because every failure path decrements only while it is
     * above 1.
     */
    private int page = 1;
    /**
     * Read once in onFragmentCreate from the "0" argument and sent unchanged with every request;
     * it is null if that key is absent.
     */
    private String status;
    /**
     * Null means the next successful load builds a fresh adapter and replaces the list; non-null
     * means the results are appended.
     */
    private WithdrawRecordListAdapter withdrawRecordListAdapter;

    @Override
    public void onFragmentCreate() {
        status = this.getArguments().getString("0");
    }

    @Override
    public void findFragmentViewById(View currentView, Bundle savedInstanceState) {
        pullToRefreshListView = (PullToRefreshListView) currentView.findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        myListView = pullToRefreshListView.getRefreshableView();
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    public void setFragmentListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Dropping the adapter here makes the handler replace the list with page 1 instead
                // of appending page 1 after the older rows.
                page = 1;
                if (withdrawRecordListAdapter != null) {
                    withdrawRecordListAdapter = null;
                }
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is bumped before the request and rolled back if the request fails, not if
                // it returns nothing.
                page++;
                initData(false);
            }
        });
    }

    @Override
    public void onFragmentActivityCreated() {
        // Only this first load shows the dialog; pull refreshes pass false and rely on the list's
        // own refresh indicator.
        initData(true);
    }

    private void initData(final boolean isDialog) {
        if (isDialog) {
            showSweetDialogLoading("加载中...");
        }
        try {
            postDataTask("finance.withdraw.withdraw-log", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel model = fromJsonGetData(s);
                        if (model.result == 1) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = model.data;
                            viewHandler.sendMessage(msg);
                        } else {
                            showToast(model.msg);
                            // Example: a pull-up moved page from 2 to 3; a result other than 1
                            // returns it to 2, so the next pull-up asks for page 3 again.
                            if (page > 1) page--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (page > 1) page--;
                        onBaseFailure(pullToRefreshListView);
                    }
                    super.onSuccess(s);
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
     * TypeToken captures WithdrawLogPageModel as a reflective Type for the Gson call in
     * viewHandler.
     */
    private Type type = new TypeToken<WithdrawLogPageModel>() {
    }.getType();
    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * the fragment; it acts only on what == 1.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String json = (String) msg.obj;
                WithdrawLogPageModel model = gson.fromJson(json, type);

                // With an adapter in place, an empty or null page adds nothing and the list stays
                // as it was; without one, the adapter is built from whatever list came back.
                if (withdrawRecordListAdapter != null) {
                    if (model.getData() != null && model.getData().size() > 0) {
                        for (WithdrawLogModel withdrawLogModel : model.getData()) {
                            withdrawRecordListAdapter.addItem(withdrawLogModel);
                        }
                        withdrawRecordListAdapter.notifyDataSetChanged();
                    }
                } else {
                    withdrawRecordListAdapter = new WithdrawRecordListAdapter(getContext(), model.getData(), callback);
                    myListView.setAdapter(withdrawRecordListAdapter);
                }
                // The toast reflects only this page, so a pull-up past the end shows the no-data
                // text while the earlier rows stay visible.
                if (model.getData() != null && model.getData().size() > 0) {
                    showToast(baseModel.msg);
                } else {
                    showToast("暂无数据");
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public int setFragmentContentView() {
        return R.layout.withdraw_all_fragment;
    }


    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        params.put("page", String.valueOf(page));
        params.put("status", status);
        return params;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    private WithdrawRecordListAdapter.ConnectCallback callback = new WithdrawRecordListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, WithdrawLogModel model) {

        }

        @Override
        public void itemLongCallback(int position, WithdrawLogModel model) {

        }
    };

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
