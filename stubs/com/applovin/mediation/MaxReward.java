// Stand-in for AppLovin MAX's reward (plain): the amount the ad unit grants.
package com.applovin.mediation;

public interface MaxReward {
    int DEFAULT_AMOUNT = 0;
    String DEFAULT_LABEL = "";

    int getAmount();

    String getLabel();
}
