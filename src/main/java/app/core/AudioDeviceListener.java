/*
 * Relays audio device additions and removals to a receiver fixed at construction. Kind 0 treats
 * target as an AudioRouteHolder and calls refresh(), and any other kind treats it as a zzqr and
 * calls c(). On removal, the receiver's remembered device is cleared first when it is among the
 * removed ones, so the refresh never works from a device that has gone.
 */
package app.core;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzqr;

import util.MediaUtil;

import java.util.Objects;

public final class AudioDeviceListener extends AudioDeviceCallback {
    /**
     * Must match the runtime type of target; a mismatch shows up as a ClassCastException only when
     * the first callback arrives.
     */
    public final int kind;
    public final Object target;

    public AudioDeviceListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
        switch (this.kind) {
            case 0:
                ((AudioRouteHolder) this.target).refresh();
                return;
            default:
                ((zzqr) this.target).c();
                return;
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
        switch (this.kind) {
            case 0:
                AudioRouteHolder audioRouteHolder = (AudioRouteHolder) this.target;
                AudioDeviceInfo routed = (AudioDeviceInfo) audioRouteHolder.routedDevice;
                String str = MediaUtil.DEVICE_INFO;
                for (AudioDeviceInfo removed : devices) {
                    // Objects.equals tolerates a null remembered device, which then matches
                    // nothing and leaves the field unchanged.
                    if (Objects.equals(removed, routed)) {
                        audioRouteHolder.routedDevice = null;
                        break;
                    }
                }
                audioRouteHolder.refresh();
                return;
            default:
                zzqr router = (zzqr) this.target;
                String str2 = zzfm.a;
                for (AudioDeviceInfo removed : devices) {
                    if (Objects.equals(removed, router.i)) {
                        router.i = null;
                        break;
                    }
                }
                router.c();
                return;
        }
    }
}
