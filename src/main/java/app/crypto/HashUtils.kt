/*
 * Computes checksums and message digests of strings, always encoding text as UTF-8 first. digest
 * is the shared path: it creates a fresh MessageDigest, and the md5 and sha*Hex helpers call it
 * with a fixed algorithm name and optionally hex-encode the result. A missing algorithm becomes a
 * RuntimeException instead of a checked exception.
 */
package app.crypto

import com.weltalia.aes128.BytesUtils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.CRC32

object HashUtils {
    /**
     * AesCipher reads this too, so changing it changes the byte encoding of both hashing and
     * encryption input.
     */
    const val CHARSET_NAME = "UTF-8"

    /**
     * CRC32.value is an unsigned 32-bit result held in a Long, from 0 to 4294967295; an empty
     * string returns 0.
     */
    fun crc32(msg: String): Long {
        val crc32 = CRC32()
        try {
            crc32.update(msg.toByteArray(Charset.forName(CHARSET_NAME)))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return crc32.value
    }

    /**
     * 生成摘要消息, 支持"MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512".
     * @param algorithm 算法名称
     * @param msg 输入消息
     * @return 摘要消息
     */
    fun digest(algorithm: String, msg: String): ByteArray {
        val digest: MessageDigest
        try {
            // getInstance returns a new MessageDigest each call, so concurrent callers never share
            // digest state.
            digest = MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }
        try {
            return digest.digest(msg.toByteArray(Charset.forName(CHARSET_NAME)))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }
    }


    /**
     * 生成摘要消息, 支持"MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512".
     * @param algorithm 算法名称
     * @param msg 输入消息
     * @return 摘要消息
     */
    fun digestBytes(algorithm: String, msg: ByteArray): ByteArray {
        val digest: MessageDigest
        try {
            // Unlike digest, the bytes are hashed as given, with no charset step.
            digest = MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw RuntimeException(e.message)
        }
        return digest.digest(msg)
    }


    fun md5Hex(msg: String): String {
        val value = digest("MD5", msg)
        return BytesUtils.toHexString(value)
    }

    /**
     * Returns the raw 16 bytes, which AesCipher uses directly as a key; md5Hex hashes identically
     * but returns text.
     */
    fun md5(msg: String): ByteArray {
        return digest("MD5", msg)
    }

    /**
     * Digest lengths are fixed by algorithm: SHA-1 20 bytes, SHA-256 32, SHA-384 48, SHA-512 64.
     */
    fun sha1Hex(msg: String): String {
        return BytesUtils.toHexString(digest("SHA-1", msg))
    }

    fun sha256Hex(msg: String): String {
        return BytesUtils.toHexString(digest("SHA-256", msg))
    }

    fun sha384Hex(msg: String): String {
        return BytesUtils.toHexString(digest("SHA-384", msg))
    }

    fun sha512Hex(msg: String): String {
        return BytesUtils.toHexString(digest("SHA-512", msg))
    }
}
