package brivelin.app.lee.dlqwert;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Type 0 is the once-a-second list refresh. Other types build a fresh adapter from the downloads
 * list.
 */
public final class ListRefreshTask implements Runnable {
	public final int type;
	public final DlqwertActivityRe activity;

	private void executeNextSort() {
		DlqwertActivityRe activity = this.activity;
		if (activity.paused) return;
		if (AppUtils2.isActivityGone(activity)) return;

		DownloadListAdapter listAdapter = activity.adapter;
		if (listAdapter != null) {
			ArrayList currentItems = listAdapter.items;
			if (currentItems != null) {
				// A size change rebuilds the whole list, newest first. Otherwise rows are updated
				// in place.
				if (DlqwertActivityRe.downloads != null
					&& currentItems.size() != DlqwertActivityRe.downloads.size()) {
					DownloadListAdapter listAdapter2 = activity.adapter;
					ArrayList ll = DlqwertActivityRe.downloads;
					listAdapter2.items = new ArrayList(ll);
					Collections.reverse(activity.adapter.items);
					activity.adapter.notifyDataSetChanged();
					activity.refreshViews();
				} else {
					int countSize = activity.adapter.items.size();
					for (int idxItems = 0; idxItems < countSize; idxItems++) {
						ReceivedFile value = (ReceivedFile) activity.adapter.items.get(idxItems);
						if (value.transferring) {
							DownloadListAdapter.updateProgress(activity, value);
							activity.adapter.notifyItemChanged(idxItems, value);
						} else {
							String url = value.filePath;
							if (url != null) {
								String s = value.status;
								// The success text is rebuilt from the file's current length until
								// status contains "Success".
								if (s == null || !s.contains("Success")) {
									value.status = DownloadListAdapter.successText(
										activity, new File(url).length());
									activity.adapter.notifyItemChanged(idxItems, value);
								}
							}
						}
					}
				}
			}
		}

		// Reposting here keeps the refresh going. The early returns for paused or gone skip it,
		// which stops the loop.
		activity.handler.postDelayed(activity.refreshTask, 1000L);
	}

	private void executeNextSort2() {
		Object entriesList = DlqwertActivityRe.downloads;
		DlqwertActivityRe  activity = this.activity;
		// The loop below relies on loadDownloads filling the list.
		if (entriesList == null) {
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
		// The adapter is attached even if the activity is gone; only the UI step is skipped.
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
			executeNextSort();
			return;
		default:
			executeNextSort2();
		}
	}
}
