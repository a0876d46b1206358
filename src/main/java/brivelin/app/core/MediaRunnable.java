/*
 * Runs a delayed action for ExoTouchController chosen by kind. Kind 0 resets tapCount to -1, kind
 * 1 toggles the controls on a single tap, kind 2 finishes a double-tap seek, and any other kind
 * hides the controls if they are visible.
 */
package brivelin.app.core;

import android.view.View;

public final class MediaRunnable implements Runnable {


	public final int kind;
	public final ExoTouchController controller;

	public MediaRunnable(ExoTouchController controller, int kind) {
		this.kind = kind;
		this.controller = controller;
	}

	@Override
	public void run() {
		switch (this.kind) {
		case 0: {
			this.controller.tapCount = -1;
			break;
		}
		case 1: {
			ExoTouchController ctrl = this.controller;

			// Acts only when no later tap has raised tapCount above 0; showing the controls also
			// re-arms the 4 s auto-hide.
			if (ctrl.tapCount <= 0) {
				ctrl.tapCount = -1;
				ctrl.cancelHideTask();

				NewExoAct controllerActivity = ctrl.activity;

				if (ctrl.isControllerVisible()) {
					ExoTouchController.hideControls(controllerActivity);
				} else {
					ExoTouchController.showControls(controllerActivity);
					ctrl.hideHandler.postDelayed(ctrl.hideTask, 4000L);
				}
			}

			break;
		}
		case 2: {
			ExoTouchController ctrl = this.controller;
			NewExoAct controllerActivity = ctrl.activity;

			ctrl.tapCount = -1;

			ctrl.hideHandler.postDelayed(ctrl.hideTask, 4000L);

			ctrl.forwardContainer.setVisibility(View.GONE);
			ctrl.rewindContainer.setVisibility(View.GONE);

			// A negative seekTarget means no seek is made; playback resumes only when wasPlaying
			// is set.
			long t = ctrl.seekTarget;
			if (t >= 0L) {
				controllerActivity.player.seekTo(t);
			}

			if (ctrl.wasPlaying) {
				controllerActivity.controls.resume();
			}

			break;
		}
		default: {
			ExoTouchController ctrl = this.controller;

			if (ctrl.isControllerVisible()) {
				ExoTouchController.hideControls(ctrl.activity);
			}

			break;
		}
		}
	}

}
