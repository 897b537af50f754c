package com.adfly.sdk;

/** Stand-in for the AdFly SDK's ad object of the "native" type (see AdObject). */
public class NativeAdObject extends AdObject {
}
