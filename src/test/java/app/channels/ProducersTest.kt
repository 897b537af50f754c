/*
 * Exercises this package's produce helpers inside runBlocking. Values sent by a producer reach the
 * consumer in order. An undispatched producer runs its block at once and reports a null cause when
 * it completes normally. awaitClose runs its block when the consumer cancels and rejects calls
 * made outside the producer scope.
 */
package app.channels

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProducersTest {

    @Test
    fun produceSendsItsValues() = runBlocking {
        val channel: ReceiveChannel<Int> = produce { for (i in 1..3) send(i) }
        assertEquals(listOf(1, 2, 3), channel.toList())
    }

    @Test
    fun undispatchedProducerStartsAtOnceAndReportsCompletion() = runBlocking {
        var started = false
        var completed = false
        var cause: Throwable? = IllegalStateException()
        val channel = produceWithOptions<String>(start = CoroutineStart.UNDISPATCHED, onCompletion = {
            completed = true
            cause = it
        }) {
            started = true
            send("x")
        }
        assertTrue(started)
        // The block has run until it suspended, so it has started but not yet completed.
        assertFalse(completed)
        assertEquals(listOf("x"), channel.toList())
        assertTrue(completed)
        assertNull(cause)
    }

    @Test
    fun awaitCloseRunsBlockWhenTheConsumerCancels() = runBlocking {
        var closed = false
        val channel = produce<Int> {
            send(1)
            awaitClose { closed = true }
        }
        assertEquals(1, channel.receive())
        channel.cancel()
        // yield lets the cancelled producer resume, so its awaitClose block runs before the check.
        yield()
        assertTrue(closed)
    }

    @Test(timeout = 5000)
    fun awaitCloseThrowsInAChildCoroutine() = runBlocking {
        // awaitClose called from an async child fails; runCatching turns the failure into the
        // value sent back to the consumer.
        val channel = produce<Throwable?> { send(async { runCatching { awaitClose() }.exceptionOrNull() }.await()) }
        assertEquals("awaitClose() can only be invoked from the producer context", channel.receive()?.message)
    }
}
