/*
 * Adds a string entry point to SymmetricCipher: the text is encoded as UTF-8 and handed to the
 * inherited byte-array encrypt with the raw key.
 */
package com.selvinor.adeasy.inner.crypto;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AesCipher extends SymmetricCipher {
    public AesCipher(int format) {
        super(format);
    }

    @NonNull
    public byte[] encrypt(@NonNull String data, @NonNull byte[] rawKey)
            throws NoSuchPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        try {

            byte[] bData = data.getBytes("UTF-8");
            return encrypt(bData, rawKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException("UTF-8 code does not support" + e.getMessage());
        }
    }
}
