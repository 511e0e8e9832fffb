/*
 * Serializable description of a single permission, filled through setters or from a JSON object.
 */
package com.vivo.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

import json.JsonStringReader;

public class Permission implements Serializable {
    public String description;
    public String type;
    public String title;

    public Permission() {
    }

    public Permission(JSONObject object) {
        // The JSON key names differ from the fields: permissionType fills type and describe fills
        // description; only title keeps its name.
        this.type = JsonStringReader.getString("permissionType", object);
        this.description = JsonStringReader.getString("describe", object);
        this.title = JsonStringReader.getString("title", object);
    }

    public String getDescription() {
        return this.description;
    }

    public String getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
