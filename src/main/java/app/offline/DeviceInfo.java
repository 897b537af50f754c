package app.offline;

import android.content.Context;

import app.lorveno.AdSdk;
import app.lorveno.SdkConfig;
import app.lorveno.UserIdStore;
import c6.c_2;

public abstract class DeviceInfo extends AnalyticsEvent {

    @c_2("uid")
    private String uid;

    @c_2("os_ver")
    private String osVersion;

    @c_2("app_ver")
    private String appVersion;

    /**
     * Reads singletons during construction, so they must be set up before any event is created.
     * uid stays null when there is no context.
     */
    public DeviceInfo() {
        Context context = AdSdk.getInstance().getContext();
        if(null != context) {
            uid = UserIdStore.getUid(context);
        }

        osVersion = SdkConfig.getInstance().platform;
        appVersion = SdkConfig.getInstance().sdkVersion;
    }
}
