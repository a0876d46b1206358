/*
 * Timer callback that does one of two jobs, chosen by mode. Mode 0 moves onto an activity's UI
 * thread to run an InterstitialAds task. Any other mode polls a DownloadJob and publishes its
 * progress to the DownloadTask's DownloadInfo. The job's lock is held only while checking for
 * finish, cancel or error; the progress figures are then computed from the job's byte counters and
 * passed on through reportState.
 */
package brivelin.app.core;

import android.app.Activity;
import android.text.Html;
import android.text.format.Formatter;

import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.dlqwert.DownloadJob;
import brivelin.app.lee.dlqwert.DownloadTask;

import java.io.File;
import java.util.TimerTask;

public final class DownloadProgressTask extends TimerTask {
    /**
     * state and context are untyped and cast according to mode. Mode 0 needs an InterstitialAds
     * and an Activity; other modes need a DownloadJob and a DownloadTask, and any other pair
     * throws ClassCastException.
     */
    public DownloadProgressTask(final int mode,final Object state, final Object context) {
        this.mode = mode;
        this.state = state;
        this.context = context;
    }

    public final Object state;
 public final  Object context;
 public final  int mode;

    @Override
    public final void run() {
             switch (mode){
                case 0:
                    final InterstitialAds interstitialAds = (InterstitialAds) this.state;
                    final Activity activity = (Activity) this.context;
                    // TimerTask.run executes on the Timer's background thread, so the work is
                    // posted to the UI thread instead.
                    activity.runOnUiThread(new DeferredTask(0, interstitialAds, activity));
                    return;
                default:
                   
           final DownloadTask downloadTask = (DownloadTask) this.context;
            final DownloadInfo downloadInfo = downloadTask.download;
            // Checked while holding the job's lock. A finished job only cancels its progress timer
            // and leaves DownloadInfo unchanged.
            synchronized (((DownloadJob) this.state).lock) {
                if (((DownloadJob) this.state).finished) {
                    DownloadTask.cancelTimer(((DownloadJob) this.state).progressTimer);
                    return;
                }
                if (((DownloadJob) this.state).cancelled ||
                        ((DownloadJob) this.state).error != null) {
                    ((DownloadJob) this.state).cancel();
                    // An error of "stopped" clears the displayed error. A cancel with no error
                    // text gets a generic message before finishWithError runs.
                    if ("stopped".equals(((DownloadJob) this.state).error)) {
                        downloadInfo.error = null;
                    } else {
                        if (((DownloadJob) this.state).error == null) {
                            ((DownloadJob) this.state).error = "Error: Some unknown error occurred...";
                        }
                        downloadInfo.error = ((DownloadJob) this.state).error;
                    }
                    downloadTask.finishWithError();
                    return;
                }
            }
            final int state = downloadInfo.state;
            // States 3 and 50 go to the building branch below, and state 1 with links reports
            // download progress. Any other state publishes nothing on this tick.
            if (state != 3 && state != 50) {
                if (state == 1 && ((DownloadJob) this.state).links != null) {
                    int size = ((DownloadJob) this.state).pendingItems.size();
                    ((DownloadJob) this.state).activeThreads = 0;
                    if (size > 0) {
                        ((DownloadJob) this.state).activeThreads = Math.round(
                                ((DownloadJob) this.state).retryCount * 1.0f / size * 100.0f);
                        if (((DownloadJob) this.state).activeThreads < 0) {
                            ((DownloadJob) this.state).activeThreads = 0;
                        }
                        if (((DownloadJob) this.state).activeThreads > 100) {
                            ((DownloadJob) this.state).activeThreads = 100;
                        }
                    }

                    // Bytes gained since the previous tick. totalBytes holds the last snapshot and
                    // is updated right after this, so the next tick measures from here. A negative
                    // delta shows as 0, and the result is labelled per second.
                    long speed = ((DownloadJob) this.state).downloadedBytes - ((DownloadJob) this.state).totalBytes;
                    speed = speed < 0L ? 0L : speed;

                    ((DownloadJob) this.state).totalBytes =
                            ((DownloadJob) this.state).downloadedBytes;

                    downloadInfo.progress = ((DownloadJob) this.state).activeThreads;
                    downloadInfo.status =
                            Formatter.formatFileSize(downloadTask.context, speed) + "/s";

                    String status;

                    // With a known fileSize, the text shows downloaded bytes of the total, for
                    // example 5 MB of 20 MB. Otherwise it shows downloaded bytes and the percent
                    // computed above.
                    if (((DownloadJob) this.state).fileSize > 0L) {
                        status = "Downloading...(" +
                                Formatter.formatFileSize(downloadTask.context, ((DownloadJob) this.state).downloadedBytes) +
                                " of " + Formatter.formatFileSize(downloadTask.context, ((DownloadJob) this.state).fileSize) + ")";
                    } else {
                        final StringBuilder builder = new StringBuilder("Downloading...(")
                                .append(Formatter.formatFileSize(downloadTask.context, ((DownloadJob) this.state).downloadedBytes))
                                .append(", ");
                        status = builder.append(((DownloadJob) this.state).activeThreads).append("%)").toString();
                    }

                    downloadInfo.description = Html.fromHtml(status, Html.FROM_HTML_MODE_LEGACY);
                    com.bumptech.glide.DownloadHelpers.reportState(downloadTask, 3, true);
                }
            } else if (((DownloadJob) this.state).outputPath != null &&
                    ((DownloadJob) this.state).links != null) {
                ((DownloadJob) this.state).activeThreads = 0;
                final File file = new File(
                        ((DownloadJob) this.state).outputPath);
                final long length = file.length();
                if (((DownloadJob) this.state).downloadedBytes > 0L) {
                    ((DownloadJob) this.state).activeThreads = Math.round(
                            length / (((DownloadJob) this.state).downloadedBytes * 1.0f) * 100.0f);
                    if (((DownloadJob) this.state).activeThreads < 0) {
                        ((DownloadJob) this.state).activeThreads = 0;
                    }
                    if (((DownloadJob) this.state).activeThreads > 100) {
                        ((DownloadJob) this.state).activeThreads = 100;
                    }
                }
                downloadInfo.progress = ((DownloadJob) this.state).activeThreads;
                downloadInfo.status = null;
                downloadInfo.description = Html.fromHtml(
                        "Building...(" + Formatter.formatFileSize(downloadTask.context, length) +
                                " of " + Formatter.formatFileSize(downloadTask.context, ((DownloadJob) this.state).downloadedBytes) +
                                ")", Html.FROM_HTML_MODE_LEGACY);
                com.bumptech.glide.DownloadHelpers.reportState(downloadTask, 3, true);
            }
                   
      return;      }
        }
    
}
