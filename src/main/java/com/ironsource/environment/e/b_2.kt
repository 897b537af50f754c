/*
 * Runs a named HandlerThread and posts runnables to it through a handler built from its looper,
 * which a() creates.
 */
package com.ironsource.environment.e

import android.os.Handler
import android.os.HandlerThread

class b_2(name: String) : HandlerThread(name) {

    private var a: Handler? = null

    fun a() {
        a = Handler(looper)
    }

    fun a(task: Runnable, delayMillis: Long) {
        // Until a() has run, the handler is null and the task is dropped without any error.
        a?.postDelayed(task, delayMillis)
    }
}
