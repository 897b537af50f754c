/*
 * Provides two shared background executors, created once when the class loads. One is a single
 * HandlerThread whose Handler runs posted tasks one at a time in post order, running delayed ones
 * when they are due. The other is a cached thread pool for tasks that may run in parallel. All
 * methods are static and route work to one of these two.
 */
package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageHandler {

    /**
     * 工作的异步线程
     */
    private static HandlerThread sWorkerThread;
    /**
     * Handler bound to the worker thread's looper; every post, delayed post and cancel goes
     * through it.
     */
    private static Handler sWorker;

    /**
     * 负责处理一些耗时较长的并发任务
     */
    private static ExecutorService sThreadPools;

    static {
        sWorkerThread = new HandlerThread("keyboard-handler");
        // The thread must be started before getLooper is called, because getLooper waits for the
        // looper to exist.
        sWorkerThread.start();
        sWorker = new WorkHandler(sWorkerThread.getLooper());


        // A cached pool creates threads on demand and reuses idle ones, so there is no cap on
        // concurrent tasks.
        sThreadPools = Executors.newCachedThreadPool(new GThreadFactory());
    }


    public static ExecutorService getExecutor() {
        // If a caller shuts this pool down, postRunnableConcurrently silently drops all later
        // tasks.
        return sThreadPools;
    }

    public static void cancelRunnable(Runnable task) {
        // Removes only pending posts of this exact Runnable instance; a task that is already
        // running is not interrupted.
        sWorker.removeCallbacks(task);
    }

    public static void postRunnable(Runnable task) {
        sWorker.post(task);
    }

    public static void postRunnableConcurrently(Runnable task) {
        if (!sThreadPools.isShutdown()) {
            sThreadPools.execute(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        // The task runs on the worker thread after at least delayMillis of uptime has passed.
        sWorker.postDelayed(task, delayMillis);
    }

    public static class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
            }
        }

    }

}
