package app.lorveno;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.adfly.sdk.AdItem;
import com.adfly.sdk.AdObject;
import com.adfly.sdk.R;
import com.adfly.sdk.core.activity.WebViewActivity;

import java.util.List;

import app.offline.CustomTabsHelper;

public class LinkOpener {

    public static Intent buildIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adds BROWSABLE and clears the parsed component and selector, so the URI cannot
                // pick a specific activity; only browsable handlers remain.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    return intent;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        return null;
    }

    public static boolean openUrl(Context context, String url, boolean preferCustomTabs) {
        if (TextUtils.isEmpty(url)) return false;
        if (context == null) return false;

        Intent intent = buildIntent(context, url);
        if (intent == null) return false;

        // CustomTabsHelper is used only for http(s) links that more than one activity matches by
        // default. With one match or none, the intent goes straight to IntentLauncher.
        if (preferCustomTabs && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities.size() > 1) {
                CustomTabsHelper customTabsHelper = CustomTabsHelper.getInstance(context);
                customTabsHelper.openUrl(context, url);
                return true;
            }
        }

        return IntentLauncher.launch(context, intent);
    }


    public static boolean openLink(Context context, String url) {
        return openUrl(context, url, false);
    }


    /**
     * Adds the offline_html flag to the intent from WebViewActivity.createIntent and launches it.
     * The launch result is not returned.
     */
    public static void openWebView(Context context, String url, boolean autoOneClick, boolean offlineHtml) {
        Intent intent = WebViewActivity.createIntent(context, url, false, autoOneClick);
        intent.putExtra("offline_html", offlineHtml);
        IntentLauncher.launch(context, intent);
    }


    public static void openInWebView(Context context, String url, boolean autoOneClick) {
        openWebView(context, url, autoOneClick, false);
    }


    /**
     * With an empty package name, any handler may take the intent. If the launch fails, a short
     * toast with the not-installed string is shown.
     */
    public static boolean openWithPackage(Context context, String packageName, String link) {
        if (context == null || TextUtils.isEmpty(link)) return false;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        boolean launched = IntentLauncher.launch(context, intent);
        if (!launched) {
            Toast.makeText(context, R.string.adfly_app_no_install_tips, Toast.LENGTH_SHORT).show();
        }
        return launched;
    }


    public static boolean openByType(Context context, String url, String marketUrl, int type) {
        // Type 0 always sends http(s) to Custom Tabs, with no resolver check. Type 1 uses the
        // in-app web view. Type 2 opens marketUrl in the store package. Any other type opens url
        // as a plain link.
        if (type == 0) {
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                CustomTabsHelper customTabsHelper = CustomTabsHelper.getInstance(context);
                customTabsHelper.openUrl(context, url);
                return true;
            } else {
                return openLink(context, url);
            }
        } else if (type == 1) {
            // webview
            Intent intent = WebViewActivity.createBasicIntent(context, url, false);
            return IntentLauncher.launch(context, intent);
        } else if (type == 2) {
            // Play Store
            return openWithPackage(context, "com.android.vending", marketUrl);
        }
        // An unknown type, for example 5, falls through to openLink, which is openUrl without
        // CustomTabsHelper.
        return openLink(context, url);
    }


    /**
     * Returns without doing anything when the context, the action or its link is null.
     */
    public static void openAdAction(Context context, AdObject adObject) {
        adObject.toString();
        if (context == null) return;
        if (adObject.getAction() == null) return;
        if (adObject.getAction().getLink() == null) return;

        AdItem.Link link = adObject.getAction().getLink();
        openByType(context, link.getUrl(), link.getMarketUrl(), link.getType());
    }

}
