// Stand-in for InMobi com.inmobi.ads.AdMetaInfo (never handed out here: no ad ever fills).
package com.inmobi.ads;

public class AdMetaInfo {
}
