/*
 * The counter is static, so names run gpool-1, gpool-2 and onward across every instance. The
 * threads are daemons, so they do not keep the JVM alive at exit.
 */
package com.ss.baselib.base.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the library's pool threads and keeps them from holding the process open. */
public class GThreadFactory implements ThreadFactory {
    private static final AtomicInteger COUNT = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "gpool-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
