// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Jj (minified name).
package com.inmobi.media;

public class Jj {
    public static void a(Jj target) {
    }
}
