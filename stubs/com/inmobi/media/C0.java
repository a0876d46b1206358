// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.C0 (minified name).
package com.inmobi.media;

public class C0 {
    public static void a(C0 target) {
    }
}
