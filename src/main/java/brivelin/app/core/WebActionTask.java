/*
 * Runs one browser action on WvqwertActivityQw through its ActivityHolder, chosen by taskId. The
 * actions are going back from a fragment, showing or dismissing the shared progress dialog,
 * injecting the pending script, stopping the helper web view, offering an app restart, and, by
 * default, hiding the top bar. Cases 1 and 2 share host.dialog, so at most one progress dialog is
 * tracked: showing dismisses the current one first, and hiding clears the field.
 */
package brivelin.app.core;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brivelin.app.browser.DialogClickListener;
import brivelin.app.browser.WvqwertActivityQw;

import views.TopBarState;

public final class WebActionTask implements Runnable {

    public WebActionTask(ActivityHolder host, int taskId) {
        this.taskId = taskId;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                ActivityHolder host = this.host;
                host.activity.fragment_back(null);

                break;
            }
            case 1: {
                ActivityHolder host = this.host;
                androidx.appcompat.app.AlertDialog progressDialog = host.dialog;
                // Any dialog still tracked is dismissed before the new one replaces it, so
                // repeated calls never leave an untracked dialog on screen.
                if (progressDialog != null)
                    progressDialog.dismiss();
                progressDialog = AppUtils2.createProgressDialog(host.activity);
                host.dialog = progressDialog;
                progressDialog.show();
                break;
            }
            case 2: {
                ActivityHolder host = this.host;
                androidx.appcompat.app.AlertDialog progressDialog = host.dialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the field makes a second hide, or a hide with nothing shown, do
                    // nothing.
                    host.dialog = null;
                }
                break;
            }
            case 3: {
                // pendingScript is read when the task runs, not when it was created; null means
                // nothing is injected into the main web view.
                String script = AppUtils2.pendingScript;
                if (script != null) {
                    WvqwertActivityQw.injectScript(host.activity.webView, script);
                }
                break;
            }
            case 4: {
                host.activity.helperWebView.stopLoading();
                break;
            }
            case 5: {
                WvqwertActivityQw activity = host.activity;

                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.restart_app, null);
                TextView titleView = dialogLayout.findViewById(R.id.restart_title);
                TextView bodyView = dialogLayout.findViewById(R.id.restart_body);
                ProgressBar progressBar = dialogLayout.findViewById(R.id.restart_pb);
                // The progress bar starts hidden. The dialog, its bar, the body text and the
                // activity go to DialogShowListener once the dialog is shown, and Restart App has
                // no click listener of its own here.
                progressBar.setVisibility(View.GONE);
                titleView.setText(activity.restartTitle);
                bodyView.setText(activity.restartMessage);


                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setView(dialogLayout);
                // Not cancelable: the back key and outside taps don't close it, so only the
                // buttons do.
                builder.setCancelable(false);
                builder.setNegativeButton("Cancel", new DialogClickListener(1));
                builder.setPositiveButton("Restart App", null);

                androidx.appcompat.app.AlertDialog dialog = builder.create();

                dialog.setOnShowListener(new DialogShowListener(dialog, progressBar, bodyView, activity));

                dialog.show();
                break;
            }
            default: {
                TopBarState topBarState = host.activity.topBarState;
                // With a top bar state, the bar is hidden and the web view's top margin is set to
                // topBarState.topMargin. setLayoutParams is what makes the new margin take effect.
                // The cast needs the web view's parent to supply margin layout params.
                if (topBarState != null) {
                    View topBar = (View) topBarState.topBar;
                    topBar.setVisibility(View.GONE);

                    WebView webView = (WebView) topBarState.webView;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                    layoutParams.topMargin = topBarState.topMargin;
                    webView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public final int taskId;
    public final ActivityHolder host;
}
