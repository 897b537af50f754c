package com.adfly.sdk;

/** Stand-in for the AdFly SDK's ad object of the "splash" type (see AdObject). */
public class SplashAdObject extends AdObject {
}
