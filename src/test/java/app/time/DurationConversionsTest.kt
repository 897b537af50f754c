/*
 * Checks that kotlin.time durations convert to java.time.Duration and back without losing
 * nanoseconds, and that a negative value keeps its sign.
 */
package app.time

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTime::class)
class DurationConversionsTest {
    @Test
    fun convertsBothWays() {
        val kotlinDuration = 90.seconds + 1500.milliseconds + 7.nanoseconds
        val javaDuration = kotlinDuration.toJavaDuration()
        // 90 s + 1500 ms + 7 ns is 91 s plus 500,000,007 ns, which is how ofSeconds(91,
        // 500_000_007) splits it.
        assertEquals(java.time.Duration.ofSeconds(91, 500_000_007), javaDuration)
        assertEquals(kotlinDuration, javaDuration.toKotlinDuration())
        assertEquals(java.time.Duration.ofSeconds(-2), (-2).seconds.toJavaDuration())
    }
}
