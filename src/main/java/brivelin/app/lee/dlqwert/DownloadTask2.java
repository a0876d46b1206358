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
import app.report.encoding.Preconditions2;

/**
 * Downloads its share of a job's links one after another. Each finished segment is left as a
 * ".fxdl" file. The task that empties the job's segment set joins all parts into the job's output.
 */
public final class DownloadTask2 implements Runnable {
    public DownloadJob downloader;
    public ArrayList links;
    public boolean cancelled;
    public int retryCount;

    /**
     * Downloads one segment into its ".download" file and renames it to ".fxdl" when complete.
     * Returns null on success, otherwise an error message.
     */
    public static String downloadFile(DownloadJob job, DownloadTask2 task, UrlRange segment) {
        String url = segment.url;
        String name = segment.resolution;
        long rangeStart = segment.rangeStart;
        long rangeEnd = segment.rangeEnd;
        String result = "stopped";
        // A non-null return counts as failure. A stored job error in error takes priority over
        // "stopped".
        if (task != null && task.isCancelled()) {
            String error = job.error;
            if (error != null) {
                return error;
            }
            return "stopped";
        }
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
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            for (Map.Entry entry : (Set<Map.Entry>) job.headers.entrySet()) {
                connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            // -1 for either bound means the whole resource is requested. For example, 0 and 1023
            // send "bytes=0-1023", which is 1024 bytes inclusive.
            if (rangeStart != -1L && rangeEnd != -1L) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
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
                result = "Error: " + responseCode;
            } else {
                writing = true;
                output = new FileOutputStream(job.buildPath(name, ".download"), false);
                byte[] buffer = new byte[IoConstants.bufferSize];
                while (true) {
                    int read = input.read(buffer);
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
        boolean z;
        synchronized (this.downloader.lock) {
            z = this.downloader.cancelled || this.cancelled;
        }
        return z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ArrayList links = this.links;
        int size = links.size();
        for (int i = 0; i < size; i++) {
            M3u8.LINKS next = (M3u8.LINKS) links.get(i);
            if (isCancelled()) {
                return;
            }
            String name = next.name;
            UrlRange segment = new UrlRange(next.url, name);
            File file = new File(this.downloader.buildPath(name, ".fxdl"));
            boolean exists = file.exists();
            DownloadJob downloadJob = this.downloader;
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
                    File partial = new File(this.downloader.buildPath(name, ".download"));
                    if (partial.exists()) {
                        partial.renameTo(file);
                    }
                }
                this.downloader.incrementRetry();
                continue;
            }
            this.retryCount = 0;
            String error = downloadFile(downloadJob, this, segment);
            if (error != null) {
                // With maxRetries of 3 there are three attempts in total: the first call plus two
                // retries, one second apart.
                while (++this.retryCount < DownloadJob.maxRetries) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        this.downloader.fail("interrupted");
                        e.printStackTrace();
                        return;
                    }
                    if (isCancelled()) {
                        return;
                    }
                    error = downloadFile(this.downloader, this, segment);
                    if (error == null) {
                        this.retryCount = 0;
                        break;
                    }
                }
            }
            DownloadJob downloadJob2 = this.downloader;
            // One segment that runs out of retries fails the whole job and ends this task.
            if (error != null) {
                downloadJob2.fail(error);
                return;
            }
            downloadJob2.incrementRetry();
        }
        if (!isCancelled()) {
            DownloadJob downloadJob3 = this.downloader;
            boolean empty;
            // Removal and the emptiness check share one lock, so only the last task to finish
            // reaches the merge.
            synchronized (downloadJob3.lock) {
                this.cancelled = true;
                downloadJob3.workers.remove(this);
                empty = downloadJob3.workers.isEmpty();
            }
            if (empty) {
                // The old stopped value is kept before it is cleared. When it was set, the
                // external tool paths are skipped and plain concatenation is used.
                boolean z = downloadJob3.stopped;
                downloadJob3.stopped = false;
                DownloadInfo info = downloadJob3.request.download;
                downloadJob3.playlistName = downloadJob3.getJobFileName();
                File file2 = new File(downloadJob3.playlistName);
                if (file2.exists()) {
                    boolean delete = file2.delete();
                    synchronized (downloadJob3.lock) {
                        // Failure to delete the previous output is reported through error.
                        if (downloadJob3.cancelled || !delete) {
                            if (!delete) {
                                downloadJob3.error = "Error: Old processed file deletion failed...!";
                            }
                            downloadJob3.fail(downloadJob3.error);
                            return;
                        }
                    }
                }
                File file3 = new File(downloadJob3.directory);
                if (file3.exists()) {
                    File[] listFiles = file3.listFiles(new FileNameFilter(downloadJob3));
                    if (listFiles != null) {
                        // The joined output follows this sorted order.
                        Arrays.sort(listFiles, new DownloadFileComparator(2, downloadJob3));
                        synchronized (downloadJob3.lock) {
                            if (listFiles.length == 0) {
                                downloadJob3.error = "Error: No Downloaded files found";
                            }
                            // An empty listing, a stored error or a cancellation ends the job
                            // before anything is merged.
                            if (downloadJob3.cancelled || downloadJob3.error != null) {
                                downloadJob3.fail(downloadJob3.error);
                                return;
                            }
                        }
                        String mimeType = FileUtils.getMimeType(downloadJob3.playlistName);
                        // The argument-list path is used only for video or audio types, and only
                        // when DownloadJob.verbose is set.
                        boolean z2 = mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("audio")) && DownloadJob.verbose;
                        long downloadedSize = downloadJob3.getDownloadedSize(downloadJob3.links.name);
                        downloadJob3.downloadedBytes = downloadedSize;
                        info.state = 3;
                        if (downloadJob3.filePath == null) {
                            info.totalBytes = downloadedSize;
                        }
                        String hashName = DownloadJob.hashName(downloadJob3.links.url);
                        String str = (String) downloadJob3.taskMap.get(hashName);
                        File playlistFile;
                        // When the task map has an entry for this URL hash, that file in the job
                        // directory is used as the input list.
                        if (str != null) {
                            playlistFile = new File(downloadJob3.directory, hashName + str);
                        } else {
                            playlistFile = null;
                        }
                        if (z || downloadJob3.merging) {
                            z2 = false;
                            playlistFile = null;
                        }
                        // Set when ffmpeg reports failure, so the parts are joined by plain concatenation instead.
                        boolean fallback = true;
                        String error;
                        if (playlistFile != null) {
                            try {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add("-loglevel");
                                arrayList.add("error");
                                arrayList.add("-allowed_extensions");
                                arrayList.add("ALL");
                                arrayList.add("-i");
                                arrayList.add(playlistFile.getAbsolutePath());
                                arrayList.add("-c");
                                arrayList.add("copy");
                                arrayList.add(downloadJob3.playlistName);
                                if (com.bumptech.glide.f.r((String[]) arrayList.toArray(new String[0])).i.f()) {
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
                        } else if (z2) {
                            try {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add("-loglevel");
                                arrayList.add("error");
                                if (downloadJob3.converting) {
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
                                    File concatList = new File(file2.getParent(), "concat.txt");
                                    try (Writer writer = new FileWriter(concatList)) {
                                        writer.write(builder.toString().trim());
                                        writer.flush();
                                    }
                                    arrayList.add("-f");
                                    arrayList.add("concat");
                                    arrayList.add("-safe");
                                    arrayList.add("0");
                                    arrayList.add("-i");
                                    arrayList.add(concatList.getAbsolutePath());
                                } else {
                                    arrayList.add("-i");
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("concat:");
                                    for (File part : listFiles) {
                                        builder.append(part.getAbsolutePath());
                                        builder.append("|");
                                    }
                                    // Removes the trailing "|", so "concat:a|b|" becomes
                                    // "concat:a|b".
                                    arrayList.add(builder.substring(0, builder.length() - 1));
                                }
                                arrayList.add("-c");
                                arrayList.add("copy");
                                arrayList.add(downloadJob3.playlistName);
                                if (com.bumptech.glide.f.r((String[]) arrayList.toArray(new String[0])).i.f()) {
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
                            error = DownloadJob.concatFiles(listFiles, downloadJob3.playlistName);
                            fallback = false;
                        }
                        File file4 = new File(downloadJob3.playlistName);
                        // Output left by the failed tool run is deleted before the parts are
                        // concatenated directly.
                        if (fallback) {
                            if (file4.exists()) {
                                file4.delete();
                            }
                            error = DownloadJob.concatFiles(listFiles, downloadJob3.playlistName);
                        }
                        // Parts are deleted only after a successful join, and only when
                        // DownloadJob.resumable is set.
                        if (DownloadJob.resumable && error == null) {
                            for (File file5 : listFiles) {
                                file5.delete();
                            }
                        }
                        synchronized (downloadJob3.lock) {
                            // On success with no second source, a cancellation flagged during the
                            // merge is cleared and does not stop completion.
                            if (error == null && downloadJob3.filePath == null) {
                                downloadJob3.cancelled = false;
                            }
                            if (downloadJob3.cancelled || error != null) {
                                if (error != null && file4.exists()) {
                                    file4.delete();
                                }
                                downloadJob3.fail(error);
                                return;
                            }
                        }
                        // The output path is keyed by the URL hash, so it can be found again at
                        // the second-source merge below.
                        downloadJob3.progressMap.put(downloadJob3.links.url.hashCode(), downloadJob3.playlistName);
                        String filePath = downloadJob3.filePath;
                        if (filePath != null) {
                            // A different second source is started as its own job, and its
                            // completion comes back through this same path. When the URLs match,
                            // both saved outputs are combined.
                            if (!downloadJob3.links.url.equals(filePath)) {
                                downloadJob3.start(downloadJob3.request, downloadJob3.filePath);
                                return;
                            }
                            // This error stays unless both recorded outputs exist and the tool
                            // call succeeds.
                            error = "Error: Media merging error";
                            String str2 = (String) downloadJob3.progressMap.get(info.downloadUrl.hashCode());
                            String str3 = (String) downloadJob3.progressMap.get(downloadJob3.filePath.hashCode());
                            if (str2 != null && str3 != null) {
                                File file6 = new File(str2);
                                File file7 = new File(str3);
                                if (file6.exists() && file7.exists()) {
                                    long length = file6.length();
                                    // The total is the sum of both inputs, for example 40 MB + 5
                                    // MB = 45 MB.
                                    downloadJob3.downloadedBytes = file7.length() + length;
                                    info.state = 50;
                                    info.totalBytes = downloadJob3.downloadedBytes;
                                    downloadJob3.playlistName = Preconditions2.buildFileName(info);
                                    ArrayList arrayList = new ArrayList();
                                    arrayList.add("-loglevel");
                                    arrayList.add("error");
                                    arrayList.add("-i");
                                    arrayList.add(str2);
                                    arrayList.add("-i");
                                    arrayList.add(str3);
                                    arrayList.add("-c");
                                    arrayList.add("copy");
                                    arrayList.add(downloadJob3.playlistName);
                                    String[] strArr = new String[arrayList.size()];
                                    arrayList.toArray(strArr);
                                    try {
                                        error = !com.bumptech.glide.f.r(strArr).i.f() ? "Error: Some error occurred.\n\nPlease make sure you have enough storage in your phone. For example, to download a 100MB file, it needs a minimum free space of 210MB." : null;
                                    } catch (Exception | UnsatisfiedLinkError e) {
                                        error = e.getMessage();
                                    }
                                }
                            }
                        }
                        if (error != null) {
                            if (file4.exists()) {
                                file4.delete();
                            }
                            downloadJob3.fail(error);
                            return;
                        }
                        synchronized (downloadJob3.lock) {
                            // cancel() runs under the lock and before onComplete is reported.
                            downloadJob3.cancel();
                        }
                        downloadJob3.request.finishDownload(downloadJob3.playlistName);
                        return;
                    }
                }
                // Reached when the job directory is missing or cannot be listed.
                downloadJob3.fail("Error: Unknown exit error...!");
            }
        }
    }
}
