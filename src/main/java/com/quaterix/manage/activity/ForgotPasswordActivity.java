/*
 * Resets a password by phone number in two server calls: one requests an SMS code, the other
 * submits the new password with that code. getCode checks the phone field and posts
 * member.register.sendCodeV2 with getAjaxParams. When the reply's result is 1, it starts a
 * countdown that disables the code button. confirm checks every field and that both passwords
 * match, then posts member.register.changePassword with getAjaxParams2. On result 1 it clears the
 * stored token and push token, opens LoginActivity and finishes this screen. Both calls show a
 * loading dialog first and report through onBaseSuccess or onBaseFailure.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ForgotPasswordActivity extends BaseFragmentActivity {
    private EditText areaEd;
    private EditText phoneEd;
    private EditText verCodeEd;
    private Button verCodeBtn;
    private EditText pwdEd;
    private EditText pwd2Ed;
    private Button confirmBtn;

    /* **************** 按钮倒计时 ***************** */
    private int time = 60;
    /**
     * time holds the seconds left on the resend countdown and is reset to 60 by setVerCodeBtn.
     * This handler schedules each one-second tick of the runnable below.
     */
    private Handler mDialogHandler = new Handler();
    private Runnable myDialogRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // Each tick decrements first, so the first tick, posted with no delay, replaces the
            // "60s" set by setVerCodeBtn with "59s" at once. The button then counts down to "1s",
            // one second per step. The tick that reaches 0 ends the chain and re-enables the
            // button, about 59 seconds after the start.
            time--;
            if (time > 0) {
                mDialogHandler.postDelayed(this, 1000);
                verCodeBtn.setText(time + "s");
            } else {
                removeDialogCallbacksHandler();
                verCodeBtn.setText("获取验证码");
                verCodeBtn.setEnabled(true);
            }
        }
    };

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
    public void setContentView() {
        setContentView(R.layout.forgot_password_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("忘记密码");
        areaEd = (EditText) findViewById(R.id.areaEd);
        phoneEd = (EditText) findViewById(R.id.phoneEd);
        verCodeEd = (EditText) findViewById(R.id.verCodeEd);
        verCodeBtn = (Button) findViewById(R.id.verCodeBtn);
        pwdEd = (EditText) findViewById(R.id.pwdEd);
        pwd2Ed = (EditText) findViewById(R.id.pwd2Ed);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        verCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm(){
        if(TextUtils.isEmpty(areaEd.getText().toString().trim())){
            showToast("请输国家区号");
            return;
        }
        if(TextUtils.isEmpty(phoneEd.getText().toString().trim())){
            showToast("请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(verCodeEd.getText().toString().trim())){
            showToast("请输入验证码");
            return;
        }
        if(TextUtils.isEmpty(pwdEd.getText().toString().trim())){
            showToast("请输入密码");
            return;
        }
        if(TextUtils.isEmpty(pwd2Ed.getText().toString().trim())){
            showToast("请再次输入密码");
            return;
        }
        // The comparison uses trimmed text, so passwords that differ only in surrounding spaces
        // count as equal. The trimmed value is also what gets sent.
        if(!pwdEd.getText().toString().trim().equals(pwd2Ed.getText().toString().trim())){
            showToast("请确认两次输入的密码是否相同");
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this);
        showSweetDialogLoading("提交中...");
        try {
            // Any exception thrown while building the parameters or posting is caught below and
            // reported through onBaseFailure.
            postDataTask("member.register.changePassword", getAjaxParams2(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel model = fromJsonGetData(s);
                        // A result of 1 is treated as success. Any other value only shows the
                        // server's message and leaves the screen open.
                        if(model.result==1){
                            showToast(model.msg);
                            spImp.setPushToken("");
                            spImp.setToken("");
                            jumpActivityAndFinish(LoginActivity.class,true);
                        }else{
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    // These run after the try/catch in every case, so onBaseSuccess is reached
                    // even when parsing threw and onBaseFailure has already been called.
                    super.onSuccess(s);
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

    private void getCode(){
        // Only the phone number is required here; an empty area code is still sent as state.
        if(TextUtils.isEmpty(phoneEd.getText().toString().trim())){
            showToast("请输入手机号");
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(this);
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("member.register.sendCodeV2", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel model = fromJsonGetData(s);
                        if(model.result==1){
                            showToast(model.msg);
                            setVerCodeBtn();
                        }else{
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(s);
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
    private void setVerCodeBtn() {
        time = 60;
        verCodeBtn.setEnabled(false);
        verCodeBtn.setText("60s");
        addDialogCallbacksHandler();
    }
    private void addDialogCallbacksHandler() {
        // Pending ticks are removed before posting, so a second start cannot leave two chains
        // running, which would count down twice as fast.
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }
    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacks(myDialogRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick touches verCodeBtn after the activity is destroyed.
        removeDialogCallbacksHandler();
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        // Parameters for the code request: state carries the area code, and reset and sms_type are
        // fixed values.
        AjaxParams params = new AjaxParams();
        params.put("mobile",phoneEd.getText().toString().trim());
        params.put("state",areaEd.getText().toString().trim());
        params.put("reset","1");
        params.put("sms_type","2");
        return params;
    }
    public AjaxParams getAjaxParams2() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("mobile",phoneEd.getText().toString().trim());
        params.put("password",pwdEd.getText().toString().trim());
        // confirm_password is also taken from pwdEd; confirm has already checked that it matches
        // pwd2Ed.
        params.put("confirm_password",pwdEd.getText().toString().trim());
        params.put("code",verCodeEd.getText().toString().trim());
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
