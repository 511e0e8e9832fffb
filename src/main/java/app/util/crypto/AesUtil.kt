/*
 * Encrypts strings to raw bytes or Base64 text and decrypts bytes back to strings with AesCipher,
 * using a fixed mode and an IV that every call shares. The key bytes come from
 * keyStr.toByteArray(), which is UTF-8 in Kotlin, so the key's byte length depends on its
 * characters. Failures are logged and return null. decrypt catches every exception, while the two
 * encrypt methods catch only six named checked ones.
 */
package app.util.crypto

import android.util.Base64
import com.cyvanix.framework.utils.LogUtil
import com.selvinor.adeasy.inner.crypto.AesCipher
import com.selvinor.adeasy.inner.crypto.SymmetricCipher as CipherAlgorithm
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 *  AES加密工具
 */
object AesUtil {
    /**
     * 加解密方式
     */
    private const val encryptMode = 18

    /**
     * 偏移量
     */
    private const val iv="1234567890123456"

    /**
     * @param keyStr 密钥
     * @param decrypted 待解密字段
     *
     */
    fun decrypt(decrypted: ByteArray?, keyStr: String): String? {
        // Null input returns null before any cipher is built.
        if (decrypted == null) {
            return null
        }
        val cipher: CipherAlgorithm = AesCipher(encryptMode)
        val key = keyStr.toByteArray()
        return try {
            cipher.setIv(iv.toByteArray())
            // The decrypted bytes are read as UTF-8, Kotlin's default for String(ByteArray).
            String(cipher.decrypt(decrypted, key))
        } catch (e: Exception) {
            // A wrong key, corrupted input and every other error all end here as null, so callers
            // cannot tell the causes apart.
            LogUtil.exception(e)
            null
        }
    }

    /**
     * Description AES加密
     * @param needEncryptStr  待加密字段
     * @param keyStr 密钥
     */
    fun encrypt(needEncryptStr: String, keyStr: String): String? {
        val cipher = AesCipher(encryptMode)
        cipher.setIv(iv.toByteArray())
        val key = keyStr.toByteArray()
        try {
            // Any exception outside the six caught below propagates to the caller. NO_WRAP keeps
            // the Base64 on one line with no trailing newline.
            val result = cipher.encrypt(needEncryptStr,key)
            //注意，如果要进行文件保存，保存的是加密后的结果，而非base64（更加省空间）
            return Base64.encodeToString(result, Base64.NO_WRAP)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        // Reached only after one of the caught exceptions has been printed.
        return null
    }

    /**
     * Returns the raw cipher bytes, which decrypt accepts directly, where a Base64 string from
     * encrypt would need decoding first.
     */
    fun encryptBytes(needEncryptStr: String, keyStr: String): ByteArray? {
        val cipher = AesCipher(encryptMode)
        cipher.setIv(iv.toByteArray())
        val key = keyStr.toByteArray()
        try {
            val result = cipher.encrypt(needEncryptStr,key)
            return result
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return null
    }

}
