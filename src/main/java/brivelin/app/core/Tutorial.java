/*
 * Gson model for one tutorial entry, mapped from the JSON keys title, video, desc, url and orient.
 * The public no-argument constructor is marked @Keep so code shrinking does not remove it.
 */
package brivelin.app.core;

import androidx.annotation.Keep;

/**
 * Holds DATA, which callers name Tutorial.DATA.
 */
public final class Tutorial {
    /**
     * Only orient "landscape" changes the tutorial screen's orientation.
     */
    public static class DATA {
        @Keep public DATA() {}
        @com.google.gson.annotations.SerializedName("title") public String title;
        @com.google.gson.annotations.SerializedName("video") public String videoUrl;
        @com.google.gson.annotations.SerializedName("desc") public String description;
        /**
         * url and orient are package-private, so only code in this package can read them.
         */
        @com.google.gson.annotations.SerializedName("url") String url;
        @com.google.gson.annotations.SerializedName("orient") String orient;
    }
}
