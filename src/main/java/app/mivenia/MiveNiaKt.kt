@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.mivenia

import kotlin.SinceKotlin
import kotlin.internal.InlineOnly

/**
 * 按位AND —&gt; result = this.AND(other)
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Byte.and(other: Byte): Byte = (this.toInt() and other.toInt()).toByte()
/**
 * 按位AND —&gt; result = this.AND(other)
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Short.and(other: Short): Short = (this.toInt() and other.toInt()).toShort()
/**
 * 按位取反 -&gt; result = this.INV()
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline fun Byte.inv(): Byte = this.toInt().inv().toByte()
/**
 * 按位取反 -&gt; result = this.INV()
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline fun Short.inv(): Short = this.toInt().inv().toShort()
/**
 * 按位OR —&gt; result = this.OR(other)
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Byte.or(other: Byte): Byte = (this.toInt() or other.toInt()).toByte()
/**
 * 按位OR —&gt; result = this.OR(other)
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Short.or(other: Short): Short = (this.toInt() or other.toInt()).toShort()
/**
 * 按位XOR —&gt; result = this.XOR(other)
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Byte.xor(other: Byte): Byte = (this.toInt() xor other.toInt()).toByte()
/**
 * 按位XOR —&gt; result = this.XOR(other)
 * @since 1.1
 */
@SinceKotlin("1.1")
@InlineOnly
public inline infix fun Short.xor(other: Short): Short = (this.toInt() xor other.toInt()).toShort()
