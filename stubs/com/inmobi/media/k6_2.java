// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.k6_2 (minified name).
package com.inmobi.media;

public class k6_2 {
    public static void a(Integer value, android.content.Context context) {
    }

    public static void b(android.view.WindowInsets insets, android.content.Context context) {
    }
}
