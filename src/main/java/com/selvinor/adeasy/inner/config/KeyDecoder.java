/*
 * Turns one entry of ENCODED_KEYS into a string in two stages: URL-safe Base64 decoding yields
 * text of hex digits, and each pair of digits becomes one byte of the UTF-8 result. The
 * constructor only selects the entry by index; decoding runs again on every getKey call.
 */
package com.selvinor.adeasy.inner.config;

import android.util.Base64;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * 混淆解码
 *
 */
public final class KeyDecoder {

    /**
     * URL_SAFE Base64 编码的十六进制字符串
     */
    public static final String[] ENCODED_KEYS = {
            "NjQ2MjRjNDE0ZjQ3MzA2NjQyNjEzMDMwNGM0ZTdhNmY=", "NjIzNTM1MzcyNTRmNWQ0NzczM2Q0NzJlMjUzNjU5NTQ=",
    };


    public String key;

    public final int index;

    /**
     * An index outside ENCODED_KEYS leaves key null.
     */
    public KeyDecoder(int index) {
        this.index = index;
        if (index >= 0 && index < ENCODED_KEYS.length) {
            key = ENCODED_KEYS[index];
        }
    }

    public final String decodeKey() {
        byte[] result = Base64.decode(key, Base64.URL_SAFE);
        String encodedStr = new String(result, Charsets.UTF_8);
        byte[] temp = new byte[encodedStr.length() / 2];
        // 每两个十六进制字符还原为一个字节
        IntProgression progression = RangesKt.step(StringsKt.getIndices(encodedStr), 2);
        int i = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        // Empty hex text gives an empty progression, so the loop is skipped and the result is an
        // empty string.
        if (step >= 0 ? i <= last : i >= last) {
            while (true) {
                String strTemp = encodedStr.substring(i, i + 2);
                CharsKt.checkRadix(16);
                temp[i / 2] = (byte) Integer.parseInt(strTemp, 16);
                if (i == last) {
                    break;
                }
                i += step;
            }
        }

        return new String(temp, Charsets.UTF_8);
    }

    public final String getKey() {
        return decodeKey();
    }

}
