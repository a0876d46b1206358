package brivelin.app.core;

import androidx.annotation.Keep;

/**
 * Only orient "landscape" changes the tutorial screen's orientation.
 */
public class  Tutorial$DATA {
    @Keep public Tutorial$DATA() {}
    @mc.b_2("title") public String title;
    @mc.b_2("video") public String video;
    @mc.b_2("desc") public String desc;
    @mc.b_2("url") String url;
    @mc.b_2("orient") String orient;
 }
