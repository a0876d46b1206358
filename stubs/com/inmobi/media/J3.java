// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.J3 (minified name).
package com.inmobi.media;

public class J3 {
    public static void a(s3_2 owner, J3 target) {
    }
}
