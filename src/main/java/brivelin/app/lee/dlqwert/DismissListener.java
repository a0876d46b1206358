/*
 * Dialog dismiss handler with two modes picked by type: type 0 treats target as a
 * DlqwertActivityQw and clears its shownDialog; any other type treats target as a View and marks
 * its ItemViewState tag, when present, as no longer showing.
 */
package brivelin.app.lee.dlqwert;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import brivelin.app.core.ItemViewState;

public final class DismissListener implements DialogInterface.OnDismissListener {

	public final int type;
	public final KeyEvent.Callback target;


	@Override
	public final void onDismiss(final DialogInterface dialog) {
		switch (type) {
		case 0:
			((DlqwertActivityQw) target).shownDialog = null;
			return;
		default:
			View view = (View) target;
			Object state = view.getTag();
			if (state != null) {
				((ItemViewState) state).showing = false;
			}
			return;
		}
	}

	public DismissListener(KeyEvent.Callback target, int type) {
		this.type = type;
		this.target = target;
	}
}
