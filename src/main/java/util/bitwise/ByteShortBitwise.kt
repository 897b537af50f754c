@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.bitwise

import kotlin.internal.InlineOnly

/**
 * Bitwise "and" of two Byte values.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Byte.andBytes(other: Byte): Byte = (this.toInt() and other.toInt()).toByte()

/**
 * Bitwise "and" of two Short values.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Short.andShorts(other: Short): Short = (this.toInt() and other.toInt()).toShort()

/**
 * Bitwise inversion of a Byte value.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline fun Byte.invBytes(): Byte = toInt().inv().toByte()

/**
 * Bitwise inversion of a Short value.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline fun Short.invShorts(): Short = toInt().inv().toShort()


/**
 * Bitwise "or" of two Byte values.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Byte.orBytes(other: Byte): Byte = (this.toInt() or other.toInt()).toByte()

/**
 * Bitwise "or" of two Short values.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Short.orShorts(other: Short): Short = (this.toInt() or other.toInt()).toShort()

/**
 * Bitwise "xor" of two Byte values.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Byte.xorBytes(other: Byte): Byte = (this.toInt() xor other.toInt()).toByte()

/**
 * Bitwise "xor" of two Short values.
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Short.xorShorts(other: Short): Short = (this.toInt() xor other.toInt()).toShort()
