/*
 * Turns AudioTrack stream events into notifications for the owner of a StreamCallbackRegistration.
 * With kind 0 the owner is a KeyValueModel, and each event goes through its eventDispatcher as a
 * ListenerEvent sent with -1: code 3 for data requests and tear-down, code 4 when presentation
 * ends. Any other kind treats the owner as a zztd, passes its zzeg a separate qz value per event
 * through c(-1, ...) and then calls d().
 */
package app.core;

import android.media.AudioTrack;

import com.google.android.gms.internal.ads.qz;
import com.google.android.gms.internal.ads.zzeg;
import com.google.android.gms.internal.ads.zztd;

public final class AudioStreamEventCallback extends AudioTrack.StreamEventCallback {
    public final int kind;
    public final Object target;

    public AudioStreamEventCallback(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * sizeInFrames is ignored; only the fact that data is wanted is reported.
     */
    public final void onDataRequest(AudioTrack audioTrack, int sizeInFrames) {
        switch (this.kind) {
            case 0:
                ((KeyValueModel) ((StreamCallbackRegistration) this.target).owner).eventDispatcher.send(-1, new ListenerEvent(3));
                return;
            default:
                zzeg events = ((zztd) ((StreamCallbackRegistration) this.target).owner).i;
                events.c(-1, qz.f);
                events.d();
                return;
        }
    }

    public final void onPresentationEnded(AudioTrack audioTrack) {
        switch (this.kind) {
            case 0:
                ((KeyValueModel) ((StreamCallbackRegistration) this.target).owner).eventDispatcher.send(-1, new ListenerEvent(4));
                return;
            default:
                zzeg events = ((zztd) ((StreamCallbackRegistration) this.target).owner).i;
                events.c(-1, qz.d);
                events.d();
                return;
        }
    }

    public final void onTearDown(AudioTrack audioTrack) {
        switch (this.kind) {
            case 0:
                ((KeyValueModel) ((StreamCallbackRegistration) this.target).owner).eventDispatcher.send(-1, new ListenerEvent(3));
                return;
            default:
                zzeg events = ((zztd) ((StreamCallbackRegistration) this.target).owner).i;
                events.c(-1, qz.e);
                events.d();
                return;
        }
    }
}
