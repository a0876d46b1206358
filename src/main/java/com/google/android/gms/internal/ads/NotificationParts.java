/*
 * Holds a notification's parts in Object-typed fields, so callers cast each back; id stays 0 until
 * it is set.
 */
package com.google.android.gms.internal.ads;

/**
 * The parts of one download notification, built by DownloadNotifier.createNotification: the
 * download id, the collapsed RemoteViews (or null), the full RemoteViews, the
 * NotificationCompat.Builder and the Context.
 */
public final class NotificationParts {
    public long id;
    public Object smallViews;
    public Object bigViews;
    public Object builder;
    public Object context;
}
