/*
 * Checks the infix byte and short bitwise helpers against hand-worked bit patterns.
 */
package util.bitwise

import org.junit.Assert.assertEquals
import org.junit.Test

class ByteShortBitwiseTest {
    @Test
    fun byteOps() {
        val a: Byte = 0b0110_1100
        val b: Byte = 0b0101_0110
        assertEquals(0b0100_0100.toByte(), a andBytes b)
        assertEquals(0b0111_1110.toByte(), a orBytes b)
        assertEquals(0b0011_1010.toByte(), a xorBytes b)
        // Inverting 0 sets all 8 bits, which as a signed byte is -1.
        assertEquals((-1).toByte(), 0.toByte().invBytes())
    }

    @Test
    fun shortOps() {
        val a: Short = 0x0F0F
        val b: Short = 0x00FF
        assertEquals(0x000F.toShort(), a andShorts b)
        assertEquals(0x0FFF.toShort(), a orShorts b)
        assertEquals(0x0FF0.toShort(), a xorShorts b)
        // 0xF0F0 is 61680 as an Int; toShort keeps its 16 bits, giving the negative short that is
        // the inverse of 0x0F0F.
        assertEquals(0xF0F0.toShort(), a.invShorts())
    }
}
