/*
 * Gathers app and device facts for statistics: channel meta-data, version, Android ID, locale and
 * SIM country, and the current process name. It also tracks install age. The first call to
 * getAppFirstInstallTime stores the current time in shared preferences under key_first_open_time.
 * The day helpers then compare timestamps either by elapsed 24-hour spans or by day buckets, found
 * by adding 28,800,000 ms and taking the remainder modulo one day. getInstallRawDay returns 1
 * until key_net_timestamp holds a non-negative value.
 */
package com.ss.baselib.base.stat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StatAppUtil {
    /**
     * Reloaded from preferences on every getAppFirstInstallTime call and only returned from there,
     * so it never serves as a cache.
     */
    private static long sAppInstallTime;

    public static String getAppChannel(Context context) {

        // Reads the manifest meta-data key "Channel", falling back to "200" when it is absent.
        return getAppChannel(context, "Channel", "200");
    }

    public static String getCountry() {
        // Lowercased region of the default locale, e.g. "US" becomes "us"; a locale without a
        // region gives "".
        return Locale.getDefault().getCountry().toLowerCase();
    }

    /**
     * A null context returns null instead of querying Settings.Secure.
     */
    public static String getAndroidId(Context context) {
        if (context != null) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return null;
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // A null process list, or no entry with this pid and a non-null name, gives null.
        if (runningAppProcesses == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 0 signals that the package lookup failed.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppChannel(Context context, String channelKey, String defaultValue) {

        try {
            ApplicationInfo info = context.getPackageManager()
                                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Every key is compared with channelKey, and a match is returned through toString,
                // so a numeric value 200 comes back as "200"; null meta-data or no match falls
                // back to defaultValue, and only NameNotFoundException is caught.
                Set keys = info.metaData.keySet();
                Iterator iterator = keys.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (key.equals(channelKey)) {
                        return info.metaData.get(key)
                                         .toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static long getAppFirstInstallTime() {

        // A missing key reads as -1, so the first call records the current time and later calls
        // return that stored value; clearing preferences restarts the count.
        sAppInstallTime = SharedPreferencesDataManager.getInstance().getLong("key_first_open_time", -1);
        if (sAppInstallTime < 0) {
            sAppInstallTime = System.currentTimeMillis();
            SharedPreferencesDataManager.getInstance().putLong("key_first_open_time", sAppInstallTime);
        }
        return sAppInstallTime;
    }

    public static int getInstallRawDay() {
        long netTime = SharedPreferencesDataManager.getInstance().getLong("key_net_timestamp", -1);
        // Without a stored network timestamp the install is reported as day 1.
        if (netTime < 0) {
            return 1;
        }
        long installTime = getAppFirstInstallTime();
        // Adding 28,800,000 ms before the remainder puts bucket boundaries at 16:00 UTC;
        // subtracting timeOfDay rounds the timestamp down to that boundary.
        long timeOfDay = (netTime + 28800000L) % 86400000L;
        long netDate = netTime - timeOfDay;

        timeOfDay = (installTime + 28800000L) % 86400000L;
        long installDate = installTime - timeOfDay;
        // Counts buckets crossed, plus one: an install at 15:00 UTC and a network time at 17:00
        // UTC on the same date fall in consecutive buckets and give 2, though only two hours
        // passed.
        return (int) ((netDate - installDate) / 86400000L) + 1;

    }

    /**
     * True when mil1's bucket starts at least one day after mil2's; a same-bucket or earlier mil1
     * gives false, so argument order matters.
     */
    public static boolean isDiffDayForSign(long mil1, long mil2) {
        long timeOfDay = (mil1 + 28800000L) % 86400000L;
        long day1Mill = mil1 - timeOfDay;
        timeOfDay = (mil2 + 28800000L) % 86400000L;
        long day2Mill = mil2 - timeOfDay;
        return day1Mill - day2Mill >= 24 * 3600 * 1000;
    }

    /**
     * True only in the bucket exactly one after the install bucket; the same bucket, or two or
     * more later, gives false.
     */
    public static boolean isSecRetention() {
        long current = System.currentTimeMillis();
        long installTime = getAppFirstInstallTime();
        long timeOfDay = (current + 28800000L) % 86400000L;
        long curDayMill = current - timeOfDay;
        timeOfDay = (installTime + 28800000L) % 86400000L;
        long installDayMill = installTime - timeOfDay;
        return 86400000L == curDayMill - installDayMill;
    }

    public static int getInstallDays() {
        // Uses elapsed time rather than buckets: 30 hours after install gives 30/24 = 1, plus one,
        // so 2; the first 24 hours are day 1.
        return (int) ((System.currentTimeMillis() - getAppFirstInstallTime()) / 86400000L) + 1;
    }

    public static String getSimCountry(Context aContext) {
        String simCountry = "";
        try {
            // A thrown exception here leaves simCountry empty, so the locale country is used, as
            // it is for a null or blank value.
            TelephonyManager telephonyMgr = (TelephonyManager) aContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = telephonyMgr.getSimCountryIso();
        } catch (Exception ex) {
        }
        if (simCountry == null || simCountry.trim().equals("")) {
            return getCountry();
        }

        // A comma-separated value yields its first non-blank part: "us,ca" gives "us" and ",ca"
        // gives "ca"; when both parts are blank the locale country is used.
        if (simCountry.contains(",")) {
            String[] country = simCountry.split(",");
            if (country != null && country.length > 1) {
                if (country[0] != null && !country[0].trim().equals("")) {
                    return country[0].toLowerCase();
                }
                if (country[1] != null && !country[1].trim().equals("")) {
                    return country[1].toLowerCase();
                }
                return getCountry();
            }
        }
        return simCountry.toLowerCase();
    }
}
