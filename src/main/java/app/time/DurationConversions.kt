package app.time

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration

/**
 * Converts this [Duration] to a [java.time.Duration].
 *
 * This function is [kotlin.time.ExperimentalTime].
 */
@SinceKotlin("1.3")
@ExperimentalTime
public fun Duration.toJavaDuration(): java.time.Duration =
    toComponents { seconds, nanoseconds ->
        java.time.Duration.ofSeconds(seconds, nanoseconds.toLong())
    }

/**
 * Converts this [java.time.Duration] to a [Duration].
 *
 * This function is [kotlin.time.ExperimentalTime].
 */
@SinceKotlin("1.3")
@ExperimentalTime
public fun java.time.Duration.toKotlinDuration(): Duration =
    seconds.toDuration(DurationUnit.SECONDS) + nano.toDuration(DurationUnit.NANOSECONDS)
