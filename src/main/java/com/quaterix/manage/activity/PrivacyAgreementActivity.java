/*
 * Shows the privacy agreement page in a WebView inside the titled, non-full-screen frame of the
 * base activity. findViewById binds webView, initWebView passes it to BaseWebViewActivity, and
 * setLoadUrl supplies the address from the privacyAgreementUrl string resource; both parameter
 * methods return null, so no request data is built.
 */
package com.quaterix.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseWebViewActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class PrivacyAgreementActivity extends BaseWebViewActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    public WebView initWebView() {
        // Returns the view bound in findViewById; before that call the field is still null.
        return webView;
    }

    @Override
    public String setLoadUrl() {
        return getResources().getString(R.string.privacyAgreementUrl);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.privacy_agreement_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("隐私协议");

        webView = findViewById(R.id.webView);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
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
    public void onWebViewProgressChanged() {}

}
