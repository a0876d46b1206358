/*
 * Tracks one segmented playlist download and shares static settings and result maps across
 * downloads. start resets the per-job counters under lock, loads the stored total size, schedules
 * a one-second progress timer and hands the playlist fetch to a DownloadStarter on the background
 * executor. Workers report bytes through addProgress and retries through incrementRetry. cancel
 * and fail stop the job by flagging every registered SegmentWorker as cancelled and clearing the
 * list. Static helpers name playlist files by URL hash code, decode Base64 into files and join
 * chunk files into one output.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Base64;

import app.report.encoding.HttpExchange;

import brivelin.app.core.AppExecutors;
import brivelin.app.core.MainActivity;
import brivelin.app.core.DownloadProgressTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import storage.DownloadRecords;


public final class DownloadJob
{
	public static int maxRetries = 10;
	/**
	 * When true, each addProgress call zeroes the retryCount of every registered worker.
	 */
	public static boolean resetIdleOnProgress;
	public static boolean paused;
	public static boolean resumable = true;
	public static boolean failed;
	public static final HashMap pendingMap = new HashMap();
	public static int maxThreads = 6;
	public static boolean verbose = true;
	/**
	 * SaveLinksTask puts true here under the playlist URL's hash string once its files are
	 * written.
	 */
	public static final HashMap completedMap = new HashMap();
	public String error;
	public boolean stopped;
	public int activeThreads;
	public boolean cancelled;
	public boolean merging;
	public int retryCount;
	public long downloadedBytes;
	public long totalBytes;
	public DownloadTask request;
	public Timer progressTimer;
	public long fileSize;
	public M3u8.LINKS links;
	public String outputPath;
	public String extraUrl;
	public byte[] keyBytes;
	public String keyUrl;
	public boolean started;
	public boolean finished;
	public boolean converting;
	/**
	 * start, addProgress, incrementRetry and fail take this monitor before touching the counters
	 * or the workers list.
	 */
	public final Object lock = new Object();
	public final ConcurrentHashMap progressMap = new ConcurrentHashMap();
	public ArrayList pendingItems = new ArrayList();
	public HashMap headers = new HashMap();
	public final ArrayList workers = new ArrayList();
	public final HashMap taskMap = new HashMap();
	public final String directory;

	public DownloadJob(DownloadInfo downloadinfo)
    {
        // getDownloadedSize, buildPath and getJobFileName all resolve names under this directory.
        directory = DownloadTask.chunkDirPath(downloadinfo);
    }

	/**
	 * The file name is the URL hash followed by the optional name, so hash "12345" with name
	 * "v1.ts" gives "12345v1.ts", and a null name gives "12345".
	 */
	public static File getOutputFile(Context activity, String m3u8Url, String name) {
		String playlistId = hashName(m3u8Url);
		File outputDir = activity.getExternalFilesDir("m3");
		// getExternalFilesDir returns null when shared storage is unavailable, so the app save
		// location is used instead.
		if (outputDir == null) {
			outputDir = new File(
					MainActivity.getSaveLocation(activity));
		}
		return new File(outputDir, new StringBuilder(playlistId)
				.append(name == null ? "" : name).toString());
	}

	public static String hashName(String m3u8Url) {
		// String.hashCode can be negative, so names such as "-987" occur.
		return String.valueOf(m3u8Url.hashCode());
	}

	// Decodes Base64 data into the given file; returns an error message or null
	public static String writeBase64File(String data, String path) {
		// A decode failure is reported as "Base64 decode error" instead of throwing.
		byte[] bytes = null;
		try {
			bytes = Base64.decode(data, Base64.DEFAULT);
		} catch (Exception ignored) {
		}
		try {
			if (bytes == null) {
				throw new Exception("Base64 decode error");
			}
			File file = new File(path);
			try (FileOutputStream stream = new FileOutputStream(file)) {
				stream.write(bytes);
			}
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	// An HLS playlist has no length of its own; its size comes from a separate size URL
	public static boolean needsSizeUrl(String url) {
		return isM3u8Url(url);
	}

	public static boolean isM3u8Url(String url) {
		String lastPathSegment = Uri.parse(url).getLastPathSegment();
		// The last path segment leaves out the query, so "/live/INDEX.M3U8?t=1" matches, because
		// the check ignores case.
		return lastPathSegment != null && lastPathSegment.toLowerCase().endsWith(".m3u8");
	}

	// Appends the given files to the output path; returns an error message or null
	public static String concatFiles(File[] files, String outputPath) {
		String error = null;
		FileOutputStream output = null;
		FileInputStream input = null;
		try {
			// Opening without append truncates any existing output, so the result holds only the
			// given files, in array order.
			output = new FileOutputStream(outputPath);
			FileChannel outChannel = output.getChannel();
			for (File file : files) {
				file.getName();
				input = new FileInputStream(file);
				FileChannel inChannel = input.getChannel();
				// transferTo may move fewer bytes than asked, so it runs until the whole file is
				// copied.
				for (long done = 0L, size = inChannel.size(); done < size; ) {
					done += inChannel.transferTo(done, size - done, outChannel);
				}
				inChannel.force(true);
				// Each input is closed before the next opens; the finally block only has the last
				// one left to close.
				input.close();
			}
		} catch (Exception e) {
			error = e.getMessage();
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception ignored) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
		}
		return error;
	}

	public static boolean isFxdlFile(String prefix, String name) {
		// For example, prefix "42_" matches "42_3.fxdl" but not "42_3.tmp" or "7_42_3.fxdl".
		return name.startsWith(prefix) && name.endsWith(".fxdl");
	}

	// Total size of the chunk files in the directory that match the given prefix
	public final long getDownloadedSize(String prefix) {
		File dir = new File(directory);
		boolean exists = dir.exists();
		long total = 0L;
		if (exists) {
			File[] files = dir.listFiles(new FileNameFilter(this, prefix));
			// listFiles returns null when the directory can't be read, and then the total stays 0.
			if (files != null) {
				for (File file : files) {
					total += file.length();
				}
			}
		}
		return total;
	}

	public final String buildPath(String name, String suffix) {
		return new StringBuilder().append(directory).append(File.separator).append(name).append(suffix).toString();
	}

	public final String getJobFileName() {
		// Needs both request and links set, giving for example dir/7_video.mp4 for id 7, name
		// "video" and suffix ".mp4".
		return directory + File.separator + request.download.id + "_" + links.name + links.suffix;
	}

	// Resets the job state, starts the progress timer and fetches the playlist in the background
	public final void start(DownloadTask request, String url) {
		// Only the first start stores the request; the lines below the lock read download and
		// context from the parameter.
		if (this.request == null) {
			this.request = request;
		}
		synchronized (lock) {
			int size = workers.size();
			// Workers from an earlier run are flagged before the list is cleared, so they stop
			// instead of adding to the fresh counters.
			for (int i = 0; i < size; i++) {
				((SegmentWorker) workers.get(i)).cancelled = true;
			}
			workers.clear();
			error = null;
			stopped = false;
			activeThreads = 0;
			cancelled = false;
			retryCount = 0;
			downloadedBytes = 0L;
			totalBytes = 0L;
			headers = new HashMap();
			keyBytes = null;
			keyUrl = null;
			pendingItems = new ArrayList();
			this.request.download.progress = -1;
		}
		DownloadInfo download = request.download;
		extraUrl = com.bumptech.glide.f.stringPref(request.context, HttpExchange.extraKey(download.id), null);
		// A size below 1 is looked up in the stored records, with -1 when none is stored.
		if (fileSize < 1L) {
			fileSize = DownloadRecords.getLong(request.context, com.bumptech.glide.f.totalBytesKey(download.id), -1L);
		}
		long size = download.totalBytes = fileSize;
		Formatter.formatFileSize(request.context, size);
		DownloadProgressTask task = new DownloadProgressTask(1, this, request);
		// Cancelling the previous timer keeps a restart from running two progress tasks, and the
		// new one first fires after one second, then every second.
		DownloadTask.cancelTimer(progressTimer);
		(progressTimer = new Timer()).schedule(task, 1000L, 1000L);
		ExecutorService service = AppExecutors.background();
		// The playlist fetch runs on the background pool, so start returns without waiting on the
		// network.
		DownloadStarter fetchTask = new DownloadStarter(this, url, this);
		((ThreadPoolExecutor) service).execute(fetchTask);
	}

	/**
	 * Unlike fail, this records no error and also stops the progress timer.
	 */
	public final void cancel() {
		stopped = true;
		int size = workers.size();
		for (int i = 0; i < size; i++) {
			((SegmentWorker) workers.get(i)).cancelled = true;
		}
		workers.clear();
		cancelled = true;
		DownloadTask.cancelTimer(progressTimer);
	}

	public final void addProgress(long bytes) {
		synchronized (lock) {
			downloadedBytes += bytes;
			if (resetIdleOnProgress) {
				int size = workers.size();
				for (int i = 0; i < size; i++) {
					((SegmentWorker) workers.get(i)).retryCount = 0;
				}
			}
		}
	}

	public final void incrementRetry() {
		synchronized (lock) {
			retryCount++;
		}
	}

	/**
	 * The first error is kept: fail("A") then fail("B") leaves "A", and fail(null) with no earlier
	 * error leaves "Error: Unknown".
	 */
	public final void fail(String message) {
		synchronized (lock) {
			if (error == null && message != null) {
				error = message;
			}
			if (error == null) {
				error = "Error: Unknown";
			}
			stopped = true;
			int size = workers.size();
			for (int i = 0; i < size; i++) {
				((SegmentWorker) workers.get(i)).cancelled = true;
			}
			workers.clear();
		}
	}
}
