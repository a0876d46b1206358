/*
 * Glide request listener for a DownloadItem thumbnail that records the outcome in item.loading and
 * posts the optional onDone through the ImageView. On failure it sets loading so
 * ThumbnailUtils.loadThumbnail next uses the img URL, and may post Task2 type 11; nothing is
 * posted when the context is an Activity that has gone.
 */
package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import brivelin.app.core.AppUtils2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ThumbnailLoadListener implements RequestListener {

	public final DownloadItem item;
	public final Context context;
	public final Runnable onDone;
	public final ImageView imageView;
	public final androidx.fragment.app.Fragment fragment;

	@Override
	public final boolean onResourceReady(final Object resource, final Object model, final Target target, final DataSource dataSource, final boolean isFirstResource) {
		item.loading = false;
		if (context instanceof Activity && AppUtils2.isActivityGone((Activity) context)) {
			return false;
		}
		Runnable cb = onDone;
		if (cb != null) {
			imageView.post(cb);
		}
		// Returning false lets Glide put the bitmap into the target as usual.
		return false;
	}

	@Override
	public final boolean onLoadFailed(final GlideException e, final Object resource, final Target target, final boolean isFirstResource) {
		// Set before the activity check, so loadThumbnail's switch to img holds even when nothing
		// else runs.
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
		androidx.fragment.app.Fragment fragment = this.fragment;

		String img = item.img;
		if (img == null) {
			return false;
		}

		// A retry is posted only when the item has an img and the fragment is not being removed; only then does
		// this return true.
		if (fragment.isRemoving()) {
			return false;
		}

		imageView.post(new Task2(11, this));

		// Returning true tells Glide the failure is handled, so the target's own failure handling
		// is skipped.
		return true;
	}

	public ThumbnailLoadListener(
		DownloadItem item,
		Context context,
		Runnable onDone,
		ImageView imageView,
		androidx.fragment.app.Fragment fragment) {
		this.item = item;
		this.context = context;
		this.onDone = onDone;
		this.imageView = imageView;
		this.fragment = fragment;
	}
}
