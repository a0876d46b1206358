// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.tm (minified name).
package com.inmobi.media;

public class tm {}
