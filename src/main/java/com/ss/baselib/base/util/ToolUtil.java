/*
 * Sends one HEAD request to the server's base URL on the shared pool. When the reply carries a
 * Date header, it saves that time and the local clock side by side. Failures are logged and leave
 * the saved pair unchanged.
 */
package com.ss.baselib.base.util;

import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network time: the Date header of the stat/config server, saved with the local time it was read
 * at (key_net_timestamp, key_local_timestamp), so later reads advance it by the local clock.
 */
public class ToolUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void getNetTime() {
        TaskManager.execThreadPoolTask(() -> {
            Request request = new Request.Builder().url(BaseRetrofit.getBaseUrl()).head().build();
            try (Response response = CLIENT.newCall(request).execute()) {
                // The HTTP Date header has one-second precision, so the saved network time is
                // always a whole second.
                Date date = response.headers().getDate("Date");
                if (date == null) {
                    return;
                }
                SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
                prefs.putLong(SharedPreferencesDataManager.KEY_NET_TIMESTAMP, date.getTime());
                prefs.putLong(SharedPreferencesDataManager.KEY_LOCAL_TIMESTAMP, System.currentTimeMillis());
            } catch (Exception e) {
                LogUtil.e("ToolUtil", "getNetTime failed: " + e);
            }
        });
    }
}
