/*
 * Reports a rewarded-video show outcome as an event: a widget id and a result object, serialized
 * under wid and result. The result reuses the load result's fields and its conversion.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

/**
 * Rewarded-video show result, shaped like RewardVideoLoadEvent.
 */
public class ShowEvent extends DeviceInfoEvent {
    /** The same result fields as a load's (success, error, msg, duration in seconds). */
    public static class ShowEventParams extends RewardVideoLoadEvent.LoadResult {
        /**
         * duration is handed to the load result's constructor unchanged, so any unit conversion
         * happens there.
         */
        public ShowEventParams(boolean success, int errorCode, String message, long duration) {
            super(success, errorCode, message, duration);
        }
    }

    @SerializedName("wid")
    private String widgetId;
    @SerializedName("result")
    private ShowEventParams result;

    public ShowEvent(String widgetId, ShowEventParams result) {
        this.widgetId = widgetId;
        this.result = result;
    }

    @Override
    public String getEventName() {
        return "rewardVideoShow";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
