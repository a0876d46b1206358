// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.ni (minified name).
package com.inmobi.media;

public class ni {
    public static void a(android.content.Context context, boolean flag) {
    }
}
