/*
 * Event for a rewarded video play, recording whether it was cached, its source, place and sid
 * under a fixed name and category.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

public class RewardVideoPlayEvent extends DeviceInfoEvent {

  /**
   * Explicit JSON names keep these keys as written whatever naming policy Gson applies.
   */
  @SerializedName("cached")
  private boolean cached;

  @SerializedName("source")
  private String source;

  @SerializedName("place")
  private String place;

  @SerializedName("sid")
  private String sid;

  public RewardVideoPlayEvent(boolean cached, String source, String place, String sid) {
    this.cached = cached;
    this.source = source;
    this.place = place;
    this.sid = sid;
  }

  @Override
  public String getEventName() {
    return "rewardVideoPlay";
  }

  @Override
  public String getEventCategory() {
    return "adflysdk_rewarded_video";
  }

}
