package brivelin.app.core;

public final class ElapsedTimer {

	public final int index;

	public boolean done;
	public final PurchaseState owner;

	public long elapsedMs;

	public ElapsedTimer(PurchaseState owner, int index) {
		this.owner = owner;
		this.elapsedMs = 0L;
		this.index = index;
	}

	public static void applyState(DownloadOptionsAdapter adapter, ElapsedTimer timer) {
		PurchaseState state = timer.owner;
		QualityOption option = state.config;

		// A finished timer clears the elapsed text and marks the item pending; otherwise the text
		// shows elapsedMs.
		if (timer.done) {
			state.pending = true;
			state.loaded = false;
			option.sizeLong = null;
		} else {
			state.pending = false;
			state.loaded = false;
			option.sizeLong = String.valueOf(timer.elapsedMs);
		}

		adapter.refreshItem(timer.index, state);
	}

	/**
	 * Once done is set, later calls change nothing; time adds up only while not done.
	 */
	public void addElapsed(boolean done, long deltaMs) {
		if (!this.done) {
			this.done = done;
			if (!done) {
				this.elapsedMs += deltaMs;
			}
		}
	}

}
