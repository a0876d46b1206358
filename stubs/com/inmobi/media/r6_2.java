// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.r6_2 (minified name).
package com.inmobi.media;

public class r6_2 {}
