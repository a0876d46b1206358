/*
 * Gson model of a remote request, mapped by snake_case keys so that renaming a field does not
 * change the JSON.
 */
package brivelin.app.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Holds CRONET_REQUEST_DATA, which callers name RemoteHttp.CRONET_REQUEST_DATA.
 */
public final class RemoteHttp {
    public static class CRONET_REQUEST_DATA {
        @Keep public CRONET_REQUEST_DATA(){};

        /**
         * Leaves every field at its default, the same as the no-arg constructor.
         */
        public CRONET_REQUEST_DATA(int i) {}

        /**
         * sessionId is a double, while remoteId is an int.
         */
        @SerializedName("session_id") double sessionId;
        /**
         * A key missing from the JSON leaves its field at the default: 0, false or null.
         */
        @SerializedName("remote_id") int remoteId;
        @SerializedName("priority") String priority;
        @SerializedName("text") String text;
        @SerializedName("action") int action;
        @SerializedName("remote_ip") String remoteIp;
        @SerializedName("file_path") String filePath;
        @SerializedName("file_type") int fileType;
        /**
         * Only fileCacheKey is public; the other fields are package-private.
         */
        @SerializedName("file_cache_key") public String fileCacheKey;
        @SerializedName("preset_type") int presetType;
    }
}
