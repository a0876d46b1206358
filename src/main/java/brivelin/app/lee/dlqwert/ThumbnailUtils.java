/*
 * Helpers for DownloadItem thumbnails that share one static cache keyed by item id. probeMedia
 * runs a FFmpegKit media information session on the item's url and headers and packs size,
 * duration and resolution into a UrlRange. getThumbnailPath names the cached frame file,
 * loadThumbnail chooses between a Glide load of the item itself and an icon load of its img, and
 * findCached looks an item up again by the id in a JSON description.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.MediaInformationSession;
import com.arthenica.ffmpegkit.StreamInformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.HttpRequestTask;
import brivelin.app.core.IconLoadRequest;
import brivelin.app.core.R;

import files.FileUtils;
import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class ThumbnailUtils {

	/**
	 * Filled by ThumbnailFetcher.loadData and read by findCached; a later put for the same id
	 * replaces the earlier item.
	 */
	public final static ConcurrentHashMap<String, DownloadItem> cache;
	static {
		cache = new ConcurrentHashMap<>();
	}

	/**
	 * Every path returns the UrlRange, and each failure leaves its fields at their defaults.
	 * rangeStart receives the size property, rangeEnd the duration in milliseconds, url the
	 * formatted duration and resolution the WIDTHxHEIGHT text.
	 */
	public static UrlRange probeMedia(final DownloadItem downloadItem) {
		String url = downloadItem.url;
		HashMap headers = downloadItem.headers;
		UrlRange urlRange = new UrlRange();
		try {
			ArrayList<String> command = new ArrayList<>();
			command.add("-v");
			command.add("error");
			command.add("-hide_banner");
			command.add("-print_format");
			command.add("json");
			command.add("-show_format");
			command.add("-show_streams");
			command.add("-show_chapters");
			if (headers != null) {
				command.add("-headers");
				StringBuilder headerBuilder = new StringBuilder();
				for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
					headerBuilder.append((String) entry.getKey())
						.append(": ")
						.append((String) entry.getValue())
						.append("\r\n");
				}
				command.add(headerBuilder.toString());
			}
			command.add("-i");
			command.add(url);
			MediaInformationSession session = new MediaInformationSession(
				5, command.toArray(new String[0]));
			FFmpegKitConfig.getMediaInformationExecute(session);
			MediaInformation info = session.mediaInfo;

			try {
				String sizeStr = info.getStringProperty("size");
				// Each property is parsed in its own try, so a missing size does not stop the
				// duration and stream reads.
				long range = Long.parseLong(sizeStr);
				urlRange.rangeStart = range;
			} catch (Exception e) {
				// Ignore
			}

			try {
				String durationStr = info.getStringProperty("duration");
				double seconds = Double.parseDouble(durationStr);
				// Example: a duration of 12.5 seconds becomes 12500 ms; the formatted text is set
				// only for a positive value.
				long durationMs = (long)(seconds * 1000.0);
				urlRange.rangeEnd = durationMs;
				if (durationMs > 0L) {
					urlRange.url = FileUtils.formatDuration(durationMs);
				}
			} catch (Exception ignore) {

			}

			try {
				ArrayList streams = (ArrayList) info.streams;
				int size = streams.size();
				int width = 0;
				int height = 0;
				int i = 0;
				while (i < size) {
					Object obj = streams.get(i);
					i++;
					JSONObject streamData = ((StreamInformation) obj).json;
					// Width and height each take the first non-zero value over all streams, so an
					// audio stream listed first, with no size, does not hide a later 1280x720
					// video stream.
					if (width == 0) {
						width = streamData.optInt("width", 0);
					}
					if (height == 0) {
						height = streamData.optInt("height", 0);
					}
				}
				if (width > 0 && height > 0) {
					urlRange.resolution = width + "x" + height;
				}
				return urlRange;
			} catch (Exception ignore) {
				return urlRange;
			}

		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}

		return urlRange;
	}

	public static String getThumbnailPath(Context context, String id) {
		// Files live under dyn_data in the external cache directory, one id.jpeg per item, and the
		// folder is created on demand.
		File dir = new File(context.getExternalCacheDir(), "dyn_data");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, StringUtils.concat(id, ".jpeg")).getAbsolutePath();
	}

	public static void loadThumbnail(final ImageView imageView, DownloadItem downloadItem, HttpRequestTask task, androidx.fragment.app.Fragment fragment) {
		Context context;

		if (fragment.isRemoving()) return;

		boolean isLoading = downloadItem.loading;
		String itemId = downloadItem.id;
		// loading is set by ThumbnailLoadListener after a failed Glide load; until then the item
		// itself is the Glide model.
		if (!isLoading) {
			context = imageView.getContext();

			int mediumSize = context.getResources().getDimensionPixelSize(R.dimen.medium_size_icon);

			CircularProgressDrawable spinner = new CircularProgressDrawable(context);
			spinner.setStrokeWidth(5.0F);
			spinner.setCenterRadius(30.0F);
			spinner.start();
			ThumbnailLoadListener listener = new ThumbnailLoadListener(
				downloadItem,context, task, imageView, fragment);
			// ObjectKey(itemId) keys the request by id, disk caching is off, and the size is a
			// medium_size_icon square with a spinner placeholder.
			Glide.with(context)
				.asBitmap()
				.listener((com.bumptech.glide.request.RequestListener<android.graphics.Bitmap>) listener).override(mediumSize, mediumSize)
				.signature(new ObjectKey(itemId)).load(downloadItem)
				.placeholder(spinner).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			return;
		}
		// After a failure the img URL is used instead; with no img nothing is loaded.
		String imgUrl = downloadItem.img;
		if (imgUrl != null) {
			IconLoadRequest req = new IconLoadRequest(imageView, imgUrl, true);
			ObjectKey target = new ObjectKey(itemId);
			req.target = target;
			AppUtils2.loadIcon(req);
			return;
		}
	}

	public static DownloadItem findCached(JSONObject downloadInfo) {
		ConcurrentHashMap<String, DownloadItem> cache = ThumbnailUtils.cache;
		// A missing id reads as an empty string, and an unknown id returns null.
		String str = downloadInfo.optString("id");
		DownloadItem cached = (DownloadItem) cache.get(str);
		return cached;
	}
}
