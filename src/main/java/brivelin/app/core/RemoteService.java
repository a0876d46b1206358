/*
 * Holds static helpers for the HTTP sharing service plus a single shared instance with its pairing
 * entries. cancelTimer and closeQuietly release resources without letting errors reach the caller,
 * getDeviceName builds an upper-case label, and isWakeLockEnabled reads a stored preference.
 * stopHttpService tears down state that is spread across this class and HttpMyService, and must
 * run before a fresh start so no stale instance, server or pending task is left behind.
 */
package brivelin.app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;

public final class RemoteService {
    /**
     * Shared instance; stopHttpService resets it to null.
     */
    public static RemoteService instance;
    public ArrayList<PairingEntry> entries;
    public boolean running;
    public int thumbWidth;
    public int thumbHeight;

    public static void cancelTimer(Timer timer) {
        if (timer == null) {
            return;
        }
        // An IllegalStateException from the timer is swallowed, so callers need not check the
        // timer's state first.
        try {
            timer.purge();
            timer.cancel();
        } catch (IllegalStateException e) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Only the listed types are closed; any other Closeable passes through untouched, and an
        // IOException is printed rather than thrown.
        try {
            if (closeable instanceof Socket) {
                ((Socket) closeable).close();
            }
            if (closeable instanceof OutputStream) {
                ((OutputStream) closeable).close();
            }
            if (closeable instanceof FileOutputStream) {
                ((FileOutputStream) closeable).close();
            }
            if (closeable instanceof InputStream) {
                ((InputStream) closeable).close();
            }
            if (closeable instanceof FileInputStream) {
                ((FileInputStream) closeable).close();
            }
            if (closeable instanceof ParcelFileDescriptor) {
                ((ParcelFileDescriptor) closeable).close();
            }
            if (closeable instanceof InputStreamReader) {
                ((InputStreamReader) closeable).close();
            }
            if (closeable instanceof BufferedReader) {
                ((BufferedReader) closeable).close();
            }
            if (closeable instanceof OutputStreamWriter) {
                ((OutputStreamWriter) closeable).close();
            }
            if (closeable instanceof BufferedWriter) {
                ((BufferedWriter) closeable).close();
            }
            if (closeable instanceof RandomAccessFile) {
                ((RandomAccessFile) closeable).close();
            }
            if (closeable instanceof ByteArrayInputStream) {
                ((ByteArrayInputStream) closeable).close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null || manufacturer == null) {
            return "My Phone";
        }
        // The manufacturer is left out when the model already starts with it: maker "maker" with
        // model "Maker 10" gives "MAKER 10", and model "10" gives "MAKER 10" too.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model.toUpperCase();
        }
        return (manufacturer + " " + model).toUpperCase();
    }

    public static boolean isWakeLockEnabled(Context context) {
        String value = AppUtils2.pref(context, "sp_wake_lock", null);
        // A value that was never stored counts as on; any stored value other than "wake_lock_on"
        // turns it off.
        return value == null || value.equals("wake_lock_on");
    }

    public static void stopHttpService(Context context) {
        RemoteService current = RemoteService.instance;
        if (current != null) {
            // Entries are cleared before the instance is dropped, so any code still holding the
            // old object sees an empty list.
            current.entries.clear();
            RemoteService.instance = null;
        }
        HttpServeUtil server = HttpMyService.server;
        if (server != null) {
            server.stop();
            HttpMyService.server = null;
        }
        HttpMyService.pendingTask = null;
        // The service is stopped last, after its static server and pending task are cleared.
        context.stopService(new Intent(context, HttpMyService.class));
    }
}
