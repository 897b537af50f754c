package com.adfly.sdk;

/** Stand-in for the AdFly SDK ad class of one format (see BaseAd). */
public class RewardedVideoAd1 extends BaseAd {
}
