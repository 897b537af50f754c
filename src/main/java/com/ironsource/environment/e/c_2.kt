/*
 * Pairs a main-thread handler with one background handler thread, started at object init.
 * Runnables are posted to either one, with or without delay, and can be cancelled from the main
 * one.
 */
package com.ironsource.environment.e

import android.os.Handler
import android.os.Looper
import kotlin.jvm.JvmStatic

object c_2 {

    private val b = Handler(Looper.getMainLooper())

    private val c = b_2("background").apply {
        start()
        a()
    }

    @JvmStatic
    fun a(action: Runnable) {
        // Removes the action only from the main-thread queue. Tasks posted to the background
        // thread through b(action, delay) or c cannot be cancelled here.
        b.removeCallbacks(action)
    }

    @JvmStatic
    fun a(action: Runnable, delayMillis: Long) {
        b.postDelayed(action, delayMillis)
    }

    @JvmStatic
    fun b(action: Runnable, delayMillis: Long) {
        c.a(action, delayMillis)
    }

    @JvmStatic
    fun b(action: Runnable) {
        a(action, 0L)
    }

    @JvmStatic
    fun c(action: Runnable) {
        // The literal 0 selects the two-argument b, so the task runs on the background thread,
        // while b(action) goes to the main thread.
        b(action, 0)
    }
}
