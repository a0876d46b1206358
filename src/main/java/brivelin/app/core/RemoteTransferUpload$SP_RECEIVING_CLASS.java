package brivelin.app.core;

import androidx.annotation.Keep;

/**
 * fileSize is a long, so sizes past 2 GB fit without overflow.
 */
public class RemoteTransferUpload$SP_RECEIVING_CLASS {
    @Keep public RemoteTransferUpload$SP_RECEIVING_CLASS() {}

    public RemoteTransferUpload$SP_RECEIVING_CLASS(int i) {}

    @mc.b_2("id") String id;
    @mc.b_2("name") String name;
    @mc.b_2("file_size") long fileSize;
}
