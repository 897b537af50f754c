package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's ad kinds that carry an action (a link to open on tap).
 */
public class ActionAdData extends AdData {
}
