/*
 * Holds an item's id, name, description and icon, each read as a string from a JSON object once in
 * the constructor and returned unchanged by the getters.
 */
package com.vivo.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

import sd.JsonFieldReader;

public class ItemInfo implements Serializable {
    public String desc;
    public String icon;
    public String id;
    public String name;

    /**
     * The fields are public and not final, so a getter can return a value other than the one
     * parsed here.
     */
    public ItemInfo(JSONObject jsonObject) {
        this.id = JsonFieldReader.getString("id", jsonObject);
        this.name = JsonFieldReader.getString("name", jsonObject);
        this.desc = JsonFieldReader.getString("desc", jsonObject);
        this.icon = JsonFieldReader.getString("icon", jsonObject);
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getIcon() {
        return this.icon;
    }
}
