// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Ej (minified name).
package com.inmobi.media;

public class Ej {
    public static void a(Ej target) {
    }

    public static void d(Ej target, String value) {
    }
}
