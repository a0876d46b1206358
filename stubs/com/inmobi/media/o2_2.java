// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.o2_2 (minified name).
package com.inmobi.media;

public class o2_2 {}
