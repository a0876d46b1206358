/*
 * On every content change, self-caused or not, refreshes an AudioRouteHolder for kind 0 or calls
 * c() on a zzqr for other kinds, running on the Handler given to the constructor. The resolver and
 * uri are only stored here; registering the observer with them is left to callers.
 */
package app.core;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.internal.ads.zzqr;

public final class ContentChangeObserver extends ContentObserver {
    public final int kind;
    public final Object target;
    public final ContentResolver resolver;
    public final Uri uri;

    public ContentChangeObserver(Object target, Handler handler, ContentResolver resolver, Uri uri, int kind) {
        super(handler);
        this.kind = kind;
        this.target = target;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (this.kind) {
            case 0:
                ((AudioRouteHolder) this.target).refresh();
                return;
            default:
                ((zzqr) this.target).c();
                return;
        }
    }
}
