package app.offline;

import com.google.gson.annotations.SerializedName;

/**
 * Rewarded-video click event. The expectation is recorded under the area key as its label string.
 */
public class RewardVideoClickEvent2 extends DeviceInfo {
  public enum Expectation {
    EXPECTED("expected"),

    NON_EXPECTED("non-expected");

    private String label;

    Expectation(String label) {
      this.label = label;
    }

    /**
     * Throws NullPointerException for a null expectation.
     */
    public static String getLabel(RewardVideoClickEvent2.Expectation expectation) {
      return expectation.label;
    }
  }

  @SerializedName("place")
  private String place;

  @SerializedName("area")
  private String area;

  @SerializedName("source")
  private String source;

  @SerializedName("seconds")
  private long seconds;

  @SerializedName("cri")
  private String cri;

  @SerializedName("sid")
  private String sid;

  public RewardVideoClickEvent2(Expectation expectation,
                                String source,
                                long seconds,
                                String criterions,
                                String sid) {
    // Stores "expected" or "non-expected" rather than the enum name.
    this.area = RewardVideoClickEvent2.Expectation.getLabel(expectation);
    this.source = source;
    this.seconds = seconds;
    // The criterions argument is serialized under the short key cri.
    this.cri = criterions;
    this.sid = sid;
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
