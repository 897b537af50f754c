package app.offline;

public class InterstitialLoadResponse extends DeviceInfo {

    public static class Result {

        public Result() {}

        public Result(boolean success, int error, String message, long durationMillis) {
            this.success = success;
            this.error = error;
            this.message = message;
            // Stored in seconds, for example 1500 ms becomes 1.5.
            this.duration = (float) (durationMillis / 1000.0d);
        }

        @c6.c_2("success")
        private boolean success;
        @c6.c_2("error")
        private int error;
        @c6.c_2("msg")
        private String message;
        @c6.c_2("duration")
        private float duration;
    }

    public InterstitialLoadResponse(String widgetId, Result result) {
        this.widgetId = widgetId;
        this.result = result;
    }

    @c6.c_2("wid")
    private String widgetId;
    @c6.c_2("result")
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
