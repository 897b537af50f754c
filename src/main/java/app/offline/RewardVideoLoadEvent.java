package app.offline;

import c6.c_2;

public class RewardVideoLoadEvent extends DeviceInfo {
    public static class LoadResult {
        @c_2("success")
        private boolean success;

        @c_2("error")
        private int errorCode;

        @c_2("msg")
        private String message;

        @c_2("duration")
        private float duration;

        /**
         * Leaves every field at its default value.
         */
        public LoadResult() {
        }

        /**
         * duration arrives in milliseconds and is stored in seconds, e.g. 1500 becomes 1.5.
         */
        public LoadResult(boolean success, int errorCode, String message, long duration) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            this.duration = (float) ((double) duration / 1000.0);
        }
    }

    @c_2("wid")
    private String widgetId;

    @c_2("result")
    private LoadResult loadResult;

    public RewardVideoLoadEvent(String widgetId, LoadResult loadResult) {
        this.widgetId = widgetId;
        this.loadResult = loadResult;
    }

    @Override
    public String getEventName() {
        // Fixed identifiers; renaming them changes what the event is reported as.
        return "rewardVideoLoad";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
