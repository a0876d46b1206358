package brivelin.app.core;

import android.content.IntentFilter;
import android.os.Build;

import app.core.DispatchReceiver;

import java.util.ArrayList;

public final class PipEnterTask implements Runnable {

	public final NewExoAct activity;
	public final media.PlayableSource source;

	public PipEnterTask(NewExoAct activity, media.PlayableSource source) {
		this.activity = activity;
		this.source = source;
	}

	@Override
	public void run() {
		NewExoAct activity = this.activity;
		boolean supported;

		// Playback failures are only shown as an alert; the picture-in-picture setup below still
		// runs.
		try {
			activity.player.setSource(this.source);
			activity.player.prepare();
			activity.player.setPlaying(true);
		} catch (Exception e) {
			TransferUtils.showAlert(activity, "Error", e.getMessage());
		}

		InterstitialAds pipAds = InterstitialAds.instance;
		if (pipAds != null) {
			pipAds.showFullscreen(activity);
		}

		supported = activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture");
		if (supported && Build.VERSION.SDK_INT >= 26) {
			// The prev, play and pause receiver is registered only when the system allows at least
			// two actions. Otherwise any receiver already in pipActions is reused, or none.
			if (activity.getMaxNumPictureInPictureActions() >= 2) {
				PipActionReceiver actionReceiver = new PipActionReceiver(7);

				actionReceiver.activity = activity;

				DispatchReceiver dispatchReceiver = new DispatchReceiver(actionReceiver, activity);
				actionReceiver.dispatcher = dispatchReceiver;

				IntentFilter filter = new IntentFilter();
				filter.addAction("prev");
				filter.addAction("play");
				filter.addAction("pause");

				compat.ReceiverCompat.register(activity, dispatchReceiver, filter, null, 4);
				activity.pipActions = actionReceiver;
			}

			PipActionReceiver installedReceiver = activity.pipActions;
			ArrayList actions;

			if (installedReceiver != null) {
				actions = installedReceiver.buildActions();
			} else {
				actions = null;
			}

			// A null action list is passed through when no receiver exists.
			activity.setPictureInPictureParams(activity.buildPipParams(actions));
		}
	}

}
