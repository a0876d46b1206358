/*
 * A click shows a confirm dialog built from the stored title and message. The Open button sends
 * the host activity back out of its fragment, then loads url if it has text. When the AdsFragment
 * behind owner.target has no host activity, the click does nothing.
 */
package app.compat;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.bridge.CallbackHandler;
import brivelin.app.core.AdsFragment;

/**
 * Kind 1: the download options' "advanced" button. It explains the advanced mode (title, message)
 * and, when confirmed, closes the options and opens its address in the browser.
 */
public final class ClickAction implements View.OnClickListener {
    public final CallbackHandler owner;
    public final String title;
    public final String message;
    public final String url;
    public final int kind;

    public ClickAction(CallbackHandler owner, String title, String message, String url, int kind) {
        this.owner = owner;
        this.title = title;
        this.message = message;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        final AdsFragment fragment = (AdsFragment) owner.target;
        // With no host activity there is nothing to build the dialog on, so the click is dropped.
        if (fragment.hostActivity == null) {
            return;
        }
        new AlertDialog.Builder(fragment.hostActivity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Open", (dialog, which) -> {
                    // fragment_back(null) runs before loadUrl, so the page opens after the options
                    // close. A null or empty url only closes them.
                    fragment.hostActivity.fragment_back(null);
                    if (url != null && !url.isEmpty()) {
                        fragment.hostActivity.loadUrl(url);
                    }
                })
                .show();
    }
}
