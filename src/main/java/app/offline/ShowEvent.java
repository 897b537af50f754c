package app.offline;

import com.google.gson.annotations.SerializedName;

/**
 * Rewarded-video show result, shaped like RewardVideoLoadEvent.
 */
public class ShowEvent extends DeviceInfo {
    public static class ShowEventParams {
        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int errorCode;
        @SerializedName("msg")
        private String message;
        @SerializedName("duration")
        private float duration;

        /**
         * duration arrives in milliseconds and is stored in seconds.
         */
        public ShowEventParams(boolean success, int errorCode, String message, long duration) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            this.duration = (float) (duration / 1000.0);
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
