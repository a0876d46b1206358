/*
 * Serves many buttons with one listener type. The kind given at construction picks the case in
 * onClick, and target is cast to whatever that case needs, so a wrong pairing of kind and target
 * fails with a ClassCastException at click time. Each case performs one small UI action and
 * returns; unknown kinds do nothing.
 */
package com.google.android.material.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import brivelin.app.core.RewardCallback;

/**
 * Click listener chosen by kind; target holds a different type for each kind. 2 clears the main
 * screen's link field (target: its RewardCallback holder, callback the EditText, adapter the reset
 * button); 6 scrolls the site icon row on (target: the HorizontalScrollView); 8 closes the screen
 * (target: the Activity); 18 opens the messaging app whose statuses are shown (target: the
 * Activity); 4 empties the cache folders from the clear-cache dialog (target: its
 * ClearCacheDialogListener); 10 shows a tutorial's description (target: its Tutorial.DATA). The other
 * kinds are filled in by the screens that use them.
 */
public final class j_2 implements View.OnClickListener {
    public final int kind;
    /**
     * Never null-checked: every case casts it and uses it directly.
     */
    public final Object target;

    public j_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2: {
                // Clears the field with setText(null), then hides the view stored in adapter.
                RewardCallback holder = (RewardCallback) target;
                ((EditText) holder.callback).setText(null);
                ((View) holder.adapter).setVisibility(View.GONE);
                return;
            }
            // pageScroll moves the row right by one visible width and stops at its end.
            case 6: {
                ((HorizontalScrollView) target).pageScroll(View.FOCUS_RIGHT);
                return;
            }
            case 8: {
                ((Activity) target).finish();
                return;
            }
            case 18: {
                Activity activity = (Activity) target;
                // The launch intent is null when that package is not installed or has no launcher
                // activity; the click then does nothing.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                if (intent != null) {
                    activity.startActivity(intent);
                }
                return;
            }
            case 4: {
                // Clean up in the clear-cache dialog: empties the app's cache folders on a worker
                // thread; DeferredTask 13 closes the dialog and reports the space freed.
                brivelin.app.core.ClearCacheDialogListener listener = (brivelin.app.core.ClearCacheDialogListener) target;
                // The cleanup runs through the shared executor, off the UI thread, and gets the
                // dialog and its view from the listener.
                brivelin.app.core.AppUtils2.getExecutor().execute(new brivelin.app.core.StorageCleaner(listener.dialog, listener.view, 0));
                return;
            }
            case 10: {
                // The tutorial screen's info button: the tutorial's description.
                brivelin.app.core.Tutorial.DATA data = (brivelin.app.core.Tutorial.DATA) target;
                brivelin.app.core.AppUtils2.showMessage(v.getContext(), data.title, data.description);
                return;
            }
            case 7:
                // The player's picture-in-picture button.
                ((brivelin.app.core.NewExoAct) target).enterPip();
                return;
            case 11:
                // The player's zoom-out button: back to the whole picture.
                ((brivelin.app.core.ZoomState) target).resetZoom();
                return;
            case 23: {
                // The conversion dialog's ratio row: a menu of RatioOption.OPTIONS, ids = indices.
                app.media.ConvertOptions options = (app.media.ConvertOptions) target;
                android.widget.PopupMenu menu = new android.widget.PopupMenu(v.getContext(), v);
                for (int i = 0; i < app.media.RatioOption.OPTIONS.size(); i++) {
                    // Group 0, with item id and order both i, so the chosen id maps straight back
                    // to OPTIONS.get(id); the third entry has id 2.
                    menu.getMenu().add(0, i, i, app.media.RatioOption.OPTIONS.get(i).label);
                }
                menu.setOnMenuItemClickListener(new app.media.RatioMenuListener(options));
                menu.show();
                return;
            }
            // Any kind not listed above is ignored.
            default:
        }
    }
}
