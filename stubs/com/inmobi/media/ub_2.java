// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.ub_2 (minified name).
package com.inmobi.media;

public class ub_2 {
    public static void a(ub_2 target, int value) {
    }
}
