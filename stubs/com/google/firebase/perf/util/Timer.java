// Stand-in for Firebase Performance's com.google.firebase.perf.util.Timer (not served here):
// a wall-clock start time plus a monotonic clock, read in microseconds.
package com.google.firebase.perf.util;

import java.util.concurrent.TimeUnit;

public class Timer {
    private final long wallClockMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
    private final long highResNanos = System.nanoTime();

    /** The start wall-clock time plus the time elapsed since, in microseconds. */
    public long getCurrentTimestampMicros() {
        return wallClockMicros + TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - highResNanos);
    }
}
