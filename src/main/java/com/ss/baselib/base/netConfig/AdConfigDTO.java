/*
 * Plain Gson fields filled from the config answer; when the answer has no value for open, it stays
 * false.
 */
package com.ss.baselib.base.netConfig;

/** One ad entrance of the ad config (rest/v1/shot/ad) and whether ads may show there. */
public class AdConfigDTO {
    public String entrance;
    public boolean open;
}
