// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.p2_2 (minified name).
package com.inmobi.media;

public class p2_2 {
    public static void a(p2_2 target) {
    }
}
