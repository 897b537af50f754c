/*
 * Describes an interstitial ad load outcome as an event: a widget id plus a nested result object,
 * with every field written by Gson under the short key in its annotation. The fixed category and
 * name returned below identify the event. Any other serialized fields are inherited from
 * DeviceInfoEvent.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

public class InterstitialLoadEvent extends DeviceInfoEvent {

    public static class Result {

        /**
         * Leaves every field at its default: false, 0, null and 0.0.
         */
        public Result() {}

        public Result(boolean success, int error, String message, long durationMillis) {
            this.success = success;
            this.error = error;
            this.message = message;
            // Stored in seconds, for example 1500 ms becomes 1.5.
            this.duration = (float) (durationMillis / 1000.0d);
        }

        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int error;
        @SerializedName("msg")
        private String message;
        @SerializedName("duration")
        private float duration;
    }

    public InterstitialLoadEvent(String widgetId, Result result) {
        this.widgetId = widgetId;
        this.result = result;
    }

    @SerializedName("wid")
    private String widgetId;
    @SerializedName("result")
    private Result result;

    /**
     * Together with the category, this names the event under which the load result is reported.
     */
    @Override
    public String getEventName() {
        return "load";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_interstitial";
    }
}
