/*
 * An Application subclass that sets up each process at start and keeps app-wide static state.
 * onCreate turns logging on for debuggable builds, then branches. The main process registers
 * activity lifecycle callbacks, fetches network time and starts its services: the advertising id
 * fetch, stat parameters, ad configs and ServiceManager. Other processes on Android P and later
 * give WebView a per-process data directory suffix. Static fields hold the instance, the context,
 * a main-looper handler and weak references to the current Android and Unity activities. While the
 * advertising id is fetched on a pool thread, stat reporting is paused through
 * StatisticsManager.canStat and resumed once the result is handled.
 */
package com.ss.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.unity.MessengerHandler;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.util.ToolUtil;

import params.CommonParams;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import activity.TopActivityHolder;
import service.ServiceManager;

public class BaseLibApp extends Application {
    public static Context appContext;

    public static BaseLibApp instance;

    //activity counts for controlling app forground or background
    public int activityCount = 0;
    /**
     * Starts true before any activity starts. It turns false when the started-minus-stopped count
     * reaches zero and true again on the next onActivityStarted.
     */
    public boolean foreground = true;
    /**
     * Both activity references are weak and are only set through the static setters, so a
     * collected activity makes the getters return null.
     */
    public static WeakReference<Activity> androidActivityRef;
    public static WeakReference<Activity> unityActivityRef;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    @Keep
    public static MessengerHandler sMessengerHandler = new MessengerHandler(Looper.getMainLooper());

    /**
     * Prefers the Unity activity over the Android one, and returns null when neither reference is
     * set or both referents are gone.
     */
    public static Activity getCurrentActivity() {
        if (unityActivityRef != null && unityActivityRef.get() != null) {
            LogUtil.e("cqw", "unityContext != null ");
            return unityActivityRef.get();
        } else if (androidActivityRef != null && androidActivityRef.get() != null) {
            LogUtil.e("cqw", "androidContext != null ");
            return androidActivityRef.get();
        }
        return null;
    }

    public static Activity getAndroidActivity() {
        if (androidActivityRef != null && androidActivityRef.get() != null) {
            return androidActivityRef.get();
        }
        return null;
    }

    public static Activity getUnityActivity() {
        if (unityActivityRef != null && unityActivityRef.get() != null) {
            LogUtil.e("cqw", "unityContext != null ");
            return unityActivityRef.get();
        }
        return null;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // init code that follows.
        MultiDex.install(this);
    }

    public final void initForCurrentProcess() {
        // Reads appContext, which is why onCreate assigns it before calling this method.
        LogUtil.setLogEnable(AppUtils.isDebuggable(appContext));

        boolean isMainProcess = PackageUtil.checkAndInitProcessInfo(this);

        if (isMainProcess) {
            registerLifecycleCallbacks();

            //开启网络时间
            ToolUtil.getNetTime();

            initServices();

        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                // Android P and later refuse to share one WebView data directory between
                // processes, so each non-main process uses its own process name as a suffix.
                WebView.setDataDirectorySuffix(PackageUtil.getCurProcessName());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initialization so that getInstance and getAppContext already work for
        // code run during init.
        instance = this;
        appContext = this;

        initForCurrentProcess();

    }


    /**
     * 初始化统计参数
     */
    public final void initStatParams() {
        // Mutates the shared CommonParams.DEFAULT object, so every later user of DEFAULT sees
        // these two keys.
        CommonParams params = CommonParams.DEFAULT;
        params.put("app_version", String.valueOf(StatAppUtil.getVersionCode(this)));
        params.put("country", StatAppUtil.getSimCountry(this));
        SharedPreferencesDataManager.getInstance().initFirstData();
        SharedPreferencesDataManager.getInstance().appOpenTimeByInc();
    }

    //初始化广告配置
    public final void initAdConfigs() {
        AdManager.getInstance().adPlatformSelect();
        ShotConfigManager.getInstance().getShotConfigs();
        AdConfigManager.getInstance().adConfig();
    }


    /**
     * 初始化所有需要启动事件 etc.
     */
    public void initServices() {
        //获取google广告设备标识id
        requestGaid();
        //初始化统计通用参数
        initStatParams();
        //初始化广告参数
        initAdConfigs();
        ServiceManager.getInstance().start();
    }

    /**
     * Skips the fetch when the stored flag says it is no longer needed. Otherwise it pauses stat
     * upload, starts the id fetch on one pool task and runs the blocking wait on a second pool
     * task, so the caller's thread never waits.
     */
    public final void requestGaid() {
        if (!SharedPreferencesDataManager.getInstance().needGetGaid()) {
            return;
        }
        LogUtil.d("statistics", "start get gaid");
        //开始拉取Gaid，暂停上报统计
        StatisticsManager.canStat.set(false);
        // Start time for the elapsed milliseconds reported with get_gaid_result.
        long start = System.currentTimeMillis();
        Future<String> future = submitGaidTask(this);
        TaskManager.execThreadPoolTask(() -> handleGaidResult(future, start));
    }

    public static Future<String> submitGaidTask(Context context){
        return TaskManager.submitTaskOnThreadPool(() -> getAdvertisingId(context));
    }

    public static String getAdvertisingId(Context context) throws Exception {
        // AdvertisingIdClient blocks while binding to Play services and must not run on the main
        // thread, which is why it is only called from a pool task.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    /**
     * With a null future, gaid and result both stay empty strings but the same store-and-resume
     * steps still run. Dashes are stripped from a non-empty id, so "1-2" is stored as "12".
     */
    public static void handleGaidResult(Future<String> future, long start) {
        String gaid = "";
        String result = "";
        //阻塞等待gaid结果
        if (future != null) {
            try {
                // Waits at most 2000 ms. On timeout the result is "TimeoutException" and gaid
                // stays empty.
                gaid = future.get(2000, TimeUnit.MILLISECONDS);
                if (TextUtils.isEmpty(gaid)) {
                    result = "EmptyResult";
                } else {
                    gaid = gaid.replace("-", "");
                    result = "GetGAIDSuccess";
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                result = "ExecutionException";
            } catch (InterruptedException e) {
                e.printStackTrace();
                result = "InterruptedException";
            } catch (TimeoutException e) {
                e.printStackTrace();
                result = "TimeoutException";
            }
        }
        // Also cleared after an empty result or a caught exception, so a failed fetch is not
        // retried on later launches and an empty id is saved.
        SharedPreferencesDataManager.getInstance().setNeedGetGaid(false);
        SharedPreferencesDataManager.getInstance().putString("shot_gaid", gaid);
        //保存gaid，更新统计中的用户id
        SharedPreferencesDataManager.getInstance().saveUUID(gaid);
        StatisticsManager.getInstance().updateUserId(gaid, SharedPreferencesDataManager.getInstance().getUUID());
        //打开统计上报
        StatisticsManager.canStat.set(true);
        //开始上报暂存的统计
        StatisticsManager.uploadDelayedEvent();
        // Reports the outcome label together with the elapsed time, computed as now minus the
        // start passed in.
        StatisticsManager.setStatWithInfo("get_gaid_result", null, result, String.valueOf(System.currentTimeMillis() - start));
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Counts started minus stopped activities. Network time is refreshed on every activity
            // start.
            activityCount++;
            ToolUtil.getNetTime();
            if (!foreground) {
                foreground = true;
                LogUtil.e("cqw", "app into forground ");
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The resumed activity becomes the top activity held by TopActivityHolder.
            TopActivityHolder.getInstance().setTopActivity(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            activityCount--;
            // Uses <= 0 rather than == 0, so a count pushed below zero still marks the app as
            // background.
            if (activityCount <= 0) {
                foreground = false;
                LogUtil.e("cqw", "app out of forground ");
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    public static BaseLibApp getInstance() {
        return instance;
    }

    /**
     * Callers wrap the activity themselves. Only the weak reference is kept, so the activity can
     * still be collected.
     */
    public static void setAndroidActivityRef(WeakReference<Activity> activityRef) {
        androidActivityRef = activityRef;
    }

    public static void setUnityActivityRef(WeakReference<Activity> activityRef) {
        unityActivityRef = activityRef;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Called only from the main-process branch, so in other processes the callbacks never run and
     * foreground stays at its initial true.
     */
    public final void registerLifecycleCallbacks() {
        /* 注册生命周期管理*/
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    public boolean isForeground() {
        return foreground;
    }

}
