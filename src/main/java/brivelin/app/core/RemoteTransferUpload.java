/*
 * Gson model of a file being received: its id, its name and its size in bytes.
 */
package brivelin.app.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Holds SP_RECEIVING_CLASS, which callers name RemoteTransferUpload.SP_RECEIVING_CLASS.
 */
public final class RemoteTransferUpload {
    /**
     * fileSize is a long, so sizes past 2 GB fit without overflow.
     */
    public static class SP_RECEIVING_CLASS {
        @Keep public SP_RECEIVING_CLASS() {}

        /**
         * Leaves every field at its default, the same as the no-arg constructor.
         */
        public SP_RECEIVING_CLASS(int i) {}

        @SerializedName("id") String id;
        @SerializedName("name") String name;
        @SerializedName("file_size") long fileSize;
    }
}
