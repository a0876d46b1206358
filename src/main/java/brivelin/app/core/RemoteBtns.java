/*
 * Gson model. The kept no-arg constructor and the annotated keys let Gson build it and map each
 * field even when the field names change at build time.
 */
package brivelin.app.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Holds POWERED_BY_CLASS, which callers name RemoteBtns.POWERED_BY_CLASS.
 */
public final class RemoteBtns {
    /**
     * Holds string fields only, each tagged with a quoted key.
     */
    public static class POWERED_BY_CLASS {
         @Keep public POWERED_BY_CLASS(){};
         @SerializedName("desc") String desc;
           @SerializedName("url") String url;
           @SerializedName("app_id") String appId;
           @SerializedName("title") String title;
           @SerializedName("app_logo") String appLogo;
    }
}
