// Stand-in for Firebase Performance's com.google.firebase.perf.v1.AndroidMemoryReading message (not
// served here): a reading's client time and used Java heap, set through its builder.
package com.google.firebase.perf.v1;

public final class AndroidMemoryReading {
    private final long clientTimeUs;
    private final int usedAppJavaHeapMemoryKb;

    private AndroidMemoryReading(Builder b) {
        clientTimeUs = b.clientTimeUs;
        usedAppJavaHeapMemoryKb = b.usedAppJavaHeapMemoryKb;
    }

    public long getClientTimeUs() {
        return clientTimeUs;
    }

    public int getUsedAppJavaHeapMemoryKb() {
        return usedAppJavaHeapMemoryKb;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private long clientTimeUs;
        private int usedAppJavaHeapMemoryKb;

        public Builder setClientTimeUs(long value) {
            clientTimeUs = value;
            return this;
        }

        public Builder setUsedAppJavaHeapMemoryKb(int value) {
            usedAppJavaHeapMemoryKb = value;
            return this;
        }

        public AndroidMemoryReading build() {
            return new AndroidMemoryReading(this);
        }
    }
}
