// Stand-in for AdMob com.google.android.gms.ads.OnUserEarnedRewardListener (never called here: no ad is shown).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
