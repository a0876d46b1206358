// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Bi (minified name).
package com.inmobi.media;

public class Bi {
    public static void a(Object receiver, Ai value) {
    }
}
