// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.X1 (minified name).
package com.inmobi.media;

public class X1 {
    public static void a(android.content.Context context, X1 target) {
    }
}
