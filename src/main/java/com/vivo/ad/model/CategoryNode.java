/*
 * Tree of categories built from JSON. The JSON constructor reads id, name and desc, then calls
 * itself for each object in the children array, so the whole subtree is parsed in one call and
 * recursion depth follows nesting depth. tag is never read from JSON and is set only through
 * setTag.
 */
package com.vivo.ad.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.JsonFieldReader;

public class CategoryNode implements Serializable {
    /**
     * Stays null, not empty, when the JSON has no children array or an empty one, so callers must
     * check for null before iterating.
     */
    public ArrayList<CategoryNode> children;
    public String id;
    public String name;
    public String tag;
    public String desc;

    public CategoryNode() {
    }

    public CategoryNode(JSONObject object) {
        this.id = JsonFieldReader.getString("id", object);
        this.name = JsonFieldReader.getString("name", object);
        this.desc = JsonFieldReader.getString("desc", object);
        JSONArray array = JsonFieldReader.getJsonArray("children", object);
        // A missing array and an empty array both leave children null.
        if (array != null && array.length() > 0) {
            this.children = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for entries that are not objects, so such entries are
                // skipped instead of failing the parse.
                JSONObject child = array.optJSONObject(i);
                if (child != null) {
                    this.children.add(new CategoryNode(child));
                }
            }
        }
    }

    /**
     * Both setDescription and getDescription act on the desc field.
     */
    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setChildren(ArrayList<CategoryNode> children) {
        this.children = children;
    }

    public ArrayList<CategoryNode> getChildren() {
        return this.children;
    }

    public String getDescription() {
        return this.desc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
