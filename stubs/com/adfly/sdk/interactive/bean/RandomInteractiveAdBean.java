package com.adfly.sdk.interactive.bean;

/**
 * Stand-in for the AdFly SDK's answer bean of the random interactive-ad query (query/v2); the
 * files joined so far read none of its fields.
 */
public class RandomInteractiveAdBean {
}
