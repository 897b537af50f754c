package com.adfly.sdk;

/** Stand-in for the AdFly SDK's ad object of the "banner" type (see AdObject). */
public class BannerAdObject extends AdObject {
}
