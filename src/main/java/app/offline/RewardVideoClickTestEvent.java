/*
 * Builds a rewarded-video click event that Gson serializes under the short keys shown. The
 * constructor turns the expectation enum into its label, and the event name and category are fixed
 * strings.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

/**
 * Rewarded-video click event. The expectation is recorded under the area key as its label string.
 */
public class RewardVideoClickTestEvent extends DeviceInfoEvent {
  public enum Expectation {
    EXPECTED("expected"),

    NON_EXPECTED("non-expected");

    /**
     * The serialized value of each constant. It is used instead of name(), so the hyphenated form
     * non-expected is what gets written.
     */
    private String label;

    Expectation(String label) {
      this.label = label;
    }

    /**
     * Throws NullPointerException for a null expectation.
     */
    public static String getLabel(RewardVideoClickTestEvent.Expectation expectation) {
      return expectation.label;
    }
  }

  @SerializedName("place")
  private String place;

  @SerializedName("area")
  private String area;

  @SerializedName("source")
  private String source;

  /**
   * Stored exactly as passed; nothing here converts it to another unit.
   */
  @SerializedName("seconds")
  private long seconds;

  @SerializedName("cri")
  private String criteria;

  /**
   * Written under the key sid.
   */
  @SerializedName("sid")
  private String sessionId;

  public RewardVideoClickTestEvent(Expectation expectation,
                                   String source,
                                   long seconds,
                                   String criteria,
                                   String sessionId) {
    // Stores "expected" or "non-expected" rather than the enum name.
    this.area = RewardVideoClickTestEvent.Expectation.getLabel(expectation);
    this.source = source;
    this.seconds = seconds;
    // The criteria argument is serialized under the short key cri.
    this.criteria = criteria;
    this.sessionId = sessionId;
  }

  @Override
  public String getEventName() {
    return "rewardVideoClickTest";
  }

  @Override
  public String getEventCategory() {
    return "adflysdk_rewarded_video";
  }
}
