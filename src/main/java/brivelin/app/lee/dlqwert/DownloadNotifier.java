/*
 * Builds and posts a download notification for one download id. createNotification sets up the
 * channel, the custom RemoteViews, a tap intent that opens DlqwertNotiActQw and a close button
 * that sends action_close to DlqwertServiceQw, then packs builder, views, context and id into a
 * NotificationParts. showNotification posts that builder under an int id and cancelNotification
 * removes one. toNotificationId turns the long download id into such an int, and buildStatusText
 * produces a status line as Spanned HTML.
 */
package brivelin.app.lee.dlqwert;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.internal.ads.NotificationParts;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;

public final class DownloadNotifier {

	public final long downloadId;
	public final Context context;

	
	public static void cancelNotification(final Context context, int notificationId) {
		NotificationManagerCompat.from(context).cancel(notificationId);
	}

	public static Spanned buildStatusText(String status, String errorText) {
		if (status != null) {
			// With any non-null status the text comes from DownloadRecords.formatHtml, flagged
			// only when status is exactly MISMATCHED_ERROR; a null status gives the finished line.
			return storage.DownloadRecords.formatHtml(errorText, status.equals("MISMATCHED_ERROR"));
		}
		String htmlText = "<b>&#10004; Download finished</b>";
		if (errorText != null) {
			// errorText is appended in bold after a bullet; a null errorText leaves only the
			// finished line.
			htmlText = "<b>&#10004; Download finished</b> &#9679; <b>" + errorText + "</b>";
		}
		return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
	}

	public static int toNotificationId(long downloadId) {
		String downloadIdStr = String.valueOf(downloadId);
		// Keeps at most the last nine digits so the value fits an int: 1234567890123 becomes
		// 567890123, while ids of nine digits or fewer are used whole.
		int startIdx = Math.max(downloadIdStr.length() - 9, 0);
		return Integer.parseInt(downloadIdStr.substring(startIdx));
	}

	public static void showNotification(NotificationParts notification, int notificationId) {
		Context context = (Context) notification.context;
		// Without notification permission nothing is posted and no error is raised.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
		NotificationCompat.Builder builder = (NotificationCompat.Builder) notification.builder;
		final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		manager.notify(notificationId, builder.build());
	}

	public static NotificationParts createNotification(DownloadNotifier notifier, DownloadInfo downloadInfo) {
		Context context = notifier.context;
		final long downloadId = notifier.downloadId;
		RemoteViews secondaryViews;
		// The channel is created on every call; creating an existing channel id again does not
		// make a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(
				"DOWNLOAD_CHANNEL_ID",
				"Download",
				NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("Download notification");
			((NotificationManager) context.getSystemService(NotificationManager.class)).createNotificationChannel(channel);
		}
		// Initialize RemoteViews for the downloading notification
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dlqwert_rv_list_cv_qw);
		String mimeType = files.FileUtils.getMimeType(downloadInfo.title);
		int iconRes = storage.DownloadRecords.getIconResource(downloadInfo.title, mimeType);
		remoteViews.setImageViewResource(R.id.fxdl_dl_icon, iconRes);
		remoteViews.setViewVisibility(R.id.fxdl_dl_speed, View.GONE);
		remoteViews.setTextViewText(R.id.fxdl_dl_title, downloadInfo.title);
		remoteViews.setViewVisibility(R.id.fxdl_dl_time, View.GONE);
		// Max 0 with indeterminate true shows a running bar with no percentage.
		remoteViews.setProgressBar(R.id.fxdl_dl_progress, 0, 0, true);
		remoteViews.setTextViewText(R.id.fxdl_dl_percent, "Downloading...");
		remoteViews.setViewVisibility(R.id.fxdl_dl_close, View.VISIBLE);
		NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, "DOWNLOAD_CHANNEL_ID");
		notifBuilder.setGroup("group_download");
		notifBuilder.setAutoCancel(true);
		notifBuilder.setSilent(true);
		notifBuilder.setPriority(Notification.PRIORITY_HIGH);
		notifBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		// Configure intents and pending intents
		Intent notifIntent = new Intent(context, DlqwertNotiActQw.class);
		notifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifIntent.putExtra("intent_dl_id", downloadId);
		// FLAG_IMMUTABLE is added only when AppUtils2.needsImmutableFlag says so; both pending
		// intents use these flags.
		int pendingFlags = AppUtils2.needsImmutableFlag() ?
			PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
			PendingIntent.FLAG_UPDATE_CURRENT;
		// The request code comes from an incremented shared counter so each content intent stays a
		// distinct PendingIntent; equal codes with intents differing only in extras would be
		// merged and, with FLAG_UPDATE_CURRENT, take the newest extras.
		notifBuilder.setContentIntent(PendingIntent.getActivity(context, ++Constants.notificationCounter, notifIntent, pendingFlags));
		Intent closeActionIntent = new Intent(context, DlqwertServiceQw.class);
		closeActionIntent.setAction("action_close");
		closeActionIntent.putExtra("intent_dl_id", downloadId);
		// The close intent's request code is the download's own, so each download's close button
		// keeps its id.
		PendingIntent closePending = PendingIntent.getService(context, toNotificationId(downloadId), closeActionIntent, pendingFlags);
		remoteViews.setOnClickPendingIntent(R.id.fxdl_dl_close, closePending);
		notifBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		// From Android 10 the small layout is the collapsed view and the full layout the expanded
		// one; earlier versions show only the full layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			notifBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
			secondaryViews = new RemoteViews(context.getPackageName(), R.layout.dlqwert_rv_small);
			secondaryViews.setImageViewResource(R.id.fxdl_dl_icon, iconRes);
			secondaryViews.setTextViewText(R.id.fxdl_dl_title, downloadInfo.title);
			secondaryViews.setProgressBar(R.id.fxdl_dl_progress, 0,0, true);
		} else {
			secondaryViews = null;
		}
		if (secondaryViews != null) {
			notifBuilder.setCustomContentView(secondaryViews);
			notifBuilder.setCustomBigContentView(remoteViews);
		} else {
			notifBuilder.setCustomContentView(remoteViews);
		}
		// smallViews is null below Android 10; showNotification reads context and builder from
		// this object.
		NotificationParts notification = new NotificationParts();
		notification.bigViews = remoteViews;
		notification.builder = notifBuilder;
		notification.context = notifier.context;
		notification.id = downloadId;
		notification.smallViews = secondaryViews;
		return notification;
	}

	public DownloadNotifier(Context context, long downloadId) {
		this.downloadId = downloadId;
		this.context = context;
	}
}
