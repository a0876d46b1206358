// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.s3_2 (minified name).
package com.inmobi.media;

public class s3_2 {}
