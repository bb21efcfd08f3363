/*
 * Supplies subclasses with a shared title bar, HTTP helpers, JSON parsing and SweetAlert dialogs;
 * subclasses supply the request payload and the send methods. The title bar has a title and four
 * slots, two left and two right, and each slot shows either a text view or an image button.
 * onFindTitlleView looks these views up and must run before any title setter. Requests go through
 * FinalHttp to the base URL in R.string.url, and replies are parsed into the shared baseModel and
 * jsonObject fields. onBaseSuccess and onBaseFailure stop pull-to-refresh spinners through the
 * handler and close dialogs; the dialog flags set before a show call apply to that dialog.
 */
package com.quaterix.manage.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalnotec.app.customviewlibs.base.BaseParentsFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.quaterix.manage.R;
import com.quaterix.manage.activity.LoginActivity;
import com.quaterix.manage.config.aes.AES;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.sp.SpImp;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends BaseParentsFragment {
    /**
     * One instance is reused by fromJsonGetData and fromJsonGetDataNest, so each parse overwrites
     * the object an earlier call returned.
     */
    protected BaseModel baseModel = new BaseModel();
    /**
     * The HTTP client behind every postDataTask and getDataTask overload; it is created in
     * onCreate.
     */
    protected FinalHttp fh;
    protected Gson gson;
    /**
     * Holds the last reply parsed by fromJsonGetData or fromJsonGetDataNest; getDataNest parses
     * into a local variable and leaves this field alone.
     */
    protected JSONObject jsonObject;
    /**
     * Each image button pairs with the text view of the same side and number; a slot setter shows
     * one view of the pair and hides the other.
     */
    private ImageButton left_btn_1, left_btn_2, right_btn_1, right_btn_2;
    private TextView left_text_1, left_text_2, right_text_1, right_text_2, title_textview;
    /**
     * When true, outgoing para values are passed through AES.encrypt and incoming replies through
     * AES.decrypt in the helpers below.
     */
    private boolean isAes = false;

    protected SpImp spImp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The client, Gson and preferences are assigned before super.onCreate, so any code reached
        // from it can already use them.
        this.fh = new FinalHttp();
        this.gson = new Gson();
        this.spImp = SpImp.getInstance(getActivity());

        super.onCreate(savedInstanceState);

        // Starting value for the shared dialog field; every show method replaces it with a new
        // dialog built on getActivity().
        sweetAlertDialog = new SweetAlertDialog(getContext());
    }

    @Override
    protected void onFindTitlleView() {
        // root_view comes from the parent class. If the layout lacks one of these ids the field
        // stays null, and the matching setter then throws a NullPointerException.
        left_btn_1 = (ImageButton) root_view.findViewById(R.id.left_btn_1);
        left_btn_2 = (ImageButton) root_view.findViewById(R.id.left_btn_2);
        right_btn_1 = (ImageButton) root_view.findViewById(R.id.right_btn_1);
        right_btn_2 = (ImageButton) root_view.findViewById(R.id.right_btn_2);
        left_text_1 = (TextView) root_view.findViewById(R.id.left_text_1);
        left_text_2 = (TextView) root_view.findViewById(R.id.left_text_2);
        right_text_1 = (TextView) root_view.findViewById(R.id.right_text_1);
        right_text_2 = (TextView) root_view.findViewById(R.id.right_text_2);
        title_textview = (TextView) root_view.findViewById(R.id.title_textview);
        super.onFindTitlleView();
    }

    /**
     * A null or empty title clears the text; it does not hide the view.
     */
    public void setTitleView(String title) {
        if (TextUtils.isEmpty(title)) {
            title_textview.setText("");
        } else {
            title_textview.setText(title);
        }
    }

    /**
     * Text-only form of slot one on the left: shows left_text_1 and hides left_btn_1. Any click
     * listener set earlier on the text view stays attached.
     */
    public void setLeft_1_Btn(String title) {
        if (TextUtils.isEmpty(title)) {
            left_text_1.setText("");
        } else {
            left_text_1.setText(title);
        }
        left_text_1.setVisibility(View.VISIBLE);
        left_btn_1.setVisibility(View.GONE);
    }

    public void setLeft_1_Btn(String title, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            left_text_1.setText("");
        } else {
            left_text_1.setText(title);
        }
        left_text_1.setVisibility(View.VISIBLE);
        left_text_1.setOnClickListener(listener);
        left_btn_1.setVisibility(View.GONE);
    }

    /**
     * The icon goes on the right side of the text. setCompoundDrawables draws nothing without
     * bounds, so the bounds are set first from the drawable's minimum size. With resId 0 or less,
     * any drawable set earlier stays in place. The left_2, right_1 and right_2 overloads below
     * repeat this pattern for their own views.
     */
    public void setLeft_1_Btn(String title, int resId, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            left_text_1.setText("");
        } else {
            left_text_1.setText(title);
        }
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            left_text_1.setCompoundDrawables(null, null, drawable, null);
        }
        left_text_1.setVisibility(View.VISIBLE);
        left_text_1.setOnClickListener(listener);
        left_btn_1.setVisibility(View.GONE);
    }

    /**
     * Image form of the slot: with resId 0 or less the button keeps its previous image but is
     * still made visible, and the text view is hidden.
     */
    public void setLeft_1_Btn(int resId) {
        if (resId > 0) {
            left_btn_1.setImageResource(resId);
        }

        left_btn_1.setVisibility(View.VISIBLE);
        left_text_1.setVisibility(View.GONE);
    }

    /**
     * The listener goes on the image button, not on the text view, so a listener set by a text
     * overload stays on the now hidden text view.
     */
    public void setLeft_1_Btn(int resId, OnClickListener listener) {
        if (resId > 0) {
            left_btn_1.setImageResource(resId);
        }
        left_btn_1.setVisibility(View.VISIBLE);
        left_btn_1.setOnClickListener(listener);
        left_text_1.setVisibility(View.GONE);
    }

    /**
     * Same as the left slot one setters, but for left_text_2 and left_btn_2.
     */
    public void setLeft_2_Btn(String title) {
        if (TextUtils.isEmpty(title)) {
            left_text_2.setText("");
        } else {
            left_text_2.setText(title);
        }
        left_text_2.setVisibility(View.VISIBLE);
        left_btn_2.setVisibility(View.GONE);
    }

    public void setLeft_2_Btn(String title, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            left_text_2.setText("");
        } else {
            left_text_2.setText(title);
        }
        left_text_2.setVisibility(View.VISIBLE);
        left_text_2.setOnClickListener(listener);
        left_btn_2.setVisibility(View.GONE);
    }

    /**
     * As in the left_1 overload, the drawable sits right of the text, with bounds taken from its
     * minimum size.
     */
    public void setLeft_2_Btn(String title, int resId, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            left_text_2.setText("");
        } else {
            left_text_2.setText(title);
        }
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            left_text_2.setCompoundDrawables(null, null, drawable, null);
        }
        left_text_2.setVisibility(View.VISIBLE);
        left_text_2.setOnClickListener(listener);
        left_btn_2.setVisibility(View.GONE);
    }

    /**
     * A resId of 0 or less keeps the previous image while still showing the button.
     */
    public void setLeft_2_Btn(int resId) {
        if (resId > 0) {
            left_btn_2.setImageResource(resId);
        }
        left_btn_2.setVisibility(View.VISIBLE);
        left_text_2.setVisibility(View.GONE);
    }

    public void setLeft_2_Btn(int resId, OnClickListener listener) {
        if (resId > 0) {
            left_btn_2.setImageResource(resId);
        }
        left_btn_2.setVisibility(View.VISIBLE);
        left_btn_2.setOnClickListener(listener);
        left_text_2.setVisibility(View.GONE);
    }

    /**
     * The right-side setters mirror the left ones for right_text_1 / right_btn_1 and right_text_2
     * / right_btn_2.
     */
    public void setRight_1_Btn(String title) {
        if (TextUtils.isEmpty(title)) {
            right_text_1.setText("");
        } else {
            right_text_1.setText(title);
        }
        right_text_1.setVisibility(View.VISIBLE);
        right_btn_1.setVisibility(View.GONE);
    }

    public void setRight_1_Btn(String title, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            right_text_1.setText("");
        } else {
            right_text_1.setText(title);
        }
        right_text_1.setVisibility(View.VISIBLE);
        right_text_1.setOnClickListener(listener);
        right_btn_1.setVisibility(View.GONE);
    }

    /**
     * Right slot one with text, icon and listener; the icon is skipped when resId is 0 or less.
     */
    public void setRight_1_Btn(String title, int resId, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            right_text_1.setText("");
        } else {
            right_text_1.setText(title);
        }
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            right_text_1.setCompoundDrawables(null, null, drawable, null);
        }
        right_text_1.setVisibility(View.VISIBLE);
        right_text_1.setOnClickListener(listener);
        right_btn_1.setVisibility(View.GONE);
    }

    /**
     * Shows right_btn_1 with the given image and hides right_text_1.
     */
    public void setRight_1_Btn(int resId) {
        if (resId > 0) {
            right_btn_1.setImageResource(resId);
        }
        right_btn_1.setVisibility(View.VISIBLE);
        right_text_1.setVisibility(View.GONE);
    }

    public void setRight_1_Btn(int resId, OnClickListener listener) {
        if (resId > 0) {
            right_btn_1.setImageResource(resId);
        }
        right_btn_1.setVisibility(View.VISIBLE);
        right_btn_1.setOnClickListener(listener);
        right_text_1.setVisibility(View.GONE);
    }

    /**
     * Text form of right slot two; the paired image button is hidden.
     */
    public void setRight_2_Btn(String title) {
        if (TextUtils.isEmpty(title)) {
            right_text_2.setText("");
        } else {
            right_text_2.setText(title);
        }
        right_text_2.setVisibility(View.VISIBLE);
        right_btn_2.setVisibility(View.GONE);
    }

    public void setRight_2_Btn(String title, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            right_text_2.setText("");
        } else {
            right_text_2.setText(title);
        }
        right_text_2.setVisibility(View.VISIBLE);
        right_text_2.setOnClickListener(listener);
        right_btn_2.setVisibility(View.GONE);
    }

    /**
     * Right slot two with text, icon and listener, built the same way as the other icon overloads.
     */
    public void setRight_2_Btn(String title, int resId, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            right_text_2.setText("");
        } else {
            right_text_2.setText(title);
        }
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            right_text_2.setCompoundDrawables(null, null, drawable, null);
        }
        right_text_2.setVisibility(View.VISIBLE);
        right_text_2.setOnClickListener(listener);
        right_btn_2.setVisibility(View.GONE);
    }

    /**
     * Image form of right slot two; it keeps the old image when resId is 0 or less.
     */
    public void setRight_2_Btn(int resId) {
        if (resId > 0) {
            right_btn_2.setImageResource(resId);
        }
        right_btn_2.setVisibility(View.VISIBLE);
        right_text_2.setVisibility(View.GONE);
    }

    public void setRight_2_Btn(int resId, OnClickListener listener) {
        if (resId > 0) {
            right_btn_2.setImageResource(resId);
        }
        right_btn_2.setVisibility(View.VISIBLE);
        right_btn_2.setOnClickListener(listener);
        right_text_2.setVisibility(View.GONE);
    }

    /**
     * Subclasses build their request body here and send it through post, post(Object) and
     * getAjaxParams; the base class only supplies the transport helpers those can use.
     */
    public abstract String getJSONObject() throws JSONException;


    public abstract void post();

    public abstract void post(Object model);

    public abstract AjaxParams getAjaxParams() throws JSONException, ParseException;

    /**
     * Wraps the payload in a single form field named para, encrypted first when isAes is set. If
     * encryption throws, the exception is printed and an empty AjaxParams is returned, so the
     * request still goes out without para.
     */
    public AjaxParams getAjaxParams(String paraString) {

        AjaxParams params = new AjaxParams();
        try {
            System.out.println("para=" + (isAes ? AES.encrypt(paraString) : paraString));
            params.put("para", isAes ? AES.encrypt(paraString) : paraString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    protected void postDataTask(String paraString, AjaxCallBack<String> callBack) {

        // Posts to the base URL itself; the reply arrives on callBack.
        fh.post(getResources().getString(R.string.url), getAjaxParams(paraString), callBack);
    }

    protected void postDataTask(String path, String paraString, AjaxCallBack<String> callBack) {

        // The path is appended directly to the base URL with no separator added, so the two must
        // join correctly as given.
        fh.post(getResources().getString(R.string.url) + path, getAjaxParams(paraString), callBack);
    }

    /**
     * The caller builds the params itself here, so neither the para wrapping nor encryption is
     * applied.
     */
    protected void postDataTask(String path, AjaxParams params, AjaxCallBack<String> callBack) {
        fh.post(getResources().getString(R.string.url) + path, params, callBack);
    }

    protected void getDataTask(String path, AjaxParams params, AjaxCallBack<String> callBack) {
        // GET form of the same URL join; FinalHttp places params in the query string.
        fh.get(getResources().getString(R.string.url) + path, params, callBack);
    }

    /**
     * A non-null type takes precedence, and modelClass is checked only when type is null. Passing
     * both as null throws modelClass is null. Empty or null json throws before any parsing.
     */
    protected <T> T fromJson(String json, Type type, Class<T> modelClass) throws Exception {

        if (TextUtils.isEmpty(json)) {

            throw new Exception("jsonString is null");
        }
        System.out.println("json_ase=" + (isAes ? AES.decrypt(json) : json));
        if (null != type) {
            return gson.fromJson(json, type);
        } else {
            if (null == modelClass) {
                throw new Exception("modelClass is null");
            } else {
                // Decrypts when isAes is set, then maps the JSON onto modelClass.
                return gson.fromJson(isAes ? AES.decrypt(json) : json, modelClass);
            }
        }
    }


    /**
     * Returns the reply text, decrypted when isAes is set; an empty or null reply throws instead
     * of returning "".
     */
    protected String fromJson(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            throw new Exception("jsonString is null");
        }
        System.out.println("json_ase=" + (isAes ? AES.decrypt(json) : json));
        return (isAes ? AES.decrypt(json) : json);
    }


    /**
     * Expects an object with data, msg and result keys; org.json throws JSONException if any is
     * missing or result is not an int. data is stored as its string form, so a nested object or
     * array stays raw JSON for a later fromJsonGetModel call.
     */
    protected BaseModel fromJsonGetData(String jsonString) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        jsonObject = new JSONObject(isAes ? AES.decrypt(jsonString) : jsonString);
        System.out.println("json_ase=" + (isAes ? AES.decrypt(jsonString) : jsonString));
        System.out.println("json_data=" + jsonObject.get("data").toString());
        baseModel.data = jsonObject.get("data").toString();
        baseModel.msg = jsonObject.getString("msg");
        baseModel.result = jsonObject.getInt("result");
        //判断是否过期
        if (!TextUtils.isEmpty(baseModel.msg) && baseModel.result == 0) {
            // Only result 0 with one of these three exact msg strings counts as a lost session;
            // any other result-0 message is just returned to the caller.
            if (baseModel.msg.equals("未找到门店")
                    || baseModel.msg.equals("会员不存在")
                    || baseModel.msg.equals("token_invalid")
                    ) {
                // Both buttons do the same thing: they reset the dialog flags and call
                // jumpActivityAndFinish with LoginActivity. The method still returns baseModel
                // after the dialog is shown.
                setSweetDialogCancelable(true);
                showSweetDialog("提示", "登录失效，请重新登录!", "取消", "重新登录", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        jumpActivityAndFinish(LoginActivity.class, true);
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        jumpActivityAndFinish(LoginActivity.class, true);
                    }
                });
            }
        }

        return baseModel;
    }


    /**
     * Same parsing as fromJsonGetData, without the session-expiry check and its login dialog.
     */
    protected BaseModel fromJsonGetDataNest(String jsonString) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }

        jsonObject = new JSONObject(isAes ? AES.decrypt(jsonString) : jsonString);
        System.out.println("json_ase=" + (isAes ? AES.decrypt(jsonString) : jsonString));
        System.out.println("json_data=" + jsonObject.get("data").toString());
        System.out.println("json_data=" + jsonObject.get("data").toString());
        baseModel.data = jsonObject.get("data").toString();
        baseModel.msg = jsonObject.getString("msg");
        baseModel.result = jsonObject.getInt("result");

        return baseModel;
    }

    /**
     * Parses the plain text with no decryption and returns the string form of data; the shared
     * jsonObject is not touched.
     */
    protected String getDataNest(String jsonString) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        return jsonObject.get("data").toString();
    }

    /**
     * Plain Gson mapping with no decryption, for use on strings such as baseModel.data. The type
     * form suits generic targets, for example a list of a model class.
     */
    protected <T> T fromJsonGetModel(String jsonString, Type type) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        if (null == type) {
            throw new Exception("type is null");
        }
        return gson.fromJson(jsonString, type);
    }

    /**
     * Same as the Type overload, but for a plain class; a null class throws instead of reaching
     * Gson.
     */
    protected <T> T fromJsonGetModel(String jsonString, Class<T> modelClass) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        if (null == modelClass) {
            throw new Exception("modelClass is null");
        }
        return gson.fromJson(jsonString, modelClass);
    }

    /**
     * Only the two pull-to-refresh view types are handled; any other view, or null, just skips the
     * refresh-complete step. The custom progress dialog is closed, a SweetAlert loading dialog is
     * dismissed and the dialog flags reset, then the generic failure string is shown.
     */
    protected void onBaseFailure(View v) {
        if (null != v) {
            if (v instanceof PullToRefreshScrollView) {
                pullToRefreshScrollView = (PullToRefreshScrollView) v;
                // The view is kept in a field so the handler can reach it.
                handler.sendEmptyMessage(REFRESHSCROLLVIEW);
            } else if (v instanceof PullToRefreshListView) {
                pullToRefreshListView = (PullToRefreshListView) v;
                handler.sendEmptyMessage(REFRESHLISTVIEW);
            }
        }
        if (null != customProDialog && customProDialog.isShowing()) {
            customProDialog.dismiss();
        }
        dismissSweetAlertLoadingDialog();
        showToast(getResources().getString(R.string.on_base_failure_string));
    }

    /**
     * As above, but shows the given message, falling back to the generic failure string when it is
     * null or empty.
     */
    protected void onBaseFailure(View v, String string) {
        if (null != v) {
            if (v instanceof PullToRefreshScrollView) {
                pullToRefreshScrollView = (PullToRefreshScrollView) v;
                handler.sendEmptyMessage(REFRESHSCROLLVIEW);
            } else if (v instanceof PullToRefreshListView) {
                pullToRefreshListView = (PullToRefreshListView) v;
                handler.sendEmptyMessage(REFRESHLISTVIEW);
            }
        }
        if (null != customProDialog && customProDialog.isShowing()) {
            customProDialog.dismiss();
        }
        dismissSweetAlertLoadingDialog();
        showToast(TextUtils.isEmpty(string) ? getResources().getString(R.string.on_base_failure_string) : string);
    }

    /**
     * Success path: the same refresh and dialog cleanup as onBaseFailure, with no toast.
     */
    protected void onBaseSuccess(View v) {
        if (null != v) {
            if (v instanceof PullToRefreshScrollView) {
                pullToRefreshScrollView = (PullToRefreshScrollView) v;
                handler.sendEmptyMessage(REFRESHSCROLLVIEW);
            } else if (v instanceof PullToRefreshListView) {
                pullToRefreshListView = (PullToRefreshListView) v;
                handler.sendEmptyMessage(REFRESHLISTVIEW);
            }
        }
        if (null != customProDialog && customProDialog.isShowing()) {
            customProDialog.dismiss();
        }
        dismissSweetAlertLoadingDialog();
    }

    /**
     * Forwards to the host activity, so the fragment must be attached; getActivity() returns null
     * otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return getActivity().onKeyDown(keyCode, event);
    }

    /**
     * codeString must be non-null, since startsWith is called on it first. The phone must be 11
     * digits: 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For example, 13812345678
     * passes, while 12812345678 and a 10-digit number fail and show a toast.
     */
    public boolean checkPhoneNum(String phone, String codeString) {
        if (codeString.startsWith("+")) {
            codeString.substring(1);
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
            return false;
        }

        Pattern p = Pattern
                .compile("^1(3|5|7|8|4)\\d{9}");
        Matcher m = p.matcher(phone);
        boolean success = m.matches();
        if (!success) {
            showToast("请填写正确的手机号码");
            return false;
        }
        return true;
    }

    public ImageButton getLeft_btn_1() {
        return left_btn_1;
    }

    public ImageButton getLeft_btn_2() {
        return left_btn_2;
    }

    public ImageButton getRight_btn_1() {
        return right_btn_1;
    }

    public ImageButton getRight_btn_2() {
        return right_btn_2;
    }

    public TextView getLeft_text_1() {
        return left_text_1;
    }

    public TextView getLeft_text_2() {
        return left_text_2;
    }

    public TextView getRight_text_1() {
        return right_text_1;
    }

    public TextView getRight_text_2() {
        return right_text_2;
    }

    public TextView getTitle_textview() {
        return title_textview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * what codes for handler messages; a message carries only the code, and the view to finish is
     * read from the field below it.
     */
    private static final int REFRESHSCROLLVIEW = 0x00;
    private static final int REFRESHLISTVIEW = 0x01;
    /**
     * Holds the most recent view passed to an onBase call, so a later call of the same kind
     * replaces it before an earlier message is handled.
     */
    private PullToRefreshScrollView pullToRefreshScrollView;
    private PullToRefreshListView pullToRefreshListView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHSCROLLVIEW:
                    if (null != pullToRefreshScrollView) {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                    break;
                case REFRESHLISTVIEW:
                    if (null != pullToRefreshListView) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    break;
            }
            // Unknown codes fall through the switch and reach only the default handling.
            super.handleMessage(msg);
        }
    };

    /**
     * A negative resId returns at once, while 0 goes on. Below API 19 the translucent flag is
     * skipped, but the tint manager is still created and given the color.
     */
    public void setSysTitleColor(int resId) {
        if (resId < 0) {
            return;
        }
        //Android Api 19 以上的才可以修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(resId);//通知栏所需颜色

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /*
    6.0权限

    * */

    public boolean checkCAMERA() {

        // When the permission is missing, the request is made with code 2 and false is returned at
        // once. The caller has to try again once the user has answered.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);

            return false;
        }
        return true;
    }

    public boolean checkSTORAGE() {
        // Same pattern for external storage writes, with request code 3.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 2 and 3 match the requests from checkCAMERA and checkSTORAGE. Each loop returns at
        // the first denied entry; an empty grantResults passes the loop, and the method then ends
        // with no further action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {//权限没开完
                        // Permission Denied
                        return;
                    }
                }


            }
            break;
            case 3: {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {//权限没开完
                        // Permission Denied
                        return;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Null or empty input returns false before the regex runs. The whole string must match: word
     * characters with optional -, + or . parts, @, then a domain with at least one dot. For
     * example, a.b@c-d.com matches and a@b does not.
     */
    public boolean isEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        if (strEmail == null || "".equals(strEmail))
            return false;
        else {
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            return m.matches();
        }
    }

    /**
     * Uses the default locale and is shared by every getDate call; SimpleDateFormat is not
     * thread-safe, so calls should stay on one thread.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Current device time as a four-digit year, two-digit month and two-digit day joined by
     * slashes.
     */
    protected String getDate() {
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /******
     * 提示工具
     */

    public SweetAlertDialog sweetAlertDialog;
    /**
     * Both flags are read by the next show call and set back to true by
     * dismissInitSweetAlertDialog and dismissSweetAlertLoadingDialog, so a custom value lasts
     * until one of those runs.
     */
    boolean isCancelable = true;
    boolean isShowCancelButton = true;


    /**
     * Set this before calling a show method; it does not change a dialog already showing.
     */
    protected void setSweetDialogCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;

    }

    protected void setSweetDialogCancelButton(boolean isShowCancelButton) {
        this.isShowCancelButton = isShowCancelButton;

    }


    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. It returns null when the chain
     * ends without one.
     */
    private Activity getDialogActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        return null;
    }

    private void showDialog(SweetAlertDialog sweetAlertDialog) {
        Activity activity = getDialogActivity(sweetAlertDialog.getContext());
        // Skips showing when the owning activity is finishing, and when this dialog is already on
        // screen.
        if (!activity.isFinishing() && !sweetAlertDialog.isShowing()) {
            sweetAlertDialog.show();
        }
    }

    /**
     * Closes any showing dialog first, so only one SweetAlert is up at a time. The cancel button
     * is hidden whatever isShowCancelButton says, but isCancelable still decides whether back or
     * an outside tap closes it.
     */
    protected void showSweetDialogLoading(@NonNull String content) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText(content);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.showCancelButton(false);
        showDialog(sweetAlertDialog);

    }

    /**
     * Both listeners are attached either way; the cancel text is set only when the cancel button
     * will be shown.
     */
    protected void showSweetDialog(@NonNull String title, @NonNull String cancelButtonTitle, @NonNull String confirmButtonTitle, @NonNull SweetAlertDialog.OnSweetClickListener cancelSweetClickListener, @NonNull SweetAlertDialog.OnSweetClickListener confirmSweetClickListener) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setConfirmText(confirmButtonTitle);
        sweetAlertDialog.setCancelClickListener(cancelSweetClickListener);
        sweetAlertDialog.setConfirmClickListener(confirmSweetClickListener);
        sweetAlertDialog.setTitleText(title);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButtonTitle);
        }
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        showDialog(sweetAlertDialog);


    }

    /**
     * Same as the overload above, plus body text under the title.
     */
    protected void showSweetDialog(@NonNull String title, @NonNull String contentText, @NonNull String cancelButtonTitle, @NonNull String confirmButtonTitle, @NonNull SweetAlertDialog.OnSweetClickListener cancelSweetClickListener, @NonNull SweetAlertDialog.OnSweetClickListener confirmSweetClickListener) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setConfirmText(confirmButtonTitle);
        sweetAlertDialog.setContentText(contentText);
        sweetAlertDialog.setCancelClickListener(cancelSweetClickListener);
        sweetAlertDialog.setConfirmClickListener(confirmSweetClickListener);
        sweetAlertDialog.setTitleText(title);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButtonTitle);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        showDialog(sweetAlertDialog);
    }


    //Success
    protected void showSweetDialogByTypeSuccess(String title, String contentText, String cancelButtonTitle, String confirmButtonTitle, SweetAlertDialog.OnSweetClickListener cancelSweetClickListener, SweetAlertDialog.OnSweetClickListener confirmSweetClickListener) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setConfirmText(confirmButtonTitle);
        sweetAlertDialog.setCancelClickListener(cancelSweetClickListener);
        sweetAlertDialog.setConfirmClickListener(confirmSweetClickListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(contentText);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButtonTitle);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        showDialog(sweetAlertDialog);
    }

    //warning
    protected void showSweetDialogByTypeWarning(String title, String contentText, String cancelButtonTitle, String confirmButtonTitle, SweetAlertDialog.OnSweetClickListener cancelSweetClickListener, SweetAlertDialog.OnSweetClickListener confirmSweetClickListener) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setConfirmText(confirmButtonTitle);
        sweetAlertDialog.setCancelClickListener(cancelSweetClickListener);
        sweetAlertDialog.setConfirmClickListener(confirmSweetClickListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(contentText);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButtonTitle);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        showDialog(sweetAlertDialog);
    }


    //图片控件
    protected void showSweetDialogByImage(String title, String contentText, int customOImagelId, String cancelButtonTitle, String confirmButtonTitle, SweetAlertDialog.OnSweetClickListener cancelSweetClickListener, SweetAlertDialog.OnSweetClickListener confirmSweetClickListener) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setConfirmText(confirmButtonTitle);
        sweetAlertDialog.setCustomImage(customOImagelId);
        sweetAlertDialog.setCancelClickListener(cancelSweetClickListener);
        sweetAlertDialog.setConfirmClickListener(confirmSweetClickListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(contentText);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelButtonTitle);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        showDialog(sweetAlertDialog);
    }

    /**
     * Resets both flags before dismissing, so the next dialog starts cancelable with a cancel
     * button.
     */
    protected void dismissInitSweetAlertDialog() {
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
        dismissSweetAlertDialog();
    }


    private void dismissSweetAlertDialog() {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            // dismissWithAnimation hides the dialog after its exit animation, so isShowing can
            // stay true until that animation ends.
            sweetAlertDialog.dismissWithAnimation();
        }
    }


    private void dismissSweetAlertLoadingDialog() {
        // Only a progress dialog is closed here, so a confirm or warning dialog stays on screen
        // through onBaseSuccess and onBaseFailure. The flags are reset either way.
        if (sweetAlertDialog != null && sweetAlertDialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
    }

}
