/*
 * Base activity that subclasses extend for shared title-bar, networking, JSON and dialog handling.
 * onCreate builds the FinalHttp client, Gson and SpImp before the parent runs, and the title
 * setters use the views looked up in onFindTitlleView. Requests are posted to the base address
 * from R.string.url, with the JSON wrapped in a "para" field. Replies are parsed into the shared
 * BaseModel, and an expired session opens a dialog that leads to LoginActivity. onBaseSuccess and
 * onBaseFailure end pull-to-refresh, close loading dialogs and reset the dialog flags that each
 * showSweetDialog variant reads when it builds the single sweetAlertDialog.
 */
package com.quaterix.manage.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalnotec.app.customviewlibs.base.BaseParentsFragmentActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.quaterix.manage.R;
import com.quaterix.manage.activity.LoginActivity;
import com.quaterix.manage.config.aes.AES;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.sp.SpImp;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共BaseFragmentActivity类之上的Activity类需继承此类
 * 
 */

public abstract class BaseFragmentActivity extends BaseParentsFragmentActivity {

	public static final String TAG = "BaseFragment";

	/**
	 * Holds the reply last parsed by fromJsonGetData; each call replaces it.
	 */
	protected JSONObject jsonObject;
	/**
	 * One instance shared by every fromJsonGetData call, which overwrites its fields and returns
	 * this same object, so a result kept from an earlier call changes when the next reply is
	 * parsed.
	 */
	protected BaseModel baseModel = new BaseModel();
	public abstract String getJSONObject() throws JSONException;

	public abstract AjaxParams getAjaxParams() throws JSONException;


	protected FinalHttp fh;
	protected SpImp spImp;
	protected Gson gson;
	protected PullToRefreshScrollView pullToRefreshScrollView;
	protected PullToRefreshListView pullToRefreshListView;

	/**
	 * Private and never reassigned in this class, so requests and replies go as plain text here;
	 * when true, getAjaxParams encrypts and the fromJson methods decrypt with AES.
	 */
	private boolean isAes = false;

	private TelephonyManager telephonyMgr;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// Created before super.onCreate so they are already set if the parent's onCreate calls
		// back into overridden methods.
		fh = new FinalHttp();
		gson = new Gson();
		spImp = SpImp.getInstance(this);

		super.onCreate(savedInstanceState);

		// Created after super.onCreate; the show methods replace it, but from here on the dismiss
		// helpers find a non-null dialog.
		sweetAlertDialog = new SweetAlertDialog(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onFindTitlleView() {
		// findViewById returns null for ids missing from the current layout, and the matching
		// setters below would then throw, so the layout must include every title-bar id used.
		left_btn_1 = (ImageButton) findViewById(R.id.left_btn_1);
		left_btn_2 = (ImageButton) findViewById(R.id.left_btn_2);
		right_btn_1 = (ImageButton) findViewById(R.id.right_btn_1);
		right_btn_2 = (ImageButton) findViewById(R.id.right_btn_2);
		left_text_1 = (TextView) findViewById(R.id.left_text_1);
		left_text_2 = (TextView) findViewById(R.id.left_text_2);
		right_text_1 = (TextView) findViewById(R.id.right_text_1);
		right_text_2 = (TextView) findViewById(R.id.right_text_2);
		title_textview = (TextView) findViewById(R.id.title_textview);

		super.onFindTitlleView();
	}

	private ImageButton  left_btn_1,left_btn_2,right_btn_1,right_btn_2;
	private TextView left_text_1,left_text_2,right_text_1,right_text_2;
	private TextView title_textview;

	/**
	 * Null and empty titles both clear the text rather than leave the old title.
	 */
	public void setTitleView(String title_textview_string) {

		if (TextUtils.isEmpty(title_textview_string)) {
			title_textview.setText("");
		} else {
			title_textview.setText(title_textview_string);
		}
		
	}
	/**
	 * Each slot has a text view and an image button; every String overload shows the text view and
	 * hides the button, every int overload does the reverse, so a slot shows one of the two at a
	 * time.
	 */
	public void setLeft_1_Btn(String string) {

		if (TextUtils.isEmpty(string)) {
			left_text_1.setText("");
		} else {
			left_text_1.setText(string);
		}

		left_text_1.setVisibility(View.VISIBLE);

		left_btn_1.setVisibility(View.GONE);
		
	}
	public void setLeft_1_Btn(String string,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			left_text_1.setText("");
		} else {
			left_text_1.setText(string);
		}

		left_text_1.setVisibility(View.VISIBLE);
		left_text_1.setOnClickListener(listener);

		left_btn_1.setVisibility(View.GONE);
	}
	/**
	 * A resId of 0 or less keeps any drawable already on the text; otherwise the drawable goes to
	 * the right of the text, and setBounds is needed because setCompoundDrawables draws nothing
	 * without bounds.
	 */
	public void setLeft_1_Btn(String string, int resId,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			left_text_1.setText("");
		} else {
			left_text_1.setText(string);
		}
		if (resId > 0){
			Drawable drawable = getResources().getDrawable(resId); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			left_text_1.setCompoundDrawables(null, null, drawable, null);
		}
		
		left_text_1.setVisibility(View.VISIBLE);
		left_text_1.setOnClickListener(listener);
		left_btn_1.setVisibility(View.GONE);
	}
	/**
	 * An id of 0 or less keeps the button's current image but still makes it visible.
	 */
	public void setLeft_1_Btn(int id) {

		if (id > 0)
			left_btn_1.setImageResource(id);

		left_btn_1.setVisibility(View.VISIBLE);

		left_text_1.setVisibility(View.GONE);
	}
	public void setLeft_1_Btn(int id,OnClickListener listener) {

		if (id > 0)
			left_btn_1.setImageResource(id);

		left_btn_1.setVisibility(View.VISIBLE);
		left_btn_1.setOnClickListener(listener);

		left_text_1.setVisibility(View.GONE);
	}
	public void setLeft_2_Btn(String string) {

		if (TextUtils.isEmpty(string)) {
			left_text_2.setText("");
		} else {
			left_text_2.setText(string);
		}

		left_text_2.setVisibility(View.VISIBLE);

		left_btn_2.setVisibility(View.GONE);

	}
	public void setLeft_2_Btn(String string,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			left_text_2.setText("");
		} else {
			left_text_2.setText(string);
		}

		left_text_2.setVisibility(View.VISIBLE);
		left_text_2.setOnClickListener(listener);

		left_btn_2.setVisibility(View.GONE);

	}
	public void setLeft_2_Btn(String string,int resId,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			left_text_2.setText("");
		} else {
			left_text_2.setText(string);
		}

		if (resId > 0){
			Drawable drawable = getResources().getDrawable(resId); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			left_text_2.setCompoundDrawables(null, null, drawable, null);
		}
		left_text_2.setVisibility(View.VISIBLE);
		left_text_2.setOnClickListener(listener);

		left_btn_2.setVisibility(View.GONE);

	}
	public void setLeft_2_Btn(int id) {

		if (id > 0)
			left_btn_2.setImageResource(id);

		left_btn_2.setVisibility(View.VISIBLE);

		left_text_2.setVisibility(View.GONE);

	}
	public void setLeft_2_Btn(int id,OnClickListener listener) {

		if (id > 0)
			left_btn_2.setImageResource(id);

		left_btn_2.setVisibility(View.VISIBLE);
		left_btn_2.setOnClickListener(listener);

		left_text_2.setVisibility(View.GONE);

	}
	/**
	 * Unlike the resId overloads, this one puts the drawable on the left of the text.
	 */
	public void setLeft_2_Btn(int id,String string,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			left_text_2.setText("");
		} else {
			left_text_2.setText(string);
		}
		if (id > 0){
			Drawable drawable = getResources().getDrawable(id); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			left_text_2.setCompoundDrawables(drawable, null, null, null);
		}
		
		left_text_2.setVisibility(View.VISIBLE);
		left_text_2.setOnClickListener(listener);
		
		left_btn_2.setVisibility(View.GONE);
		
	}

	public void setRight_1_Btn(String string) {

		if (TextUtils.isEmpty(string)) {
			right_text_1.setText("");
		} else {
			right_text_1.setText(string);
		}

		right_text_1.setVisibility(View.VISIBLE);

		right_btn_1.setVisibility(View.GONE);

	}
	public void setRight_1_Btn(String string,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			right_text_1.setText("");
		} else {
			right_text_1.setText(string);
		}

		right_text_1.setVisibility(View.VISIBLE);
		right_text_1.setOnClickListener(listener);

		right_btn_1.setVisibility(View.GONE);

	}
	public void setRight_1_Btn(String string,int resId,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			right_text_1.setText("");
		} else {
			right_text_1.setText(string);
		}
		
		if (resId > 0){
			Drawable drawable = getResources().getDrawable(resId); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			right_text_1.setCompoundDrawables(null, null, drawable, null);
		}
		right_text_1.setVisibility(View.VISIBLE);
		right_text_1.setOnClickListener(listener);

		right_btn_1.setVisibility(View.GONE);

	}
	public void setRight_1_Btn(int id) {

		if (id > 0) {
			right_btn_1.setImageResource(id);
		}

		right_btn_1.setVisibility(View.VISIBLE);

		right_text_1.setVisibility(View.GONE);

	}
	public void setRight_1_Btn(int id, OnClickListener listener) {

		if (id > 0) {
			right_btn_1.setImageResource(id);
		}

		right_btn_1.setVisibility(View.VISIBLE);
		right_btn_1.setOnClickListener(listener);

		right_text_1.setVisibility(View.GONE);

	}

	public void setRight_2_Btn(String string) {

		if (TextUtils.isEmpty(string)) {
			right_text_2.setText("");
		} else {
			right_text_2.setText(string);
		}

		right_text_2.setVisibility(View.VISIBLE);

		right_btn_2.setVisibility(View.GONE);

	}
	public void setRight_2_Btn(String string,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			right_text_2.setText("");
		} else {
			right_text_2.setText(string);
		}

		right_text_2.setVisibility(View.VISIBLE);
		right_text_2.setOnClickListener(listener);

		right_btn_2.setVisibility(View.GONE);

	}
	public void setRight_2_Btn(String string, int resId,OnClickListener listener) {

		if (TextUtils.isEmpty(string)) {
			right_text_2.setText("");
		} else {
			right_text_2.setText(string);
		}
		if (resId > 0){
			Drawable drawable = getResources().getDrawable(resId); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			right_text_2.setCompoundDrawables(null, null, drawable, null);
		}
		right_text_2.setVisibility(View.VISIBLE);
		right_text_2.setOnClickListener(listener);
		
		right_btn_2.setVisibility(View.GONE);
		
	}
	public void setRight_2_Btn(int id) {

		if (id > 0) {
			right_btn_2.setImageResource(id);
		}
		
		right_btn_2.setVisibility(View.VISIBLE);

		right_text_2.setVisibility(View.GONE);

	}
	/**
	 * Setting the listener before or after visibility has the same effect.
	 */
	public void setRight_2_Btn(int id,OnClickListener listener) {

		if (id > 0) {
			right_btn_2.setImageResource(id);
		}

		right_btn_2.setOnClickListener(listener);
		right_btn_2.setVisibility(View.VISIBLE);

		right_text_2.setVisibility(View.GONE);

	}
	/**
	 * The whole JSON string becomes the single "para" field; if encryption throws, the trace is
	 * printed and the params come back without "para".
	 */
	public AjaxParams getAjaxParams(String json_string) {

		AjaxParams params = new AjaxParams();
		try {
			params.put("para", isAes ? AES.encrypt(json_string) : json_string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}



	/**
	 * Posts to the base address exactly as stored in R.string.url.
	 */
	protected void postDataTask(String json_string,AjaxCallBack<String> callBack) {

		fh.post(getResources().getString(
				R.string.url),getAjaxParams(json_string),callBack);
	}
	/**
	 * Inserts "/" between the base and url, so base B with url "user/list" gives "B/user/list".
	 */
	protected void postDataTask(String url,String json_string,AjaxCallBack<String> callBack) {

		fh.post(getResources().getString(
				R.string.url) + "/"+url,getAjaxParams(json_string),callBack);
	}
	/**
	 * Joins base and url with no separator, so url must bring its own "/" if one is needed: B with
	 * "user/list" gives "Buser/list".
	 */
	protected void postDataTask(String url,AjaxParams params ,AjaxCallBack<String> callBack) {

		fh.post(getResources().getString(
				R.string.url) +url ,params,callBack);
	}
	/**
	 * GET counterpart of the params overload above, joining base and url the same way.
	 */
	protected void getDataTask(String url,AjaxParams params ,AjaxCallBack<String> callBack) {


		fh.get(getResources().getString(
				R.string.url) + url,params,callBack);
	}
	/**
	 * Puts preUrl in front of the base address, then "/" and url.
	 */
	protected void postDataTask(String preUrl,String url,String json_string,AjaxCallBack<String> callBack) {

		fh.post(preUrl + getResources().getString(
				R.string.url) + "/"+url,getAjaxParams(json_string),callBack);
	}

	/**
	 * 将json转为bean.如果type不为null,则以type生成的bean为准,否则以modelClass生成的bean为准
	 *
	 * @param json_string
	 * @param type
	 *            可以为null
	 * @param modelClass
	 *            type为null时不能为null
	 * @return
	 * @throws Exception
	 */
	protected <T> T fromJson(String json_string, Type type, Class<T> modelClass)
			throws Exception {

		// Null or empty input throws before any parsing.
		if (TextUtils.isEmpty(json_string)) {
			throw new Exception("jsonString is null");
		}
		System.out.println("json_ase=" + (isAes ? AES.decrypt(json_string) : json_string));
		// With a type, Gson parses json_string as passed; with only modelClass, it parses the
		// decrypted text when isAes is set.
		if (type != null) {
			return gson.fromJson(json_string, type);
		} else {
			if (modelClass == null) {
				throw new Exception("modelClass is null");
			}
			return gson.fromJson(isAes ? AES.decrypt(json_string) : json_string,
					modelClass);
		}
	}
	/**
	 * 返回json字符串,启用加密时先解密
	 *
	 * @param json_string
	 * 
	 * @return
	 * @throws Exception
	 */
	protected String fromJson(String json_string) throws Exception {

		// Throws on null or empty; otherwise returns the text, decrypted when isAes is set.
		if (TextUtils.isEmpty(json_string)) {
			throw new Exception("jsonString is null");
		}
		System.out.println("json_ase=" + (isAes ? AES.decrypt(json_string) : json_string));
		return isAes ? AES.decrypt(json_string) : json_string;
	}

	/**
	 * 解析返回json中的data、msg、result,登录失效时提示重新登录
	 *
	 * @param json_string
	 * 
	 * @return
	 * @throws Exception
	 */
	protected BaseModel fromJsonGetData(final String json_string) throws Exception {
		System.out.println(json_string);
		if (TextUtils.isEmpty(json_string)) {
			throw new Exception("jsonString is null");
		}
		// JSONObject, get and getString and getInt throw JSONException when the text is not an
		// object or lacks data, msg or result, so callers must handle that failure.
		jsonObject = new JSONObject(isAes ? AES.decrypt(json_string) : json_string);
		System.out.println("json_ase=" + (isAes ? AES.decrypt(json_string) : json_string));
		// Storing data through toString turns a nested object or array back into JSON text, ready
		// for a second pass through fromJsonGetModel.
		baseModel.data = jsonObject.get("data").toString();
		baseModel.msg = jsonObject.getString("msg");
		baseModel.result = jsonObject.getInt("result");
		// A reply counts as a lost login only when result is 0 and msg equals one of the three
		// listed strings; a result of 0 with any other msg is returned without the dialog.
		if (!TextUtils.isEmpty(baseModel.msg) && baseModel.result == 0
				&& (baseModel.msg.equals("未找到门店") || baseModel.msg.equals("会员不存在") || baseModel.msg.equals("token_invalid"))){
			// Made cancelable so Back closes the dialog without leaving the screen; both buttons
			// go to LoginActivity and finish this activity.
			setSweetDialogCancelable(true);
			showSweetDialog("提示", "登录失效，请重新登录!", "取消", "重新登录", new OnSweetClickListener() {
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
		// Returned even when the login dialog is shown, so callers still receive the model and run
		// their own handling.
		return baseModel;
	}

	/**
	 * 将json转为type类型的bean
	 *
	 * @param json_string
	 * @param type
	 *            不能为null
	 * @return
	 * @throws Exception
	 */
	protected <T> T fromJsonGetModel(String json_string, Type type)
			throws Exception {

		if (TextUtils.isEmpty(json_string)) {
			throw new Exception("jsonString is null");
		}
		if (type == null) {
			throw new Exception("type is null");
		}
		// Parses the text as given; no decryption is applied here.
		return gson.fromJson(json_string, type);

	}

	/**
	 * 将json转为modelClass类型的bean
	 *
	 * @param json_string
	 * @param modelClass
	 *            不能为null
	 * @return
	 * @throws Exception
	 */
	protected <T> T fromJsonGetModel(String json_string, Class<T> modelClass)
			throws Exception {

		if (TextUtils.isEmpty(json_string)) {
			throw new Exception("jsonString is null");
		}
		if (modelClass == null) {
			throw new Exception("modelClass is null");
		}
		// Like the type overload, this parses json_string without decryption.
		return gson.fromJson(json_string, modelClass);

	}

	/**
	 * Completes the refresh directly on the passed view, closes the progress dialog and only a
	 * loading sweet dialog, then shows the generic failure toast.
	 */
	protected void onBaseFailure(View view) {
		if (view != null) {
			if (view instanceof PullToRefreshScrollView) {
				PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) view;
				pullToRefreshScrollView.onRefreshComplete();
			} else if (view instanceof  PullToRefreshListView){
				PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) view;
				pullToRefreshListView.onRefreshComplete();
			}
		}
		if (customProDialog != null && customProDialog.isShowing()) {
			customProDialog.dismiss();

		}
		dismissSweetAlertLoadingDialog();
		showToast(getResources().getString(
				R.string.on_base_failure_string));
	}

	/**
	 * Stores the view in a field and lets the handler complete it on a later pass of the main
	 * loop; the handler reads the field when the message runs, so it completes whichever view of
	 * that kind was stored last.
	 */
	protected void onBaseFailure(View view,String msg) {
		if (view != null) {
			if (view instanceof PullToRefreshScrollView) {
				pullToRefreshScrollView = (PullToRefreshScrollView) view;
				handler.sendEmptyMessage(0);
			} else if (view instanceof  PullToRefreshListView){
				pullToRefreshListView = (PullToRefreshListView) view;
				handler.sendEmptyMessage(1);
			}

		}
		if (customProDialog != null && customProDialog.isShowing()) {
			customProDialog.dismiss();

		}
		dismissSweetAlertLoadingDialog();
		// A null or empty msg falls back to the generic failure text.
		showToast(TextUtils.isEmpty(msg) ? getResources().getString(
				R.string.on_base_failure_string) : msg);
	}

	/**
	 * Same cleanup as onBaseFailure(View, String), without a toast.
	 */
	protected void onBaseSuccess(View view){
		if (view != null){
			if (view instanceof PullToRefreshScrollView) {
				pullToRefreshScrollView = (PullToRefreshScrollView) view;
				handler.sendEmptyMessage(0);
			} else if (view instanceof  PullToRefreshListView){
				pullToRefreshListView = (PullToRefreshListView) view;
				handler.sendEmptyMessage(1);
			}
		}
		if (customProDialog != null && customProDialog.isShowing()) {
			customProDialog.dismiss();
		}
		dismissSweetAlertLoadingDialog();
	}

	/**
	 * Created while the activity is being constructed, so it uses that thread's looper; what 0
	 * completes the stored scroll view and 1 the stored list view.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					pullToRefreshScrollView.onRefreshComplete();
					break;
				case 1:
					pullToRefreshListView.onRefreshComplete();
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	int statusBarHeight;
	// View的高度
	int viewHeight;

	int titleBarHeight;

	/**
	 * The values are computed on every focus change and stay 0 until the first one; titleBarHeight
	 * is the content view's top minus the status bar height.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// statusBarHeight是上面所求的状态栏的高度
		titleBarHeight = contentTop - statusBarHeight;
		viewHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getHeight();
	}

	// 获取状态栏高度
	public int getStatusBarHeight() {

		return statusBarHeight;
	}

	/**
	 * 校验手机号等
	 * 
	 * @param phone
	 * @param area_code
	 * @return
	 */
	public boolean checkPhoneNum(String phone, String area_code) {
		String code_temp = "";
		// area_code is dereferenced before phone is checked, so a null area_code throws even when
		// phone is empty.
		if (area_code.startsWith("+")) {
			code_temp = area_code.substring(1);
		}
		if (TextUtils.isEmpty(phone)) {
			showToast("请填写手机号");
			return false;
		}
		// matches() requires the whole string to be 11 digits: 1, then one of 3, 4, 5, 7 or 8,
		// then nine more; "13812345678" passes, "12812345678" and "1381234567" fail.
		Pattern pt = Pattern.compile("^1(3|5|7|8|4)\\d{9}");

		Matcher mc = pt.matcher(phone);

		if (!mc.matches()) {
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
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 匹配是否是邮箱
	 */
	public boolean isEmail(String strEmail) {
		// Null and empty return false without compiling the pattern; "a.b@c-d.com" matches, "a@b"
		// does not, as the domain needs at least one dot.
		if (null != strEmail && !"".equals(strEmail)) {
			String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strEmail);
			return m.matches();
		} else {
			return false;
		}
	}

	/**
	 * 设置状态栏颜色,color为颜色资源id
	 */
	public void setSysTitleColor(int color) {
		// color is a resource id, so negative values are ignored; the status bar is made
		// translucent on KitKat and later so the tint view drawn behind it shows through.
		if (color < 0) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(color);
	}

	// 开启或关闭透明状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only this bit, leaving the other window flags unchanged.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 检查是否有相机权限
	 */
	public boolean checkCAMERA() {
		// Returns false and asks for the permission with request code 2; the user's answer arrives
		// later in onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.CAMERA },
							2);
			return false;
		}
		return true;
	}

	/**
	 * 检查是否有装载存储权限
	 */
	public boolean checkSTORAGE() {
		// Checks the same permission as checkWRITE_EXTERNAL_STORAGE; the two differ only in
		// request code, 3 here and 4 there.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							3);
			return false;
		}
		return true;
	}

	/**
	 * 检查是否有写入存储权限
	 */
	public boolean checkWRITE_EXTERNAL_STORAGE() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							4);
			return false;
		}
		return true;
	}

	/**
	 * 权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For codes 2 and 3, isContinu becomes true if any result is a denial; an empty
		// grantResults, as when the request is interrupted, leaves it false. Code 4 has no case.
		boolean isContinu = false;
		switch (requestCode) {
		case 2:
			for (int i : grantResults) {
				if (i != PackageManager.PERMISSION_GRANTED) {
					isContinu = true;
					break;
				}
			}
			if (!isContinu) {

			}
			break;
		case 3:
			for (int i : grantResults) {
				if (i != PackageManager.PERMISSION_GRANTED) {
					isContinu = true;
					break;
				}
			}
			if (!isContinu) {

			}
			break;

		}
	}

	protected int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
		// + 0.5 = 28.
		return (int) (dipValue * scale + 0.5f);
	}


	/**
	 * Read by the show methods when they build a dialog; dismissInitSweetAlertDialog and
	 * dismissSweetAlertLoadingDialog set it back to true.
	 */
	boolean isCancelable = true;
	protected void setSweetDialogCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	/**
	 * When false, the show methods skip the cancel text and hide the cancel button; reset to true
	 * by the same helpers.
	 */
	boolean isShowCancelButton = true;
	protected void setSweetDialogCancelButton(boolean isShowCancelButton) {
		this.isShowCancelButton = isShowCancelButton;
	}

	public SweetAlertDialog sweetAlertDialog;

	private Activity getDialogActivity(Context context) {

		// A dialog's context is normally a wrapper around the activity, so the loop unwraps
		// ContextWrapper layers until it reaches an Activity, returning null if there is none.
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
			context = ((ContextWrapper) context).getBaseContext();
		if (context instanceof Activity)
			return (Activity) context;
		return null;
	}

	private void showDialog(SweetAlertDialog sweetAlertDialog){
		// Skips showing once the activity is finishing, since a dialog cannot attach to a window
		// that is being torn down.
		if (!getDialogActivity(sweetAlertDialog.getContext()).isFinishing()){
			if (!sweetAlertDialog.isShowing()){
				sweetAlertDialog.show();
			}
		}
	}

	/**
	 * Closes any current dialog first, so only one sweet dialog is shown at a time; the loading
	 * dialog never has a cancel button.
	 */
	protected void showSweetDialogLoading(@NonNull String title) {
		dismissSweetAlertDialog();
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.setTitleText(title);
		//设置按压返回键是否可取消
		sweetAlertDialog.setCancelable(isCancelable);
		sweetAlertDialog.showCancelButton(false);
		showDialog(sweetAlertDialog);
	}
	/**
	 * Without content text; when isShowCancelButton is false, cancelString is ignored and only the
	 * confirm button appears.
	 */
	protected void showSweetDialog(@NonNull String title, @NonNull String cancelString
		, @NonNull String confirmString, @NonNull OnSweetClickListener leftListener
		, @NonNull OnSweetClickListener rightListener) {
		dismissSweetAlertDialog();
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setConfirmText(confirmString);
		sweetAlertDialog.setCancelClickListener(leftListener);
		sweetAlertDialog.setConfirmClickListener(rightListener);
		sweetAlertDialog.setTitleText(title);
		if (isShowCancelButton){
			sweetAlertDialog.setCancelText(cancelString);
		}
		//设置按压返回键是否可取消
		sweetAlertDialog.setCancelable(isCancelable);
		sweetAlertDialog.showCancelButton(isShowCancelButton);
		showDialog(sweetAlertDialog);
	}
	protected void showSweetDialog(@NonNull String title, @NonNull String content, @NonNull String cancelString
		, @NonNull String confirmString, @NonNull OnSweetClickListener leftListener
		, @NonNull OnSweetClickListener rightListener) {
		dismissSweetAlertDialog();
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setConfirmText(confirmString);
		sweetAlertDialog.setContentText(content);
		sweetAlertDialog.setCancelClickListener(leftListener);
		sweetAlertDialog.setConfirmClickListener(rightListener);
		sweetAlertDialog.setTitleText(title);
		if (isShowCancelButton){
			sweetAlertDialog.setCancelText(cancelString);
		}
		sweetAlertDialog.showCancelButton(isShowCancelButton);
		//设置按压返回键是否可取消
		sweetAlertDialog.setCancelable(isCancelable);
		showDialog(sweetAlertDialog);
	}
	/**
	 * The type is changed after the texts and listeners are set, turning the standard dialog into
	 * the success style before it is shown.
	 */
	protected void showSweetDialogByTypeSuccess(String title, String content, String cancelString
		, String confirmString, OnSweetClickListener leftListener
		, OnSweetClickListener rightListener) {
		dismissSweetAlertDialog();
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setConfirmText(confirmString);
		sweetAlertDialog.setCancelClickListener(leftListener);
		sweetAlertDialog.setConfirmClickListener(rightListener);
		sweetAlertDialog.setTitleText(title);
		sweetAlertDialog.setContentText(content);
		if (isShowCancelButton){
			sweetAlertDialog.setCancelText(cancelString);
		}
		//设置按压返回键是否可取消
		sweetAlertDialog.showCancelButton(isShowCancelButton);
		sweetAlertDialog.setCancelable(isCancelable);
		sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		showDialog(sweetAlertDialog);
	}

	protected void showSweetDialogByTypeWarning(String title, String content, String cancelString
		, String confirmString, OnSweetClickListener leftListener
		, OnSweetClickListener rightListener)  {
		dismissSweetAlertDialog();
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setConfirmText(confirmString);
		sweetAlertDialog.setCancelClickListener(leftListener);
		sweetAlertDialog.setConfirmClickListener(rightListener);
		sweetAlertDialog.setTitleText(title);
		sweetAlertDialog.setContentText(content);
		if (isShowCancelButton){
			sweetAlertDialog.setCancelText(cancelString);
		}
		//设置按压返回键是否可取消
		sweetAlertDialog.showCancelButton(isShowCancelButton);
		sweetAlertDialog.setCancelable(isCancelable);
		sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
		showDialog(sweetAlertDialog);
	}

	protected void showSweetDialogByImage(String title, String content, int image_id, String cancelString
		, String confirmString, OnSweetClickListener leftListener
		, OnSweetClickListener rightListener) {
		dismissSweetAlertDialog();
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setConfirmText(confirmString);
		// The custom image id is set before the type is switched to the custom image style.
		sweetAlertDialog.setCustomImage(image_id);
		sweetAlertDialog.setCancelClickListener(leftListener);
		sweetAlertDialog.setConfirmClickListener(rightListener);
		sweetAlertDialog.setTitleText(title);
		sweetAlertDialog.setContentText(content);
		if (isShowCancelButton){
			sweetAlertDialog.setCancelText(cancelString);
		}
		//设置按压返回键是否可取消
		sweetAlertDialog.showCancelButton(isShowCancelButton);
		sweetAlertDialog.setCancelable(isCancelable);
		sweetAlertDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		showDialog(sweetAlertDialog);
	}

	/**
	 * Resets both flags to true before closing, so the next dialog is cancelable and shows a
	 * cancel button unless a caller changes them again.
	 */
	protected void dismissInitSweetAlertDialog() {
		setSweetDialogCancelButton(true);
		setSweetDialogCancelable(true);
		dismissSweetAlertDialog();
	}

	private void dismissSweetAlertDialog() {
		if(sweetAlertDialog != null) {
			if (sweetAlertDialog.isShowing()){
				sweetAlertDialog.dismiss();
			}
		}
	}

	private void dismissSweetAlertLoadingDialog() {
		//只关闭loading提示框
		if(sweetAlertDialog != null) {
			// Only a showing progress dialog is closed, so a confirmation dialog opened during a
			// request stays up after onBaseSuccess or onBaseFailure; the flags are reset either
			// way.
			if (sweetAlertDialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE && sweetAlertDialog.isShowing()) {
				sweetAlertDialog.dismissWithAnimation();
			}
		}

		setSweetDialogCancelButton(true);
		setSweetDialogCancelable(true);
	}

	/**
	 * Runs the request synchronously with execute, so it must be called off the main thread or
	 * Android throws NetworkOnMainThreadException.
	 */
	protected String upload(String picPath) throws Exception{
		OkHttpClient client = new OkHttpClient();
		String path = getResources().getString(R.string.url) + "upload.uploadPic";
		// Sends the file as the multipart part "file" with the file name "head_image" and the
		// image/png type; the endpoint is appended to the base with no separator.
		RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), new File(picPath));
		RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", "head_image", fileBody)
				.build();

		Request request = new Request.Builder()
				.url(path)
				.post(requestBody)
				.build();

		Response response = client.newCall(request).execute();

		// Reads the whole body as text; a reply with an error status still returns its body rather
		// than throwing.
		return response.body().string();
	}

	/**
	 * 获取签名的sha1值
	 * @param context
	 * @return
	 */
	public static  String sHA1(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Hashes the first signing certificate only.
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				// Masking with 0xFF turns negative bytes into 0 to 255, and one-digit results get
				// a leading zero, so each byte becomes two uppercase hex digits followed by ":".
				String appendString = Integer.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			// Drops the trailing colon; 20 SHA-1 bytes give 59 characters. Null is returned if the
			// package or algorithm is not found.
			return result.substring(0, result.length()-1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取签名的sha256值
	 * @param context
	 * @return
	 */
	public static  String sHA265(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			// Same formatting as sHA1 but with SHA-256, so 32 bytes give 95 characters after the
			// last colon is removed.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				String appendString = Integer.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			return result.substring(0, result.length()-1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
