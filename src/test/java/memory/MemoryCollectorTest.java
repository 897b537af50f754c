/*
 * Checks that MemoryCollector adds a used-heap AndroidMemoryReading to metricQueue once on request
 * and then repeatedly after start with a 5 period, and that stopPeriodic clears collectTask and
 * halts the flow. One single-thread scheduled executor runs every reading, so a no-op task
 * submitted to it after stopping can only finish once any reading already running has finished.
 */
package memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.AndroidMemoryReading;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MemoryCollectorTest {

    /**
     * Polls the queue every 5 ms until it holds at least n readings or 5 s pass, then asserts the
     * count, so a slow executor fails the test instead of hanging it.
     */
    private static void awaitReadings(MemoryCollector collector, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (collector.metricQueue.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(collector.metricQueue.size() >= n);
    }

    @Test
    public void samplesUsedHeapOnceAndPeriodicallyUntilStopped() throws Exception {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        MemoryCollector collector = new MemoryCollector(executor, Runtime.getRuntime());
        Timer timer = new Timer();
        long before = timer.getCurrentTimestampMicros();

        collector.collectOnce(timer);
        // The reading is waited for rather than polled at once, since it may be added from the
        // executor's thread.
        awaitReadings(collector, 1);
        AndroidMemoryReading reading = collector.metricQueue.poll();
        assertTrue(reading.getClientTimeUs() >= before);
        // maxMemory is in bytes, so dividing by 1024 gives the upper bound in KB that the reading
        // must not exceed.
        long maxKb = Runtime.getRuntime().maxMemory() / 1024;
        assertTrue(reading.getUsedAppJavaHeapMemoryKb() > 0 && reading.getUsedAppJavaHeapMemoryKb() <= maxKb);

        collector.start(5, timer);
        awaitReadings(collector, 3);
        collector.stopPeriodic();
        assertNull(collector.collectTask);
        // let a reading already running finish, then the queue stays as it is
        executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        int count = collector.metricQueue.size();
        // After 30 ms, six 5 ms periods would have passed, so an unchanged size shows no reading
        // was still scheduled.
        Thread.sleep(30);
        assertEquals(count, collector.metricQueue.size());
        executor.shutdownNow();
    }
}
