/*
 * Passes the JSON object straight to the AdStyleInfo constructor, adding nothing.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

public class SecondaryElement extends AdStyleInfo {
    public SecondaryElement(JSONObject object) {
        super(object);
    }
}
