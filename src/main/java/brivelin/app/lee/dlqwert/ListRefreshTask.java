/*
 * Runnable for the downloads list screen with two jobs chosen by type. Type 0 refreshes the shown
 * rows and reposts activity.refreshTask after one second; any other type loads the download list,
 * builds a fresh DownloadListAdapter and hands off to the UI thread through a Task2. Both read the
 * shared static DlqwertActivityRe.downloads and show it in reverse order.
 */
package brivelin.app.lee.dlqwert;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class ListRefreshTask implements Runnable {
	public final int type;
	public final DlqwertActivityRe activity;

	private void refreshRows() {
		DlqwertActivityRe activity = this.activity;
		// Returning here also skips the repost of activity.refreshTask at the end, so the
		// one-second reposts stop while the activity is paused or gone.
		if (activity.paused) return;
		if (AppUtils2.isActivityGone(activity)) return;

		DownloadListAdapter listAdapter = activity.adapter;
		if (listAdapter != null) {
			ArrayList currentItems = listAdapter.items;
			if (currentItems != null) {
				// A size change replaces the whole row list with a reversed copy; otherwise rows
				// are updated in place.
				if (DlqwertActivityRe.downloads != null
					&& currentItems.size() != DlqwertActivityRe.downloads.size()) {
					activity.adapter.items = new ArrayList(DlqwertActivityRe.downloads);
					Collections.reverse(activity.adapter.items);
					activity.adapter.notifyDataSetChanged();
					activity.refreshViews();
				} else {
					int count = activity.adapter.items.size();
					for (int i = 0; i < count; i++) {
						ReceivedFile item = (ReceivedFile) activity.adapter.items.get(i);
						if (item.transferring) {
							// The item is passed as a change payload so only that row rebinds.
							DownloadListAdapter.updateProgress(activity, item);
							activity.adapter.notifyItemChanged(i, item);
						} else {
							String path = item.filePath;
							if (path != null) {
								String status = item.status;
								// The success text is rebuilt from the file's current length until
								// status contains "Success".
								if (status == null || !status.contains("Success")) {
									item.status = DownloadListAdapter.successText(
										activity, new File(path).length());
									activity.adapter.notifyItemChanged(i, item);
								}
							}
						}
					}
				}
			}
		}

		activity.handler.postDelayed(activity.refreshTask, 1000L);
	}

	private void loadList() {
		DlqwertActivityRe activity = this.activity;
		if (DlqwertActivityRe.downloads == null) {
			// Assumes loadDownloads leaves downloads non-null, since entries.size() reads it next.
			AppUtils2.loadDownloads(activity);
		}
		ArrayList entries = DlqwertActivityRe.downloads;
		int entryCount = entries.size();
		int entryIndex = 0;
		while (entryIndex < entryCount) {
			Object entry = entries.get(entryIndex);
			entryIndex++;
			DownloadListAdapter.updateProgress(activity, (ReceivedFile) entry);
		}
		DownloadListAdapter adapter = new DownloadListAdapter();
		adapter.items = new ArrayList(DlqwertActivityRe.downloads);
		Collections.reverse(adapter.items);
		adapter.activity = activity;
		adapter.selectedBackground = activity.getDrawable(R.drawable.pill_btn_2);
		activity.adapter = adapter;
		String intentDlId = activity.getIntent().
			getStringExtra("intent_dl_id");
		adapter.selectedKey = intentDlId;
		// The adapter is attached to the activity even if it has gone, but the UI-thread step is
		// only posted while it is alive.
		if (AppUtils2.isActivityGone(activity)) {
			return;
		}
		activity.runOnUiThread(new Task2(6, this));
	}

	public ListRefreshTask(DlqwertActivityRe activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (type) {
		case 0:
			refreshRows();
			return;
		default:
			loadList();
		}
	}
}
