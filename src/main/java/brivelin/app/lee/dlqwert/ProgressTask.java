/*
 * Mutable holder with no behaviour of its own. Every field starts as null or zero until the owning
 * code assigns it.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;

import java.util.Timer;

/**
 * State of a task's one-second progress ticks, run by DispatchTimerTask kind 6: the sizes seen at
 * the previous tick and the timer that runs them.
 */
public final class ProgressTask {
    public Context context;
    public DownloadTask task;
    public long lastDownloaded;
    public long lastLength;
    public Timer timer;
}
