// Stand-in for AdMob com.google.android.gms.ads.rewarded.RewardItem (never handed out: no ad is shown).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
