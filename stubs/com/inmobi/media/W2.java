// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.W2 (minified name).
package com.inmobi.media;

public class W2 {
    public static void a(W2 target) {
    }
}
