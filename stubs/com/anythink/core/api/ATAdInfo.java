// Stand-in for AnyThink's shown-ad info (plain): the members the app reads.
package com.anythink.core.api;

public class ATAdInfo {
    private final String topOnPlacementId;
    private final String topOnAdFormat;
    private final int networkFirmId;
    private final String networkPlacementId;
    private final Double publisherRevenue;
    private final int scenarioRewardNumber;

    ATAdInfo(String topOnPlacementId, String topOnAdFormat, int networkFirmId, String networkPlacementId,
             Double publisherRevenue, int scenarioRewardNumber) {
        this.topOnPlacementId = topOnPlacementId;
        this.topOnAdFormat = topOnAdFormat;
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.publisherRevenue = publisherRevenue;
        this.scenarioRewardNumber = scenarioRewardNumber;
    }

    public String getTopOnPlacementId() { return topOnPlacementId; }
    public String getTopOnAdFormat() { return topOnAdFormat; }
    public int getNetworkFirmId() { return networkFirmId; }
    public String getNetworkPlacementId() { return networkPlacementId; }
    public Double getPublisherRevenue() { return publisherRevenue; }
    public int getScenarioRewardNumber() { return scenarioRewardNumber; }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + topOnPlacementId + ", format=" + topOnAdFormat + ", firm=" + networkFirmId
                + ", networkPlacementId=" + networkPlacementId + ", revenue=" + publisherRevenue + "}";
    }
}
