/*
 * Wraps one four-thread scheduled pool and a main-looper Handler. Pool work and UI work can be
 * chained, and delayed pool work is timed on the main looper before it is handed to the pool.
 */
package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Runs tasks on a shared pool or on the UI thread. The pool has several threads, since one task may
 * block waiting on another (BaseLibApp's advertising id wait).
 */
public class TaskManager {
    /**
     * A ScheduledThreadPoolExecutor keeps a fixed core of four threads with an unbounded queue, so
     * a fifth task waits. execute wraps each task in a future, so an exception from a Runnable
     * given to execThreadPoolTask is not reported.
     */
    private static final ScheduledExecutorService POOL = new ScheduledThreadPoolExecutor(4, new GThreadFactory());
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void execThreadPoolTask(Runnable task) {
        POOL.execute(task);
    }

    /** The delay is kept on the main looper's clock (which Robolectric drives in tests); the task runs on the pool. */
    public static void execThreadPoolTaskDelay(Runnable task, long delayMillis) {
        UI.postDelayed(() -> POOL.execute(task), delayMillis);
    }

    public static <T> Future<T> submitTaskOnThreadPool(Callable<T> task) {
        return POOL.submit(task);
    }

    public static void execTaskOnUIThread(Runnable task) {
        UI.post(task);
    }

    public static void execTaskOnUIThreadDelay(Runnable task, long delayMillis) {
        UI.postDelayed(task, delayMillis);
    }
}
