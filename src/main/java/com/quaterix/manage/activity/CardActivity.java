/*
 * Shows and edits the member's bank card details. On creation it posts the login token to the
 * card-show endpoint. When result is 1, the returned data string is handed to viewHandler, which
 * parses it into a CardModel and fills six text fields. Submitting requires all six fields to be
 * non-empty after trimming, then posts them with the token to the card-edit endpoint and closes
 * the screen when result is 1. The EditText fields bound in findViewById must be set before either
 * the response handler or submit reads them.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.CardModel;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CardActivity extends BaseFragmentActivity {
    /**
     * Replaced each time viewHandler receives a loaded card; it only feeds initCardView.
     */
    private CardModel cardModel;
    private EditText accountBankEd,accountProvinceEd,accountCityEd,accountBankBranchEd,accountEd,nameEd;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the load once per creation; the response reaches the fields asynchronously
        // through viewHandler.
        initCardInfo();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.card_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("银行卡信息");
        setSysTitleColor(R.color.white);
        accountBankEd = (EditText)findViewById(R.id.accountBankEd);
        accountProvinceEd = (EditText)findViewById(R.id.accountProvinceEd);
        accountCityEd = (EditText)findViewById(R.id.accountCityEd);
        accountBankBranchEd = (EditText)findViewById(R.id.accountBankBranchEd);
        accountEd = (EditText)findViewById(R.id.accountEd);
        nameEd = (EditText)findViewById(R.id.nameEd);

        submitBtn = (Button)findViewById(R.id.submitBtn);

    }

    @Override
    public void setListener() {
        // The title bar's left button closes this screen without saving.
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Shows a loading dialog and requests the current card. A result other than 1 only shows the
     * server's message. If parsing throws, onBaseFailure runs and then onBaseSuccess still runs,
     * because the two calls after the inner try are unconditional.
     */
    private void initCardInfo(){
        showSweetDialogLoading("加载中...");
        try {
            postDataTask("member.bank-card.show", getAjaxParams(), new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel model = fromJsonGetData(t);
                        if (model.result == 1) {
                            // The data is sent as a what=1 message so that parsing and setText run
                            // on the thread viewHandler was created on. The activity builds it as
                            // a field, so that is the UI thread.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = model.data;
                            viewHandler.sendMessage(msg);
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

    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String)msg.obj;
                    // Parses the raw data string with the base class's gson. The toast that
                    // follows reads the base class field baseModel, not the local model from
                    // onSuccess.
                    cardModel = gson.fromJson(response, CardModel.class);
                    initCardView(cardModel);
                    showToast(baseModel.msg);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Copies the six CardModel values into the matching fields, overwriting anything already
     * typed.
     */
    private void initCardView(CardModel cardModel){
        accountBankEd.setText(cardModel.getBank_name());
        accountProvinceEd.setText(cardModel.getBank_province());
        accountCityEd.setText(cardModel.getBank_city());
        accountBankBranchEd.setText(cardModel.getBank_branch());
        accountEd.setText(cardModel.getBank_card());
        nameEd.setText(cardModel.getMember_name());
    }

    /**
     * Checks the fields in screen order and stops at the first one that is empty after trimming.
     * For example, if bank and province are filled but city holds only spaces, it shows the city
     * prompt and sends nothing.
     */
    private void submit(){
        if(TextUtils.isEmpty(accountBankEd.getText().toString().trim())){
            showToast("请输入开户行");
            return;
        }else if(TextUtils.isEmpty(accountProvinceEd.getText().toString().trim())){
            showToast("请输入开户行省份");
            return;
        }else if(TextUtils.isEmpty(accountCityEd.getText().toString().trim())){
            showToast("请输入开户行城市");
            return;
        }else if(TextUtils.isEmpty(accountBankBranchEd.getText().toString().trim())){
            showToast("请输入开户行支行");
            return;
        }else if(TextUtils.isEmpty(accountEd.getText().toString().trim())){
            showToast("请输入开户行账号");
            return;
        }else if(TextUtils.isEmpty(nameEd.getText().toString().trim())){
            showToast("请输入开户行姓名");
            return;
        }

        // Hides the keyboard before the loading dialog appears.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("member.bank-card.edit", getAjaxParams2(), new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel model = fromJsonGetData(t);
                        // On success the screen is finished first and the server's message is
                        // toasted afterwards.
                        if (model.result == 1) {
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
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        return params;
    }

    /**
     * Sends the same trimmed values that submit validated, so no empty field reaches the server.
     * Each key matches the CardModel getter used to display it.
     */
    public AjaxParams getAjaxParams2() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        params.put("bank_name",accountBankEd.getText().toString().trim());
        params.put("bank_province",accountProvinceEd.getText().toString().trim());
        params.put("bank_city",accountCityEd.getText().toString().trim());
        params.put("bank_branch",accountBankBranchEd.getText().toString().trim());
        params.put("bank_card",accountEd.getText().toString().trim());
        params.put("member_name",nameEd.getText().toString().trim());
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
