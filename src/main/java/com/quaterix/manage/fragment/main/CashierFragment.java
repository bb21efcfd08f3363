package com.quaterix.manage.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.activity.CashierUnitInfoActivity;
import com.quaterix.manage.activity.ReceiptOrderActivity;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.CashierStatisticsModel;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 首页:收银台统计(今日、累计)
 */
public class CashierFragment extends BaseFragment {

    private TextView todayPriceTv, todayTotalTv, allPriceTv, allTotalTv;

    @Override
    public int setFragmentContentView() {
        return R.layout.cashier_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        todayPriceTv = (TextView) view.findViewById(R.id.todayPriceTv);
        todayTotalTv = (TextView) view.findViewById(R.id.todayTotalTv);
        allPriceTv = (TextView) view.findViewById(R.id.allPriceTv);
        allTotalTv = (TextView) view.findViewById(R.id.allTotalTv);
    }

    @Override
    public void setFragmentListener() {
        root_view.findViewById(R.id.receiptOrderBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(ReceiptOrderActivity.class);
            }
        });
        root_view.findViewById(R.id.cashierUnitInfoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(CashierUnitInfoActivity.class);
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
     * 获取收银台统计
     */
    @Override
    public void post() {
        try {
            postDataTask("plugin.store-cashier.frontend.app.cashier.statistics.index", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        if (baseModel.result == 1) {
                            CashierStatisticsModel model = gson.fromJson(baseModel.data, CashierStatisticsModel.class);
                            todayPriceTv.setText(model.getToday().getOrder_price());
                            todayTotalTv.setText(model.getToday().getOrder_total());
                            allPriceTv.setText(model.getAll().getOrder_price());
                            allTotalTv.setText(model.getAll().getOrder_total());
                        } else {
                            showToast(baseModel.msg);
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

    @Override
    public void post(Object model) {
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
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
