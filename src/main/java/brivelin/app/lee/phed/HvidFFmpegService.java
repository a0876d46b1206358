/*
 * Runs a media conversion as a foreground service. Each start intent becomes a MediaInfo and a
 * ConversionFinishRunnable on a single-thread executor, so commands run one after another in
 * arrival order. The notification built here first shows an indeterminate bar, and later updates
 * reuse the same id, derived from the output path, to show percent and the end. The output path is
 * also kept in preferences while the job runs. buildNotification and mimeTypeOf are static so code
 * outside the service can build the same notification and type.
 */
package brivelin.app.lee.phed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.dialog.DispatchRunnable;
import app.media.ConversionFinishRunnable;
import app.media.MediaInfo;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;
import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one FFmpeg command at a time in the foreground. The intent carries the command
 * ("intent_cmd"), the output path ("intent_output"), the notification title ("intent_title"), the
 * dialog title ("intent_dia_title") and the input length in ms ("intent_duration"). Progress comes
 * from FFmpeg's log through FolderActionHandler.apply; the end is posted by
 * ResultBroadcastTask. Both are broadcast as "intent_filer_action_brivelin.app.lee".
 */
public class HvidFFmpegService extends Service {
    public static final String CHANNEL_ID = "hvid_ffmpeg";

    /**
     * The conversion that runs, as a MediaInfo; ConversionFinishRunnable adds it and clears the
     * list when the session ends. Callers start no second conversion while it is not empty.
     */
    public static final ArrayList jobQueue = new ArrayList();

    /**
     * One worker thread, so a second start queues behind the running command instead of running
     * alongside it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installs the FFmpeg log callback that turns "time=" lines into progress for this service.
        new DispatchRunnable(18, this).run();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent, or one missing the command or output, stops only this
        // start id; START_NOT_STICKY keeps the system from restarting the service for it.
        if (intent == null || intent.getStringArrayExtra("intent_cmd") == null || intent.getStringExtra("intent_output") == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String[] command = intent.getStringArrayExtra("intent_cmd");
        String output = intent.getStringExtra("intent_output");
        String title = intent.getStringExtra("intent_title");
        if (title == null) {
            // With no title the output's file name is shown, e.g. "/x/clip.gif" gives "clip.gif".
            title = new File(output).getName();
        }
        MediaInfo info = new MediaInfo();
        info.path = output;
        info.title = title;
        info.mimeType = mimeTypeOf(output);
        // A missing duration defaults to 0 ms.
        info.duration = intent.getLongExtra("intent_duration", 0L);

        // The notification id is the output path's hash, the same one progress updates use.
        int id = output.hashCode();
        // Progress -1 gives the indeterminate "Saving..." bar while the command starts.
        Notification notification = buildNotification(this, id, -1, title, output, null, info.mimeType).build();
        // API 29 added the overload with a foreground type; older releases use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(id, notification);
        }
        // Kept until the session ends, so a conversion killed with the app is cleaned up at the next start.
        AppUtils2.pref(this, "sp_conv_file", output);
        // The runnable gets the same id, so its updates replace this notification instead of
        // adding another one.
        executor.execute(new ConversionFinishRunnable(this, info, command, output, id, title, info.mimeType));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown accepts no new tasks but does not interrupt one that is already running.
        executor.shutdown();
        super.onDestroy();
    }

    public static String mimeTypeOf(String path) {
        // lastIndexOf picks the final extension, so "a.tar.gz" looks up "gz"; a name with no dot
        // has no type.
        int dot = path.lastIndexOf('.');
        if (dot == -1) {
            return null;
        }
        // Lowercasing lets "CLIP.MP4" resolve like "clip.mp4", since MimeTypeMap keys are
        // lowercase.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }

    /**
     * progress 0..100 shows a bar, -1 an indeterminate bar while starting, -2 the end: the error
     * when there is one, otherwise the saved file, which the notification opens.
     */
    public static NotificationCompat.Builder buildNotification(Context context, int id, int progress, String title, String path, String error, String mimeType) {
        // Channels exist from Android O; the channel is created only once, and low importance
        // keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Video conversion", NotificationManager.IMPORTANCE_LOW));
            }
        }
        // setOnlyAlertOnce stops each progress update from alerting the user again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.hvid_ic_notification)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
        if (progress == -2) {
            builder.setAutoCancel(true).setOngoing(false);
            if (error != null) {
                builder.setContentText("Failed: " + error);
            } else {
                builder.setContentText("Saved: " + new File(path).getName());
                Intent open = new Intent(Intent.ACTION_VIEW);
                // The file is shared through the app's FileProvider authority with a read grant,
                // since a plain file uri cannot be handed to other apps on recent Android.
                Uri uri = FileProvider.getUriForFile(context, FileUtils.AUTHORITY, new File(path));
                open.setDataAndType(uri, mimeType);
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Using id as the request code gives each output its own PendingIntent;
                // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
                builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        } else if (progress < 0) {
            builder.setOngoing(true).setContentText("Saving...").setProgress(100, 0, true);
        } else {
            // E.g. progress 42 shows "Saving... 42%" and fills 42 of 100.
            builder.setOngoing(true).setContentText("Saving... " + progress + "%").setProgress(100, progress, false);
        }
        return builder;
    }
}
