package brivelin.app.core;

import androidx.annotation.Keep;

/**
 * Only orient "landscape" changes the tutorial screen's orientation.
 */
public class  Tutorial$DATA {
    @Keep public Tutorial$DATA() {}
    @com.google.gson.annotations.SerializedName("title") public String title;
    @com.google.gson.annotations.SerializedName("video") public String videoUrl;
    @com.google.gson.annotations.SerializedName("desc") public String description;
    @com.google.gson.annotations.SerializedName("url") String url;
    @com.google.gson.annotations.SerializedName("orient") String orient;
 }
