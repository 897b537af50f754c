package com.adfly.sdk.interactive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the AdFly SDK's popup banner screen: an Activity showing the banner URL in a
 * WebView.
 */
public class PopupBannerActivity extends Activity {

    public static Intent b(Context context, String url, boolean showClose) {
        return new Intent(context, PopupBannerActivity.class).putExtra("url", url).putExtra("show_close", showClose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
