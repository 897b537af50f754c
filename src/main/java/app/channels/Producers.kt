/*
 * Wraps kotlinx produce so callers can choose the start mode and a completion handler, and adds an
 * awaitClose that suspends a producer until its channel closes.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.channels

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce as producer
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * block runs in finally, so cleanup happens when the channel closes, when the producer is
 * cancelled, and when the context check throws.
 */
public suspend fun ProducerScope<*>.awaitClose(block:() -> Unit = {}) {
    try {
        // Comparing the context Job with this scope rejects calls made from any coroutine other
        // than the producer itself.
        if (kotlin.coroutines.coroutineContext[Job] !== this) throw IllegalStateException("awaitClose() can only be invoked from the producer context")
        suspendCancellableCoroutine<Unit> {
            invokeOnClose { cause ->
                it.resume(Unit)
            }
        }
    } finally {
        block()
    }
}



public fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    // With the default capacity of 0 the channel is a rendezvous channel, so each send waits for a
    // matching receive.
    return producer(context, capacity, CoroutineStart.DEFAULT, null, block)
}
public fun <E> CoroutineScope.produceWithOptions(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<E>.() -> Unit,
): ReceiveChannel<E> {
    return producer(context, capacity, start, onCompletion, block)
}
