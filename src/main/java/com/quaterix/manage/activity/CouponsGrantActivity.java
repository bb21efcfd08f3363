/*
 * onCreate reads the coupon id from the launching intent, the button checks that a mobile number
 * was typed, and grant posts the token, id and number to the grant endpoint behind a waiting
 * dialog. getAjaxParams reads id and the field's text when the request is built, so the text in
 * the field at click time is what gets sent.
 */
package com.quaterix.manage.activity;

import android.os.Bundle;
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

/**
 * 发放优惠券:把extra "0"(优惠券id)的优惠券发给手机号对应的会员
 */
public class CouponsGrantActivity extends BaseFragmentActivity {

	private EditText mobileEd;
	private Button grantBtn;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is the default for a missing extra and is treated as bad input.
		id = getIntent().getIntExtra("0", -1);
		if (id == -1) {
			showToast("数据错误");
			finishActivity();
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.coupons_grant_activity);
	}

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
	public void findViewById() {
		setTitleView("发放优惠券");
		setSysTitleColor(R.color.white);
		mobileEd = (EditText) findViewById(R.id.mobileEd);
		grantBtn = (Button) findViewById(R.id.grantBtn);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		grantBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming rejects input made only of spaces; getAjaxParams sends the same trimmed
				// text.
				if (TextUtils.isEmpty(mobileEd.getText().toString().trim())) {
					showToast("请输入会员手机号");
					return;
				}
				grant();
			}
		});
	}

	/**
	 * 成功后提示并关闭,失败时留在本页
	 */
	private void grant() {
		SoftKeyboardUtil.hideSoftKeyboard(this);
		showSweetDialogLoading("发放中...");
		try {
			postDataTask("plugin.store-cashier.frontend.store.center.coupon.grant", getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel baseModel = fromJsonGetData(t);
						showToast(baseModel.msg);
						if (baseModel.result == 1) {
							finishActivity();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A response that cannot be parsed is reported as a failure, and the page
						// stays open.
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
		// id is the value read from the intent in onCreate.
		params.put("id", String.valueOf(id));
		params.put("mobile", mobileEd.getText().toString().trim());
		return params;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
