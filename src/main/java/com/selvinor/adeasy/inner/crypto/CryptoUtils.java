/*
 * Wraps AesCipher for text. encrypt turns a string into Base64 ciphertext and decrypt reverses it,
 * both using the key's UTF-8 bytes and the same fixed 16-byte IV, so only output of encrypt under
 * the same key decrypts. Failures never reach callers: both return null, which DeviceIds treats as
 * nothing to save or as a record to regenerate.
 */
package com.selvinor.adeasy.inner.crypto;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtils {
    public final static CryptoUtils instance = new CryptoUtils();

    // Uses the default charset when bit 4 of the mask is set
    public static String decrypt(CryptoUtils utils, String text, String key, Charset charset, int mask, Object unused) {
        return utils.decrypt(text, key, (mask & 4) != 0 ? Charsets.UTF_8 : charset);
    }

    public final String encrypt(@NonNull String text, @NonNull String key) {
        AesCipher aes = new AesCipher(18);
        // This IV must equal the one in decrypt; if either changes, previously saved records no
        // longer decrypt.
        byte[] iv = "1234567890123456".getBytes(Charsets.UTF_8);
        aes.setIv(iv);
        byte[] byteKey = key.getBytes(Charsets.UTF_8);

        try {
            byte[] data = aes.encrypt(text, byteKey);
            // NO_WRAP gives one line with no breaks, which matches the NO_WRAP decode in decrypt
            // and can be stored as a single preference string.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null text gives null. Any exception from Base64 decoding or from the cipher, such as from a
     * different key, is logged and also gives null.
     */
    public final String decrypt(@Nullable String text, @NonNull String key, @NonNull Charset charset) {
        if (text == null) {
            return null;
        }
        SymmetricCipher aes = new AesCipher(18);
        byte[] byteKey = key.getBytes(Charsets.UTF_8);

        try {
            byte[] iv = "1234567890123456".getBytes(Charsets.UTF_8);
            aes.setIv(iv);
            byte[] encrypted = Base64.decode(text, Base64.NO_WRAP);
            byte[] byteData = aes.decrypt(encrypted, byteKey);

            // The caller picks the charset; from DeviceIds it is always UTF-8, matching what
            // encrypt encoded.
            return new String(byteData,charset);
        } catch (Exception e) {
            ADEasyLogUtil.exception(e);
            return null;
        }
    }

}
