/*
 * Bottom-anchored screen that totals the picked income items and submits a withdrawal with a
 * chosen payout method. onCreate reads the picked items from extra "0" and the payout-mode JSON
 * from extra "1". initBtnView then shows a row for each mode present in the JSON, and initData
 * sums and displays the amounts. Tapping a row or its radio button stores that mode's value in
 * tag. The withdraw button needs a tag, then posts the token, the totals and the item list built
 * in getAjaxParams. A successful reply sets RESULT_OK and closes this screen, and the calling
 * screen closes in turn.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.withdraw.WithdrawModel;
import com.quaterix.manage.model.withdraw.WithdrawPostModel;
import com.quaterix.manage.model.withdraw.WithdrawPostTotalModel;
import com.quaterix.manage.model.withdraw.WithdrawTypeModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class WithdrawDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView totalTv, totalPoundageTv, totalTaxTv, title1, title2, title3, title4,
        balancePoundageTv;
    private RadioButton balanceCb, weChatCb, aliPayCb, manualCb;
    private LinearLayout balanceLin, weChatLin, aliPayLin, manualLin;
    /**
     * Replaced in onCreate with the map sent by the list screen; its keys are that screen's list
     * positions, and only the values are used here.
     */
    private Map<Integer, WithdrawModel> withdrawMap = new HashMap<>();
    private Button withdrawBtn;
    /**
     * tag holds the value of the selected payout mode and stays null until a row is tapped;
     * jsonString is the raw payout-mode JSON.
     */
    private String tag, jsonString;
    private WithdrawTypeModel withdrawTypeModel;
    private Type type = new TypeToken<WithdrawTypeModel>(){}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. initBtnView and initData come after it and
        // use the views assigned in findViewById, so they rely on those views being set by then.
        withdrawMap = (Map<Integer, WithdrawModel>) getIntent().getSerializableExtra("0");
        jsonString = getIntent().getStringExtra("1");
        super.onCreate(savedInstanceState);
        initBtnView();
        initData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.withdraw_dialog_activity);
    }

    @Override
    public void findViewById() {
        // A touch outside the window finishes the activity without setting a result, so the
        // caller's onActivityResult does not see RESULT_OK.
        setFinishOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度                    
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度                    
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setTitleView("提现到");
        totalTv = (TextView) findViewById(R.id.totalTv);
        totalPoundageTv = (TextView) findViewById(R.id.totalPoundageTv);
        totalTaxTv = (TextView) findViewById(R.id.totalTaxTv);
        balanceLin = (LinearLayout) findViewById(R.id.balanceLin);
        weChatLin = (LinearLayout) findViewById(R.id.weChatLin);
        aliPayLin = (LinearLayout) findViewById(R.id.aliPayLin);
        manualLin = (LinearLayout) findViewById(R.id.manualLin);
        balanceCb = (RadioButton) findViewById(R.id.balanceCb);
        weChatCb = (RadioButton) findViewById(R.id.weChatCb);
        aliPayCb = (RadioButton) findViewById(R.id.aliPayCb);
        manualCb = (RadioButton) findViewById(R.id.manualCb);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title3 = (TextView) findViewById(R.id.title3);
        title4 = (TextView) findViewById(R.id.title4);
        withdrawBtn = (Button) findViewById(R.id.withdrawBtn);
        balancePoundageTv = (TextView) findViewById(R.id.balancePoundageTv);
    }

    @Override
    public void setListener() {
        setRight_1_Btn(R.drawable.fork, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        balanceLin.setOnClickListener(this);
        weChatLin.setOnClickListener(this);
        aliPayLin.setOnClickListener(this);
        manualLin.setOnClickListener(this);
        balanceCb.setOnClickListener(this);
        weChatCb.setOnClickListener(this);
        aliPayCb.setOnClickListener(this);
        manualCb.setOnClickListener(this);
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(tag)){
                    showToast("请选择提现方式");
                    return;
                }
                postWithdraw();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row and its radio button share a branch. Every branch ticks its own button and
        // unticks the other three, so only one method looks selected, and tag takes that mode's
        // value, which getAjaxParams sends as pay_way.
        switch (v.getId()){
            case R.id.balanceLin:
            case R.id.balanceCb:
                balanceCb.setChecked(true);
                weChatCb.setChecked(false);
                aliPayCb.setChecked(false);
                manualCb.setChecked(false);
                tag = withdrawTypeModel.getBalance().getValue();
                break;
            case R.id.weChatLin:
            case R.id.weChatCb:
                balanceCb.setChecked(false);
                weChatCb.setChecked(true);
                aliPayCb.setChecked(false);
                manualCb.setChecked(false);
                tag = withdrawTypeModel.getWechat().getValue();
                break;
            case R.id.aliPayLin:
            case R.id.aliPayCb:
                balanceCb.setChecked(false);
                weChatCb.setChecked(false);
                aliPayCb.setChecked(true);
                manualCb.setChecked(false);
                tag = withdrawTypeModel.getAlipay().getValue();
                break;
            case R.id.manualLin:
            case R.id.manualCb:
                balanceCb.setChecked(false);
                weChatCb.setChecked(false);
                aliPayCb.setChecked(false);
                manualCb.setChecked(true);
                tag = withdrawTypeModel.getManual().getValue();
                break;
        }
    }

    /**
     * Running sums filled by initData. getAjaxParams also reads total and poundage, while the tax
     * and balance figures are only displayed.
     */
    float total = 0.00f, poundage = 0.00f, totalTax = 0.00f, balancePoundage = 0.00f,balanceTotalTax = 0.00f;

    @SuppressLint("SetTextI18n")
    private void initData(){
        // Each field arrives as a string and is parsed with Float.valueOf before it is added. The
        // sums start at zero, so an empty map shows 0.0 everywhere.
        for (WithdrawModel model : withdrawMap.values()){
            total += Float.valueOf(model.getIncome());
            poundage += Float.valueOf(model.getPoundage());
            totalTax += Float.valueOf(model.getServicetax());
            balancePoundage += Float.valueOf(model.getSpecial_poundage());
            balanceTotalTax += Float.valueOf(model.getSpecial_service_tax());
        }
        // Rounds each sum to two decimals: 3.456 becomes 345.6, Math.round gives 346, and dividing
        // by 100f gives 3.46.
        total = Math.round(total * 100) / 100f;
        poundage = Math.round(poundage * 100) / 100f;
        totalTax = Math.round(totalTax * 100) / 100f;
        balancePoundage = Math.round(balancePoundage * 100) / 100f;
        balanceTotalTax = Math.round(balanceTotalTax * 100) / 100f;
        totalTv.setText(String.valueOf(total));
        totalPoundageTv.setText(String.valueOf(poundage));
        totalTaxTv.setText(String.valueOf(totalTax));
        // The balance row shows its own fee and tax, summed from the special_ fields rather than
        // from the general poundage and service-tax fields.
        balancePoundageTv.setText("(手续费：" + balancePoundage + " 劳务税：" + balanceTotalTax + ")");
    }

    /**
     * Without payout-mode JSON nothing is parsed, withdrawTypeModel stays null and the rows keep
     * their layout visibility. Otherwise each mode object present makes its row visible with its
     * name, and a missing mode hides its row so it cannot be chosen.
     */
    private void initBtnView(){
        if(TextUtils.isEmpty(jsonString)){
            return;
        }
        withdrawTypeModel = gson.fromJson(jsonString, type);
        if(withdrawTypeModel.getBalance() != null){
            balanceLin.setVisibility(View.VISIBLE);
            title1.setText(withdrawTypeModel.getBalance().getName());
        }else{
            balanceLin.setVisibility(View.GONE);
        }
        if(withdrawTypeModel.getWechat() != null){
            weChatLin.setVisibility(View.VISIBLE);
            title2.setText(withdrawTypeModel.getWechat().getName());
        }else{
            weChatLin.setVisibility(View.GONE);
        }
        if(withdrawTypeModel.getAlipay() != null){
            aliPayLin.setVisibility(View.VISIBLE);
            title3.setText(withdrawTypeModel.getAlipay().getName());
        }else{
            aliPayLin.setVisibility(View.GONE);
        }
        if(withdrawTypeModel.getManual() != null){
            manualLin.setVisibility(View.VISIBLE);
            title4.setText(withdrawTypeModel.getManual().getName());
        }else{
            manualLin.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the apply endpoint with the params from getAjaxParams. On result 1 it sets
     * RESULT_OK before finishing, so WithdrawActivity closes too, and it shows the server's
     * message in either case.
     */
    private void postWithdraw(){
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("withdraw.apply.index", getAjaxParams(),
                    new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            try {
                                BaseModel model = fromJsonGetData(t);
                                if (model.result == 1) {
                                    setResult(RESULT_OK);
                                    finishActivity();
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

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        // The data field is a Gson JSON string of a WithdrawPostModel: a total part with the
        // amounts, the poundage and the chosen pay_way, plus every picked WithdrawModel as a list.
        // Example: picks with incomes 10.5 and 4.25 send amounts 14.75.
        WithdrawPostModel postModel = new WithdrawPostModel();
        WithdrawPostTotalModel model = new WithdrawPostTotalModel();
        model.setAmounts(total);
        model.setPoundage(poundage);
        model.setPay_way(tag);
        List<WithdrawModel> withdrawModels = new ArrayList<>();
        for(WithdrawModel withdrawModel : withdrawMap.values()){
            withdrawModels.add(withdrawModel);
        }
        postModel.setTotal(model);
        postModel.setWithdrawal(withdrawModels);
        params.put("data", gson.toJson(postModel));
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
