package brivelin.app.core;

import androidx.annotation.Keep;

/**
 * The no-arg constructor is kept; all field keys are short lowercase names.
 */
public class  RemoteTransfer$TRANSFER {
    @Keep public RemoteTransfer$TRANSFER(){};

    @mc.b_2("sid") double sid;
    @mc.b_2("cid") int cid;  
    @mc.b_2("file_path") String filePath;
    @mc.b_2("file_type") int fileType;
    @mc.b_2("cache_key") String cacheKey;
    @mc.b_2("db") boolean db;
    @mc.b_2("action") int action;  
}
