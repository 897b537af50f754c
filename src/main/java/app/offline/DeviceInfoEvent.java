/*
 * Base for analytics events that carry device and SDK details, filled once at construction and
 * serialized under the uid, os_ver and app_ver keys.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import app.lorveno.AdSdk;
import app.lorveno.SdkConfig;
import app.lorveno.UserIdStore;

public abstract class DeviceInfoEvent extends AnalyticsEvent {

    @SerializedName("uid")
    private String uid;

    @SerializedName("os_ver")
    private String osVersion;

    @SerializedName("app_ver")
    private String appVersion;

    /**
     * Reads singletons during construction, so they must be set up before any event is created.
     * uid stays null when there is no context.
     */
    public DeviceInfoEvent() {
        Context context = AdSdk.getInstance().getContext();
        if(null != context) {
            uid = UserIdStore.getUid(context);
        }

        // os_ver carries SdkConfig's platform value and app_ver carries its sdkVersion.
        osVersion = SdkConfig.getInstance().platform;
        appVersion = SdkConfig.getInstance().sdkVersion;
    }
}
