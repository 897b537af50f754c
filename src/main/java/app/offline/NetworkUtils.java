/*
 * Reports the active connection as a numeric code or as a text label, and builds random
 * alphanumeric strings. getNetworkName switches on getNetworkType's codes, so the two must change
 * together.
 */
package app.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Random;

public class NetworkUtils {

    /**
     * 返回网络类型：2 为 wifi，3 为 3G，4 为其他移动网络，0 为未知。
     * */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null)
            return netType;
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            int subtype = networkInfo.getSubtype();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On a mobile connection without a TelephonyManager the result stays 0, as if no
            // network were active.
            if (tm == null)
                return netType;
            // Only UMTS while not roaming counts as 3; roaming UMTS and every other mobile subtype
            // fall to 4.
            if (subtype == TelephonyManager.NETWORK_TYPE_UMTS && !tm.isNetworkRoaming()) {
                netType = 3;
            } else {
                netType = 4;
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            netType = 2;
        }
        return netType;
    }

    public static String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 生成固定长度的随机字符
     */
    public static String randomString(int length) {
        Random random = new Random();

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // The bound 62 is the alphabet's length, so every character can be picked and the
            // index never runs past the end.
            result.append(ALPHABET.charAt(random.nextInt(62)));
        }
        return result.toString();
    }

    /**
     * Code 0, or any other unlisted code, yields the empty string.
     */
    public static String getNetworkName(Context context) {
        String type = "";
        switch (NetworkUtils.getNetworkType(context)) {
            case 2:
                type = "wifi";
                break;
            case 4:
                type = "2G/4G";
                break;
            case 3:
                type = "3G";
                break;
            default:
                break;
        }
        return type;
    }
}
