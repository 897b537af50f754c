/*
 * A Gson body whose single field serializes as "type"; the value is set once in the constructor
 * and never changes.
 */
package com.ss.baselib.base.cashout.bean;

import com.google.gson.annotations.SerializedName;

/** A watched ad reported to the server: "I" interstitial, "R" rewarded. */
public class UploadAdParam {
    @SerializedName("type")
    public final String type;

    public UploadAdParam(String type) {
        this.type = type;
    }
}
