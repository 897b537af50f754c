/*
 * Builds one main-thread handler and two started background handler threads when the object is
 * first used. Static methods post a runnable with no delay to one of the three, and a() returns
 * the first background thread's looper.
 */
package com.ironsource.environment.e

import android.os.Handler
import android.os.Looper
import kotlin.jvm.JvmStatic

object a_2 {

    private val b = Handler(Looper.getMainLooper())

    private val c = b_2("isadplayer-background").apply {
        // start() must come before a(), since the handler is built from the looper that exists
        // only once the thread runs.
        start()
        a()
    }

    @JvmStatic
    fun a(): Looper? {
        return c.looper
    }

    private val d = b_2("isadplayer-publisher-callbacks").apply {
        start()
        a()
    }

    @JvmStatic
    fun a(action: Runnable) {
        b.postDelayed(action, 0L)
    }

    @JvmStatic
    fun b(action: Runnable) {
        c.a(action, 0L)
    }

    @JvmStatic
    fun c(action: Runnable) {
        d.a(action, 0L)
    }
}
