/*
 * Lists withdrawable income items and lets the user pick some or all of them before starting a
 * withdrawal. onCreate calls initData, which posts the token to the withdraw-list endpoint; a
 * successful reply is passed as a message to viewHandler, which parses it, builds
 * WithdrawListAdapter and enables or disables the select-all box. withdrawMap, keyed by list
 * position, holds the picked items. The row callback, allData and voidData keep it in step with
 * the adapter's own selection. The withdraw button fetches the payout modes and opens
 * WithdrawDialogActivity with the picks; when that dialog returns RESULT_OK this screen closes
 * too.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.WithdrawListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.withdraw.WithdrawBaseModel;
import com.quaterix.manage.model.withdraw.WithdrawModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class WithdrawActivity extends BaseFragmentActivity {

    private ListView myListView;
    private CheckBox checkBox;
    private Button withdrawBtn;
    private WithdrawListAdapter withdrawListAdapter;
    /**
     * Gson target for the whole list reply; its getData supplies the rows.
     */
    private Type type = new TypeToken<WithdrawBaseModel>(){}.getType();
    /**
     * Picked items keyed by their adapter position; a position is present only while its row is
     * selected.
     */
    private Map<Integer, WithdrawModel> withdrawMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.withdraw_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("收入提现");
        myListView = (ListView) findViewById(R.id.myListView);
        withdrawBtn = (Button) findViewById(R.id.withdrawBtn);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        setRight_1_Btn("提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(WithdrawRecordActivity.class);
            }
        });
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled when its click listener runs, so isChecked is the
                // new state: ticking selects every eligible row and unticking clears all of them.
                if(checkBox.isChecked()){
                    allData();
                }else{
                    voidData();
                }
            }
        });
    }

    /**
     * Created as a field with no looper argument, so it runs on the activity's thread, and parsing
     * the reply and updating the list and check box happen there. Only messages with what == 1 are
     * acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 接收消息并更新界面上的控件内容
            if (msg.what == 1) {
                String json = (String) msg.obj;
                WithdrawBaseModel model = gson.fromJson(json, type);
                List<WithdrawModel> models = model.getData();
                withdrawListAdapter = new WithdrawListAdapter(getApplicationContext(), models, callback);
                myListView.setAdapter(withdrawListAdapter);
                // Runs after the adapter is built because it reads the adapter's selectable count.
                initCheck();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * isLoading only decides whether a loading dialog appears; the request is sent either way.
     */
    private void initData(boolean isLoading){
        if(isLoading){
            showSweetDialogLoading("加载中...");
        }
        try {
            postDataTask("finance.income-withdraw.get-withdraw", getAjaxParams(),
                    new AjaxCallBack<String>(){
                        @Override
                        public void onSuccess(String t) {
                            try{
                                BaseModel model = fromJsonGetData(t);
                                // Only result 1 hands the data to the handler; any other value
                                // shows the server's msg and leaves the current list as it was.
                                if(model.result == 1){
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = model.data;
                                    viewHandler.sendMessage(message);
                                }else{
                                    showToast(model.msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onBaseFailure(null);
                            }
                            // These run after the try block, so onBaseSuccess is reached even when
                            // the catch has already called onBaseFailure.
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
     * Marks every row in the adapter through allMap, then rebuilds withdrawMap from scratch with
     * only the models whose isCan is true, so rows that cannot be withdrawn never reach the
     * dialog. Example: three rows with isCan true, false, true give keys 0 and 2.
     */
    private void allData(){
        if(withdrawListAdapter != null ){
            withdrawListAdapter.allMap();
        }
        withdrawMap.clear();
        if(withdrawListAdapter == null){
            return;
        }
        for(int i =0 ; i < withdrawListAdapter.getModels().size();i++){
            if(withdrawListAdapter.getModels().get(i).isCan()){
                withdrawMap.put(i, withdrawListAdapter.getModels().get(i));
            }
        }
    }

    private void voidData(){
        if(withdrawListAdapter != null){
            withdrawListAdapter.clearMap();
        }
        withdrawMap.clear();
    }

    /**
     * When the adapter's selectable count is 0, the select-all box is disabled and drawn with the
     * alternate style, so it cannot be ticked.
     */
    private void initCheck(){
        if(withdrawListAdapter.getAllSelect() == 0){
            checkBox.setEnabled(false);
            checkBox.setButtonDrawable(R.drawable.checkbox_style2);
        }else{
            checkBox.setEnabled(true);
            checkBox.setButtonDrawable(R.drawable.checkbox_style);
        }
    }

    /**
     * Ticks the select-all box only when the number of picks equals the adapter's selectable count
     * and that count is positive. Example: with 3 selectable rows, picking the third gives 3 == 3
     * and ticks it; dropping one gives 2 and clears it. The positive check keeps 0 == 0 from
     * ticking an empty list.
     */
    private void setCheck(){
        if(withdrawMap.size() == withdrawListAdapter.getAllSelect()
                && withdrawListAdapter.getAllSelect() > 0){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
    }

    private void withdraw(){
        // An empty selection stops here with a toast, so no request is sent.
        if(withdrawMap.size() <= 0){
            showToast("请选择提现类型");
            return;
        }
        getWithdrawBtn();
    }

    private void getWithdrawBtn(){
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("finance.income.get-income-withdraw-mode", getAjaxParams(),
                    new AjaxCallBack<String>(){
                        @Override
                        public void onSuccess(String t) {
                            try{
                                BaseModel model = fromJsonGetData(t);
                                if(model.result == 1){
                                    // Keys "0" and "1" are the extra keys WithdrawDialogActivity
                                    // reads, for the picked map and the payout-mode JSON. Request
                                    // code 1000 is the one onActivityResult checks.
                                    Map maps = new HashMap<>();
                                    maps.put("0", withdrawMap);
                                    maps.put("1", model.data);
                                    onStartActivityForResult(1000, WithdrawDialogActivity.class, maps);
                                }else{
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog sets RESULT_OK only after a successful withdrawal post, so this screen closes
        // along with it. A dialog closed any other way returns RESULT_CANCELED and leaves the list
        // open.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            finishActivity();
        }
    }

    private WithdrawListAdapter.ConnectCallback callback = new WithdrawListAdapter.ConnectCallback() {
        @Override
        public void itemCheckBoxCallback(int position, WithdrawModel model, boolean isCheck) {
            withdrawListAdapter.setMap(position, !isCheck);
            if(!isCheck){
                withdrawMap.put(position, model);
            }else{
                withdrawMap.remove(position);
            }
            setCheck();
        }

        @Override
        public void itemCallback(int position, WithdrawModel model) {

        }
    };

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
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
