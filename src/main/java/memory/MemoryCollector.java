package memory;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.perf.util.Timer;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.google.firebase.perf.logging.AndroidLogger;

import com.google.firebase.perf.util.StorageUnit;
import com.google.firebase.perf.util.Utils;

import com.google.firebase.perf.v1.AndroidMemoryReading;

/**
 * Samples used heap memory on the executor thread and adds each reading to metricQueue, either
 * once or at a fixed rate.
 */
public class MemoryCollector {

    public static final long UNSET_LONG = -1L;
    public static final int UNSET_INT = -1;
    public static final AndroidLogger LOGGER = AndroidLogger.getInstance();

    @Nullable
    public ScheduledFuture collectTask = null;
    public final ScheduledExecutorService executor;
    public long intervalMs = UNSET_LONG;
    public final ConcurrentLinkedQueue<AndroidMemoryReading> metricQueue;
    public final Runtime runtime;

    public MemoryCollector() {
        this(Executors.newSingleThreadScheduledExecutor(), Runtime.getRuntime());
    }

    @VisibleForTesting
    public MemoryCollector(ScheduledExecutorService executor, Runtime runtime) {
        this.executor = executor;
        this.metricQueue = new ConcurrentLinkedQueue<>();
        this.runtime = runtime;
    }

    /**
     * Zero counts as invalid along with negatives, so start ignores an interval of 0.
     */
    public static boolean isNonPositive(long interval) {
        return interval <= 0L;
    }

    public void collect(Timer timer) {
        collectOnce(timer);
    }

    private void enqueueMemoryOnce(Timer timer) {
        AndroidMemoryReading metric = createMetric(timer);
        if (metric != null) {
            metricQueue.add(metric);
        }
    }

    private void enqueueMemoryPeriodic(Timer timer) {
        AndroidMemoryReading metric = createMetric(timer);
        if (metric != null) {
            metricQueue.add(metric);
        }
    }

    /**
     * A zero delay still runs the reading on the executor thread, not the caller's. If the
     * executor rejects the task, for example after shutdown, the reading is logged and dropped.
     */
    public final synchronized void collectOnce(final Timer timer) {
        try {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    enqueueMemoryOnce(timer);
                }
            }, 0, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            LOGGER.warn("Unable to collect Memory Metric: " + e.getMessage());
        }
    }

    public final synchronized void startPeriodic(long interval, final Timer timer) {
        // This is set before scheduling, so it keeps the new value even if the executor rejects
        // the task.
        intervalMs = interval;
        try {
            // An initial delay of 0 takes the first reading at once, then one every interval ms.
            collectTask = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    enqueueMemoryPeriodic(timer);
                }
            }, 0, interval, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            LOGGER.warn("Unable to start collecting Memory Metrics: " + e.getMessage());
        }
    }

    /**
     * Starts collecting Memory usage data at a regular interval. If collection is already running
     * at a different interval, it is restarted with the new one; at the same interval this call
     * has no effect. Non-positive intervals are ignored.
     *
     * @param interval millis.
     * @param timer timer whose value is recorded with each reading.
     */
    public void start(long interval, Timer timer) {
        if (isNonPositive(interval)) {
            return;
        }
        // A non-null collectTask means a periodic schedule is active, and intervalMs holds its
        // interval.
        if (collectTask != null) {
            if (intervalMs != interval) {
                stopPeriodic();
                startPeriodic(interval, timer);
            }
        } else {
            startPeriodic(interval, timer);
        }
    }

    /**
     * Stops collecting Memory usage data at regular interval if collection is already ongoing. Calls
     * for stopping collection when no collection is in progress have no effect.
     */
    public void stopPeriodic() {
        if (collectTask == null) {
            return;
        }
        // false lets a reading already in progress finish. Resetting intervalMs means the next
        // start always reschedules.
        collectTask.cancel(false);
        collectTask = null;
        intervalMs = UNSET_LONG;
    }

    @Nullable
    public final AndroidMemoryReading createMetric(Timer timer) {
        // A null timer gives no reading; both enqueue paths skip null.
        if(timer == null){
            return null;
        }
        return AndroidMemoryReading.newBuilder().setClientTimeUs(timer.getCurrentTimestampMicros()).setUsedAppJavaHeapMemoryKb(getUsedMemory()).build();
    }

    /**
     * Returns the used memory (total minus free) after unit conversion, as an int.
     */
    public final int getUsedMemory() {
        // Used memory is total minus free of this runtime's heap, e.g. 64 MiB total and 16 MiB
        // free gives 48 MiB in bytes before conversion.
        long usedKb = StorageUnit.BYTES.toKilobytes(runtime.totalMemory() - runtime.freeMemory());
        return Utils.saturatedIntCast(usedKb);
    }
}
