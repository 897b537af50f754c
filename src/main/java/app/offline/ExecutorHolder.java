/*
 * Lazily builds one shared pool of five threads with an unbounded queue, rebuilds it after
 * shutdown, and exposes it as an RxJava scheduler.
 */
package app.offline;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {
  public static ExecutorService executor;

  public static ExecutorService getExecutor() {
    if (executor == null || executor.isShutdown()) {
      synchronized (ExecutorLock.class) {
        if (executor == null || executor.isShutdown()) {
          // Core size equals maximum, so the keep-alive never applies and extra tasks wait in the
          // queue instead of being rejected.
          executor = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }
      }
    }
    return executor;
  }

  public static Scheduler getScheduler() {
    return Schedulers.from(getExecutor());
  }
}
