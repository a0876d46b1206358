/*
 * Each worker walks its own list of links in order. It skips parts already saved as ".fxdl",
 * fetches the rest through downloadFile with up to DownloadJob.maxRetries attempts, and tallies
 * every settled part through incrementRetry. A part that keeps failing fails the whole job. All
 * workers of a download share one DownloadJob, whose lock guards the cancel flags, the workers set
 * and the error. The last worker to leave that set replaces any old output, lists and sorts the
 * parts, and joins them with the ffmpeg runner or by plain concatenation. It may then combine a
 * second source before finishDownload is called.
 */
package brivelin.app.lee.dlqwert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import config.IoConstants;
import files.FileUtils;
import app.report.encoding.HttpExchange;

/**
 * Downloads its share of a job's links one after another. Each finished segment is left as a
 * ".fxdl" file. The task that empties the job's segment set joins all parts into the job's output.
 */
public final class SegmentWorker implements Runnable {
    /**
     * Shared with every other worker of the same download. Its lock, flags, headers and path
     * builder are used throughout both methods.
     */
    public DownloadJob job;
    /**
     * This worker's share of M3u8.LINKS entries, handled strictly in list order.
     */
    public ArrayList links;
    /**
     * Per-worker stop flag. It is also set when this worker leaves the workers set before merging,
     * so isCancelled reports true from then on.
     */
    public boolean cancelled;
    /**
     * Attempts made for the current segment. It is reset to 0 before each new segment and after a
     * retry succeeds.
     */
    public int retryCount;

    /**
     * Downloads one segment into its ".download" file and renames it to ".fxdl" when complete.
     * Returns null on success, otherwise an error message.
     */
    public static String downloadFile(DownloadJob job, SegmentWorker task, UrlRange segment) {
        String url = segment.url;
        String name = segment.resolution;
        long rangeStart = segment.rangeStart;
        long rangeEnd = segment.rangeEnd;
        // result keeps "stopped" when the copy loop is left by a cancel while no job error is
        // stored.
        String result = "stopped";
        // A non-null return counts as failure. A stored job error takes priority over
        // "stopped".
        if (task != null && task.isCancelled()) {
            String error = job.error;
            if (error != null) {
                return error;
            }
            return "stopped";
        }
        // The same name with ".download" or ".fxdl" gives the in-progress file and the finished
        // file of one part.
        File partial = new File(job.buildPath(name, ".download"));
        // A stale partial is removed first, so a retry starts from byte zero.
        if (partial.exists() && !partial.delete()) {
            return "Error: Incomplete downloaded files deletion failed.";
        }
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        OutputStream bodyOutput = null;
        // Once the segment file is opened, an unexpected throwable still keeps the partial data as ".fxdl".
        boolean writing = false;
        boolean finished = false;
        try {
            // Each attempt opens a new connection. Both timeouts are 10 000 ms, so a stalled
            // connect or read throws, becomes an "Error: ..." result, and run may retry it.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            // Every stored job header is sent with each segment request.
            for (Map.Entry entry : (Set<Map.Entry>) job.headers.entrySet()) {
                connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            // -1 for either bound means the whole resource is requested. For example, 0 and 1023
            // send "bytes=0-1023", which is 1024 bytes inclusive.
            if (rangeStart != -1L && rangeEnd != -1L) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            // A non-empty job.keyUrl replaces the connection's default GET as the request method.
            String requestMethod = job.keyUrl;
            if (requestMethod != null && !requestMethod.isEmpty()) {
                connection.setRequestMethod(job.keyUrl);
            }
            byte[] body = job.keyBytes;
            // Fixed-length streaming has to be set before getOutputStream. The body is written
            // before any response is read.
            if (body != null) {
                long length = body.length;
                connection.setRequestProperty("Content-Length", String.valueOf(length));
                connection.setFixedLengthStreamingMode(length);
                connection.setDoOutput(true);
                bodyOutput = connection.getOutputStream();
                bodyOutput.write(job.keyBytes);
                bodyOutput.flush();
            }
            // Codes of 400 and above make getInputStream throw, so they come back as the exception
            // message, not as "Error: <code>".
            input = connection.getInputStream();
            int responseCode = connection.getResponseCode();
            if (responseCode != 206 && responseCode != 200) {
                // Any other code below 400, for example 204, gives "Error: 204" without opening a
                // file.
                result = "Error: " + responseCode;
            } else {
                writing = true;
                // false opens the file in overwrite mode, so an attempt never appends to bytes
                // from an earlier one.
                output = new FileOutputStream(job.buildPath(name, ".download"), false);
                byte[] buffer = new byte[IoConstants.bufferSize];
                while (true) {
                    int read = input.read(buffer);
                    // read returns -1 only at end of stream. That is the only way result becomes
                    // null here.
                    if (read == -1) {
                        result = null;
                        break;
                    }
                    // A stop is noticed only between reads, and the last buffer read is not
                    // written. Because finished still becomes true, the partial file stays as
                    // ".download" and is not renamed here.
                    if (task != null && task.isCancelled()) {
                        String error = job.error;
                        if (error != null) {
                            result = error;
                        }
                        break;
                    }
                    // Each chunk's size is passed to the job's running total as it arrives, so
                    // progress grows across all workers together.
                    job.addProgress(read);
                    output.write(buffer, 0, read);
                }
            }
            finished = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = "Error: " + e.getMessage();
            finished = true;
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the others or
            // the disconnect.
            if (bodyOutput != null) {
                try {
                    bodyOutput.close();
                } catch (Exception e) {}
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {}
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {}
            }
            if (connection != null) {
                // The connection is released after its streams are closed, whether or not the
                // attempt succeeded.
                connection.disconnect();
            }
            if (!finished && writing) {
                File downloaded = new File(job.buildPath(name, ".download"));
                if (downloaded.exists()) {
                    downloaded.renameTo(new File(job.buildPath(name, ".fxdl")));
                }
            }
        }
        // Only a clean end of stream promotes the file. If the rename fails, that is reported as
        // an error, so the segment gets retried.
        if (result == null) {
            File downloaded = new File(job.buildPath(name, ".download"));
            result = downloaded.exists() && downloaded.renameTo(new File(job.buildPath(name, ".fxdl"))) ? null
                    : "Error: Downloaded file renaming failed.";
        }
        return result;
    }

    /**
     * Both flags are read under the job lock, so a stop set by another thread under that lock is
     * seen.
     */
    public final boolean isCancelled() {
        boolean result;
        synchronized (this.job.lock) {
            result = this.job.cancelled || this.cancelled;
        }
        return result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Links are settled one at a time, so a worker holds at most one open connection.
        ArrayList links = this.links;
        int size = links.size();
        for (int i = 0; i < size; i++) {
            M3u8.LINKS next = (M3u8.LINKS) links.get(i);
            // Checked before every link, so a stop takes effect at the next segment boundary.
            // Within a segment, downloadFile notices it between reads.
            if (isCancelled()) {
                return;
            }
            String name = next.name;
            UrlRange segment = new UrlRange(next.url, name);
            File file = new File(this.job.buildPath(name, ".fxdl"));
            boolean exists = file.exists();
            DownloadJob downloadJob = this.job;
            // An existing ".fxdl" counts as done and is tallied through incrementRetry, the same
            // as a fresh download.
            if (exists) {
                downloadJob.incrementRetry();
                continue;
            }
            // When the job is stopped and the static paused flag is set, nothing is fetched. A
            // leftover ".download" is promoted unless the static failed flag is set. The segment
            // is tallied either way.
            if (downloadJob.stopped && DownloadJob.paused) {
                if (!DownloadJob.failed) {
                    File partial = new File(this.job.buildPath(name, ".download"));
                    if (partial.exists()) {
                        partial.renameTo(file);
                    }
                }
                this.job.incrementRetry();
                continue;
            }
            // The count restarts for every segment, so failures on earlier parts do not use up
            // this part's attempts.
            this.retryCount = 0;
            String error = downloadFile(downloadJob, this, segment);
            if (error != null) {
                // With maxRetries of 3 there are three attempts in total: the first call plus two
                // retries, one second apart.
                while (++this.retryCount < DownloadJob.maxRetries) {
                    try {
                        // An interrupt during the pause fails the job with "interrupted" instead
                        // of trying again.
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        this.job.fail("interrupted");
                        e.printStackTrace();
                        return;
                    }
                    // A stop during the pause ends this worker without another attempt and without
                    // failing the job here.
                    if (isCancelled()) {
                        return;
                    }
                    error = downloadFile(this.job, this, segment);
                    if (error == null) {
                        this.retryCount = 0;
                        break;
                    }
                }
            }
            DownloadJob downloadJob2 = this.job;
            // One segment that runs out of retries fails the whole job and ends this task.
            if (error != null) {
                downloadJob2.fail(error);
                return;
            }
            // Counts this part as settled. Existing and skipped parts take the same call above.
            downloadJob2.incrementRetry();
        }
        // A cancelled worker skips the merge entirely. Only a worker that settled its whole list
        // tries to leave the set.
        if (!isCancelled()) {
            DownloadJob job = this.job;
            boolean empty;
            // Removal and the emptiness check share one lock, so only the last task to finish
            // reaches the merge.
            synchronized (job.lock) {
                this.cancelled = true;
                job.workers.remove(this);
                empty = job.workers.isEmpty();
            }
            if (empty) {
                // The old stopped value is kept before it is cleared. When it was set, the
                // external tool paths are skipped and plain concatenation is used.
                boolean wasStopped = job.stopped;
                job.stopped = false;
                DownloadInfo info = job.request.download;
                // getJobFileName gives the final output path. Any file already at that path is
                // deleted first, so the join always writes a fresh file.
                job.outputPath = job.getJobFileName();
                File oldOutput = new File(job.outputPath);
                if (oldOutput.exists()) {
                    boolean delete = oldOutput.delete();
                    synchronized (job.lock) {
                        // Failure to delete the previous output is reported through error.
                        if (job.cancelled || !delete) {
                            if (!delete) {
                                job.error = "Error: Old processed file deletion failed...!";
                            }
                            job.fail(job.error);
                            return;
                        }
                    }
                }
                File jobDir = new File(job.directory);
                if (jobDir.exists()) {
                    // Only files that FileNameFilter accepts for this job are joined. A null
                    // listing falls through to the unknown-exit failure at the end.
                    File[] listFiles = jobDir.listFiles(new FileNameFilter(job));
                    if (listFiles != null) {
                        // The joined output follows this sorted order.
                        Arrays.sort(listFiles, new DownloadFileComparator(2, job));
                        synchronized (job.lock) {
                            if (listFiles.length == 0) {
                                job.error = "Error: No Downloaded files found";
                            }
                            // An empty listing, a stored error or a cancellation ends the job
                            // before anything is merged.
                            if (job.cancelled || job.error != null) {
                                job.fail(job.error);
                                return;
                            }
                        }
                        String mimeType = FileUtils.getMimeType(job.outputPath);
                        // The argument-list path is used only for video or audio types, and only
                        // when DownloadJob.verbose is set.
                        boolean useArgumentList = mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("audio")) && DownloadJob.verbose;
                        // The size of the parts on disk replaces the running byte count. It also
                        // becomes the total unless a second source follows.
                        long downloadedSize = job.getDownloadedSize(job.links.name);
                        job.downloadedBytes = downloadedSize;
                        info.state = 3;
                        if (job.extraUrl == null) {
                            info.totalBytes = downloadedSize;
                        }
                        String hashName = DownloadJob.hashName(job.links.url);
                        String playlistSuffix = (String) job.taskMap.get(hashName);
                        File playlistFile;
                        // When the task map has an entry for this URL hash, that file in the job
                        // directory is used as the input list.
                        if (playlistSuffix != null) {
                            playlistFile = new File(job.directory, hashName + playlistSuffix);
                        } else {
                            playlistFile = null;
                        }
                        // job.merging has the same effect as a stopped job. Both tool inputs are
                        // dropped, and the final else branch concatenates the parts.
                        if (wasStopped || job.merging) {
                            useArgumentList = false;
                            playlistFile = null;
                        }
                        // Set when ffmpeg reports failure, so the parts are joined by plain concatenation instead.
                        boolean fallback = true;
                        String error;
                        // With a playlist file, the tool reads the list itself.
                        // "-allowed_extensions ALL" lets it open part files whatever their
                        // extension, and "-c copy" copies the streams without re-encoding.
                        if (playlistFile != null) {
                            try {
                                ArrayList args = new ArrayList();
                                args.add("-loglevel");
                                args.add("error");
                                args.add("-allowed_extensions");
                                args.add("ALL");
                                args.add("-i");
                                args.add(playlistFile.getAbsolutePath());
                                args.add("-c");
                                args.add("copy");
                                args.add(job.outputPath);
                                if (com.bumptech.glide.f.runFFmpeg((String[]) args.toArray(new String[0])).returnCode.isValueSuccess()) {
                                    fallback = false;
                                    error = null;
                                } else {
                                    error = "Error: Some error occurred.\n\nPlease make sure you have enough storage in your phone. For example, to download a 100MB file, it needs a minimum free space of 210MB.";
                                }
                            } catch (Exception | UnsatisfiedLinkError e) {
                                fallback = false;
                                error = e.getMessage();
                                e.printStackTrace();
                            }
                        } else if (useArgumentList) {
                            try {
                                ArrayList args = new ArrayList();
                                args.add("-loglevel");
                                args.add("error");
                                // With converting set, a list file drives the concat demuxer.
                                // Otherwise the parts go through the concat protocol as one
                                // "concat:a|b" input.
                                if (job.converting) {
                                    // Each part becomes a "file '<path>'" line. "-safe 0" is
                                    // needed for the concat demuxer to accept absolute paths. trim
                                    // drops the final CRLF.
                                    StringBuilder builder = new StringBuilder();
                                    for (File part : listFiles) {
                                        builder.append("file '" + part.getAbsolutePath() + "'");
                                        builder.append("\r\n");
                                    }
                                    // concat.txt sits next to the output file and is overwritten
                                    // on every merge.
                                    File concatList = new File(oldOutput.getParent(), "concat.txt");
                                    try (Writer writer = new FileWriter(concatList)) {
                                        writer.write(builder.toString().trim());
                                        writer.flush();
                                    }
                                    args.add("-f");
                                    args.add("concat");
                                    args.add("-safe");
                                    args.add("0");
                                    args.add("-i");
                                    args.add(concatList.getAbsolutePath());
                                } else {
                                    args.add("-i");
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("concat:");
                                    for (File part : listFiles) {
                                        builder.append(part.getAbsolutePath());
                                        builder.append("|");
                                    }
                                    // Removes the trailing "|", so "concat:a|b|" becomes
                                    // "concat:a|b".
                                    args.add(builder.substring(0, builder.length() - 1));
                                }
                                args.add("-c");
                                args.add("copy");
                                args.add(job.outputPath);
                                if (com.bumptech.glide.f.runFFmpeg((String[]) args.toArray(new String[0])).returnCode.isValueSuccess()) {
                                    fallback = false;
                                    error = null;
                                } else {
                                    error = "Error: Some error occurred.\n\nPlease make sure you have enough storage in your phone. For example, to download a 100MB file, it needs a minimum free space of 210MB.";
                                }
                            } catch (Exception | UnsatisfiedLinkError e) {
                                fallback = false;
                                error = e.getMessage();
                                e.printStackTrace();
                            }
                        } else {
                            // No tool path applies, so concatFiles joins the sorted parts
                            // directly. Its return value is null on success or an error message.
                            error = DownloadJob.concatFiles(listFiles, job.outputPath);
                            fallback = false;
                        }
                        File output = new File(job.outputPath);
                        // Output left by the failed tool run is deleted before the parts are
                        // concatenated directly.
                        if (fallback) {
                            if (output.exists()) {
                                output.delete();
                            }
                            error = DownloadJob.concatFiles(listFiles, job.outputPath);
                        }
                        // Parts are deleted only after a successful join, and only when
                        // DownloadJob.resumable is set.
                        if (DownloadJob.resumable && error == null) {
                            for (File part : listFiles) {
                                part.delete();
                            }
                        }
                        synchronized (job.lock) {
                            // On success with no second source, a cancellation flagged during the
                            // merge is cleared and does not stop completion.
                            if (error == null && job.extraUrl == null) {
                                job.cancelled = false;
                            }
                            if (job.cancelled || error != null) {
                                // On failure, a partly written output is removed before the job
                                // fails.
                                if (error != null && output.exists()) {
                                    output.delete();
                                }
                                job.fail(error);
                                return;
                            }
                        }
                        // The output path is keyed by the URL hash, so it can be found again at
                        // the second-source merge below.
                        job.progressMap.put(job.links.url.hashCode(), job.outputPath);
                        String extraUrl = job.extraUrl;
                        if (extraUrl != null) {
                            // A different second source is started as its own job, and its
                            // completion comes back through this same path. When the URLs match,
                            // both saved outputs are combined.
                            if (!job.links.url.equals(extraUrl)) {
                                job.start(job.request, job.extraUrl);
                                return;
                            }
                            // This error stays unless both recorded outputs exist and the tool
                            // call succeeds.
                            error = "Error: Media merging error";
                            // Both outputs are found by the hash of each URL, matching the put
                            // made above at the end of each source's run.
                            String mainOutput = (String) job.progressMap.get(info.downloadUrl.hashCode());
                            String extraOutput = (String) job.progressMap.get(job.extraUrl.hashCode());
                            if (mainOutput != null && extraOutput != null) {
                                File mainFile = new File(mainOutput);
                                File extraFile = new File(extraOutput);
                                if (mainFile.exists() && extraFile.exists()) {
                                    long length = mainFile.length();
                                    // The total is the sum of both inputs, for example 40 MB + 5
                                    // MB = 45 MB.
                                    job.downloadedBytes = extraFile.length() + length;
                                    info.state = 50;
                                    info.totalBytes = job.downloadedBytes;
                                    // The combined file gets a new path from buildFileName. The
                                    // two outputs go in as separate -i inputs and are copied
                                    // without re-encoding.
                                    job.outputPath = HttpExchange.buildFileName(info);
                                    ArrayList args = new ArrayList();
                                    args.add("-loglevel");
                                    args.add("error");
                                    args.add("-i");
                                    args.add(mainOutput);
                                    args.add("-i");
                                    args.add(extraOutput);
                                    args.add("-c");
                                    args.add("copy");
                                    args.add(job.outputPath);
                                    String[] argsArray = new String[args.size()];
                                    args.toArray(argsArray);
                                    try {
                                        error = !com.bumptech.glide.f.runFFmpeg(argsArray).returnCode.isValueSuccess() ? "Error: Some error occurred.\n\nPlease make sure you have enough storage in your phone. For example, to download a 100MB file, it needs a minimum free space of 210MB." : null;
                                    } catch (Exception | UnsatisfiedLinkError e) {
                                        error = e.getMessage();
                                    }
                                }
                            }
                        }
                        // output still points at the path from before the second-source step. A
                        // failure there therefore deletes that earlier joined file.
                        if (error != null) {
                            if (output.exists()) {
                                output.delete();
                            }
                            job.fail(error);
                            return;
                        }
                        synchronized (job.lock) {
                            // cancel() runs under the lock and before onComplete is reported.
                            job.cancel();
                        }
                        // finishDownload receives the final path, which is the combined file when
                        // a second source was merged.
                        job.request.finishDownload(job.outputPath);
                        return;
                    }
                }
                // Reached when the job directory is missing or cannot be listed.
                job.fail("Error: Unknown exit error...!");
            }
        }
    }
}
