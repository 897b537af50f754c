package com.adfly.sdk;

/** Stand-in for the AdFly SDK's ad object of the "interstitial" type (see AdObject). */
public class InterstitialAdObject extends AdObject {
}
