// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Aq (minified name).
package com.inmobi.media;

public class Aq {
    public static void a(Aq target) {
    }
}
