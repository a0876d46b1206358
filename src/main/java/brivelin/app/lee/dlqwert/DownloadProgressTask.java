/*
 * Runs once on a timer to turn a download's notification into its final state. It clears the
 * shared DownloadTask.notifyTimer, builds the notification parts through DownloadNotifier and
 * makes it dismissible. It also hides the progress bar and close button, then shows either the
 * error text with an error icon or the success text with a done icon. The same status text goes
 * into the second view when one exists, and the notification is posted under the id derived from
 * the parts.
 */
package brivelin.app.lee.dlqwert;

import android.app.Notification;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.internal.ads.NotificationParts;

import androidx.core.app.NotificationCompat;

import brivelin.app.core.R;

import java.util.TimerTask;

public final class DownloadProgressTask extends TimerTask {
    public final DownloadTask owner;
    public final long timestamp;
    public final String errorText;
    public final String successText;

    public DownloadProgressTask(DownloadTask owner, long timestamp, String errorText, String successText) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.errorText = errorText;
        this.successText = successText;
    }

    @Override
    public final void run() {
        // Clearing the shared reference first tells other code no notification update is pending.
        DownloadTask.notifyTimer = null;
        DownloadTask task = this.owner;
        DownloadNotifier notifier = new DownloadNotifier(task.context, this.timestamp);
        NotificationParts parts = DownloadNotifier.createNotification(notifier, task.download);
        NotificationCompat.Builder builder = (NotificationCompat.Builder) parts.builder;
        // Clearing ongoing lets the user dismiss the finished notification. The progress bar and
        // close button are hidden.
        builder.setOngoing(false);
        ((RemoteViews) parts.bigViews).setViewVisibility(R.id.fxdl_dl_progress, View.GONE);
        ((RemoteViews) parts.bigViews).setViewVisibility(R.id.fxdl_dl_close, View.GONE);
        Spanned statusText;
        // An error takes precedence, so when both texts are set only the error is shown.
        if (this.errorText != null) {
            statusText = DownloadNotifier.buildStatusText(this.errorText, null);
            builder.setSmallIcon(android.R.drawable.stat_notify_error);
        } else {
            statusText = DownloadNotifier.buildStatusText(null, this.successText);
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        }

        ((RemoteViews) parts.bigViews).setTextViewText(R.id.fxdl_dl_percent, statusText);
        int notificationId = DownloadNotifier.toNotificationId(parts.id);
        RemoteViews expandedView = (RemoteViews) parts.smallViews;
        // The expanded view may be absent. When present it gets the same status text, with the
        // percent field shown.
        if (expandedView != null) {
            ((RemoteViews) parts.smallViews).setViewVisibility(R.id.fxdl_dl_progress, View.GONE);
            ((RemoteViews) parts.smallViews).setViewVisibility(R.id.fxdl_dl_percent, View.VISIBLE);
            ((RemoteViews) parts.smallViews).setTextViewText(R.id.fxdl_dl_percent, statusText);
        }

        DownloadNotifier.showNotification(parts, notificationId);
    }
}
