package deviceinfo;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

/**
 * The device's advertising id, as BaseLibApp stores it on first launch; empty until then.
 */
public class AdvertisingIdProvider {

    public static String getAdvertisingId() {
        return SharedPreferencesDataManager.getInstance().getString(SharedPreferencesDataManager.SHOT_GAID, "");
    }
}
