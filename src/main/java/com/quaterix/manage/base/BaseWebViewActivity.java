package com.quaterix.manage.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载网页的Activity需继承此类
 */
public abstract class BaseWebViewActivity extends BaseFragmentActivity {

	protected WebView webView;

	public abstract WebView initWebView();

	public abstract void onWebViewProgressChanged();

	public abstract String setLoadUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById() has run in super.onCreate, so the subclass can hand over its WebView.
		webView = initWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				onWebViewProgressChanged();
			}
		});
		webView.loadUrl(setLoadUrl());
	}
}
