/*
 * Bare Gson fields; ShotConfigManager skips any item whose key or value is null.
 */
package com.ss.baselib.base.netConfig;

/** One item of the shot config (rest/v1/shot/new): a key and its value. */
public class ShotConfigDTO {
    public String key;
    public String value;
}
