// Stand-in for InMobi com.inmobi.ads.InMobiAudio (compile only; no ad ever fills).
package com.inmobi.ads;

public class InMobiAudio {
    /** SDK internal (minified name), compile only. */
    public static void a(InMobiAudio audio) {
    }
}
