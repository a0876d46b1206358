/*
 * Shows the thread count chosen on one slider and keeps a second bar in step with it. Below 2
 * threads the second bar is set to 0. When it sits at 0 and the count is 2 or more, it is set to
 * 200; otherwise its non-zero value is kept.
 */
package brivelin.app.core;

import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public final class ThreadsSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final TextView label;
	public final SeekBar seekBar;

	public ThreadsSeekListener(TextView label, SeekBar seekBar) {
		this.label = label;
		this.seekBar = seekBar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		StringBuilder text = new StringBuilder();
		text.append("No. of threads: ");
		text.append(progress);
		this.label.setText(text.toString());

		ProgressBar chunksBar = this.seekBar;

		if (progress < 2) {
			chunksBar.setProgress(0);
			return;
		}

		if (chunksBar.getProgress() == 0) {
			chunksBar.setProgress(200);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
