/*
 * Drives a custom seek bar for the player. A down touch reads the duration if it is unknown, shows
 * the controls, pauses non-live playback and resets the seek state. Moves clamp the thumb between
 * minX and maxX, map its position to a target time and show that time in two text views. An up
 * touch commits the seek through resetSeek or defers it, then re-arms the 4 s hide. seekTarget,
 * lastSeekStart and lastSeekEnd use -1 to mean unset.
 */
package brivelin.app.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SeekParameters;

public final class SeekTouchListener implements View.OnTouchListener {

	public long duration;
	public NewExoAct activity;
	public int barWidth;
	public View dragHandle;
	public View forwardHandle;
	public int maxX;
	public int minX;
	public boolean touching;
	public long lastSeekEnd;
	public long lastSeekStart;
	public boolean labelShown;
	public TextView label;
	public float lastX;
	public boolean dragging;
	public long seekTarget;
	public TextView durationText;
	public View seekBarContainer;
	public TextView timeText;
	/**
	 * For durations above 32 s, dragging seeks use CLOSEST_SYNC, which is cheaper than an exact
	 * seek; resetSeek switches to EXACT for the final seek.
	 */
	public static long seekThreshold = 32000L;

	/**
	 * Seeks exactly to seekTarget unless it is unset or already the current position, resumes
	 * playback and clears all three seek markers.
	 */
	public void resetSeek() {
		NewExoAct activity = this.activity;

		if (this.seekTarget >= 0L) {
			long now = activity.player.getCurrentPosition();
			if (this.seekTarget != now) {
				activity.player.setSeekParameters(SeekParameters.EXACT);
				activity.player.seekTo(this.seekTarget);
			}
		}

		activity.player.setPlayWhenReady(true);
		this.seekTarget = -1L;
		this.lastSeekEnd = -1L;
		this.lastSeekStart = -1L;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView label = this.label;
		NewExoAct activity = this.activity;

		View seekThumb = activity.seekThumb;
		boolean direct = v.getId() == R.id.papp_id_exo_drag;

		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_UP) {
				this.touching = false;
				this.dragging = false;

				// A tap on the bar container with no drag seeks proportionally. Example: x 300 on
				// a 600 px bar of a 120000 ms video gives 60000 ms.
				if (this.seekTarget == -1L && v.getId() == R.id.papp_id_exo_seekbar_cont) {
					long target = Math.round((event.getX() / (float)this.barWidth) * (float)this.duration);
					this.seekTarget = target;
				}

				// Within this class the markers are both -1 unless a non-live drag has already
				// issued a seek. In that case lastSeekEnd becomes -3 and the commit is not made
				// here.
				if (this.lastSeekStart == this.lastSeekEnd) {
					resetSeek();
				} else {
					this.lastSeekEnd = -3L;
				}

				this.labelShown = false;
				label.setVisibility(View.GONE);

				ExoTouchController ctrl = activity.touchController;
				ctrl.hideHandler.postDelayed(ctrl.hideTask, 4000L);
				return true;
			}

			if (action == MotionEvent.ACTION_MOVE) {
				if (!activity.touchController.isControllerVisible()) {
					activity.touchController.cancelHideTask();
					ExoTouchController.showControls(activity);
				}

				float dx = event.getX() - this.lastX;
				float newX = seekThumb.getX() + dx;

				// For container touches, the first move places the thumb at the finger plus half
				// its width, and later moves add the change since the last event. Touches on the
				// thumb itself keep lastX from the down event.
				if (!direct) {
					if (!this.dragging) {
						newX = event.getX() + Math.round(seekThumb.getWidth() / 2.0F);
					}

					this.lastX = event.getX();
				}

				newX = newX < this.minX ? this.minX : newX > this.maxX ? this.maxX : newX;

				if (newX != seekThumb.getX()) {
					// Example: minX 20, barWidth 600, duration 120000 and newX 320 give (300 /
					// 600) * 120000 = 60000 ms.
					long target = Math.round(((newX - this.minX) / (float)this.barWidth) * (float)this.duration);
					this.seekTarget = target;

					String timeStr = AppUtils2.formatTime(activity.formatBuilder, activity.formatter, target);

					if (!this.labelShown) {
						this.labelShown = true;
						label.setVisibility(View.VISIBLE);
					}

					label.setText(timeStr);

					// Only the first position change of a drag seeks at once, for non-live media
					// only, and records that seek in lastSeekStart; later moves only update the
					// label and the thumb.
					if (!this.dragging) {
						this.dragging = true;
						if (!activity.isLive) {
							this.lastSeekEnd = -1L;
							long position = this.seekTarget;
							if (position >= 0L) {
								this.lastSeekStart = position;
								activity.player.seekTo(position);
							}
						}
					}

					this.timeText.setText(timeStr);
					seekThumb.setX(newX);
					return true;
				}
			}
		} else {
			// The duration is fetched lazily; while it stays -1 the down touch is not consumed and
			// nothing else happens.
			if (this.duration == -1L) {
				ExoPlayer player = activity.player;
				if (player != null) {
					this.duration = player.getDuration();
				}
			}

			if (this.duration != -1L) {
				activity.touchController.cancelHideTask();
				if (!activity.touchController.isControllerVisible()) {
					ExoTouchController.showControls(activity);
				}

				this.dragging = false;
				this.seekTarget = -1L;
				this.touching = true;
				this.lastX = event.getX();
				this.lastSeekEnd = -1L;
				this.lastSeekStart = -1L;

				if (!activity.isLive) {
					activity.player.setPlayWhenReady(false);
					if (this.duration > seekThreshold) {
						activity.player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
					}
				}

				return true;
			}
		}

		return false;
	}

}
