/*
 * Gson model of a transfer request carrying the browser's sid and cid, the file, and its action.
 */
package brivelin.app.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Holds TRANSFER, which callers name RemoteTransfer.TRANSFER.
 */
public final class RemoteTransfer {
    /**
     * The no-arg constructor is kept; all field keys are short lowercase names.
     */
    public static class TRANSFER {
        @Keep public TRANSFER(){};

        /**
         * sid is a double and cid an int, the same types PairingEntry uses for sessionId and
         * clientId.
         */
        @SerializedName("sid") double sid;
        @SerializedName("cid") int cid;  
        @SerializedName("file_path") String filePath;
        @SerializedName("file_type") int fileType;
        @SerializedName("cache_key") String cacheKey;
        @SerializedName("db") boolean db;
        @SerializedName("action") int action;  
    }
}
