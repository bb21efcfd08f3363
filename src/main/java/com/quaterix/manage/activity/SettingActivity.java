/*
 * Settings screen that shows the app's version name and offers logout. Logout clears the stored
 * login token, user model and push token through spImp, then jumps to LoginActivity and finishes
 * this screen.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 设置界面
 */
public class SettingActivity extends BaseFragmentActivity {
	//版本号
	private TextView versionTv;
	//退出登录
	private Button logOutBtn;
	//APK信息
	private PackageInfo pi;
	private ApplicationInfo info;

	@Override
	public void setContentView() {
		setContentView(R.layout.setting_activity);
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("设置");

		logOutBtn = (Button) findViewById(R.id.logOutBtn);
		versionTv = (TextView) findViewById(R.id.versionTv);

		// Called only after versionTv has been found, since initVersion writes into it.
		initVersion();
	}

	@Override
	public void setListener() {
		this.setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		//退出登录
		logOutBtn.setOnClickListener(new View.OnClickListener() {
					// The stored values are cleared before the jump, so the login screen starts
					// with no saved session.
					@Override
					public void onClick(View arg0) {
						//清除token
						spImp.setToken("");
						//清除用户信息
						spImp.setUserModel(null);
						//清除推送token
						spImp.setPushToken("");

						//跳转登录界面
						jumpActivityAndFinish(LoginActivity.class, true);
					}
				}
		);
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	/**
	 * 从包信息获取版本号
	 */
	@SuppressLint("SetTextI18n")
	private void initVersion() {
		PackageManager pm = getPackageManager();
		try {
			// Only versionName is used from the package info; if the lookup fails, the stack trace
			// is printed and the text view keeps whatever text the layout gave it.
			pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			versionTv.setText(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		return null;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
