/*
 * Wraps the string and key handling around the inherited members c and d of AES128Base. Text is
 * turned into UTF-8 bytes using HashUtils.CHARSET_NAME before it is passed on. The Base64 variants
 * then encode or decode the byte result so it can travel as a string. The sKey variants first hash
 * a passphrase with HashUtils.md5 into a 16-byte key, so a passphrase-based round trip needs the
 * same passphrase on both sides.
 */
package app.crypto

import com.weltalia.aes128.AES128Base

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Base64
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class AesCipher : AES128Base {
    /**
     * aesType is handed unchanged to the base constructor; this class never reads it.
     */
    constructor(aesType: Int) : super(aesType)


    //==========================================sKey被转化为md5值=====================
    @Throws(
        NoSuchPaddingException::class, InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class, BadPaddingException::class, InvalidKeyException::class
    )
    /**
     * The passphrase is never used directly: MD5 always yields 16 bytes, so a passphrase of any
     * length, even empty, becomes a 16-byte key before encryptBase64WithKey runs.
     */
    fun encryptBase64(msg: String, sKey: String): String {
        return encryptBase64WithKey(msg, HashUtils.md5(sKey))
    }

    @Throws(
        NoSuchPaddingException::class, InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class, BadPaddingException::class, InvalidKeyException::class
    )
    /**
     * Hashes sKey exactly as encryptBase64 does, so text produced there decrypts here only with
     * the identical passphrase.
     */
    fun decryptBase64(msg: String, sKey: String): String {
        return decryptBase64WithKey(msg, HashUtils.md5(sKey))
    }

    @Throws(
        NoSuchPaddingException::class, InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class, BadPaddingException::class, InvalidKeyException::class
    )
    /**
     * Returns the raw byte result of c with no Base64 step, so a caller that must store it as text
     * has to encode it itself.
     */
    fun encryptBytes(msg: String, keyBytes: ByteArray): ByteArray {
        try {
            return c(msg.toByteArray(Charset.forName(HashUtils.CHARSET_NAME)), keyBytes)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException("${HashUtils.CHARSET_NAME} code does not support${e.message}")
        }
    }

    @Throws(
        NoSuchPaddingException::class, InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class, BadPaddingException::class, InvalidKeyException::class
    )
    /**
     * msg is turned into its UTF-8 bytes before reaching d, so d receives exactly that encoding of
     * the string and nothing else.
     */
    fun decryptBytes(msg: String, keyBytes: ByteArray): ByteArray {
        try {
            return d(msg.toByteArray(Charset.forName(HashUtils.CHARSET_NAME)), keyBytes)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException("${HashUtils.CHARSET_NAME} code does not support${e.message}")
        }
    }


    @Throws(
        NoSuchPaddingException::class, InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class, BadPaddingException::class, InvalidKeyException::class
    )
    /**
     * Uses the standard Base64 encoder, with the + and / alphabet and = padding, which matches the
     * decoder in decryptBase64WithKey.
     */
    fun encryptBase64WithKey(msg: String, keyBytes: ByteArray): String {
        try {
            return Base64.getEncoder().encodeToString(
                c(
                    msg.toByteArray(Charset.forName(HashUtils.CHARSET_NAME)), keyBytes
                )
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException("${HashUtils.CHARSET_NAME} code does not support${e.message}")
        }
    }

    @Throws(
        NoSuchPaddingException::class, InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class,
        IllegalBlockSizeException::class, BadPaddingException::class, InvalidKeyException::class
    )
    /**
     * Base64.getDecoder().decode throws IllegalArgumentException on malformed input, and this
     * method does not catch it. Kotlin's String(ByteArray) reads the result as UTF-8.
     */
    fun decryptBase64WithKey(msg: String, keyBytes: ByteArray): String {
        try {
            return String(
                d(
                    Base64.getDecoder().decode(msg), keyBytes
                )
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw RuntimeException("${HashUtils.CHARSET_NAME} code does not support${e.message}")
        }
    }
}
