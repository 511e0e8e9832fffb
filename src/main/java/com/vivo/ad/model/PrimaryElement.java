/*
 * Passes the JSON object straight to the BaseElement constructor, adding nothing.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

public class PrimaryElement extends BaseElement {
    public PrimaryElement(JSONObject object) {
        super(object);
    }
}
