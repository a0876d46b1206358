// Stand-in (compile only, no behaviour) for an InMobi SDK internal, com.inmobi.media.Ai (minified name).
package com.inmobi.media;

public class Ai {}
