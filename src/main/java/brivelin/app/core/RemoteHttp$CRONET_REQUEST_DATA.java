package brivelin.app.core;

import androidx.annotation.Keep;

public class  RemoteHttp$CRONET_REQUEST_DATA {
    @Keep public RemoteHttp$CRONET_REQUEST_DATA(){};

    public RemoteHttp$CRONET_REQUEST_DATA(int i) {}

    /**
     * sessionId is a double, while remoteId is an int.
     */
    @mc.b_2("session_id") double sessionId;
    @mc.b_2("remote_id") int remoteId;
    @mc.b_2("priority") String priority;
    @mc.b_2("text") String text;
    @mc.b_2("action") int action;
    @mc.b_2("remote_ip") String remoteIp;
    @mc.b_2("file_path") String filePath;
    @mc.b_2("file_type") int fileType;
    @mc.b_2("file_cache_key") public String fileCacheKey;
    @mc.b_2("preset_type") int presetType;
}
