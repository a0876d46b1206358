/*
 * Ties an AudioStreamEventCallback to its owner's AudioTrack at construction and keeps the handler
 * that delivers its events. A KeyValueModel owner gets a kind-0 callback run through a
 * DispatchExecutor on MediaUtil.createHandler(null). A zztd owner gets a kind-1 callback run
 * through a q_2 executor on zzfm.p(). unregisterFrom undoes the first form and release the second,
 * each also dropping queued handler messages; each casts owner, so the non-matching one throws
 * ClassCastException.
 */
package app.core;

import android.media.AudioTrack;
import android.os.Handler;

import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zztd;

import util.MediaUtil;

public final class StreamCallbackRegistration {
    public final Object owner;
    public final Handler handler;
    public final Object callback;

    public StreamCallbackRegistration(KeyValueModel keyValueModel) {
        this.owner = keyValueModel;
        this.handler = MediaUtil.createHandler(null);
        this.callback = new AudioStreamEventCallback(0, this);
        keyValueModel.audioTrack.registerStreamEventCallback(new DispatchExecutor(0, this.handler), (AudioTrack.StreamEventCallback) this.callback);
    }

    public static void unregisterFrom(StreamCallbackRegistration registration) {
        ((KeyValueModel) registration.owner).audioTrack.unregisterStreamEventCallback((AudioStreamEventCallback) registration.callback);
        registration.handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        ((zztd) this.owner).a.unregisterStreamEventCallback((AudioStreamEventCallback) this.callback);
        this.handler.removeCallbacksAndMessages(null);
    }

    public StreamCallbackRegistration(zztd zztdVar) {
        this.owner = zztdVar;
        this.handler = zzfm.p();
        this.callback = new AudioStreamEventCallback(1, this);
        com.google.android.gms.internal.ads.q_2 executor = new com.google.android.gms.internal.ads.q_2(this.handler, 2);
        zztdVar.a.registerStreamEventCallback(executor, (AudioTrack.StreamEventCallback) this.callback);
    }
}
