// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.client.hsdp.IHsdpPrewarmServiceCallback
package com.google.android.gms.ads.internal.client.hsdp;

public interface IHsdpPrewarmServiceCallback {
}
