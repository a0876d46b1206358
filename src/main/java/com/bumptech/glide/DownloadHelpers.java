/*
 * Pushes a download's state to the downloads list and, for running tasks, into its notification's
 * custom views, and reads whole files into memory. reportState always posts to the list first. It
 * then returns early unless a notification refresh is wanted, the task is running and still
 * attached, and the task has a notifier.
 */
package com.bumptech.glide;

import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.internal.ads.NotificationParts;

import brivelin.app.core.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.dlqwert.DownloadNotifier;
import brivelin.app.lee.dlqwert.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Download helpers: reportState reports a task's state to the downloads list and its notification,
 * readFile reads a whole file.
 */
public final class DownloadHelpers {

    /**
     * Posts message what (0 finished or failed, 3 progress) with the task's DownloadInfo to the
     * downloads list when it is open. With notify set, a running task (what 3) also refreshes its
     * ongoing notification (id 12) with the current progress and text.
     */
    public static void reportState(DownloadTask task, int what, boolean notify) {
        DownloadInfo info = task.download;
        Handler handler = DlqwertActivityQw.handler;
        // The handler exists only while the list is open, so with none the message is dropped; the
        // DownloadInfo is carried as msg.obj.
        if (handler != null) {
            handler.obtainMessage(what, info).sendToTarget();
        }
        // Finished tasks, and tasks that are cancelled, detached or without a notifier, get only
        // the list update.
        if (!notify || what != 3 || task.detached || task.cancelled || task.notifier == null) {
            return;
        }
        NotificationParts parts = DownloadNotifier.createNotification(task.notifier, info);
        RemoteViews views = (RemoteViews) parts.bigViews;
        // A negative progress, such as -1 before the size is known, gives an indeterminate bar at
        // 0; otherwise a progress of 57 fills 57 of 100.
        boolean indeterminate = info.progress < 0;
        views.setProgressBar(R.id.fxdl_dl_progress, 100, indeterminate ? 0 : info.progress, indeterminate);
        // Texts that are null leave whatever the views already show.
        if (info.description != null) {
            views.setTextViewText(R.id.fxdl_dl_percent, info.description);
        }
        if (info.status != null) {
            views.setTextViewText(R.id.fxdl_dl_speed, info.status);
            views.setViewVisibility(R.id.fxdl_dl_speed, View.VISIBLE);
        }
        if (info.timeLeft != null) {
            views.setTextViewText(R.id.fxdl_dl_time, info.timeLeft);
            views.setViewVisibility(R.id.fxdl_dl_time, View.VISIBLE);
        }
        RemoteViews small = (RemoteViews) parts.smallViews;
        // The small layout may be missing, and only its bar is updated.
        if (small != null) {
            small.setProgressBar(R.id.fxdl_dl_progress, 100, indeterminate ? 0 : info.progress, indeterminate);
        }
        DownloadNotifier.showNotification(parts, 12);
    }

    /**
     * Called by the file operations once per media kind (1 video, 2 audio, 3 image) they touched.
     * No list in the app keeps per-kind media state to invalidate (the media scan that follows
     * the call updates the store), so nothing is done here.
     */
    public static void mediaChanged(android.app.Activity activity, int kind) {
    }

    /**
     * The whole content of file.
     */
    public static byte[] readFile(File file) throws IOException {
        // try-with-resources closes the stream even when read throws.
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so the loop continues until the array is
            // full or the stream ends early, which leaves the unread tail as zero.
            while (offset < data.length && (read = input.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        }
    }
}
