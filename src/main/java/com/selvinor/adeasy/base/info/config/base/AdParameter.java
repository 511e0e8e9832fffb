/*
 * Holds one ad unit's settings: a code, a format that starts as "video", a weight that starts at
 * 1, a name, free-form data and a string map of extra platform-specific settings. Every field is
 * public and also has a plain getter and setter. Only the map accessors add logic: the map is
 * created on the first keyed write, and keyed reads fall back to a default supplied by the caller.
 */
package com.selvinor.adeasy.base.info.config.base;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdParameter {

    //一个广告代码的代码
    public String code = "";

    //广告格式
    public String type = "video";

    //广告代码的权重
    public int weight = 1;

    //广告的名字
    public String name;

    //指定平台专属的配置信息
    public Map<String,String> parameter;

    public String data;

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns defaultValue when the map is null, empty or lacks the key. Because it checks
     * containsKey rather than testing the result for null, a key stored with a null value returns
     * null, not the default.
     */
    public final String getParameter(String key, String defaultValue) {
        Map<String,String> map = this.parameter;
        if (map == null || map.isEmpty()) {
            return defaultValue;
        }
        Map<String,String> parameterMap = this.parameter;
        return parameterMap.containsKey(key) ? parameterMap.get(key) : defaultValue;
    }

    /**
     * Creates a LinkedHashMap on the first write, so keys keep their insertion order. Writing the
     * same key again replaces the old value.
     */
    public final void setParameter(String key, String value) {
        if (this.parameter == null) {
            this.parameter = new LinkedHashMap<>();
        }
        Map<String,String> map = this.parameter;
        map.put(key, value);
    }

    public final Map<String,String> getParameter() {
        return this.parameter;
    }

    /**
     * Replaces the whole map with the given object. Later keyed writes go into that object, and
     * passing null makes the next keyed write start a new map.
     */
    public final void setParameter(Map<String,String> parameter) {
        this.parameter = parameter;
    }

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }
}
