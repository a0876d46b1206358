/*
 * Loads the given media item into the player, starts playback and asks the shared InterstitialAds
 * for a fullscreen ad. When the device supports picture-in-picture and runs API 26 or later, it
 * then updates the activity's PiP params with actions built by pipBinder.
 */
package brivelin.app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.media3.common.MediaItem;

import app.core.DispatchReceiver;

import java.util.ArrayList;

public final class PipEnterTask implements Runnable {

	public final NewExoAct activity;
	public final MediaItem source;

	public PipEnterTask(NewExoAct activity, MediaItem source) {
		this.activity = activity;
		this.source = source;
	}

	@Override
	public void run() {
		NewExoAct activity = this.activity;
		boolean supported;

		try {
			activity.player.setMediaItem(this.source);
			activity.player.prepare();
			activity.player.setPlayWhenReady(true);
		} catch (Exception e) {
			AppUtils2.showMessage(activity, "Error", e.getMessage());
		}

		InterstitialAds pipAds = InterstitialAds.instance;
		if (pipAds != null) {
			pipAds.showFullscreen(activity);
		}

		supported = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
		if (supported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The prev, play and pause receiver is registered only when the system allows at least
			// two actions. Otherwise any receiver already in pipBinder is reused, or none.
			if (activity.getMaxNumPictureInPictureActions() >= 2) {
				PlayerBinder actionReceiver = new PlayerBinder(7);

				actionReceiver.host = activity;

				DispatchReceiver dispatchReceiver = new DispatchReceiver(actionReceiver, activity);
				actionReceiver.target = dispatchReceiver;

				IntentFilter filter = new IntentFilter();
				filter.addAction("prev");
				filter.addAction("play");
				filter.addAction("pause");

				// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
				activity.registerReceiver(dispatchReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
				activity.pipBinder = actionReceiver;
			}

			PlayerBinder installedReceiver = activity.pipBinder;
			ArrayList actions;

			// With no receiver installed, null actions are passed to buildPipParams.
			if (installedReceiver != null) {
				actions = installedReceiver.buildActions();
			} else {
				actions = null;
			}

			activity.setPictureInPictureParams(activity.buildPipParams(actions));
		}
	}

}
