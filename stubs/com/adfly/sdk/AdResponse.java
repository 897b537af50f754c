package com.adfly.sdk;

/**
 * Stand-in for the AdFly SDK's rewarded-ad response bean: its id, source and ad object.
 */
public class AdResponse {
    private String sid;
    private String source;
    private AdObject adObject;

    public boolean isValid() {
        return adObject != null;
    }

    public String getSid() {
        return sid;
    }

    public String getSource() {
        return source;
    }

    public AdObject getAdObject() {
        return adObject;
    }
}
