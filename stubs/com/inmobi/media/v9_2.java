// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.v9_2 (minified name).
package com.inmobi.media;

public class v9_2 {
    public static void a(r6_2 target) {
    }
}
