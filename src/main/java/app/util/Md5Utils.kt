/*
 * Computes the MD5 digest of a string's bytes, in Kotlin's default UTF-8, and returns it as 32
 * lowercase hex characters, two per byte.
 */
package app.util

import java.security.MessageDigest

object Md5Utils {

    @JvmStatic
    fun md5(data: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        md5.update(data.toByteArray())
        return md5.digest().let {
            val hexValue = StringBuffer("")
            for (i in (it.indices)) {
                // Maps a signed byte to 0..255: -1 becomes 255, or "ff".
                val value = it[i].toInt().let { byte ->
                    if (byte < 0) byte + 256 else byte
                }
                // Pads values below 16 to two digits: 10 becomes "0a".
                if (value < 16) {
                    hexValue.append("0")
                }
                hexValue.append(Integer.toHexString(value))
            }
            hexValue.toString()
        }
    }

}
