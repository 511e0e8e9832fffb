/*
 * Describes one video: its id, URL, duration, frame size, title, description, preview image and
 * attribution value are read from a JSON object once in the constructor, then exposed through
 * getters and public fields.
 */
package com.vivo.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

import pd.JsonStringReader;

public class VideoInfo implements Serializable {
    public int duration;
    public String videoId;
    public String videoUrl;
    public int width;
    public int height;
    public String title;
    public String desc;
    public String previewImgUrl;
    /**
     * Stored as a plain int; this class gives its values no meaning.
     */
    public int videoAttribution;

    public VideoInfo(JSONObject jsonObject) {
        this.videoId = JsonStringReader.getString("videoId", jsonObject);
        this.videoUrl = JsonStringReader.getString("videoUrl", jsonObject);
        this.duration = JsonStringReader.getInt("duration", jsonObject);
        // "size" and "type" are read but not kept
        JsonStringReader.getInt("size", jsonObject);
        JsonStringReader.getString("type", jsonObject);
        // Width and height are kept as separate ints, and no aspect ratio or other derived value
        // is computed from them.
        this.width = JsonStringReader.getInt("width", jsonObject);
        this.height = JsonStringReader.getInt("height", jsonObject);
        this.title = JsonStringReader.getString("title", jsonObject);
        this.desc = JsonStringReader.getString("desc", jsonObject);
        this.previewImgUrl = JsonStringReader.getString("previewImgUrl", jsonObject);
        // Unlike the other int fields, this one is read with an explicit fallback of 0, passed as
        // the third argument.
        this.videoAttribution = JsonStringReader.getIntWithDefault("videoAttribution", jsonObject, 0);
    }

    public String getVideoId() {
        return this.videoId;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getPreviewImgUrl() {
        return this.previewImgUrl;
    }

    public int getVideoAttribution() {
        return this.videoAttribution;
    }
}
