/*
 * Stores the size switch and, when it is turned on, resets every quality row that has no known
 * size and then asks for the sizes. The preference is written before any check, so it changes even
 * when the fragment has no adapter or host yet.
 */
package brivelin.app.core;

import android.widget.CompoundButton;

import app.bridge.CallbackHandler;

/**
 * Kind 1: the download options' "show size" switch. The choice is stored (pref sp_show_size); on,
 * the sizes still unknown are fetched.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final CallbackHandler owner;

    public CheckedChangeListener(int kind, CallbackHandler owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        AppUtils2.pref(button.getContext(), "sp_show_size", checked ? "1" : "_remove");
        AdsFragment fragment = (AdsFragment) owner.target;
        DownloadOptionsAdapter adapter = fragment.optionsAdapter;
        // Turning the switch off only stores the choice and fetches nothing.
        if (!checked || adapter == null || fragment.hostActivity == null) {
            return;
        }
        for (int i = 0; i < adapter.qualityItems.length; i++) {
            PurchaseState state = adapter.qualityItems[i];
            // Only rows whose size_long is missing are reset, and rows with a known size keep what
            // they show.
            if (state.config.sizeLong == null) {
                state.loaded = true;
                state.pending = false;
            }
        }
        // The rows are redrawn with the reset flags before the fetch starts.
        adapter.notifyDataSetChanged();
        AppUtils2.fetchSizes(fragment.hostActivity, adapter);
    }
}
