/*
 * Glide DataFetcher whose type, fixed at construction, decides how model is read; context and
 * model must be assigned before loadData runs. For a DownloadItem, loadData registers the item in
 * ThumbnailUtils.cache, may probe the media and resolve its final URL, writes a frame image to
 * localPath only when that file is missing, then decodes the file and hands the Bitmap, possibly
 * null, to the callback. It posts to AppViewModel.instance LiveData before extraction and after
 * delivery, and cancel and cleanup do nothing, so a started load runs to its end.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.gson.Gson;

import brivelin.app.core.AppViewModel;
import brivelin.app.core.Analytics;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;
import brivelin.app.browser.WvqwertActivityQw;

import app.folder.FileItem;
import thumbnail.Thumbnails;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Type 0 extracts one frame of a DownloadItem with ffmpeg into a cached jpeg and decodes it. Any
 * other type asks Thumbnails for a FileItem thumbnail. Both deliver a Bitmap.
 */
public final class ThumbnailFetcher implements DataFetcher {

	public Context context;
	public Object model;
	public final int type;


	@Override
	public final Class getDataClass() {
		switch (type) {
		case 0:
				return Bitmap.class;
		default:
				return Bitmap.class;
		}
	}

	@Override
	public final void cleanup() {
	}

	@Override
	public final DataSource getDataSource() {
		switch (type) {
		case 0:
				return DataSource.REMOTE;
		default:
				return DataSource.REMOTE;
		}
	}

	@Override
	public final void cancel() {
	}

	@Override
	public final void loadData(final Priority priority, final DataFetcher.DataCallback callback) {
		switch (type) {
		case 0:
			{
				Context context = this.context;
				ConcurrentHashMap<String, DownloadItem> cache = ThumbnailUtils.cache;
				DownloadItem downloadItem = (DownloadItem) this.model;
				String id = downloadItem.id;
				int frameAtSec = downloadItem.frameAtSec;
				HashMap headers = downloadItem.headers;
				// Registered before any slow work so findCached can return this same item, with
				// its probe result and url, while the load is still running.
				cache.put(id, downloadItem);
				// Probe once; when the media passes the checks, look up its size and final URL
				if (downloadItem.getMediaInfo && downloadItem.probeInfo == null
						&& !(downloadItem.probeInfo = ThumbnailUtils.probeMedia(downloadItem)).needsDownload()
						&& downloadItem.removeNv && !downloadItem.probeInfo.isTooSmall()) {
					// rangeEnd holds the duration in milliseconds set by probeMedia; the URL
					// lookup runs when the duration is zero or less, or at least minMediaDuration.
					long duration = downloadItem.probeInfo.rangeEnd;
					if (duration <= 0L || duration >= WvqwertActivityQw.minMediaDuration) {
						JSONObject options = new JSONObject();
						if (headers != null) {
							try {
								options.put(
									"headers",
									new JSONObject(new Gson().toJson(headers)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Analytics analytics = AppUtils2.fetchFileInfo(
							downloadItem.url,
							options);
						// A positive startTime replaces rangeStart; a non-null timer differing
						// from url becomes the new url, and the item is probed again so probeInfo
						// describes that url.
						if (analytics.startTime > 0L) {
							downloadItem.probeInfo.rangeStart = analytics.startTime;
							String finalUrl = (String) analytics.timer;
							if (finalUrl != null
								&& !downloadItem.url.equals(finalUrl)) {
								downloadItem.url = (String) analytics.timer;
								downloadItem.probeInfo = ThumbnailUtils.probeMedia(
									downloadItem);
							}
						}
					}
				}
				Bitmap bitmap = null;
				// localPath is set only on the first load of this item, so later loads skip
				// straight to decoding the file.
				if (downloadItem.localPath == null) {
					downloadItem.localPath = ThumbnailUtils.getThumbnailPath(context, downloadItem.id);
					boolean fetchThumbnail = true;
					UrlRange urlRange = downloadItem.probeInfo;
					if (urlRange != null) {
						// A probe whose needsDownload is false suppresses extraction; with no
						// probe at all extraction goes ahead, and an existing file is reused as
						// is.
						if (!urlRange.needsDownload()) fetchThumbnail = false;
					}
					if (!new File(downloadItem.localPath).exists() && fetchThumbnail) {
						AppViewModel viewModel = AppViewModel.instance;
						viewModel.statusLiveData.postValue(Math.random());
						viewModel.selectedItems.postValue(downloadItem);
						String videoUrl = downloadItem.url;
						String outputPath = downloadItem.localPath;
						int mediumSizeIcon = context.getResources().
							getDimensionPixelSize(R.dimen.medium_size_icon);
						boolean skipNonkey = downloadItem.skipNonkey;
						String startTime = null;
						// A seek point is built only when frameAtSec is positive, the duration is
						// known and the frame lies more than two seconds before the end; otherwise
						// startTime stays null and no seek is added.
						if (frameAtSec > 0) {
							if (downloadItem.probeInfo == null)
								downloadItem.probeInfo = ThumbnailUtils.probeMedia(
									downloadItem);
							long endTime = downloadItem.probeInfo.rangeEnd;
							if (endTime > 0L) {
								long time = frameAtSec * 1000L;
								long endMillis = endTime - 2000L;
								if (
									time < endMillis
										&& frameAtSec > 0) {
									StringBuilder builder = new StringBuilder();
									Formatter formatter = new Formatter(
										builder,
										Locale.getDefault());
									// Example: frameAtSec 75 gives time 75000 and, with a duration
									// above 77000 ms, 00:01:15.000; milliseconds stay 0 because
									// time is a whole number of seconds.
									long totalSeconds = time / 1000L;
									long seconds = totalSeconds % 60L;
									long minutes = ((totalSeconds / 60L) % 60L);
									long hours = (totalSeconds / 3600L);
									long milliseconds = (time % 1000L);
									builder.setLength(0);
									startTime = formatter.format(
										"%02d:%02d:%02d.%03d",
										hours,
										minutes,
										seconds,
										milliseconds).toString();
								}
							}
						}
						ArrayList<String> command;
						command = new ArrayList<>();
						command.add("-loglevel");
						command.add("error");
						if (skipNonkey) {
							command.add("-skip_frame");
							command.add("nokey");
						}
						// Headers go in as one argument of Name: value lines, each ended by CRLF.
						if (headers != null) {
							command.add("-headers");
							StringBuilder sb = new StringBuilder();
							for (
								Map.Entry entry :
								(Set<Map.Entry>) headers.entrySet()
							) {
								sb.append((String) entry.getKey());
								sb.append(": ");
								sb.append((String) entry.getValue());
								sb.append("\r\n");
							}
							command.add(sb.toString());
						}
						// With a seek point, -ss comes after the input, and -noaccurate_seek is
						// added only together with key-frame-only decoding.
						if (startTime != null) {
							if (skipNonkey) command.add("-noaccurate_seek");
							command.add("-i");
							command.add(videoUrl);
							command.add("-ss");
							command.add(startTime);
						} else {
							command.add("-i");
							command.add(videoUrl);
						}
						command.add("-frames:v");
						command.add("1");
						command.add("-vf");
						// Width is the medium_size_icon pixel size and -1 keeps the aspect ratio,
						// so 96 would give scale=96:-1.
						command.add("scale=" + mediumSizeIcon + ":-1");
						command.add(outputPath);
						// Failures, including a missing native library, are printed and swallowed,
						// and the item is still decoded and reported below.
						try {
							com.bumptech.glide.f.runFFmpeg(
								command.toArray(new String[0])).returnCode.getClass();
						} catch (Exception | UnsatisfiedLinkError ex) {
							ex.printStackTrace();
						}
					}
				}
				try {
					// decodeFile returns null for a missing or unreadable file, so the callback
					// can receive null.
					bitmap = BitmapFactory.decodeFile(downloadItem.localPath);
				} catch (Exception ignore) {
				}
				callback.onDataReady(bitmap);
				// localPath is non-null by this point whichever branch ran.
				AppViewModel.instance.selectedItems.postValue(downloadItem);
			}
			return;
		default:
				callback.onDataReady(Thumbnails.createThumbnail(this.context, (FileItem) this.model, true));
			return;
		}
	}

	public ThumbnailFetcher(int type) {
		this.type = type;
	}
}
