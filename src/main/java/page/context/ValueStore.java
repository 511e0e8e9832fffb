/*
 * Keeps page values in a public HashMap; putValue silently skips empty keys and null values, so an
 * entry cannot be removed by storing null, only by clearValues.
 */
package page.context;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable store for page values.
 */
public class ValueStore {

    public Map<String, Object> values = new HashMap<>();

    public void clearValues() {
        values.clear();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            values.put(key, value);
        }
    }
}
