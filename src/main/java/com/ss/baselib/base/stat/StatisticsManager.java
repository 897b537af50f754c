/*
 * Turns every stats event into a Stat stamped with CommonParams and posts it together with the
 * current Mobile JSON. send either posts at once or, while canStat is false, queues the event in
 * sDelayed. The check and the queueing share one lock with uploadDelayedEvent, which snapshots and
 * clears the queue before posting. Mobile is filled from preferences and the app context on the
 * first getInstance, and later ids replace its fields in place.
 */
package com.ss.baselib.base.stat;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import params.CommonParams;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Statistics events: each is posted to rest/v1/stat/collect with the common params and the
 * device's mobile info. While {@link #canStat} is off (the advertising id is being fetched) events
 * are held, and {@link #uploadDelayedEvent()} posts them once it is back on.
 */
public class StatisticsManager {
    /**
     * Whoever turns this back on must set it to true before calling uploadDelayedEvent. Otherwise
     * an event queued after the snapshot stays held until the next call.
     */
    public static final AtomicBoolean canStat = new AtomicBoolean(true);

    private static StatisticsManager sInstance;
    /**
     * Kept only in memory and guarded by synchronizing on the list itself.
     */
    private static final List<Stat> sDelayed = new ArrayList<>();
    private static final Gson GSON = new Gson();

    /**
     * One instance is shared by every request. getmMobile hands out this same object, so changes
     * made to it show up in the next getMobileJson.
     */
    private final Mobile mMobile = new Mobile();

    /** The device and user info sent with every request as the "mobile" parameter. */
    public static class Mobile {
        @SerializedName("gaid") public String gaid;
        @SerializedName("uuid") public String uuid;
        @SerializedName("tenjin_id") public String tenjinAnalyticsId;
        @SerializedName("package_name") public String packageName;
        @SerializedName("version_code") public int versionCode;
        @SerializedName("version_name") public String versionName;
        @SerializedName("country") public String country;
        @SerializedName("language") public String language;
        @SerializedName("os_version") public int osVersion = Build.VERSION.SDK_INT;
        @SerializedName("model") public String model = Build.MODEL;
    }

    /**
     * Runs on the first getInstance and needs BaseLibApp's context. It uses empty strings when the
     * gaid or the tenjin id was never saved.
     */
    private StatisticsManager() {
        Context context = BaseLibApp.getAppContext();
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        mMobile.gaid = prefs.getString(SharedPreferencesDataManager.SHOT_GAID, "");
        mMobile.uuid = prefs.getUUID();
        mMobile.tenjinAnalyticsId = prefs.getString(SharedPreferencesDataManager.TENJIN_ANALYTIC_ID, "");
        mMobile.packageName = context.getPackageName();
        mMobile.versionCode = StatAppUtil.getVersionCode(context);
        mMobile.versionName = StatAppUtil.getVersionName(context);
        mMobile.country = StatAppUtil.getSimCountry(context);
        mMobile.language = Machine.getLanguage(context);
    }

    public static synchronized StatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    public Mobile getmMobile() {
        return mMobile;
    }

    public String getMobileJson() {
        return GSON.toJson(mMobile);
    }

    public void updateUserId(String gaid, String uuid) {
        // Held in memory only. Unlike updateTenjinAnalyticsId this saves nothing, so after a
        // restart the values come from the stored preferences again.
        mMobile.gaid = gaid;
        mMobile.uuid = uuid;
    }

    public void updateTenjinAnalyticsId(String analyticsId) {
        mMobile.tenjinAnalyticsId = analyticsId;
        SharedPreferencesDataManager.getInstance().putString(SharedPreferencesDataManager.TENJIN_ANALYTIC_ID, analyticsId);
    }

    public static void setStatWithInfo(String event, String... infos) {
        send(new Stat(event, infos));
    }

    public static void setStatWithInfoForAdSource(String event, String entrance, String adSource, String network,
                                                  String position, String placementId) {
        send(new Stat(event, entrance, adSource, network, position, placementId));
    }

    public static void setStatWithInfoForAdSource(String event, String entrance, String adSource, String network,
                                                  String position, String placementId, double revenue) {
        // The revenue goes in as the last info via String.valueOf; for example, 0.0125 becomes
        // "0.0125".
        send(new Stat(event, entrance, adSource, network, position, placementId, String.valueOf(revenue)));
    }

    /** Posts the events held while stats were off. */
    public static void uploadDelayedEvent() {
        List<Stat> delayed;
        synchronized (sDelayed) {
            // The queue is copied and cleared under the lock and posted outside it, so send is not
            // held while the posts are enqueued.
            delayed = new ArrayList<>(sDelayed);
            sDelayed.clear();
        }
        for (Stat stat : delayed) {
            // Each held event goes out with the Mobile JSON at upload time, so a gaid set by
            // updateUserId while stats were off is included. Its time field still shows when the
            // event was created.
            post(stat);
        }
    }

    private static void send(Stat stat) {
        // Common params are attached when the event is raised, not when a held event is finally
        // posted.
        stat.params = CommonParams.DEFAULT.toMap();
        synchronized (sDelayed) {
            if (!canStat.get()) {
                sDelayed.add(stat);
                return;
            }
        }
        post(stat);
    }

    private static void post(Stat stat) {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        service.statistic(getInstance().getMobileJson(), stat).enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                // Only the HTTP code is logged; a failed event is not retried or queued again.
                LogUtil.d("statistics", stat.event + " -> " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                LogUtil.e("statistics", stat.event + " failed: " + t);
            }
        });
    }
}
