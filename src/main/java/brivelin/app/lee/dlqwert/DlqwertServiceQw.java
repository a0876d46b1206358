/*
 * Every start command first enters the foreground with notification 12, built from the download's
 * info or from a placeholder titled Download when the id is unknown, and only then acts on the
 * action. Constants.runningTasks, keyed by id, keeps a second start of the same id from running it
 * twice and tells the service when nothing is left running.
 */
package brivelin.app.lee.dlqwert;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.internal.ads.NotificationParts;

import java.util.HashSet;

/**
 * Runs downloads in the foreground. "action_download" starts the download intent_dl_id on its own
 * thread (a playlist download through its DownloadJob); "action_close", from the notification's
 * close button, stops it. Runs end through DownloadTask, which stops this service.
 */
public class DlqwertServiceQw extends Service {

    /**
     * Stops the running download id. What is already on disk stays, so starting it again
     * resumes; RetryTask ends the task if its connections do not end within 10 s.
     */
    public static void stopDownload(long id) {
        // Ids that are unknown or no longer running are ignored.
        DownloadTask task = Constants.runningTasks.get(id);
        if (task == null) return;
        task.cancelled = true;
        DownloadJob job = task.download.manager;
        if (job != null) {
            job.fail("stopped");
        }
        DownloadTask.rescheduleTimer(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent is treated as id -1 with no action, which ends in the branch that stops
        // the service if nothing is running.
        long id = intent != null ? intent.getLongExtra("intent_dl_id", -1L) : -1L;
        String action = intent != null ? intent.getAction() : null;
        // onStartCommand runs on the main thread, so when the service starts before the map was
        // loaded elsewhere, loading it here blocks that thread.
        if (Constants.downloads == null) {
            com.bumptech.glide.f.loadDownloads(this);
        }
        DownloadInfo info = Constants.downloads.get(id);
        DownloadInfo shown = info;
        // The placeholder only feeds the notification; info stays null, so the command ends at the
        // check below.
        if (shown == null) {
            shown = new DownloadInfo();
            shown.title = "Download";
        }
        // A service started with startForegroundService must enter the foreground at once.
        NotificationParts parts = DownloadNotifier.createNotification(new DownloadNotifier(this, id), shown);
        Notification notification = ((NotificationCompat.Builder) parts.builder).build();
        startForeground(12, notification);

        if ("action_close".equals(action)) {
            stopDownload(id);
            // The service stays up while other downloads are still running.
            if (Constants.runningTasks.isEmpty()) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        if (!"action_download".equals(action) || info == null) {
            if (Constants.runningTasks.isEmpty()) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        // A second start for an id that is already running is ignored, so one download never runs
        // twice.
        if (Constants.runningTasks.containsKey(id)) {
            return START_NOT_STICKY;
        }
        DownloadTask task = new DownloadTask();
        task.context = this;
        task.download = info;
        task.notifier = new DownloadNotifier(this, id);
        task.activeChunks = new HashSet();
        // The task is registered before it starts, so an immediate stop or repeated start finds
        // it.
        Constants.runningTasks.put(id, task);
        DownloadJob job = info.manager;
        if (job != null) {
            // A download with a DownloadJob is started by the job, given the task and the download
            // URL; every other download runs the task on a new thread.
            job.start(task, info.downloadUrl);
        } else {
            new Thread(task).start();
        }
        // With START_NOT_STICKY, the system does not recreate the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }
}
