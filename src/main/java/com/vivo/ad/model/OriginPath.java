/*
 * Pairs an origin id with a path, both read as strings from a JSON object at construction and read
 * back through the public fields.
 */
package com.vivo.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

import pd.JsonStringReader;

public class OriginPath implements Serializable {
    public String originId;
    public String path;

    public OriginPath(JSONObject jsonObject) {
        this.originId = JsonStringReader.getString("originId", jsonObject);
        this.path = JsonStringReader.getString("path", jsonObject);
    }
}
