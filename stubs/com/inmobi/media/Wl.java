// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Wl (minified name).
package com.inmobi.media;

public class Wl {
    public static void a(android.content.Intent intent, android.content.Context context) {
    }
}
