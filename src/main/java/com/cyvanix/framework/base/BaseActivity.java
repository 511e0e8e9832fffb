/*
 * Adds shortcuts to AppCompatActivity for starting screens by class and finishing with a result.
 * Extras travel as parallel arrays of keys and values that toIntent packs into a Bundle by each
 * value's runtime type. The static toIntent also serves callers that hold only a Context.
 */
package com.cyvanix.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

/**
 * Activity with navigation shortcuts: start a screen by its class, with extras given as keys and
 * values (keys[i] gets values[i]).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Returns this, so code inside an inner or anonymous class can reach the activity without a
     * qualified this.
     */
    public BaseActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public int getColorById(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * values is varargs and is paired with keys by index; toIntent drops whatever lies past the
     * shorter array.
     */
    public void startActivity(Class<?> cls, String[] keys, Object... values) {
        startActivity(toIntent(this, cls, keys, values));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, String[] keys, Object... values) {
        startActivityForResult(toIntent(this, cls, keys, values), requestCode);
    }

    /**
     * The new screen is started before this one finishes, so the launch happens while this
     * activity is still running.
     */
    public void startActivityAndFinish(Class<?> cls) {
        startActivity(cls);
        finish();
    }

    /** Finishes with resultCode as the result. */
    public void finish(int resultCode) {
        // setResult must come before finish so that the caller's onActivityResult receives
        // resultCode.
        setResult(resultCode);
        finish();
    }

    /** An intent for cls carrying values under keys (null values are left out). */
    public static Intent toIntent(Context context, Class<?> cls, String[] keys, Object... values) {
        Intent intent = new Intent(context, cls);
        Bundle extras = new Bundle();
        // Stops at the shorter of the two arrays: 3 keys with 2 values puts only keys[0] and
        // keys[1].
        for (int i = 0; i < keys.length && i < values.length; i++) {
            Object value = values[i];
            String key = keys[i];
            // Order matters here. Integer, Long, Boolean, Float, Double and String are all
            // Serializable, so they are checked first; otherwise they would go into
            // putSerializable.
            if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                extras.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                // A null value, or one of any other type, matches no branch and is skipped without
                // error.
                extras.putSerializable(key, (Serializable) value);
            }
        }
        return intent.putExtras(extras);
    }
}
