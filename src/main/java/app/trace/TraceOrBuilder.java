/*
 * Declares the read accessors that a trace message and its builder share, so callers can read the
 * name, timing, sampling flags, counter and attribute maps, subtraces and sessions without knowing
 * which of the two they hold.
 */
package app.trace;

import com.google.firebase.perf.v1.PerfSession;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;
import java.util.Map;

public interface TraceOrBuilder extends MessageLiteOrBuilder {
    int getCustomAttributeCount();

    int getSubtraceCount();

    TraceMetric getSubtrace(int index);

    long getCounter(String key);

    /**
     * Deprecated; getCustomAttributesMap is the non-deprecated accessor for the same attribute
     * map.
     */
    @Deprecated
    Map<String, String> getCustomAttributes();

    String getCustomAttribute(String key);

    PerfSession getSession(int index);

    List<PerfSession> getSessionList();

    boolean containsCounter(String key);

    /**
     * Check this before getClientStartTimeUs to tell an unset start time apart from a real zero.
     */
    boolean hasClientStartTimeUs();

    Map<String, String> getCustomAttributesMap();

    boolean containsCustomAttribute(String key);

    boolean isSampled();

    long getClientStartTimeUs();

    int getSessionCount();

    ByteString getNameBytes();

    boolean hasName();

    boolean hasDurationUs();

    long getDurationUs();

    String getName();

    int getCountersCount();

    /**
     * Gives a lookup that does not fail on a missing key.
     */
    String getCustomAttributeOrDefault(String key, String defaultValue);

    long getCounterOrDefault(String key, long defaultValue);

    boolean isComplete();

    Map<String, Long> getCountersMap();

    @Deprecated
    Map<String, Long> getCounters();

    List<TraceMetric> getSubtraceList();
}
