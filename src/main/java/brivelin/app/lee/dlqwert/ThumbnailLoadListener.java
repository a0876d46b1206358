package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import brivelin.app.core.AppUtils2;

public final class ThumbnailLoadListener implements listeners.LoadListener {

	public final DownloadItem item;
	public final Context context;
	public final Runnable onDone;
	public final ImageView imageView;
	public final androidx.fragment.app.t_2 fragment;

	@Override
	public final boolean onReady(final Object resource, final Object model) {
		// Success clears loading and failure sets it, so loadThumbnail's next call switches to the
		// img URL path.
		item.loading = false;
		// Nothing is posted once the activity is gone.
		if (context instanceof Activity && AppUtils2.isActivityGone((Activity) context)) {
			return false;
		}
		Runnable cb = onDone;
		if (cb != null) {
			imageView.post(cb);
		}
		return false;
	}

	@Override
	public final boolean onFailed(final Object resource) {
		item.loading = true;
		if ((context instanceof Activity)) {
			if (AppUtils2.isActivityGone((Activity) context)) {
				return false;
			}
		}

		ImageView imageView = this.imageView;

		Runnable runnable = onDone;
		if (runnable != null) {
			imageView.post(runnable);
		}

		DownloadItem item = this.item;
		androidx.fragment.app.t_2 fragment = this.fragment;

		String img = item.img;
		if (img == null) {
			return false;
		}

		// A retry is posted only when the item has an img and fragment.m is false; only then does
		// this return true.
		if (fragment.m) {
			return false;
		}

		imageView.post(new Task2(11, this));

		return true;
	}

	public ThumbnailLoadListener(
		DownloadItem item,
		Context context,
		Runnable onDone,
		ImageView imageView,
		androidx.fragment.app.t_2 fragment) {
		this.item = item;
		this.context = context;
		this.onDone = onDone;
		this.imageView = imageView;
		this.fragment = fragment;
	}
}
