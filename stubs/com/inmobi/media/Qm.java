// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Qm (minified name).
package com.inmobi.media;

public class Qm {
    public static void a(Qm target, com.inmobi.ads.AdMetaInfo info) {
    }

    public static void a(Qm target, String value) {
    }

    public static void a(Qm target, o2_2 value) {
    }

    public static void a(Qm target, java.util.Map value) {
    }

    public static void a(Qm target, com.inmobi.ads.InMobiAdRequestStatus status) {
    }

    public static void a(Qm target, tm value) {
    }
}
