/*
 * Runs one download from its first request to its finished file, keeping state in the task's
 * fields and in the static Constants maps. run() reads the stored extra-part record to pick the
 * phase and URLs, then calls runDownload. runDownload probes downloadUrl with retries and then
 * takes one of four paths: it accepts a whole-file result, fetches the whole file when the size is
 * unknown, splits the file into byte-range chunks run on the shared executor, or merges chunk
 * files already on disk. finishDownload then may run a runFFmpeg step or start the second part,
 * and after that renames, media-scans and queues the next pending download. Failures go through
 * setError, which records the first message, and then finishWithError.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.Html;
import android.text.format.Formatter;

import com.google.android.gms.internal.ads.FetchResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import app.report.encoding.HttpExchange;



import storage.DownloadRecords;

import storage.DocumentUriResolver;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.DispatchTimerTask;

import config.SpeedConfig;

import org.json.JSONException;
import org.json.JSONObject;


public final class DownloadTask implements Runnable {
    /**
     * Shared by every task in the process. scheduleNotification cancels whatever is pending here
     * before it schedules, so a second request within 2 s, from this task or any other, replaces
     * the first.
     */
    public static Timer notifyTimer;
    public Context context;
    public DownloadInfo download;
    public DownloadNotifier notifier;
    /**
     * Set by setError and never cleared in this class. runDownload checks it after each fetch and,
     * when it is set, stops through finishWithError.
     */
    public boolean cancelled;
    /**
     * When true, finishWithError starts a DownloadRunnable with mode 0 instead of building a
     * description and reporting state.
     */
    public boolean detached;
    public ProgressTask progressTask;
    /**
     * Replaced by rescheduleTimer and cancelled by finishWithError. It is null when nothing is
     * scheduled or when all three scheduling attempts failed.
     */
    public Timer retryTimer;
    /**
     * Holds the "start-end" names of the chunks that runDownload hands out and is changed only
     * through the synchronized updateChunkSet. It is not created in this class, so it must be
     * assigned before runDownload splits a file.
     */
    public HashSet activeChunks;
    /**
     * Null while the main part downloads, "extra" while the second part downloads, and
     * "extra_exit" after a runFFmpeg step succeeded. runDownload passes it to partFilePath as the
     * suffix, so it also selects which part file is read or written.
     */
    public String phase;

    /**
     * Does nothing when no task is registered under id in Constants.runningTasks. Otherwise it
     * replaces that task's retry timer with one that fires a RetryTask after 10 s.
     */
    public static void rescheduleTimer(long id) {
        // The lookup is by id, so the timer goes to whichever task is registered under that id,
        // which need not be the caller.
        DownloadTask task = Constants.runningTasks.get(id);
        if (task == null) {
            return;
        }
        // The old timer is cancelled first, so at most one RetryTask per task stays pending from
        // this method.
        cancelTimer(task.retryTimer);
        Timer timer = null;
        RetryTask retry = new RetryTask(id);
        // Up to three attempts to get a timer that accepts the task
        for (int i = 0; i < 3; i++) {
            Timer candidate = new Timer();
            try {
                candidate.schedule(retry, 10000L);
                timer = candidate;
                break;
            } catch (IllegalStateException e) {
                // A timer that refused the task is cancelled so that its thread does not linger.
                cancelTimer(candidate);
            }
        }
        // If all three schedule calls threw, this stores null and no retry will fire.
        task.retryTimer = timer;
    }

    /**
     * A null suffix names the main part's file and "extra" names the second part's file. Both live
     * directly in destinationPath. id serves in this class as the download's key, in
     * map removals, stored preferences and file names.
     */
    public static String partFilePath(DownloadInfo info, String suffix) {
        // Example: destinationPath "/sdcard/Download" and id 42 give "/sdcard/Download/42.fxdl"
        // for a null suffix and "/sdcard/Download/extra42.fxdl" for "extra". A phase of
        // "extra_exit" passed as the suffix would give "extra_exit42.fxdl".
        StringBuilder path = new StringBuilder();
        path.append(info.destinationPath);
        path.append(File.separator);
        path.append(suffix == null ? "" : suffix);
        return path.append(info.id).append(".fxdl").toString();
    }

    /**
     * Hidden directory holding the chunk files. For destinationPath "/sdcard/Download" and
     * id 42 this gives "/sdcard/Download/.42".
     */
    public static String chunkDirPath(DownloadInfo info) {
        String path = info.destinationPath;
        return path + File.separator + "." + info.id;
    }

    /**
     * A null timer is ignored and IllegalStateException is swallowed, so callers can pass any
     * timer without checking it first.
     */
    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            try {
                timer.purge();
                timer.cancel();
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Takes the path of a file whose download has just ended. With no manager attached, it may
     * first convert or merge the file, or start the second part. In those cases it either returns
     * or calls itself again with phase "extra_exit", so that the second call falls through to the
     * common finish. The common finish cancels the manager, stops progress, renames the file to
     * its title, scans it as media, and then queues the next pending download or stops the
     * service.
     */
    public final void finishDownload(String completedPath) {
        if (this.download.manager == null) {
            String title = this.download.title;
            int lastDot;
            // Only a title whose last extension is ".mp3", in any letter case, takes the
            // conversion branch. For example, "song.MP3" does and "song.mp3.txt" does not.
            if (title != null && (lastDot = title.lastIndexOf(".")) != -1
                    && title.substring(lastDot).equalsIgnoreCase(".mp3")) {
                String currentPhase = this.phase;
                // A phase of "extra_exit" means the conversion already ran, so the recursive call
                // skips this block and reaches the common finish.
                if (currentPhase == null || !currentPhase.equals("extra_exit")) {
                    // Convert the downloaded file into the requested mp3
                    DownloadInfo downloadInfo = this.download;
                    long totalBytes = downloadInfo.totalBytes;
                    // The defaultCapacity value is applied as a percentage of the current size.
                    // For example, totalBytes 2000000 and defaultCapacity 10 give 2000000 + 200000
                    // = 2200000.
                    downloadInfo.totalBytes = totalBytes
                            + Math.round(HttpExchange.defaultCapacity * 1.0F / 100.0F * totalBytes);
                    // This is the same state 50 and "Building..." that runDownload sets when both
                    // parts are already present.
                    downloadInfo.state = 50;
                    downloadInfo.status = "Building...";
                    File videoFile = new File(completedPath);
                    String outputPath = HttpExchange.buildFileName(downloadInfo);

                    ArrayList args = new ArrayList();
                    args.add("-loglevel");
                    args.add("error");
                    args.add("-i");
                    args.add(videoFile.getAbsolutePath());
                    args.add(outputPath);
                    String[] argsArr = (String[]) args.toArray(new String[0]);
                    boolean success;
                    try {
                        // An exception or a missing native library counts as failure, the same as
                        // a return code that is not a success.
                        success = com.bumptech.glide.f.runFFmpeg(argsArr).returnCode.isValueSuccess();
                    } catch (Exception | UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        success = false;
                    }
                    if (success) {
                        // The phase is set before the recursive call so that outputPath reaches
                        // the common finish. The source file is deleted first, so only the
                        // converted file remains.
                        this.phase = "extra_exit";
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                        finishDownload(outputPath);
                    } else {
                        // Any partial output is deleted. setError stores this message only if no
                        // error has been recorded yet.
                        File outputFile = new File(outputPath);
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        setError(this.context, "Ffmpeg - Please make sure you have sufficient storage left in your phone. For example, if you are downloading a file which is 50MB in size, make sure you have atleast double the size or 100MB storage free in your phone.");
                        finishWithError();
                    }
                    // The method returns in both cases, so the common finish runs only inside the
                    // recursive call.
                    return;
                }
            } else {
                DownloadInfo info = this.download;
                Context appContext = this.context;
                String currentPhase = this.phase;
                // With phase null, control goes to the saved-URL check. With "extra_exit", neither
                // block runs and the common finish handles completedPath.
                if (currentPhase != null) {
                    if (!currentPhase.equals("extra_exit")) {
                        File videoFile = new File(partFilePath(info, null));
                        File extraFile = new File(partFilePath(info, "extra"));
                        // A merge is tried only when both part files exist. If the video part
                        // exists but the extra part does not, control falls to the common finish
                        // with completedPath.
                        if (videoFile.exists() && extraFile.exists()) {
                            // Merge the video part with the extra part
                            long videoLength = videoFile.length();
                            long joinedBytes = extraFile.length() + videoLength;
                            long availableSpace = new File(info.destinationPath).getUsableSpace();
                            // Both parts plus 15 MB of headroom
                            long requiredSpace = joinedBytes + 15728640L;
                            if (availableSpace < requiredSpace) {
                                setError(appContext, "Ffmpeg - Not sufficient storage available\n\nMinimum storage needed: "
                                        + Formatter.formatFileSize(appContext, requiredSpace) + "\nAvailable space: "
                                        + Formatter.formatFileSize(appContext, availableSpace));
                                finishWithError();
                            } else {
                                info.totalBytes = joinedBytes;
                                info.state = 50;
                                info.status = "Building...";

                                String joinedPath = HttpExchange.buildFileName(info);
                                ArrayList joinArgs = new ArrayList();
                                joinArgs.add("-loglevel");
                                joinArgs.add("error");
                                joinArgs.add("-i");
                                joinArgs.add(videoFile.getAbsolutePath());
                                joinArgs.add("-i");
                                joinArgs.add(extraFile.getAbsolutePath());
                                joinArgs.add("-c");
                                joinArgs.add("copy");

                                // Each "<|xtra|>"-separated piece of the static cachedName becomes
                                // its own argument, placed after "-c copy" and before the output
                                // path. For example, "a<|xtra|>b" adds "a" and "b", and null adds
                                // nothing.
                                String durationText = HttpExchange.cachedName;
                                if (durationText != null) {
                                    joinArgs.addAll(Arrays.asList(durationText.split(Pattern.quote("<|xtra|>"))));
                                }

                                joinArgs.add(joinedPath);

                                String[] cmdArray = (String[]) joinArgs.toArray(new String[0]);
                                boolean joined;
                                try {
                                    joined = com.bumptech.glide.f.runFFmpeg(cmdArray).returnCode.isValueSuccess();
                                } catch (Exception | UnsatisfiedLinkError e) {
                                    e.printStackTrace();
                                    joined = false;
                                }
                                if (joined) {
                                    DownloadInfo joinedInfo = this.download;
                                    File videoPart = new File(partFilePath(joinedInfo, null));
                                    File extraPart = new File(partFilePath(joinedInfo, "extra"));
                                    if (videoPart.exists()) {
                                        videoPart.delete();
                                    }
                                    if (extraPart.exists()) {
                                        extraPart.delete();
                                    }
                                    // As in the mp3 branch, the phase changes before recursion so
                                    // that the joined file goes through the common finish.
                                    this.phase = "extra_exit";
                                    finishDownload(joinedPath);
                                } else {
                                    File joinedFile = new File(joinedPath);
                                    if (joinedFile.exists()) {
                                        joinedFile.delete();
                                    }
                                    setError(appContext, "Ffmpeg - Please make sure you have sufficient storage left in your phone. For example, if you are downloading a file which is 50MB in size, make sure you have atleast double the size or 100MB storage free in your phone.");
                                    finishWithError();
                                }
                            }
                            return;
                        } else if (!videoFile.exists()) {
                            // With the video part missing, the download is reset so that it starts
                            // over from the main part, and then it ends with an error.
                            info.active = false;
                            info.totalBytes = -1L;
                            // -2930 is written under totalBytesKey, the same value that is written
                            // when the extra part starts.
                            DownloadRecords.putLong(appContext, com.bumptech.glide.f.totalBytesKey(info.id), -2930L);
                            if (DownloadRecords.getOrSetString(appContext, String.valueOf(info.id), null) == null) {
                                String mainUrl = info.mainUrl;
                                // Without stored details under the id, downloadUrl is reset to the
                                // value run() kept in mainUrl.
                                info.downloadUrl = mainUrl == null ? info.downloadUrl : mainUrl;
                                com.bumptech.glide.f.saveDownload(appContext, info);
                            }

                            // Leaves the stored URL without the "<|xtra|>" marker. A marked value
                            // is stripped, a missing one is filled from extraUrl, and an unmarked one
                            // is left alone. A later run() then starts again with the main part.
                            String desc = DownloadRecords.getOrSetString(appContext, HttpExchange.extraKey(info.id), null);
                            String restoredUrl;
                            if (desc != null) {
                                if (desc.endsWith("<|xtra|>")) {
                                    restoredUrl = desc.replaceFirst(Pattern.quote("<|xtra|>") + "$", "");
                                } else {
                                    restoredUrl = null;
                                }
                            } else {
                                restoredUrl = info.extraUrl;
                            }

                            if (restoredUrl != null) {
                                DownloadRecords.getOrSetString(appContext, HttpExchange.extraKey(info.id), restoredUrl);
                            }

                            String mainUrl = info.mainUrl;
                            if (mainUrl != null) {
                                info.downloadUrl = mainUrl;
                            }
                            setError(appContext, "Ffmpeg - Video file is missing on FfmpegMerge @[return_execution]");
                            finishWithError();
                            return;
                        }
                    }
                } else {
                    // Phase null: a stored extra URL means a second part still has to be
                    // downloaded after the main one.
                    String savedUrl = DownloadRecords.getOrSetString(appContext, HttpExchange.extraKey(info.id), null);
                    if (savedUrl != null) {
                        // The main part is done; start downloading the extra part
                        this.phase = "extra";
                        // The marker appended here is what run() looks for when it resumes in the
                        // extra phase, and what the missing-video branch strips again. For
                        // example, a stored "U" becomes "U<|xtra|>".
                        DownloadRecords.getOrSetString(appContext, HttpExchange.extraKey(info.id), savedUrl.concat("<|xtra|>"));
                        DownloadRecords.putLong(appContext, com.bumptech.glide.f.totalBytesKey(info.id), -2930L);
                        info.totalBytes = -1L;
                        info.downloadUrl = savedUrl;
                        info.active = false;
                        info.progress = -1;
                        info.status = null;
                        info.timeLeft = null;
                        info.description = null;
                        info.state = 1;
                        // runDownload runs on the current thread, so the whole extra part is
                        // downloaded inside this call. The fields cleared above reset the size,
                        // progress and status for the new part.
                        runDownload();
                        return;
                    }
                }
            }
        }

        // Reached whenever no block above returned: a manager is set, the mp3 step already ran, a
        // second call after a merge, or a non-mp3 file with nothing stored for an extra part.
        DownloadJob manager = this.download.manager;
        if (manager != null) {
            // The manager is cancelled under its own lock, the same way as in finishWithError.
            synchronized (manager.lock) {
                this.download.manager.cancel();
            }
        }

        stopProgressUpdates();
        this.download.active = false;
        this.download.state = -1;

        File downloadedFile = new File(completedPath);
        // The size is measured before the rename. formattedSize is also the second line passed to
        // scheduleNotification.
        String formattedSize = Formatter.formatFileSize(this.context, downloadedFile.length());
        this.download.description = DownloadRecords.formatDescription(this.context, formattedSize);

        // A title that already exists in destinationPath gets a unique name from uniqueFile
        // instead of overwriting the existing file.
        File targetFile = new File(this.download.destinationPath, this.download.title);
        if (targetFile.exists()) {
            targetFile = files.FileUtils.uniqueFile(new File(this.download.destinationPath), this.download.title);
        }
        boolean renamed = downloadedFile.renameTo(targetFile);

        if (!renamed) {
            // Retry with a sanitized, timestamped file name
            String suffix = "";
            String name = this.download.title;
            int lastDot = name.lastIndexOf(".");
            if (lastDot != -1) {
                suffix = this.download.title.substring(lastDot);
                name = name.substring(0, lastDot);
            }
            String sanitized = name.replaceAll("[^A-Za-z0-9]", " ");
            String collapsed = sanitized.replaceAll("\\s{1,}", " ");
            String trimmed = collapsed.trim();
            String base = trimmed.isEmpty() ? "VIDEO" : trimmed;
            String sanitizedBase = base.replaceAll("\\s", "_");
            String newFileName = sanitizedBase + "_" + System.currentTimeMillis() + suffix;
            targetFile = new File(this.download.destinationPath, newFileName);
            if (targetFile.exists()) {
                targetFile = files.FileUtils.uniqueFile(new File(this.download.destinationPath), newFileName);
            }
            renamed = downloadedFile.renameTo(targetFile);
        }
        // If both renames fail, the file keeps its part-file name and the title follows it, for
        // example "42.fxdl".
        if (renamed) {
            this.download.finalPath = targetFile.getAbsolutePath();
            this.download.title = targetFile.getName();
        } else {
            this.download.finalPath = downloadedFile.getAbsolutePath();
            this.download.title = downloadedFile.getName();
        }
        DlqwertActivityQw.refreshNeeded = true;
        com.bumptech.glide.DownloadHelpers.reportState(this, 0, true);

        Context appContext = this.context.getApplicationContext();
        DownloadInfo dl = this.download;
        String finalPath = dl.finalPath;
        if (finalPath != null) {
            // Only audio, video and image MIME types are passed to the media scanner, and the
            // listener receives dl.
            String mime = files.FileUtils.getMimeType(new File(finalPath).getName());
            if (mime != null && (mime.startsWith("audio") || mime.startsWith("video") || mime.startsWith("image"))) {
                String[] paths = new String[]{finalPath};
                String[] mimes = new String[]{mime};
                MediaScannerConnection.scanFile(appContext, paths, mimes, new MediaScanCompletedListener(dl));
            }
        }
        // The task is unregistered before the next download is queued, so rescheduleTimer calls
        // for this id do nothing from now on.
        Constants.runningTasks.remove(Long.valueOf(this.download.id));
        // Mode 1 is started here on success; finishWithError uses mode 0 for detached tasks.
        new Thread(new DownloadRunnable(this, 1)).start();

        // Collect queued downloads that have not finished yet
        ArrayList pendingDownloads = new ArrayList();
        ConcurrentHashMap downloads = Constants.downloads;
        if (downloads != null) {
            Iterator iterator = ((AbstractMap) downloads).keySet().iterator();
            while (iterator.hasNext()) {
                Long key = (Long) iterator.next();
                DownloadInfo info = Constants.downloads.get(key);
                // Pending means queueOrder is not -1 and no final path is recorded yet. Only the
                // first entry after sorting is started.
                if (info != null && info.queueOrder != -1L && info.finalPath == null) {
                    pendingDownloads.add(info);
                }
            }
        }
        int pendingSize = pendingDownloads.size();
        if (pendingSize > 0) {
            if (pendingSize > 1) {
                Collections.sort(pendingDownloads, new FileNameComparator(4));
            }
            scheduleNotification(null, formattedSize);
            DownloadInfo firstPending = (DownloadInfo) pendingDownloads.get(0);
            SpeedConfig speedConfig = AppUtils2.speedConfig;
            int limit;
            if (speedConfig != null) {
                // The limit comes from speedConfig.threads when a speed config exists. Otherwise
                // it is the chunks preference times 1024, for example 4 → 4096, or -1 when the
                // preference is unset.
                limit = speedConfig.threads;
            } else {
                limit = -1;
                AppUtils2.intPref(this.context, "sp_slow_speed_threads", -1);
                int chunks = AppUtils2.intPref(this.context, "sp_slow_speed_chunks", -1);
                if (chunks != -1) {
                    limit = chunks * 1024;
                }
            }
            // Only the first pending entry after sorting is queued; the others wait until a later
            // finish.
            Constants.queueDownload(this.context, firstPending, false, limit);
        } else {
            if (this.download.finalPath != null) {
                scheduleNotification(null, formattedSize);
            }
            // With nothing pending, the service is stopped and notification 12 is cancelled.
            this.context.stopService(new Intent(this.context, DlqwertServiceQw.class));
            DownloadNotifier.cancelNotification(this.context, 12);
        }
    }

    /**
     * Synchronized on the task. It marks the task cancelled on every call, so runDownload stops at
     * its next check, but it keeps only the first non-null message. Any message other than "OUT OF
     * MEMORY" is replaced by "OUT OF MEMORY" when isLowOnSpace reports true for destinationPath. A
     * null message only sets cancelled.
     */
    public final synchronized void setError(Context context, String errorMessage) {
        if (!this.cancelled) {
            this.cancelled = true;
        }

        if (this.download.error == null && errorMessage != null) {
            String message;
            if (errorMessage.equals("OUT OF MEMORY")) {
                message = errorMessage;
            } else {
                if (DocumentUriResolver.isLowOnSpace(context, this.download.destinationPath)) {
                    message = "OUT OF MEMORY";
                } else {
                    message = errorMessage;
                }
            }
            this.download.error = message;
        }
    }

    /**
     * Ends a failed or cancelled download. It cancels the retry timer and the manager, stops
     * progress and sets state -1. It then either hands off to DownloadRunnable for a detached task
     * or writes an HTML description and reports state. In every case it unregisters the task,
     * stops the service and cancels notification 12.
     */
    public final void finishWithError() {
        if (this.retryTimer != null) {
            cancelTimer(this.retryTimer);
            this.retryTimer = null;
        }
        DownloadJob manager = this.download.manager;
        if (manager != null) {
            synchronized (manager.lock) {
                this.download.manager.cancel();
            }
        }
        stopProgressUpdates();
        this.download.active = false;
        this.download.state = -1;
        String outputPath = null;
        // For a detached task, outputPath stays null, so any notification gets a null second line.
        if (this.detached) {
            new Thread(new DownloadRunnable(this, 0)).start();
        } else {
            outputPath = DownloadRecords.getOutputPath(this.context, this.download);
            if (this.download.error != null) {
                // The mismatch variant of the error text is used only while mismatchHandler is
                // set.
                boolean slowSpeedError = this.download.error.equals("MISMATCHED_ERROR") && AppUtils2.mismatchHandler != null;
                this.download.description = DownloadRecords.buildErrorText(outputPath, slowSpeedError);
            } else {
                String text;
                if (outputPath != null) {
                    text = "&#10148; Click to download &#9679; ".concat(outputPath);
                } else {
                    text = "&#10148; Click to download";
                }
                // Html.fromHtml turns the numeric entities into arrow and bullet characters.
                this.download.description = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            }
            com.bumptech.glide.DownloadHelpers.reportState(this, 0, true);
        }
        Constants.runningTasks.remove(Long.valueOf(this.download.id));

        String error = this.download.error;
        // A cancellation with no error and no finalPath schedules no notification.
        if (error != null || this.download.finalPath != null) {
            scheduleNotification(error, outputPath);
        }
        this.context.stopService(new Intent(this.context, DlqwertServiceQw.class));
        DownloadNotifier.cancelNotification(this.context, 12);
    }

    /**
     * Shows nothing unless there is an error line or a finished file. Otherwise it schedules one
     * DownloadProgressTask 2 s later with the download id and both lines.
     */
    public final void scheduleNotification(String line1, String line2) {
        DownloadInfo info = this.download;
        // Despite the name, this holds the download id, not a byte count.
        long bytes = info.id;
        if (line1 == null && info.finalPath == null) {
            return;
        }
        // Under the class lock, so a task finishing on another thread cannot cancel this timer
        // before it is scheduled.
        synchronized (DownloadTask.class) {
            cancelTimer(notifyTimer);
            notifyTimer = new Timer();
            notifyTimer.schedule(new DownloadProgressTask(this, bytes, line1, line2), 2000L);
        }
    }

    /**
     * Runs on the calling thread until the file is whole, the chunks are submitted, or an error
     * has been handled. Every path ends in finishDownload, finishWithError, or a return after
     * chunk submission. A fetch result's file is deleted only when the result is not partial and
     * savedPath is set.
     */
    public final void runDownload() {
        Context context = this.context;
        DownloadInfo dl = this.download;
        String errorMsg = null;

        String videoPath = partFilePath(dl, null);
        String extraPath = partFilePath(dl, "extra");
        // Both parts are already on disk from an earlier run, so no fetch is made and
        // finishDownload receives extraPath.
        if (new File(extraPath).exists() && new File(videoPath).exists()) {
            dl.state = 50;
            dl.status = "Building...";
            startProgressUpdates();
            finishDownload(extraPath);
            return;
        }
        // Probe the first bytes to learn whether ranged downloads are possible
        UrlRange rangeSpec = new UrlRange(0L, 10L, dl.downloadUrl);
        // The probe asks for bytes 0 to 10 of downloadUrl.
        FetchResult chunkData = com.bumptech.glide.h_2.fetch(rangeSpec, this, null);
        if (this.cancelled) {
            if (!chunkData.partial && chunkData.savedPath != null) {
                new File(chunkData.savedPath).delete();
            }
            finishWithError();
            return;
        }
        int altAttempt = -1;
        int attempt = -1;
        // Refetches every 2 s while an error is returned. attempt starts at -1 and the loop breaks
        // once it exceeds 5, so at most seven more fetches are made. An interrupt ends the loop
        // with the last error kept.
        while (chunkData.error != null) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            boolean wasCancelled = this.cancelled;
            boolean reused = chunkData.partial;
            if (wasCancelled) {
                if (!reused && chunkData.savedPath != null) {
                    new File(chunkData.savedPath).delete();
                }
                finishWithError();
                return;
            }
            if (!reused && chunkData.savedPath != null) {
                new File(chunkData.savedPath).delete();
            }
            chunkData = com.bumptech.glide.h_2.fetch(rangeSpec, this, null);
            if (++attempt > 5) {
                break;
            }
        }
        // Example: totalBytes 5000 and a saved file of 4990 bytes give "Error: Incomplete
        // download...". The check is skipped when totalBytes is zero or less.
        if (chunkData.error == null && !chunkData.partial) {
            long totalBytes = dl.totalBytes;
            if (totalBytes > 0L && chunkData.savedPath != null && totalBytes != new File(chunkData.savedPath).length()) {
                chunkData.error = "Error: Incomplete download...";
            }
        }
        String fetchError = chunkData.error;
        if (fetchError != null) {
            setError(context, fetchError);
            finishWithError();
            if (!chunkData.partial && chunkData.savedPath != null) {
                new File(chunkData.savedPath).delete();
            }
            return;
        }
        // A successful non-partial result is taken as the whole file, and finishDownload receives
        // the part path for the current phase.
        if (!chunkData.partial) {
            finishDownload(partFilePath(dl, this.phase));
            return;
        }
        // The size is still unknown after the probe, so the probe's finalUrl is fetched with range
        // -1 to -1.
        if (dl.totalBytes == -1L) {
            // Unknown size: download the whole file in one request
            UrlRange altRangeSpec = new UrlRange(-1L, -1L, chunkData.finalUrl);
            FetchResult altChunkData = com.bumptech.glide.h_2.fetch(altRangeSpec, this, null);
            if (this.cancelled) {
                if (!altChunkData.partial && altChunkData.savedPath != null) {
                    new File(altChunkData.savedPath).delete();
                }
                finishWithError();
                return;
            }
            // Same retry rules as the probe, with its own counter.
            while (altChunkData.error != null) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                boolean wasCancelled = this.cancelled;
                boolean reused = altChunkData.partial;
                if (wasCancelled) {
                    if (!reused && altChunkData.savedPath != null) {
                        new File(altChunkData.savedPath).delete();
                    }
                    finishWithError();
                    return;
                }
                if (!reused && altChunkData.savedPath != null) {
                    new File(altChunkData.savedPath).delete();
                }
                altChunkData = com.bumptech.glide.h_2.fetch(altRangeSpec, this, null);
                if (++altAttempt > 5) {
                    break;
                }
            }
            if (altChunkData.error == null && !altChunkData.partial) {
                long totalBytes = dl.totalBytes;
                if (totalBytes > 0L && altChunkData.savedPath != null && totalBytes != new File(altChunkData.savedPath).length()) {
                    altChunkData.error = "Error: Incomplete download...";
                }
            }
            String altError = altChunkData.error;
            if (altError != null) {
                setError(context, altError);
                finishWithError();
                if (!altChunkData.partial && altChunkData.savedPath != null) {
                    new File(altChunkData.savedPath).delete();
                }
                return;
            }
            finishDownload(partFilePath(dl, this.phase));
            return;
        }
        // With no part file, the file is split and the chunks are submitted. With a part file
        // present, the chunk files are merged into it below.
        if (!new File(partFilePath(dl, this.phase)).exists()) {
            File chunkDir = new File(chunkDirPath(dl));
            // An existing directory is reused, so chunk files from an earlier run stay in place.
            if (!chunkDir.exists() && !chunkDir.mkdirs()) {
                errorMsg = "Resumeable downloads folder creation failure";
            }
            if (errorMsg != null) {
                setError(context, errorMsg);
                finishWithError();
                return;
            }
            startProgressUpdates();
            // Split the file into one byte range per connection
            int connections = dl.connections;
            DownloadChunk[] chunks = new DownloadChunk[connections];
            // Needs connections above zero. Example: totalBytes 1000 and 3 connections give
            // chunkSize 333 and the ranges 0-332, 333-665 and 666-999, because the last chunk
            // takes the remainder.
            long chunkSize = dl.totalBytes / connections;
            int i = 0;
            while (true) {
                int connectionCount = dl.connections;
                if (i >= connectionCount) {
                    break;
                }
                int chunkId = i + 1;
                long chunkLimit = chunkId * chunkSize;
                long start = chunkLimit - chunkSize;
                long end = chunkLimit - 1L;
                if (chunkId == connectionCount) {
                    end = dl.totalBytes - 1L;
                }
                String url = chunkData.finalUrl;
                DownloadChunk chunk = new DownloadChunk();
                chunk.retries = -1;
                chunk.session = this;
                chunk.url = url;
                chunk.rangeStart = start;
                chunk.rangeEnd = end;
                // All names are added before any worker starts, so activeChunks holds every chunk
                // from the beginning.
                updateChunkSet(chunk.fileName = start + "-" + end, true);
                chunks[i] = chunk;
                i = chunkId;
            }
            for (int j = 0; j < connections; j++) {
                DownloadChunk chunk = chunks[j];
                ExecutorService executor = AppUtils2.getExecutor();
                Task2 task = new Task2(0, chunk);
                ((ThreadPoolExecutor) executor).execute(task);
            }
            return;
        }
        // All chunks are present: merge them into the part file
        dl.state = 3;
        dl.status = "Building...";
        com.bumptech.glide.DownloadHelpers.reportState(this, 3, true);
        String finalErrorMessage = null;
        RandomAccessFile output = null;
        FileInputStream activeInput = null;
        try {
            // Mode "rw" creates the part file if it does not exist yet.
            output = new RandomAccessFile(partFilePath(dl, this.phase), "rw");
            File chunksDirFile = new File(chunkDirPath(dl));
            if (chunksDirFile.exists()) {
                File[] arr = chunksDirFile.listFiles(new FileNameFilter(null, ""));
                if (arr != null) {
                    Arrays.sort(arr, new DownloadFileComparator(1, this));
                    // A stored error skips all copying and goes to finishWithError below.
                    finalErrorMessage = dl.error;
                    if (finalErrorMessage == null) {
                        FileChannel mergedChannel = null;
                        boolean positionSet = false;
                        for (File chunkFile : arr) {
                            if (!positionSet) {
                                // Only the first chunk's name sets the position; for example,
                                // "0-332" seeks to 0. The later chunks are appended back to back
                                // through the same channel, so the sort must follow byte order and
                                // the chunks must leave no gaps.
                                output.seek(Long.parseLong(chunkFile.getName().split(Pattern.quote("-"))[0]));
                                mergedChannel = output.getChannel();
                                positionSet = true;
                            }
                            activeInput = new FileInputStream(chunkFile);
                            FileChannel inChannel = activeInput.getChannel();
                            // transferTo may move fewer bytes than asked, so it runs until the
                            // whole chunk is copied.
                            for (long done = 0L, size = inChannel.size(); done < size; ) {
                                done += inChannel.transferTo(done, size - done, mergedChannel);
                            }
                            inChannel.force(true);
                            activeInput.close();
                            activeInput = null;
                            // Each chunk file is deleted as soon as it is copied, so a failure
                            // midway leaves only the chunks not yet merged.
                            chunkFile.delete();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException from opening, copying or forcing gives this message, and
            // finishWithError follows.
            finalErrorMessage = "IOException on DlChunks[@IS_RESUMEABLE_DOWNLOADED]";
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (activeInput != null) {
                try {
                    activeInput.close();
                } catch (IOException e) {
                }
            }
        }
        if (finalErrorMessage != null) {
            setError(context, finalErrorMessage);
            finishWithError();
        } else {
            finishDownload(partFilePath(dl, this.phase));
        }
    }

    /**
     * Does nothing while a ProgressTask exists. Otherwise it creates one with zeroed counters and
     * runs it through DispatchTimerTask(6, task) every 1 s after a 1 s delay. stopProgressUpdates
     * clears the field so that a later call can start again.
     */
    public final void startProgressUpdates() {
        if (this.progressTask == null) {
            Context context = this.context;
            ProgressTask task = new ProgressTask();
            task.lastDownloaded = 0L;
            task.lastLength = 0L;
            task.context = context;
            task.task = this;
            this.progressTask = task;
            DispatchTimerTask timerTask = new DispatchTimerTask(6, task);
            task.timer = new Timer();
            Timer timer = task.timer;
            long period = 1000L;
            timer.schedule(timerTask, period, period);
        }
    }

    /**
     * Example: destinationPath "/sdcard/Download", id 42 and chunk "0-332" give
     * "/sdcard/Download/.42/0-332.fxdl".
     */
    public final String chunkPath(String chunkName) {
        StringBuilder path = new StringBuilder();
        path.append(chunkDirPath(this.download));
        return path.append(File.separator).append(chunkName).append(".fxdl").toString();
    }

    /**
     * Synchronized on the task so that adds and removes from several threads do not corrupt the
     * HashSet. It returns the size after the change, for example 0 once the last name is removed.
     */
    public final synchronized int updateChunkSet(String chunkName, boolean add) {
        HashSet set = this.activeChunks;
        if (add) {
            set.add(chunkName);
        } else {
            set.remove(chunkName);
        }
        return this.activeChunks.size();
    }

    /**
     * Synchronized like updateChunkSet. It cancels the timer and drops the ProgressTask so that
     * startProgressUpdates can create a fresh one.
     */
    public final synchronized void stopProgressUpdates() {
        ProgressTask task = this.progressTask;
        if (task != null) {
            Timer timer = task.timer;
            if (timer != null) {
                cancelTimer(timer);
                this.progressTask.timer = null;
            }
            this.progressTask = null;
        }
    }

    /**
     * Entry point for the task's thread. It restores the phase and URLs from the stored extra-part
     * record and then starts runDownload.
     */
    @Override
    public final void run() {
        Context context = this.context;
        DownloadInfo info = this.download;
        String outputRaw = DownloadRecords.getOrSetString(context, HttpExchange.extraKey(info.id), null);
        String url;
        // Example: a stored "U<|xtra|>" gives url "U", so the task resumes in the "extra" phase
        // with downloadUrl "U".
        if (outputRaw != null && outputRaw.endsWith("<|xtra|>")) {
            url = outputRaw.replaceFirst(Pattern.quote("<|xtra|>") + "$", "");
        } else {
            url = null;
        }
        if (url != null) {
            // Resume with the extra part
            this.phase = "extra";
            info.extraUrl = url;
            info.downloadUrl = url;
            String jsonStr = DownloadRecords.getOrSetString(context, String.valueOf(info.id), null);
            if (jsonStr != null) {
                try {
                    // mainUrl takes the "dl_url" entry, which the extra phase later uses to
                    // restore downloadUrl.
                    info.mainUrl = new JSONObject(jsonStr).getString("dl_url");
                } catch (JSONException error) {
                    // Keep the previous value when the stored details are unusable
                }
            }
        } else {
            // mainUrl keeps the main part's source, so finishDownload can restore downloadUrl after
            // it is switched to the extra URL.
            info.mainUrl = info.downloadUrl;
            // An unmarked stored value, or null, becomes extraUrl. finishDownload reads the stored
            // record again to decide whether a second part follows.
            info.extraUrl = DownloadRecords.getOrSetString(context, HttpExchange.extraKey(info.id), null);
        }
        runDownload();
    }
}
