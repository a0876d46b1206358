/*
 * Dialog button handler that makes the given view visible on the calling thread, then queues Task2
 * type 5 on the shared executor with this listener as its data; the pressed button index is
 * ignored.
 */
package brivelin.app.lee.dlqwert;

import android.content.DialogInterface;
import android.view.View;

import brivelin.app.core.AppUtils2;

import java.util.concurrent.ExecutorService;

public final class ShowViewClickListener implements DialogInterface.OnClickListener {
	public final DownloadListAdapter adapter;
	public final View view;
	public final DlqwertActivityRe activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.view.setVisibility(View.VISIBLE);
		ExecutorService executor = AppUtils2.getExecutor();
		Task2 runnable = new Task2(5, this);
		executor.execute(runnable);
	}

	public ShowViewClickListener(DownloadListAdapter adapter, final View view, DlqwertActivityRe activity) {
		this.adapter = adapter;
		this.view = view;
		this.activity = activity;
	}
}
