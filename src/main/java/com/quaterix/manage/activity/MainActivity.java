/*
 * Home screen that loads the store's data, passes it to three fragments and registers the device
 * for push. On creation it requests store info behind a loading dialog and starts XG push
 * registration; the resulting token is uploaded with the session token. A successful store-info
 * response goes through viewHandler as a JSON string. The handler parses it into a StoreInfoModel,
 * stores it via spImp, updates the three fragments and then checks runtime permissions.
 * Pull-to-refresh repeats the store-info request without the dialog, and two text links open the
 * agreement screens.
 */
package com.quaterix.manage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.fragment.main.CashierFragment;
import com.quaterix.manage.fragment.main.StoreFragment;
import com.quaterix.manage.fragment.main.StoreInfoFragment;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.StoreInfoModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 首页
 */
public class MainActivity extends BaseFragmentActivity {
    private StoreInfoFragment storeInfoFragment;
    private CashierFragment cashierFragment;
    private StoreFragment storeFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private TextView agreementTv, agreementTv2;// 用户协议、隐私协议

    @Override
    protected boolean isTitleView() {
        return false;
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
        System.out.println("token="+ spImp.getPushToken());
        // The first load shows the loading dialog; pull-to-refresh loads pass false.
        postStoreInfo(true);
        // Registration runs each time this screen is created, and each success uploads the token
        // again without comparing it to the stored one.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.w("TPush", "+++ . token:" + o);
                System.out.println("+++ . token:" + o);
                //上传token
                postPushToken(o.toString());
            }

            @Override
            public void onFail(Object o, int i, String s) {
                // A failed registration is only logged; nothing is shown and no retry is made.
                Log.w("TPush", "+++ register push fail. token:" + o
                        + ", errCode:" + i + ",msg:" + s);
                System.out.println("+++ register push fail. token:" + o
                        + ", errCode:" + i + ",msg:" + s);
            }
        });
    }
    /**
     * Sends the push token with the session token saved at login. On result 1 the push token is
     * stored in spImp; otherwise the server message is shown. Unlike LoginActivity's
     * postPushToken, it stays on the current screen.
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
    public void setContentView() {
        setContentView(R.layout.main_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.app_bg_color);
        storeInfoFragment = new StoreInfoFragment();
        cashierFragment = new CashierFragment();
        storeFragment = new StoreFragment();
        fragmentManager = getSupportFragmentManager();
        // The three fragments are put in once per activity creation, in place of any that the
        // manager brought back for a recreated screen. Refreshes reuse these instances and never
        // add or replace them.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.storeInfoView, storeInfoFragment);
        fragmentTransaction.replace(R.id.cashierView, cashierFragment);
        fragmentTransaction.replace(R.id.storeView, storeFragment);
        // commit schedules the transaction on the main thread rather than applying it at once, so
        // the fragments are attached after findViewById returns.
        fragmentTransaction.commit();
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
        agreementTv = (TextView) findViewById(R.id.agreementTv);
        agreementTv2 = (TextView) findViewById(R.id.agreementTv2);
    }

    @Override
    public void setListener() {
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reuses the same request without the loading dialog; the pull-to-refresh view is
                // handed to the base success and failure handlers.
                postStoreInfo(false);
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
    }

    /**
     * 获取首页数据
     */
    private void postStoreInfo(boolean isDialog) {
        // isDialog is true only for the first load from onCreate.
        if (isDialog)
            showSweetDialogLoading("加载中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.info.index", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        if (baseModel.result == 1) {
                            // On result 1 the raw data string is not parsed here; it is posted to
                            // viewHandler with what 1, and the handler does the parsing and
                            // fragment updates.
                            Message message = new Message();
                            message.obj = baseModel.data;
                            message.what = 1;
                            viewHandler.sendMessage(message);
                        } else {
                            System.out.println( baseModel.msg);
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The pull-to-refresh view is passed on every outcome, where the login and
                        // logistics screens pass null, so the base handlers receive the view whose
                        // refresh was started.
                        onBaseFailure(pullToRefreshScrollView);
                    }
                    super.onSuccess(t);
                    onBaseSuccess(pullToRefreshScrollView);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(pullToRefreshScrollView, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(pullToRefreshScrollView);
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that initialises the
     * activity's fields, and its messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is acted on, and it is the only code postStoreInfo sends.
            if (msg.what == 1) {
                String data = (String) msg.obj;

                StoreInfoModel model = gson.fromJson(data, StoreInfoModel.class);
                // The model is saved before the fragments are told to update, so a fragment that
                // reads store info back from spImp during post sees this response.
                spImp.setStoreInfo(model);
                // Only the store-info fragment receives the model; the cashier and store fragments
                // get a post call with no arguments.
                storeInfoFragment.post(model);
                storeFragment.post();
                cashierFragment.post();
                // Runs after every successful load, including pull-to-refresh loads.
                checkPublishPermission();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        // The request carries only the session token saved at login.
        params.put("yz_token", spImp.getToken());
        return params;
    }

    public AjaxParams getAjaxParams2(String token) throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token",spImp.getToken());
        params.put("token", token);
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        // Returns null; the requests here use the form parameters instead.
        return null;
    }

    /**
     * Returns true when nothing needs requesting. On API 23 and above it collects each of the four
     * permissions not yet granted, requests them in one call with request code 1, and returns
     * false. Example: with camera and phone state granted and both storage permissions missing, it
     * makes one request for the two storage permissions and returns false. Below API 23 it returns
     * true without checking.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // 有未授予的权限时统一申请
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.
                        toArray(new String[0]), 1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
