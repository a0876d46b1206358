// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.A2 (minified name).
package com.inmobi.media;

public class A2 {
    public static void a(A2 target, int value) {
    }
}
