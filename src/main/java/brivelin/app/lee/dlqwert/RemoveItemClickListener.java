/*
 * Confirm handler for removing one download row: it drops the row from the adapter at once, then
 * queues Task2 type 3 on the shared executor with this listener, which carries the adapter,
 * activity, item and position.
 */
package brivelin.app.lee.dlqwert;

import android.content.DialogInterface;

import brivelin.app.core.AppUtils2;

import java.util.concurrent.ExecutorService;

final public class RemoveItemClickListener implements DialogInterface.OnClickListener {
	public final DownloadListAdapter adapter;
	public final int position;
	public final DlqwertActivityRe activity;
	public final ReceivedFile item;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// position was captured when the dialog was built, so it must still index the same row
		// when the button is pressed.
		int position2 = this.position;
		this.adapter.items.remove(position2);
		this.adapter.notifyItemRemoved(position2);
		ExecutorService executor = AppUtils2.getExecutor();
		Task2 runnable = new Task2(3, this);
		executor.execute(runnable);
	}

	public RemoveItemClickListener(
		DownloadListAdapter adapter, int position, DlqwertActivityRe activity, ReceivedFile item) {
		this.adapter = adapter;
		this.position = position;
		this.activity = activity;
		this.item = item;
	}
}
