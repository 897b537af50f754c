package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's ad base class (with its ad format classes in this package): the
 * project's AdFormat maps server format codes to these classes.
 */
public class BaseAd {
}
