/*
 * Adds up the byte size of one list item's download options and writes the result into that item's
 * PurchaseState and QualityOption, then asks the adapter to redraw the row at index. applyState
 * reads failed and totalBytes as they are at the moment it is called.
 */
package brivelin.app.core;

public final class SizeTotal {

	public final int index;

	public boolean failed;
	public final PurchaseState owner;

	public long totalBytes;

	public SizeTotal(PurchaseState owner, int index) {
		this.owner = owner;
		this.totalBytes = 0L;
		this.index = index;
	}

	public static void applyState(DownloadOptionsAdapter adapter, SizeTotal total) {
		PurchaseState state = total.owner;
		QualityOption option = state.config;

		// A failed total clears the size text and marks the item pending; otherwise the text
		// shows totalBytes.
		if (total.failed) {
			state.pending = true;
			state.loaded = false;
			option.sizeLong = null;
		} else {
			state.pending = false;
			state.loaded = false;
			option.sizeLong = String.valueOf(total.totalBytes);
		}

		adapter.refreshItem(total.index, state);
	}

	/**
	 * Once failed is set, later calls change nothing; sizes add up only while not failed.
	 */
	public void addSize(boolean failed, long bytes) {
		if (!this.failed) {
			// A failure latches. For example, addSize(false, 100), then addSize(true, 50), then
			// addSize(false, 20) leaves totalBytes at 100 and failed true.
			this.failed = failed;
			if (!failed) {
				this.totalBytes += bytes;
			}
		}
	}

}
