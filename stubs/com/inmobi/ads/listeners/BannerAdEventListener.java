// Stand-in for InMobi com.inmobi.ads.listeners.BannerAdEventListener.
package com.inmobi.ads.listeners;

public abstract class BannerAdEventListener extends AdEventListener {
}
