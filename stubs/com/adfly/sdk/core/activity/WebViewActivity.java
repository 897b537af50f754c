package com.adfly.sdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the AdFly SDK's in-app browser: an Activity showing the url in a WebView.
 */
public class WebViewActivity extends Activity {

    public static Intent createIntent(Context context, String url, boolean showClose, boolean autoOneClick) {
        return createBasicIntent(context, url, showClose).putExtra("auto_one_click", autoOneClick);
    }

    public static Intent createBasicIntent(Context context, String url, boolean showClose) {
        return new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("show_close", showClose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
