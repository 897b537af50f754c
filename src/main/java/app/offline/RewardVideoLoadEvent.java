/*
 * Gson-serialized event describing the outcome of a rewarded-video load: the widget id under "wid"
 * and a LoadResult under "result", with a fixed event name and category.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;


public class RewardVideoLoadEvent extends DeviceInfoEvent {
    public static class LoadResult {
        @SerializedName("success")
        private boolean success;

        @SerializedName("error")
        private int errorCode;

        @SerializedName("msg")
        private String message;

        @SerializedName("duration")
        private float duration;

        /**
         * No-argument constructor, so Gson can create an instance when reading.
         */
        public LoadResult() {
        }

        /**
         * duration arrives in milliseconds and is stored in seconds: 1500 becomes 1.5.
         */
        public LoadResult(boolean success, int errorCode, String message, long duration) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            this.duration = (float) (duration / 1000.0);
        }
    }

    @SerializedName("wid")
    private String widgetId;

    @SerializedName("result")
    private LoadResult loadResult;

    public RewardVideoLoadEvent(String widgetId, LoadResult loadResult) {
        this.widgetId = widgetId;
        this.loadResult = loadResult;
    }

    @Override
    public String getEventName() {
        return "rewardVideoLoad";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
