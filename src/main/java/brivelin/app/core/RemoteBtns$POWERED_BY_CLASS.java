package brivelin.app.core;

import androidx.annotation.Keep;

/**
 * Holds string fields only, each tagged with a quoted key.
 */
public class RemoteBtns$POWERED_BY_CLASS {
     @Keep public RemoteBtns$POWERED_BY_CLASS(){};
     @mc.b_2("desc") String desc;
       @mc.b_2("url") String url;
       @mc.b_2("app_id") String appId;
       @mc.b_2("title") String title;
       @mc.b_2("app_logo") String appLogo;
}
