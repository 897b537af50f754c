package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's ad object bean: what LinkOpener.openAdAction reads, its action.
 */
public class AdObject {
    private AdItem action;

    public AdItem getAction() {
        return action;
    }
}
