package com.selvinor.adeasy.inner.crypto;

import androidx.annotation.NonNull;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with PKCS5 padding: CBC once an iv is set, else ECB. The raw key is used as given (16, 24 or
 * 32 bytes). format is kept as the subclass passes it.
 */
public abstract class SymmetricCipher {

    public final int format;

    private byte[] iv;

    public SymmetricCipher(int format) {
        this.format = format;
    }

    public final void setIv(byte[] iv) {
        this.iv = iv;
    }

    @NonNull
    public final byte[] encrypt(@NonNull byte[] data, @NonNull byte[] rawKey)
            throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        return run(Cipher.ENCRYPT_MODE, data, rawKey);
    }

    @NonNull
    public final byte[] decrypt(@NonNull byte[] data, @NonNull byte[] rawKey)
            throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        return run(Cipher.DECRYPT_MODE, data, rawKey);
    }

    private byte[] run(int mode, byte[] data, byte[] rawKey)
            throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}
