/*
 * Static helpers over the Android PackageManager, ActivityManager and connectivity services. They
 * read this app's manifest meta-data, label and version, inspect other installed packages, and
 * open the store or a browser. Most lookups catch the not-found case and fall back to a fixed
 * value (null, "", 0, "0.0", false or true) instead of throwing. Every outgoing navigation goes
 * through startActivitySafely, and the Google Play helpers try the store app first and otherwise
 * hand the URL to gotoBrowser. isFastDoubleClick keeps the only mutable state, a static timestamp
 * shared by all callers.
 */
package com.ss.baselib.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.util.PackageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * 根据应用包名获取应用图标
     *
     * @param context     上下文Context
     * @param packageName 包名
     * @return
     */
    public static Drawable getAppIconByPkgName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        // Returns null when the package is not installed; the exception is only printed.
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 获取AndroidManifest.xml中配置的meta-data, 没有则返回false
     *
     * @param context
     * @param metaKey
     * @return
     */
    public static Boolean getAppMetaDataBoolean(Context context, String metaKey) {
        // An absent key gives the Bundle default of false; the false below is reached when the
        // manifest has no meta-data at all or looking up this app's own package throws.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                return appInfo.metaData.getBoolean(metaKey);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取AndroidManifest.xml中配置的meta-data, 没有则返回0
     *
     * @param context
     * @param metaKey
     * @return
     */
    public static int getAppMetaDataInt(Context context, String metaKey) {
        try {
            // Bundle.getInt gives 0 for an absent key, so a missing key, missing meta-data and a
            // failed lookup all return 0 and cannot be told apart from a configured 0.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                return appInfo.metaData.getInt(metaKey);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取AndroidManifest.xml中配置的meta-data, 没有则返回空字符串
     *
     * @param context
     * @param metaKey
     * @return
     */
    public static String getAppMetaDataString(Context context, String metaKey) {
        // An absent key gives null from the Bundle, not "". The "" below is returned only when
        // the manifest has no meta-data at all or looking up this app's own package throws.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                return appInfo.metaData.getString(metaKey);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppName(Context context) {
        String appName = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Returns null if the lookup of this app's own package fails; GET_META_DATA is
            // requested but only the label is read.
            appName = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 根据应用包名获取应用名称
     *
     * @param context     上下文Context
     * @param packageName 包名
     * @return
     */
    public static String getAppNameByPkgName(Context context, String packageName) {
        String appName = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Returns null for a package that is not installed.
            appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 通过包名获取应用程序的名称。
     *
     * @param context     Context对象。
     * @param packageName 包名。
     * @return 返回包名所对应的应用程序的名称。
     */
    public static String getApplicationName(Context context, String packageName) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            // Flags 0 is enough because only the label is needed; unlike getAppNameByPkgName, this
            // goes through the application context and returns null directly for an unknown
            // package.
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            return null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static Context getAppContext() {
        return BaseLibApp.getAppContext();
    }

    public static Application getApp() {
        return BaseLibApp.getInstance();
    }

    /**
     * 获取当前进程的名字
     */
    public static String getCurrProcessName(Context context) {
        try {
            // Finds this process by matching its pid against the running process list; returns ""
            // when no entry matches, the list is null or any step throws.
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取手机上安装的包信息
     *
     * @param context
     * @return
     */
    public static List<String> getInstalledApp(Context context) {
        List<String> packageNames = new ArrayList<String>();
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Flag 0 fetches bare PackageInfo records; system packages are included and the order is
        // whatever the package manager returns.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        int size = installedPackages.size();
        for (int i = 0; i < size; i++) {
            PackageInfo info = installedPackages.get(i);
            packageNames.add(info.packageName);
        }
        return packageNames;
    }

    /**
     * 获取手机上非系统安装应用的数量
     *
     * @param context
     * @return
     */
    public static int getInstalledAppSize(Context context) {
        int nTotal = 0;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Apps whose FLAG_SYSTEM bit is set are not counted.
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : installedApps) {
            if (!isSystemApp(info))
                nTotal++;
        }
        return nTotal;
    }

    /**
     * 获取当前语言
     *
     * @return
     */
    public static String getLanguage() {
        // This fallback is kept only if reading the default locale throws.
        String language = "zh-CN";
        try {
            Locale locale = Locale.getDefault();
            // Joins language and country, e.g. "en" and "US" give "en-US"; a locale with no
            // country gives "en-" with a trailing hyphen.
            language = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        } catch (Throwable ignore) {
        }
        return language;
    }

    /**
     * 获取属于桌面的应用
     *
     * @param context
     * @return
     */
    public static List<String> getLauncherApp(Context context) {
        List<String> listInfo = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        // ACTION_MAIN with CATEGORY_HOME matches launcher activities, and MATCH_DEFAULT_ONLY keeps
        // only those that also declare the default category. Each package name found is also
        // printed to standard output.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        Iterator<ResolveInfo> it = resolveInfo.iterator();
        while (it.hasNext()) {
            ResolveInfo reinfo = it.next();
            listInfo.add(reinfo.activityInfo.packageName);
            System.out.println("属于桌面的应用:" + reinfo.activityInfo.packageName);
        }
        return listInfo;
    }

    public static int getTimeZone() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset from UTC in milliseconds and excludes daylight saving, so
        // summer time is not counted. Integer division truncates toward zero: +5:30 is 19,800,000
        // ms and gives 5, and -3:30 gives -3.
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        return zoneOffset / 60 / 60 / 1000;
    }

    /**
     * 根据应用包名获取应用版本号
     *
     * @param context     上下文Context
     * @param packageName 包名
     * @return 默认为0
     */
    public static int getVersionCodeByPkgName(Context context, String packageName) {
        int versionCode = 0;
        // A null name returns 0 without a lookup; an uninstalled package also yields 0 and is
        // logged at info level.
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
            } catch (NameNotFoundException e) {
                LogUtil.i("AppUtils", "getVersionCodeByPkgName=" + packageName + " has " + e.getMessage());
            }
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        // "" is returned only when the lookup of this app's own package fails;
        // PackageInfo.versionName itself can be null when the manifest sets no version name.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 根据应用包名获取应用版本号
     *
     * @param context     上下文Context
     * @param packageName 包名
     * @return 默认为"0.0"
     */
    public static String getVersionNameByPkgName(Context context, String packageName) {
        // A null name or an uninstalled package yields "0.0"; the not-found exception is swallowed
        // silently.
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                return packageInfo.versionName;
            } catch (NameNotFoundException e) {
            }
        }

        return "0.0";
    }

    public static Activity getWeakActivity(boolean isUnity) {
        // Picks which activity BaseLibApp supplies, based on the flag; no null check is added
        // here.
        return isUnity ? BaseLibApp.getUnityActivity() : BaseLibApp.getAndroidActivity();
    }

    /**
     * 跳转到google play中本应用的界面
     */
    public static void goToGooglePlay() {
        Context context = getAppContext();
        // Builds the web store URL for this app's own package and passes it on, so the store app
        // is tried first and the browser is the fallback.
        goToGooglePlay(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static boolean gotoBrowser(Context context, String url) {
        boolean valid = true;
        // A null URL returns false. Otherwise the result is true only if startActivitySafely
        // returns normally; any exception it throws, such as no activity being able to view the
        // URI, turns into false.
        if (url == null) {
            valid = false;
        } else {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent loadUrl = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK allows the start from a non-Activity context such as the application
                // context.
                loadUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    AppUtils.startActivitySafely(context, loadUrl);
                    valid = true;
                } catch (Exception e) {
                    valid = false;
                    e.printStackTrace();
                }
            } else {
                valid = false;
            }
        }
        return valid;
    }

    public static void gotoDownload(Context context, String url) {
        if (isMarketExist(context)) {
            // Precondition: when the store app is installed, url must be non-null and at least 46
            // characters long, or substring throws. Everything from index 46 to the end is used as
            // the id.
            String packageName = url.substring(46); /// 得到包名
            gotoMarket(context, "market://details?id=" + packageName);
        } else {
            gotoBrowser(context, url);
        }
    }

    public static boolean gotoMarket(Context context, String market) {
        boolean valid = true;
        Intent loadMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(market));

        // Pinning the package limits resolution to the store app; if that app is absent, starting
        // throws and false is returned.
        loadMarket.setPackage("com.android.vending");
        // setFlags replaces any existing flags. An Activity context gets NO_HISTORY so the store
        // page leaves no back-stack entry; other contexts need NEW_TASK to start from outside an
        // activity.
        if (context instanceof Activity) {
            loadMarket.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            loadMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            AppUtils.startActivitySafely(context, loadMarket);
            valid = true;
        } catch (Exception e) {
            valid = false;
            e.printStackTrace();
        }
        return valid;
    }

    public static boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the class name of the top activity in the most recent task; a null ActivityManager
        // gives "", which matches no class name. get(0) throws if the task list is empty.
        String cmdName = (manager != null) ? manager.getRunningTasks(1).get(0).topActivity.getClassName() : ("");
        return cmdName.equals(cls.getName());
    }

    /**
     * 应用是否被停止运行
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isAppStop(Context context, String packageName) {
        try {
            // Any failure, including an unknown package, returns true, so an unknown package
            // counts as stopped.
            return isAppStop(context.getPackageManager().getApplicationInfo(packageName, 0));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return true;
    }

    /**
     * Time of the last accepted click, shared by every caller in the process; 0 until the first
     * call.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A call within 500 ms after the last accepted click returns true and leaves the timestamp
        // unchanged, so bursts are measured from the accepted click. For example, with a click
        // accepted at 1000, a call at 1300 is rejected, and a call at 1600 is 600 ms later and
        // accepted. A zero or negative gap, as after the clock is set back, is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isInputMethodApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // GET_SERVICES fills in the declared services. An input method service must be
            // protected by BIND_INPUT_METHOD, so any service requiring it marks the package as an
            // input method. Unknown packages and other errors give false.
            ServiceInfo[] services = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    String permission = service.permission;
                    if (permission != null && permission.equals("android.permission.BIND_INPUT_METHOD")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkOK() {
        boolean retVal = false;
        try {
            // Only NoSuchFieldError is caught; other exceptions reach the caller. Returns true
            // only when an active network exists and reports itself connected.
            ConnectivityManager connMgr = (ConnectivityManager) getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connMgr) {
                NetworkInfo info = connMgr.getActiveNetworkInfo();
                if (null != info) {
                    retVal = info.isConnected();
                }
            }
        } catch (NoSuchFieldError ignore) {
            ignore.printStackTrace();
        }
        return retVal;
    }

    private static boolean isPhone(String[] boards) {
        // Exact, case-sensitive match of the device board name against the given list; a null
        // board gives false.
        String board = Build.BOARD;
        if (board == null) {
            return false;
        }

        for (String board2 : boards) {
            if (board.equals(board2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用是否为系统应用,不确定则返回true
     */
    public static boolean isSystemApp(Context context, String packageName) {
        try {
            // Any failure, including an unknown package, returns true.
            return isSystemApp(context.getPackageManager().getApplicationInfo(packageName, 0));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return true;
    }

    /**
     * 设置x y坐标 模拟点击事件
     *
     * @param view
     * @param x
     * @param y
     */
    public static void setSimulateClick(View view, float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        // Both events share one timestamp, so the press has zero duration; the up event is one
        // pixel lower. x and y are in the view's own local coordinates.
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, x, y + 1, 0);
        view.dispatchTouchEvent(downEvent);
        view.dispatchTouchEvent(upEvent);
        // MotionEvent.obtain takes events from a pool, so they are recycled after dispatch and
        // must not be used afterwards.
        downEvent.recycle();
        upEvent.recycle();
    }

    public static void goToGooglePlay(Context context, String googleMarket) {
        if (googleMarket.contains("market://"))
            googleMarket = googleMarket.replace("market://", "https://play.google.com/store/apps/");
        goToGooglePlay(context, googleMarket, googleMarket);
    }

    public static boolean isAppStop(ApplicationInfo applicationInfo) {
        // FLAG_STOPPED is set for a package that was force-stopped or has not been launched since
        // install.
        return (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // Tests only the FLAG_SYSTEM bit of the given info.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Uses the Play Store app when PackageUtil.isExistGoogleMarket reports it present and the URL is non-empty. A
     * failure to start is only logged and does not fall back to the browser. When both strings are
     * empty, nothing happens.
     */
    private static void goToGooglePlay(Context context, String googleMarket, String browser) {
        if (PackageUtil.isExistGoogleMarket(context) && !TextUtils.isEmpty(googleMarket)) {
            Uri uri = Uri.parse(googleMarket);
            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Pinning the store package makes the store app open the web URL itself instead of
                // a browser; NEW_TASK is needed because the caller may pass the application
                // context.
                goMarket.setPackage("com.android.vending");
                goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.startActivitySafely(context, goMarket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(browser)) {
            gotoBrowser(context, browser);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context != null) {
            // Returns null for a null context; otherwise returns the ANDROID_ID secure setting as
            // stored.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        // Stays 0 when this app's own package info cannot be read.
        int version = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (NameNotFoundException ignore) {
        }
        return version;
    }

    public static boolean isAppExist(Context context, String packageName) {
        if (context == null || packageName == null)
            return false;

        boolean exist = false;
        try {
            // Existence depends only on whether the lookup throws; the requested shared-library
            // data is never read. Null arguments return false before any lookup.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            exist = true;
        } catch (Exception ignore) {
        }
        return exist;
    }

    public static boolean isDebuggable(Context context) {
        // Reads the FLAG_DEBUGGABLE bit from this app's own ApplicationInfo.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static boolean isMarketExist(Context context) {
        // Presence check for the store app's package; gotoDownload relies on it to choose the
        // store over the browser.
        return isAppExist(context, "com.android.vending");
    }

    /**
     * 安全启动 Activity，调用前先记录日志，intent为空时不启动
     *
     * @param context
     * @param intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // The trace line is logged before the null check, so it appears even when nothing is
        // started. Exceptions from startActivity are not caught here; gotoBrowser, gotoMarket and
        // the private goToGooglePlay catch them.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
