/*
 * A Gson body for one event. time is taken when the object is built, so a held event keeps the
 * moment it was raised.
 */
package com.ss.baselib.base.stat.bean;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** One statistics event as posted to rest/v1/stat/collect. */
public class Stat {
    public final String event;
    public final List<String> infos;
    public final long time = System.currentTimeMillis();
    public Map<String, String> params;

    public Stat(String event, String... infos) {
        this.event = event;
        this.infos = infos == null ? null : Arrays.asList(infos);
    }
}
