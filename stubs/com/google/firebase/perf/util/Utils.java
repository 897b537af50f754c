// Stand-in for Firebase Performance's com.google.firebase.perf.util.Utils (not served here):
// the one helper MemoryCollector calls.
package com.google.firebase.perf.util;

public final class Utils {
    private Utils() {
    }

    /** The value as an int, clamped to the int range. */
    public static int saturatedIntCast(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
