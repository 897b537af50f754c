/*
 * Checks which thread each posting method of a_2 and c_2 runs a Runnable on. It also checks that
 * c_2.a(action) stops a Runnable posted with c_2.a(action, 0L) before the main looper runs it.
 * Finally, it checks the fixed values of g_2 and what its methods return for null and 3.
 */
package com.ironsource

import android.os.Looper
import com.ironsource.environment.e.a_2
import com.ironsource.environment.e.c_2
import com.ironsource.mediationsdk.a.g_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IronSourcePiecesTest {

    /** The name of the thread that runs what [post] posts. */
    private fun threadOf(post: (Runnable) -> Unit): String {
        // A one-slot queue hands the thread name back from whichever thread ran the Runnable.
        val names = ArrayBlockingQueue<String>(1)
        post(Runnable { names.add(Thread.currentThread().name) })
        // Runs posts made to the main looper; posts to other threads run on their own.
        shadowOf(Looper.getMainLooper()).idle()
        // Waits up to 5 s for another thread; the !! fails if nothing ran in time.
        return names.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun helpersPostToTheThreadTheirNamesSay() {
        val main = Looper.getMainLooper().thread.name
        assertEquals(main, threadOf { a_2.a(it) })
        assertEquals("isadplayer-background", threadOf { a_2.b(it) })
        assertEquals("isadplayer-publisher-callbacks", threadOf { a_2.c(it) })
        // The no-argument a() gives an object whose thread is the background one.
        assertEquals("isadplayer-background", a_2.a()!!.thread.name)
        assertEquals(main, threadOf { c_2.a(it, 0L) })
        assertEquals(main, threadOf { c_2.b(it) })
        assertEquals("background", threadOf { c_2.b(it, 0L) })
        assertEquals("background", threadOf { c_2.c(it) })
    }

    @Test
    fun removedMainThreadActionDoesNotRun() {
        var ran = false
        val action = Runnable { ran = true }
        c_2.a(action, 0L)
        // Called before the looper idles, so the posted action is gone before it can run.
        c_2.a(action)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ran)
    }

    @Test
    fun outcomeEventsConfiguration() {
        assertEquals("outcome", g_2.r)
        assertEquals(0, g_2.q)
        assertEquals("PXL", g_2.s)
        assertTrue(g_2.d(null))
        assertEquals(1, g_2.e(null))
        assertFalse(g_2.c(null) || g_2.f(null) || g_2.g(null))
        assertEquals("", g_2.d(3))
    }
}
