/*
 * Converts between primitive values and their byte form, and between bytes and hex text. All
 * helpers live in the companion object, and the class itself throws on construction. The get
 * functions build a value from consecutive bytes of an array. The put functions write a value into
 * an existing array at an offset, while toBytes returns a new array. Double and Float travel
 * through their IEEE bit patterns as Long and Int, so reading back with the matching get at the
 * same index yields the stored number.
 */
package com.weltalia.aes128

import java.util.Locale

class BytesUtils {

    /**
     * Every member is reached through the companion object, so creating an instance fails at once.
     */
    init {
        throw UnsupportedOperationException("Don't instantiate...")
    }

    // All multi-byte values are read and written in little-endian order.
    companion object {
        /**
         * Finds a hex digit's value 0..15 by its position in the digit string; only uppercase
         * letters match, which is why hexStringToBytes uppercases its input first.
         */
        private fun charToByte(c: Char): Byte {
            return "0123456789ABCDEF".indexOf(c).toByte()
        }

        fun convert(b: Byte): String {
            // Masking with 0xFF maps a negative byte to 0..255, so -1 prints as "ff" rather than a
            // sign-extended "ffffffff"; a single digit gets a leading zero, so 5 gives "0x05".
            val s = Integer.toHexString(b.toInt() and 0xFF)
            return (if (s.length < 2) "0x0" else "0x") + s
        }

        /**
         * Builds a bracketed, comma-separated list such as [0x01, 0xff]. The last element is added
         * after the loop so there is no trailing separator, which means the array must hold at
         * least one byte.
         */
        fun convert(bytes: ByteArray): String {
            val sb = java.lang.StringBuilder("[")
            for (i in 0 until bytes.size - 1) {
                sb.append(convert(bytes[i])).append(", ")
            }
            sb.append(convert(bytes[bytes.size - 1])).append(']')
            return sb.toString()
        }

        /**
         * Any non-zero byte counts as true, matching the 1 or 0 that put and toBytes write for a
         * Boolean.
         */
        fun getBoolean(b: Byte): Boolean {
            return b.toInt() != 0
        }

        fun getBoolean(bs: ByteArray, index: Int): Boolean {
            return bs[index].toInt() != 0
        }

        /**
         * Reads bytes 0..7 with byte 0 as the lowest-order byte, then reinterprets the 64 bits as
         * an IEEE double, so the array needs at least eight bytes.
         */
        fun getDouble(bs: ByteArray): Double {
            var l: Long
            l = bs[0].toLong()
            // The mask removes the sign extension from toLong, so a byte 0x80 contributes 128, not
            // -128.
            l = l and 0xff
            l = l or (bs[1].toInt() and 0xff shl 8).toLong()
            l = l or (bs[2].toInt() and 0xff shl 16).toLong()
            // From byte 3 on, the value is widened to Long before the shift. An Int shifted by 24
            // could set bit 31 and then sign-extend into the upper 32 bits when converted.
            l = l or (bs[3].toLong() and 0xff shl 24)
            l = l or (bs[4].toLong() and 0xff shl 32)
            l = l or (bs[5].toLong() and 0xff shl 40)
            l = l or (bs[6].toLong() and 0xff shl 48)
            l = l or (bs[7].toLong() and 0xff shl 56)
            return java.lang.Double.longBitsToDouble(l)
        }

        /**
         * Same layout as getDouble, but it reads index..index+7.
         */
        fun getDouble(bs: ByteArray, index: Int): Double {
            var l: Long
            l = bs[index].toLong()
            l = l and 0xff
            l = l or (bs[index + 1].toInt() and 0xff shl 8).toLong()
            l = l or (bs[index + 2].toInt() and 0xff shl 16).toLong()
            l = l or (bs[index + 3].toLong() and 0xff shl 24)
            l = l or (bs[index + 4].toLong() and 0xff shl 32)
            l = l or (bs[index + 5].toLong() and 0xff shl 40)
            l = l or (bs[index + 6].toLong() and 0xff shl 48)
            l = l or (bs[index + 7].toLong() and 0xff shl 56)
            return java.lang.Double.longBitsToDouble(l)
        }

        /**
         * Assembles four bytes into an int bit pattern and reinterprets it as a float; byte 0 is
         * the lowest-order byte.
         */
        fun getFloat(bs: ByteArray): Float {
            var i = bs[0].toInt()
            i = i and 0xff
            i = i or (bs[1].toInt() and 0xff shl 8)
            i = i or (bs[2].toInt() and 0xff shl 16)
            i = i or (bs[3].toInt() and 0xff shl 24)
            return java.lang.Float.intBitsToFloat(i)
        }

        fun getFloat(bs: ByteArray, index: Int): Float {
            var i = bs[index].toInt()
            i = i and 0xff
            i = i or (bs[index + 1].toInt() and 0xff shl 8)
            i = i or (bs[index + 2].toInt() and 0xff shl 16)
            i = i or (bs[index + 3].toInt() and 0xff shl 24)
            return java.lang.Float.intBitsToFloat(i)
        }

        /**
         * For example, bytes 01 02 03 04 give 0x04030201. Because the last byte lands in bits
         * 24..31, a last byte of 0x80 or more yields a negative Int.
         */
        fun getInt(bs: ByteArray): Int {
            var i = bs[0].toInt()
            i = i and 0xff
            i = i or (bs[1].toInt() and 0xff shl 8)
            i = i or (bs[2].toInt() and 0xff shl 16)
            i = i or (bs[3].toInt() and 0xff shl 24)
            return i
        }

        fun getInt(bs: ByteArray, index: Int): Int {
            var i = bs[index].toInt()
            i = i and 0xff
            i = i or (bs[index + 1].toInt() and 0xff shl 8)
            i = i or (bs[index + 2].toInt() and 0xff shl 16)
            i = i or (bs[index + 3].toInt() and 0xff shl 24)
            return i
        }

        /**
         * Same assembly as getDouble without the final reinterpretation, so the raw 64-bit value
         * is returned.
         */
        fun getLong(bs: ByteArray): Long {
            var l: Long
            l = bs[0].toLong()
            l = l and 0xff
            l = l or (bs[1].toInt() and 0xff shl 8).toLong()
            l = l or (bs[2].toInt() and 0xff shl 16).toLong()
            l = l or (bs[3].toLong() and 0xff shl 24)
            l = l or (bs[4].toLong() and 0xff shl 32)
            l = l or (bs[5].toLong() and 0xff shl 40)
            l = l or (bs[6].toLong() and 0xff shl 48)
            l = l or (bs[7].toLong() and 0xff shl 56)
            return l
        }

        fun getLong(bs: ByteArray, index: Int): Long {
            var l: Long
            l = bs[index].toLong()
            l = l and 0xff
            l = l or (bs[index + 1].toInt() and 0xff shl 8).toLong()
            l = l or (bs[index + 2].toInt() and 0xff shl 16).toLong()
            l = l or (bs[index + 3].toLong() and 0xff shl 24)
            l = l or (bs[index + 4].toLong() and 0xff shl 32)
            l = l or (bs[index + 5].toLong() and 0xff shl 40)
            l = l or (bs[index + 6].toLong() and 0xff shl 48)
            l = l or (bs[index + 7].toLong() and 0xff shl 56)
            return l
        }

        /**
         * Only the low 16 bits survive toShort, so bytes 34 12 give 0x1234 and FF FF give -1.
         */
        fun getShort(bs: ByteArray): Short {
            var i = bs[0].toInt()
            i = i and 0xff
            i = i or (bs[1].toInt() and 0xff shl 8)
            return i.toShort()
        }

        fun getShort(bs: ByteArray, index: Int): Short {
            var i = bs[index].toInt()
            i = i and 0xff
            i = i or (bs[index + 1].toInt() and 0xff shl 8)
            return i.toShort()
        }

        /**
         * Returns null for null or empty input. Otherwise each pair of characters becomes one
         * byte, high digit first, so "1a" becomes 0x1A (26).
         */
        fun hexStringToBytes(hexString: String?): ByteArray? {
            if (hexString.isNullOrEmpty()) {
                return null
            }
            val hs: String = hexString.uppercase(Locale.getDefault())
            // Integer division drops a trailing odd character, so "ABC" yields the single byte
            // 0xAB.
            val length: Int = hs.length / 2
            val hexChars: CharArray = hs.toCharArray()
            val bytes = ByteArray(length)
            for (i in 0 until length) {
                val pos: Int = i * 2
                bytes[i] = (charToByte(hexChars[pos]).toInt() shl 4 or charToByte(hexChars[pos + 1]).toInt()).toByte()
            }
            return bytes
        }

        /**
         * Stores the IEEE bit pattern through the Long overload, so it occupies index..index+7.
         */
        fun put(bs: ByteArray, d: Double, index: Int) {
            put(bs, java.lang.Double.doubleToLongBits(d), index)
        }

        /**
         * floatToIntBits maps every NaN to one standard bit pattern before the four bytes are
         * written.
         */
        fun put(bs: ByteArray, f: Float, index: Int) {
            put(bs, java.lang.Float.floatToIntBits(f), index)
        }

        /**
         * Writes the lowest byte first. ushr shifts in zeros and the mask keeps one byte per slot,
         * so 0x04030201 fills index..index+3 with 01 02 03 04.
         */
        fun put(bs: ByteArray, i: Int, index: Int) {
            bs[index] = (i and 0xff).toByte()
            bs[index + 1] = (i ushr 8 and 0xff).toByte()
            bs[index + 2] = (i ushr 16 and 0xff).toByte()
            bs[index + 3] = (i ushr 24 and 0xff).toByte()
        }

        /**
         * Eight-byte counterpart of the Int overload; the array must reach index+7.
         */
        fun put(bs: ByteArray, l: Long, index: Int) {
            bs[index] = (l and 0xFF).toInt().toByte()
            bs[index + 1] = (l ushr 8 and 0xFF).toInt().toByte()
            bs[index + 2] = (l ushr 16 and 0xFF).toInt().toByte()
            bs[index + 3] = (l ushr 24 and 0xFF).toInt().toByte()
            bs[index + 4] = (l ushr 32 and 0xFF).toInt().toByte()
            bs[index + 5] = (l ushr 40 and 0xFF).toInt().toByte()
            bs[index + 6] = (l ushr 48 and 0xFF).toInt().toByte()
            bs[index + 7] = (l ushr 56 and 0xFF).toInt().toByte()
        }

        /**
         * Writes two bytes, low byte first, in the layout getShort reads.
         */
        fun put(bs: ByteArray, s: Short, index: Int) {
            bs[index] = (s.toInt() and 0xff).toByte()
            bs[index + 1] = (s.toInt() ushr 8 and 0xff).toByte()
        }

        /**
         * Stores 1 for true and 0 for false in a single slot.
         */
        fun put(bs: ByteArray, b: Boolean, index: Int) {
            bs[index] = if (b) 1.toShort().toByte() else 0
        }

        fun toBytes(value: Boolean): Byte {
            return if (value) 1.toShort().toByte() else 0
        }

        fun toBytes(value: Double): ByteArray {
            return toBytes(java.lang.Double.doubleToLongBits(value))
        }

        /**
         * floatToRawIntBits keeps a NaN's exact bits, so for a NaN the result can differ from the
         * bytes put(Float) writes.
         */
        fun toBytes(value: Float): ByteArray {
            return toBytes(java.lang.Float.floatToRawIntBits(value))
        }

        /**
         * Returns a new four-byte array in the same order as put(Int), so getInt on the result
         * gives back value.
         */
        fun toBytes(value: Int): ByteArray {
            val targets = ByteArray(4)
            targets[0] = (value and 0xff).toByte()
            targets[1] = (value ushr 8 and 0xff).toByte()
            targets[2] = (value ushr 16 and 0xff).toByte()
            targets[3] = (value ushr 24 and 0xff).toByte()
            return targets
        }

        fun toBytes(value: Long): ByteArray {
            val targets = ByteArray(8)
            targets[0] = (value and 0xFF).toInt().toByte()
            targets[1] = (value ushr 8 and 0xFF).toInt().toByte()
            targets[2] = (value ushr 16 and 0xFF).toInt().toByte()
            targets[3] = (value ushr 24 and 0xFF).toInt().toByte()
            targets[4] = (value ushr 32 and 0xFF).toInt().toByte()
            targets[5] = (value ushr 40 and 0xFF).toInt().toByte()
            targets[6] = (value ushr 48 and 0xFF).toInt().toByte()
            targets[7] = (value ushr 56 and 0xFF).toInt().toByte()
            return targets
        }

        /**
         * Two bytes, low byte first; masking with 255 keeps only that byte's bits.
         */
        fun toBytes(value: Short): ByteArray {
            return byteArrayOf((value.toInt() and 255).toByte(), (value.toInt() ushr 8 and 255).toByte())
        }

        /**
         * Produces lowercase hex with two digits per byte and no prefix or separators, so [0x0A,
         * -1] gives "0aff"; an empty array gives an empty string.
         */
        fun toHexString(bytes: ByteArray): String {
            if (bytes.isEmpty()) {
                return ""
            }
            val sb = StringBuilder()
            for (i in bytes.indices) {
                val hex = Integer.toHexString(bytes[i].toInt() and 255)
                if (hex.length < 2) {
                    sb.append(0)
                }
                sb.append(hex)
            }
            return sb.toString()
        }
    }
}
