/*
 * Maps each string format code to the SDK ad class that handles it. fromCode scans the constants
 * in declaration order and returns the class of the first whose code equals the argument, or null
 * when none does. A null argument also gives null, because equals(null) is false. NATIVE_IMG_S_ONE
 * and NATIVE_IMG_B share NativeImageAd, so one class can stand for several codes.
 */
package app.offline;

import com.adfly.sdk.BaseAd;
import com.adfly.sdk.NativeImageAd;
import com.adfly.sdk.NativeSmallImageAd;
import com.adfly.sdk.NativeVideoAd;
import com.adfly.sdk.RewardedVideoAd;
import com.adfly.sdk.RewardedVideoAd1;
import com.adfly.sdk.RewardedVideoAd2;
import com.adfly.sdk.RewardedVideoAd3;
import com.adfly.sdk.RewardedVideoAd4;
import com.adfly.sdk.SplashImageAd;
import com.adfly.sdk.SplashVideoAd;

public enum AdFormat {
    NATIVE_IMG_S_ONE("23", NativeImageAd.class),
    NATIVE_IMG_S_THREE("2", NativeSmallImageAd.class),
    NATIVE_IMG_B("3", NativeImageAd.class),
    NATIVE_VIDEO("5", NativeVideoAd.class),
    REWARDED_VIDEO("8", RewardedVideoAd.class),
    REWARDED_VIDEO1("9", RewardedVideoAd1.class),
    REWARDED_VIDEO2("10", RewardedVideoAd2.class),
    REWARDED_VIDEO3("11", RewardedVideoAd3.class),
    REWARDED_VIDEO4("12", RewardedVideoAd4.class),
    SPLASH_IMG("19", SplashImageAd.class),
    SPLASH_VIDEO("21", SplashVideoAd.class);

    public final String code;
    public final Class<? extends BaseAd> adClass;

    AdFormat(String code, Class<? extends BaseAd> adClass) {
        this.code = code;
        this.adClass = adClass;
    }

    public static Class<? extends BaseAd> fromCode(String code) {
        for (AdFormat adFormat : AdFormat.values()) {
            // Codes are matched by exact string equality, so "02" or " 2" finds nothing.
            if (adFormat.code.equals(code)) {
                return adFormat.adClass;
            }
        }
        return null;
    }
}
