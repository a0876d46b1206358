/*
 * Parsed ad-config values for the rewarded ad-free period. isActive compares the stored reward
 * time with rewardDuration.
 */
package brivelin.app.core;

import android.app.Activity;

/**
 * "pops_up_removal" from the ad config: after a rewarded ad (PermissionTask mode 2 stores the time
 * under "_pops_up_removal"), banners and fullscreen ads stay away for rewardDuration ms.
 */
public final class PopupRemovalConfig {
    public String uiText;
    public String uiButton;
    public String rewardRemovedMessage;
    public int uiShowAfter;
    public int uiShowAt;
    public long fullscreenInterval;
    public String rewardAds;
    public String rewardId;
    public long rewardDuration;

    /**
     * Active while fewer than rewardDuration ms have passed. For example, stored 1000, duration
     * 600000 and now 500000 give 499000 < 600000, so the result is true.
     */
    public final boolean isActive(Activity activity) {
        String since = AppUtils2.pref(activity, "_pops_up_removal", null);
        // With no stored time or a non-positive duration, the period is never active.
        if (since == null || rewardDuration <= 0) return false;
        try {
            return System.currentTimeMillis() - Long.parseLong(since) < rewardDuration;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when the banner for cb must not be shown. */
    public final boolean interceptBanner(Activity activity, RewardCallback cb, InterstitialAds ads) {
        return isActive(activity);
    }
}
