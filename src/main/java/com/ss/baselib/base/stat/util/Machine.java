/*
 * Static lookups with no state. The MAC address and the Android id fall back to empty strings, and
 * the language comes from the first locale of the resource configuration.
 */
package com.ss.baselib.base.stat.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/** Device identifiers and language. */
public class Machine {

    /** The IMEI is not readable by apps from Android 10 on: always empty. */
    public static String getDeviceId(Context context) {
        return "";
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the wlan0 interface counts; interfaces without a hardware address are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x on a byte gives two lowercase digits even for negative bytes, so {0x02,
                    // 0xAB} becomes "02:ab".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 address exists or the lookup throws.
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
