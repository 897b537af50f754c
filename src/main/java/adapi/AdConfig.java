/*
 * An immutable value that pairs an ad unit id with the bid's ad string. Both are set once in the
 * constructor and never change.
 */
package adapi;

/** One ad placement: its ad unit id and the ad string its bid returned. */
public class AdConfig {
    private final String adUnitId;
    private final String adString;

    public AdConfig(String adUnitId, String adString) {
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }
}
