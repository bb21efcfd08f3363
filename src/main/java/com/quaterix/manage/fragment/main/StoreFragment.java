package com.quaterix.manage.fragment.main;

import android.os.Bundle;
import android.view.View;

import com.dalnotec.app.customviewlibs.view.MyListView;
import com.quaterix.manage.R;
import com.quaterix.manage.activity.CategoryActivity;
import com.quaterix.manage.activity.CouponsActivity;
import com.quaterix.manage.activity.GoodsManageActivity;
import com.quaterix.manage.activity.StoreOrderActivity;
import com.quaterix.manage.activity.StoreUnitInfoActivity;
import com.quaterix.manage.activity.WithdrawActivity;
import com.quaterix.manage.adapter.SettlementStatisticalListAdapter;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.SettlementStatisticsBaseModel;
import com.quaterix.manage.model.SettlementStatisticsModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 首页:门店结算统计与门店管理入口
 */
public class StoreFragment extends BaseFragment {

    /**
     * Bound once in findFragmentViewById; each successful post() replaces its adapter, so the list
     * always shows the latest statistics only.
     */
    private MyListView myListView;

    @Override
    public int setFragmentContentView() {
        return R.layout.store_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        myListView = (MyListView) view.findViewById(R.id.myListView);
    }

    @Override
    public void setFragmentListener() {
        // Each entry button only opens its screen through jumpActivity and passes no data, so
        // every target screen must load what it needs itself.
        root_view.findViewById(R.id.storeOrderBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(StoreOrderActivity.class);
            }
        });
        root_view.findViewById(R.id.couponsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(CouponsActivity.class);
            }
        });
        root_view.findViewById(R.id.withdrawBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(WithdrawActivity.class);
            }
        });
        root_view.findViewById(R.id.goodsManageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(GoodsManageActivity.class);
            }
        });
        root_view.findViewById(R.id.categoryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(CategoryActivity.class);
            }
        });
        root_view.findViewById(R.id.storeUnitInfoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(StoreUnitInfoActivity.class);
            }
        });
    }

    @Override
    public void onFragmentCreate() {
    }

    @Override
    public void onFragmentActivityCreated() {
    }

    /**
     * 获取门店结算统计
     */
    @Override
    public void post() {
        try {
            // Sends only the yz_token from getAjaxParams(). The list is filled only when the
            // server answers with result 1.
            postDataTask("plugin.store-cashier.frontend.app.store.statistics.index", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        // Only result 1 counts as success. Any other value shows the server msg
                        // and leaves the list as it was.
                        if (baseModel.result == 1) {
                            SettlementStatisticsBaseModel model = gson.fromJson(baseModel.data, SettlementStatisticsBaseModel.class);
                            // A new adapter is built on every response, so rows from an earlier
                            // call never stay mixed with new ones.
                            myListView.setAdapter(new SettlementStatisticalListAdapter(getContext(), toRows(model), null));
                        } else {
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    // Runs after the try block for every response, whether or not result was 1.
                    super.onSuccess(t);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // The request failed before any data was parsed, so the library's strMsg is
                    // the only detail passed on.
                    onBaseFailure(null, strMsg);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building the params or starting the request, before
            // any callback runs.
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Row order here is the display order. A null model throws on the first getter, and the catch
     * in onSuccess reports it through onBaseFailure.
     */
    private List<SettlementStatisticsModel> toRows(SettlementStatisticsBaseModel model) {
        List<SettlementStatisticsModel> rows = new ArrayList<>();
        // Values are passed through as returned text; nothing is summed or formatted here.
        rows.add(new SettlementStatisticsModel("订单总价", model.getOrder_price()));
        rows.add(new SettlementStatisticsModel("订单件数", model.getOrder_total()));
        rows.add(new SettlementStatisticsModel("实收金额", model.getReceivable_price()));
        rows.add(new SettlementStatisticsModel("到账佣金", model.getFinish_withdraw()));
        rows.add(new SettlementStatisticsModel("未到账佣金", model.getNot_withdraw()));
        return rows;
    }

    /**
     * Does nothing because this fragment loads its own data in post().
     */
    @Override
    public void post(Object model) {
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        // The token is the only parameter. Whatever spImp.getToken() returns, including an empty
        // value, is sent as it is.
        params.put("yz_token", spImp.getToken());
        return params;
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
    protected boolean isIntentAnimation() {
        return true;
    }
}
