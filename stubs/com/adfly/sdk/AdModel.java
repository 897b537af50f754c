package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's ad model bean; the files joined so far read none of its fields.
 */
public class AdModel {
}
