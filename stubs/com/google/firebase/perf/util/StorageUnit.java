// Stand-in for Firebase Performance's com.google.firebase.perf.util.StorageUnit (not served here):
// the byte unit and its conversion to kilobytes, as MemoryCollector uses it.
package com.google.firebase.perf.util;

public enum StorageUnit {
    BYTES(1L);

    private final long numBytes;

    StorageUnit(long numBytes) {
        this.numBytes = numBytes;
    }

    public long toKilobytes(long value) {
        return value * numBytes / 1024L;
    }
}
