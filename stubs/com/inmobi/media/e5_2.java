// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.e5_2 (minified name).
package com.inmobi.media;

public class e5_2 {
    public static void a(e5_2 target) {
    }
}
