/*
 * Wraps one resolved parameter string, as built by OLConfig.toParameterMap, and reads it as a
 * float, int, long or string. Each reader falls back to the caller's default when the value is
 * null or empty.
 */
package com.selvinor.adeasy.info;

import com.google.gson.Gson;
import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

public final class OLParameter {
    public final String value;

    public final String getValue() {
        return this.value;
    }

    /**
     * A parse failure is logged and the default is returned: "1.5" gives 1.5f, "abc" gives
     * defaultValue.
     */
    public final float getFloat(float defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        try {
            defaultValue = Float.parseFloat(this.value);
        } catch (Exception e) {
            ADEasyLogUtil.exception(e);
        }

        return defaultValue;
    }

    /**
     * Reads whole numbers only: "12" gives 12, while "1.5" or a value beyond int range is logged
     * and yields defaultValue.
     */
    public final int getInt(int defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        try {
            defaultValue = Integer.parseInt(this.value);
        } catch (Exception e) {
            ADEasyLogUtil.exception(e);
        }

        return defaultValue;
    }

    /**
     * Same rules as getInt, but with long range.
     */
    public final long getLong(long defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        try {
            defaultValue = Long.parseLong(this.value);
        } catch (Exception e) {
            ADEasyLogUtil.exception(e);
        }

        return defaultValue;
    }

    /**
     * Returns the raw string unchanged when it has content; it is not trimmed.
     */
    public final String getString(String defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        return this.value;
    }

    public final <T> T getFromJson(T defaultValue) {
        String json = getValue();
        // A null or empty value returns defaultValue before Gson is involved.
        if (json == null || json.length() == 0) {
            return defaultValue;
        }

        try {
            new Gson();
            getValue();
            // The target type is only known where a caller inlines this call
            throw new UnsupportedOperationException("Reified type parameter requires an inlined call");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public OLParameter(String value) {
        this.value = value;
    }
}
