package app.offline;

/**
 * Its category string is the same as RewardVideoClickEvent's, so both events are reported under
 * one category.
 */
public class RewardVideoPlayBeginEvent extends DeviceInfo {
    @c6.c_2("source")
    private String source;

    @c6.c_2("cri")
    private String criteria;

    @c6.c_2("place")
    private String place;

    @c6.c_2("sid")
    private String sessionId;

    public RewardVideoPlayBeginEvent(String source, String criteria, String place, String sessionId) {
        this.source = source;
        this.criteria = criteria;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlayBegin";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
