package com.adfly.sdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.offline.WebResourceLoader;

/**
 * Stand-in for the AdFly SDK's in-app browser: an Activity showing the url in a WebView. With the
 * "offline_html" extra its client answers the page's requests through WebResourceLoader (offline
 * cache, else network while caching).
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
        final String url = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("offline_html", false)) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
                    return WebResourceLoader.interceptRequest(view, requestUrl, url, true);
                }
            });
        }
        webView.loadUrl(url);
    }
}
