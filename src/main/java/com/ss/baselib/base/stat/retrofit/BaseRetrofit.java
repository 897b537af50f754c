/*
 * Hands out one Retrofit with the Gson converter for the stat/config server. It re-reads the base
 * URL on every call and rebuilds the instance whenever that URL no longer matches the cached
 * one's.
 */
package com.ss.baselib.base.stat.retrofit;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.util.AppUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the stat/config server. Its base URL is a setting: the system property
 * {@value #URL_PROPERTY}, else the manifest meta-data {@value #URL_META_DATA}.
 */
public class BaseRetrofit {
    public static final String URL_PROPERTY = "stat.server.url";
    public static final String URL_META_DATA = "StatServerUrl";

    private static Retrofit sStatisticsRetrofit;

    public static String getBaseUrl() {
        // The property wins when it is set, but the meta-data is read on every call, even when the
        // property is used.
        return System.getProperty(URL_PROPERTY,
                AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), URL_META_DATA));
    }

    public static synchronized Retrofit getStatisticsRetrofit() {
        String url = getBaseUrl();
        if (sStatisticsRetrofit == null || !sStatisticsRetrofit.baseUrl().toString().equals(url)) {
            // Retrofit requires the base URL to end in "/"; otherwise the builder throws.
            sStatisticsRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sStatisticsRetrofit;
    }
}
