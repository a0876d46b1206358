package com.google.android.gms.internal.ads;

/**
 * The parts of one download notification, built by DownloadNotifier.createNotification: a the
 * download id, b the collapsed RemoteViews (or null), c the full RemoteViews, d the
 * NotificationCompat.Builder and e the Context.
 */
public final class i7 {
    public long a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
}
