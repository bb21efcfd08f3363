/*
 * Displays the user agreement as a web page: BaseWebViewActivity gets the WebView through
 * initWebView and the address through setLoadUrl, which reads the userAgreementUrl string
 * resource.
 */
package com.quaterix.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseWebViewActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 用户协议
 *
 */
public class UserAgreementActivity extends BaseWebViewActivity {

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
		// Reuses the privacy agreement layout, which must contain a WebView with the id webView.
		setContentView(R.layout.privacy_agreement_activity);
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("用户协议");
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
	
	@Override
	public WebView initWebView() {
		// Null until findViewById has run, so this must only be called after it.
		return webView;
	}

	@Override
	public void onWebViewProgressChanged() {}
	
	@Override
	public String setLoadUrl() {
		// The address comes from resources rather than the intent, so every launch loads the same
		// page.
		return getResources().getString(R.string.userAgreementUrl);
	}
	
	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		return null;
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
