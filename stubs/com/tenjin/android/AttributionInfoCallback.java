package com.tenjin.android;

import java.util.Map;

/** Stand-in for the Tenjin SDK's attribution info callback. */
public interface AttributionInfoCallback {
    void onSuccess(Map<String, String> data);
}
