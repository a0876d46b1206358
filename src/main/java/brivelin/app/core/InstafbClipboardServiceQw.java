/*
 * Foreground service that keeps a notification up which opens the link paste dialog when tapped.
 * Each start posts or refreshes that notification and replaces a single timer that fires one task
 * after five hours. A failed foreground start stops the service, and onDestroy or a platform
 * timeout stop it too, cancelling the timer along the way.
 */
package brivelin.app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Timer;

public class InstafbClipboardServiceQw extends Service
{
    /**
     * Static, so once it switches to 6789 it stays there for later starts within the process.
     */
    public static int notificationId = 5678;
    public Timer timer;

    @Override public IBinder onBind(final Intent intent)
    {
        return null;
    }

    @Override public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        int id = notificationId;

        // The id changes only when both shared instances exist; otherwise the last value is kept.
        if(AppUtils2.activeInstance != null && InterstitialAds.instance != null){
            id = 6789;
        }

        notificationId = id;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "NOTI_CHANNEL_ID_FB";
            String name = "Copy Link to Clipboard Service";
            String desc = "This foreground service is created to listen for clipboard copy events of video links.";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(desc);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // Tapping the notification opens InstafbFbDlDia as a new task, reusing any copy already on
        // top.
        final Intent notificationIntent = new Intent(getApplicationContext(), InstafbFbDlDia.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CANCEL_CURRENT drops the old pending intent and builds a new one on every start.
        int flag = AppUtils2.needsImmutableFlag() ? (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) : PendingIntent.FLAG_CANCEL_CURRENT;

        final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, flag);

        final String CHANNEL_ID = "NOTI_CHANNEL_ID_FB";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_noti_icon);
        builder.setGroup("group_clipboard");
        builder.setContentTitle("Copy and paste Service");
        builder.setContentText("Tap to paste video URL to download.");
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentIntent(pendingIntent);

        // Auto cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        Notification notification = builder.build();

        int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0;

        try {
            // If this throws, the catch below stops the service, so no timer is scheduled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(notificationId, notification, type); else startForeground(notificationId, notification);

            // The previous timer is cancelled first so only one scheduled task is ever pending,
            // even after repeated starts.
            Timer serviceTimer = timer;
            if(serviceTimer != null) {
                try {
                    serviceTimer.purge();
                    serviceTimer.cancel();
                } catch (Exception ignored){}
            }

            serviceTimer = new Timer();
            timer = serviceTimer;
            // 18,000,000 ms is 5 × 60 × 60 × 1000, so the task fires five hours after the latest
            // start.
            serviceTimer.schedule(new DispatchTimerTask(3, this), 18000000L);
        } catch (Exception e){ stopSelf(); }

        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        stopForeground(true);
        stopSelf();
    }

    @Override public void onDestroy()
    {
        // Cancelling the timer here keeps the scheduled task from outliving the service.
        Timer serviceTimer = timer;
        if(serviceTimer != null) {
            try {
                serviceTimer.purge();
                serviceTimer.cancel();
            } catch (Exception ignored){}
        }

        super.onDestroy();
    }
}
