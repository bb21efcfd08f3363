/*
 * Login screen that checks the phone and password fields are filled and the agreement box is
 * ticked, then posts the trimmed mobile and password to member.login.index. On result 1 the
 * returned data is parsed into a UserModel, which is saved through spImp together with its token
 * before MainActivity is opened; any other result shows the server message as a toast. A second
 * path registers the device with XG push first, offers a retry dialog if that fails, and calls
 * login with the loading dialog already showing. postPushToken sends a push token along with the
 * saved session token and stores it once the server accepts it.
 */
package com.quaterix.manage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.UserModel;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity {
    private SimpleDraweeView loginIcon;
    private EditText userNameEd, pwdEd;
    private TextView forgetPwdTv, tips, agreementTv, agreementTv2;
    private ImageView invisiblePwdIcon;
    private Button loginBtn;
    private RelativeLayout weChatLin;
    /**
     * Agreement box; login sends no request while it is unchecked, and tapping the tips text
     * toggles it.
     */
    private CheckBox checkBox;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.login_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("登录");
        loginIcon = (SimpleDraweeView) findViewById(R.id.loginIcon);
        userNameEd = (EditText) findViewById(R.id.userNameEd);
        pwdEd = (EditText) findViewById(R.id.pwdEd);
        forgetPwdTv = (TextView) findViewById(R.id.forgetPwdTv);
        invisiblePwdIcon = (ImageView) findViewById(R.id.invisiblePwdIcon);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        weChatLin = (RelativeLayout) findViewById(R.id.weChatLin);
        tips = (TextView) findViewById(R.id.tips);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        agreementTv = (TextView) findViewById(R.id.agreementTv);
        agreementTv2 = (TextView) findViewById(R.id.agreementTv2);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored push token and asks login to show its own loading dialog, since
                // nothing else has shown one on this path.
                login(true,spImp.getPushToken());
            }
        });
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(ForgotPasswordActivity.class);
            }
        });
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(UserAgreementActivity.class);
            }
        });
        agreementTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(PrivacyAgreementActivity.class);
            }
        });
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the text next to the box act as part of it: each tap flips the current
                // state.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * Takes the push registration path when no push token is stored, otherwise goes straight to
     * login with the stored one and its own loading dialog.
     */
    private void getPushToken(){
        if (TextUtils.isEmpty(spImp.getPushToken())){
            // The fields are checked here, before the loading dialog and push registration, so an
            // empty phone or password is reported without starting either; login checks them
            // again.
            if (TextUtils.isEmpty(userNameEd.getText().toString().trim())) {
                showToast("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(pwdEd.getText().toString().trim())) {
                showToast("请输入密码");
                return;
            }
            SoftKeyboardUtil.hideSoftKeyboard(this);
            showSweetDialogLoading("登录...");
            XGPushManager.registerPush(this, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    // The registration result is turned into a string and passed on; false tells
                    // login that the loading dialog is already up.
                    login(false,o.toString());
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    showSweetDialog("提示", "登陆失败，重新登陆", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                            // Retrying re-enters this method from the start, so the fields are
                            // checked again and a token stored in the meantime is used directly.
                            getPushToken();
                        }
                    });
                }
            });
        }else {
            login(true,spImp.getPushToken());
        }
    }

    /**
     * Checks run in order (phone, password, agreement), and the first failure shows its message
     * and returns without a request. Example: phone " 138 " with password "   " passes the phone
     * check, because trim leaves "138", but fails the password check, because trim leaves an empty
     * string.
     */
    private void login(boolean isDialog, String token) {
        if (TextUtils.isEmpty(userNameEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwdEd.getText().toString().trim())) {
            showToast("请输入密码");
            return;
        }
        if (!checkBox.isChecked()) {
            showSweetDialog("提示", "请先同意《用户协议》、《隐私协议》", "取消", "同意", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Agreeing only ticks the box and closes the dialog; no request is sent until
                    // login is tapped again.
                    dismissInitSweetAlertDialog();
                    checkBox.setChecked(true);
                }
            });
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(this);
        // False only on the push registration path, which has already put up the loading dialog,
        // so a second one is not shown.
        if (isDialog){
            showSweetDialogLoading("登录...");
            }
        try {
            postDataTask("member.login.index", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        // Only result 1 counts as success; any other value shows msg and stays on
                        // this screen, and an exception while parsing goes to onBaseFailure from
                        // the catch.
                        if (baseModel.result == 1) {
                            UserModel userModel = gson.fromJson(baseModel.data, UserModel.class);
                            // The user model and its token are saved before MainActivity opens;
                            // the token saved here is what the main and logistics screens later
                            // send as yz_token.
                            spImp.setUserModel(userModel);
                            spImp.setToken(userModel.getToken());
                            jumpActivityAndFinish(MainActivity.class);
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
                    // null stands where MainActivity passes its pull-to-refresh view, since this
                    // screen has none; strMsg carries the failure text.
                    onBaseFailure(null, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Posts a push token with the saved session token. On result 1 the push token is stored, so a
     * later getPushToken call skips registration, and MainActivity is opened.
     */
    private void postPushToken(final String token) {
        try {
            postDataTask("plugin.xinge-app.frontend.member.login", getAjaxParams2(token), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        if (baseModel.result == 1) {
                            spImp.setPushToken(token);
                            jumpActivityAndFinish(MainActivity.class);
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
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        // Both values are trimmed, so the password sent loses any leading or trailing spaces;
        // these are the same trimmed values the emptiness checks looked at.
        params.put("mobile", userNameEd.getText().toString().trim());
        params.put("password", pwdEd.getText().toString().trim());
        return params;
    }
    public AjaxParams getAjaxParams2(String token) throws JSONException {
        AjaxParams params = new AjaxParams();
        // yz_token is the session token saved after a successful login, so this request depends on
        // that login having happened first.
        params.put("yz_token",spImp.getToken());
        params.put("token", token);
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        // Returns null; the requests on this screen send form parameters from getAjaxParams and
        // getAjaxParams2 instead.
        return null;
    }

}
