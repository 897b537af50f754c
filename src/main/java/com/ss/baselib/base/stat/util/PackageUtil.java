/*
 * Launches store and browser pages and answers questions about the running process. Store
 * navigation first checks that the Play Store package is installed. It then sends a VIEW intent
 * pinned to that package, and falls back to a browser VIEW intent when that launch fails. Every
 * launch goes through safeStartActivity, and non-Activity contexts get FLAG_ACTIVITY_NEW_TASK. The
 * current process name is resolved under the class lock, first from ActivityManager and then from
 * /proc/<pid>/cmdline, and cached in sCurProcess. checkAndInitProcessInfo compares that name with
 * the package name to tell the main process from the others.
 */
package com.ss.baselib.base.stat.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class PackageUtil {

    /**
     * Cached process name, written only inside the synchronized block of getCurProcessName; it
     * stays null while neither lookup has succeeded, so later calls retry.
     */
    private static String sCurProcess;

    public static final String GOOGLE_PLAY_MARKET_PREFIX = "market://details?id=";
    /**
     * Used both to test whether the Play Store is installed and to pin market intents to that app.
     */
    public static final String APP_GOOGLEPLAY_PACKAGE_NAME = "com.android.vending";
    public static final String GOOGLE_PLAY_WEB_MARKET_PREFIX = "https://play.google.com/store/apps/details?id=";

    private static final String TAG = "PackageUtil";

    /**
     * Uses the application context from BaseLibApp rather than the one passed in; a null process
     * name counts as main, so an unresolved name returns true.
     */
    public static boolean checkAndInitProcessInfo(Context context) {
        String processName = getCurProcessName();
        return isMainProcessOfRecorderApplication(BaseLibApp.getInstance().getApplicationContext(), processName);
    }



    /**
     * True once either launch returns without throwing; if the store is absent or its launch
     * fails, the web URL is tried, and false means both failed or both URLs were null or empty.
     */
    public static boolean goToMarketOrBrowser(Context context, String googlePlayUrl,
                                              String webUrl) {
        boolean ok = false;
        if (isExistGoogleMarket(context))
            ok = gotoMarketForAPK(context, googlePlayUrl);
        if (!ok)
            ok = goToBrowser(context, webUrl);

        return ok;
    }

    public static boolean gotoMarketForAPK(Context context, String url) {
        boolean success = false;
        // A null or empty URL returns false without building an intent.
        if (url != null && !url.equals("")) {
            // Any exception from the launch, not only ActivityNotFoundException, is logged and
            // becomes false, so callers can fall back.
            try {
                gotoMarketThrowException(context, url);
                success = true;
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    public static void gotoMarketThrowException(Context context, String url)
            throws ActivityNotFoundException {
        // The Uri is parsed as given; setPackage below limits resolution to the Play Store app, so
        // a missing store surfaces to the caller as ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        intent.setPackage(APP_GOOGLEPLAY_PACKAGE_NAME);
        if (context instanceof Activity)
            safeStartActivity(context, intent);
        else {
            // Starting an activity from a non-Activity context requires a new task; an Activity
            // context keeps its own task stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safeStartActivity(context, intent);
        }
    }

    public static boolean isExistGoogleMarket(Context context) {
        return isApplicationExist(context, APP_GOOGLEPLAY_PACKAGE_NAME);
    }

    /**
     * Null arguments give false; getPackageInfo throws NameNotFoundException for an unknown
     * package, and that or any other exception is reported as not installed.
     */
    public static boolean isApplicationExist(Context context, String packageName) {
        boolean exists = false;
        if (context != null && packageName != null) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                exists = true;
            } catch (Exception e) {
                exists = false;
            }
        }
        return exists;
    }

    public static boolean goToBrowser(Context context, String url) {
        boolean success = false;
        if (url != null && !url.equals("")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Requiring CATEGORY_BROWSABLE limits resolution to activities that declare they can
            // be opened from a web link.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            // The branches differ only in the new-task flag; success only means startActivity
            // returned without throwing.
            if (context instanceof Activity) {
                try {
                    safeStartActivity(context, intent);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    safeStartActivity(context, intent);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return success;
    }

    /**
     * A null context or name counts as main; otherwise only an exact match with the package name
     * does, so a secondary process named like "pkg:remote" returns false.
     */
    public static boolean isMainProcess(Context context, String processName) {
        return (context == null || processName == null || processName
                .equals(context.getPackageName()));
    }

    public static boolean isMainProcessOfRecorderApplication(Context context,
                                                             String processName) {
        return (context == null || processName == null || processName
                .equals(context.getPackageName()));
    }

    /**
     * Formats the configuration locale in its own language, e.g. a French (France) locale gives
     * "français (France)".
     */
    public static String getPhoneDisplayName(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getDisplayName(locale);
    }

    public static void shareApp() {
    }

    public static String getCurProcessName() {
        // Holding the class lock makes concurrent first calls run the lookup one at a time; later
        // callers get the cached value.
        synchronized (PackageUtil.class) {
            if(sCurProcess != null)
                return sCurProcess;

            String name = getCurProcessNameByActivityManager();

            // A null or empty ActivityManager result falls through to cmdline; an empty cmdline
            // string is cached, while a null one leaves the cache empty so the next call tries
            // both sources again.
            if (!TextUtils.isEmpty(name)) {
                sCurProcess = name;
                LogUtil.d(TAG, "getCurProcessNameByActivityManager: " + sCurProcess);
            } else {
                sCurProcess = getProcessNameByCmdLine();
                LogUtil.d(TAG, "getProcessNameByCmdLine: " + sCurProcess);
            }
            return sCurProcess;
        }
    }


    /**
     * Scans running processes for this pid; no match gives null, and any failure, including a null
     * process list, is swallowed and also gives null.
     */
    public static String getCurProcessNameByActivityManager() {
        try {
            Context context = AppUtils.getAppContext();
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getProcessNameByCmdLine() {
        String name = null;
        BufferedReader reader = null;

        try {
            // cmdline holds NUL-separated arguments; ISO-8859-1 maps each byte to exactly one
            // char, so the bytes are copied without decoding errors.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // Stops at the first NUL byte (read returns 0) or at end of file (-1), keeping only
            // the first argument, which is the process name.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            // An empty file yields "", while an open or read failure leaves name null.
            name = processName.toString();
        } catch (Exception ignored) {
        } finally {
            // Close errors are ignored so they cannot replace the result.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }

        return name;
    }

    /**
     * Logs the call and starts the activity unless the intent is null.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Exceptions from startActivity, such as ActivityNotFoundException, propagate; the launch
        // helpers above catch them.
        context.startActivity(intent);
    }

}
