// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Xk (minified name).
package com.inmobi.media;

public class Xk {
    public static void a(ol target, android.graphics.Bitmap bitmap) {
    }
}
