package com.tenjin.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Tenjin SDK (plain; there are no Tenjin servers here). Each install gets one
 * analytics installation id; its attribution info is what was given for this install through
 * {@link #setAttributionInfo} (empty until then), answered at once on the caller's thread.
 */
public class TenjinSDK {
    private final SharedPreferences prefs;

    private TenjinSDK(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("tenjin_standin", Context.MODE_PRIVATE);
    }

    /** The install's state lives in its preferences, so any instance for the app is the same SDK. */
    public static TenjinSDK getInstance(Context context, String apiKey) {
        // The api key is ignored, where Tenjin's SDK uses it to identify the app to its servers.
        return new TenjinSDK(context);
    }

    /** Nothing to reach: the install is known from its preferences. */
    public void connect() {
    }

    public String getAnalyticsInstallationId() {
        String id = prefs.getString("analytics_installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("analytics_installation_id", id).apply();
        }
        return id;
    }

    public void getAttributionInfo(AttributionInfoCallback callback) {
        Map<String, String> info = new Gson().fromJson(prefs.getString("attribution_info", "{}"),
                new TypeToken<HashMap<String, String>>() {}.getType());
        callback.onSuccess(info);
    }

    /** The attribution Tenjin's servers would hold for this install. */
    public void setAttributionInfo(Map<String, String> info) {
        prefs.edit().putString("attribution_info", new Gson().toJson(info)).apply();
    }
}
