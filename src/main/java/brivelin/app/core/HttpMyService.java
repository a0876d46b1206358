/*
 * Runs as a foreground service that owns one shared embedded HTTP server on port 10393, with
 * handlers under /path and /local. onCreate starts the server and applies the wake lock setting.
 * Each start command posts the ongoing notification, then either refreshes the locks or, for the
 * remote action, creates the shared RemoteService state, restarts a failed server, takes the locks
 * and runs a queued task once. onDestroy undoes all of it: it stops and clears the server, empties
 * the remote state and releases both locks. The static fields outlive the service instance, so
 * every part of the process sees the same server and task.
 */
package brivelin.app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.bridge.CallbackHandler;
import app.compat.DelegateAdapter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class HttpMyService extends Service
{
    /**
     * Static and shared across service instances; null before the first start and again after
     * onDestroy.
     */
    public static HttpServeUtil server;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    /**
     * Queued by other code and run at most once, on the next remote-action start command, then
     * cleared; onDestroy also drops it unrun.
     */
    public static Callable pendingTask;

    /**
     * Creates and starts the server only when none exists or the last start failed, so repeated
     * calls while it runs do nothing.
     */
    public static void startServer(HttpMyService service) {
        // a server whose start failed (stopRequested) is replaced, so a later start tries again
        if(server == null || server.stopRequested) {
            HttpServeUtil newServer = new HttpServeUtil();
            // Published before binding, so even a failed server is visible and its stopRequested
            // flag lets the next call retry.
            server = newServer;
            try {
                newServer.server = DelegateAdapter.create(new InetSocketAddress(10393));
                newServer.server.addContext("/path", new PathRequestHandler(2, newServer, service, false));
                newServer.server.addContext("/local", new CallbackHandler(4, service));
                newServer.server.start();
            } catch (IOException e) {
                // A bind or start error leaves the server marked as stopped instead of
                // propagating, so onCreate and onStartCommand keep running.
                newServer.stopRequested = true;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startServer(this);

        // The stored wake lock preference decides whether locks are taken now (true) or released
        // (false).
        boolean isEnabled = RemoteService.isWakeLockEnabled(this);
        try {
            acquireLocks(isEnabled);
        } catch (Exception ignored){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent skips everything, including the notification, and the method only returns
        // START_NOT_STICKY.
        if(intent != null) {
            Intent notificationIntent = new Intent(this, RemoteDia.class);
            notificationIntent.putExtra("intent_which", "intent_remote_stop");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Pending intents need an explicit mutability flag on newer platforms; UPDATE_CURRENT
            // refreshes the extras of an existing one.
            int flag = AppUtils2.needsImmutableFlag() ? (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flag);

            final String CHANNEL_ID = "SERVER_CHANNEL_ID";
            // Channels exist only from API 26; creating the same id again updates it, so calling
            // this on every start is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"Server", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("This foreground service runs the server inside the service required for casting/remote task.");
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);
            builder.setSmallIcon(R.drawable.remote_computer);
            builder.setContentTitle("Laptop/Computer Access Service ");
            builder.setContentText("Click here to stop the service");
            builder.setContentIntent(pendingIntent);
            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            Notification notification = builder.build();

            // The three-argument startForeground, used from API 29, receives the data sync type
            // from API 30 and 0 below it.
            int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0;

            try {
                // A fixed id of 12873 means repeated starts replace the same notification; a
                // refused foreground start is swallowed and the command goes on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(12873, notification, type); else startForeground(12873, notification);
            } catch (Exception ignored) {
            }

            String action = intent.getStringExtra("intent_action");

            if ("intent_wake_lock".equals(action)) {

                boolean isEnabled = RemoteService.isWakeLockEnabled(this);
                try {
                    acquireLocks(isEnabled);
                } catch (Exception ignored){}

            } else if("intent_action_remote".equals(action)){

                // The remote state is built only once per service life, with an empty entry list
                // and thumbnail sizes taken from dimension resources.
                if (RemoteService.instance == null) {
                    RemoteService remote = new RemoteService();

                    remote.entries = new ArrayList<>();
                    remote.running = true;

                    Resources res = getResources();
                    remote.thumbWidth = res.getDimensionPixelSize(R.dimen.lxfm_rv_cwidth);
                    remote.thumbHeight = res.getDimensionPixelSize(R.dimen.lxfm_rv_cheight);

                    RemoteService.instance = remote;
                }

                // Called again here so a server that failed in onCreate gets another try.
                startServer(this);

                boolean isEnabled = RemoteService.isWakeLockEnabled(this);
                try {
                    acquireLocks(isEnabled);
                } catch (Exception ignored){}

                if(!server.active){
                    server.active = true;
                }

                // Any exception from the task is printed, and the task is cleared either way so it
                // never runs twice.
                if(pendingTask != null){
                    try {
                        pendingTask.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pendingTask = null;
                }
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {

        // Cleared first, so a task queued for this service never runs on a later one.
        pendingTask = null;

        HttpServeUtil server = HttpMyService.server;
        if(server != null) {
            server.stop();
            HttpMyService.server = null;
        }

        RemoteService remote = RemoteService.instance;

        if(remote != null){
            // The entry list is emptied before the static reference is dropped, in case other code
            // still holds the instance.
            remote.entries.clear();
            RemoteService.instance = null;
        }

        try {
            acquireLocks(false);
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override public IBinder onBind(final Intent intent)
    {
        return null;
    }

    /**
     * With true it creates each lock once, non reference counted, and acquires it; with false it
     * releases and nulls both, so the next true builds fresh locks.
     */
    public final void acquireLocks( final boolean acquire) {

        PowerManager.WakeLock wakeLock = this.wakeLock;
        if(acquire) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
                // not counted: each start acquires again, one release lets go, even after the timeout
                this.wakeLock.setReferenceCounted(false);
            }

            // 120 × 60 × 1000 = 7,200,000 ms, so the CPU lock lapses after two hours unless a
            // later call acquires it again.
            this.wakeLock.acquire(120 * 60 * 1000L /*120 minutes*/);

            WifiManager.WifiLock wifiLock = this.wifiLock;
            if(wifiLock == null) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MyApp::MyWiFilockTag");
                this.wifiLock.setReferenceCounted(false);
            }

            // Unlike the wake lock this one has no timeout and holds until acquireLocks(false).
            this.wifiLock.acquire();

        } else {
            if (wakeLock != null) {
                wakeLock.release();
                this.wakeLock = null;
            }
            WifiManager.WifiLock wifiLock = this.wifiLock;
            if (wifiLock != null) {
                wifiLock.release();
                this.wifiLock = null;
            }
        }
    }
}
