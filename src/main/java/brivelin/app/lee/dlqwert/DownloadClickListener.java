/*
 * Routes a dialog button tap by its action code. Codes 0 and 1 pass the DownloadInfo to
 * DocumentFileHelper.handleDialogChoice, with false or true as the flag, and then dismiss the
 * dialog. Any other code dismisses first and then forwards the SaveRequest's options object, when
 * it is non-null, to the web view through DownloadFragment.sendDataToWebView. The SaveRequest
 * constructor fixes the action to 2, while the other constructor takes the code from the caller.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.core.SaveRequest;
import brivelin.app.core.DownloadFragment;
import brivelin.app.browser.WvqwertActivityQw;
import storage.DocumentFileHelper;

import org.json.JSONObject;

/**
 * Handles dialog button clicks. The target is a DownloadInfo for actions 0 and 1, and a
 * SaveRequest (the download dialog's state) for any other action.
 */
public final class DownloadClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final AlertDialog dialog;
    public final Context context;

    public DownloadClickListener(SaveRequest target, AlertDialog dialog, WvqwertActivityQw context) {
        this.action = 2;
        this.target = target;
        this.dialog = dialog;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                DocumentFileHelper.handleDialogChoice(this.context, (DownloadInfo) this.target, false);
                this.dialog.dismiss();
                return;
            case 1:
                DocumentFileHelper.handleDialogChoice(this.context, (DownloadInfo) this.target, true);
                this.dialog.dismiss();
                return;
            // A null options object leaves the dismissal as the only effect.
            default:
                this.dialog.dismiss();
                JSONObject options = (JSONObject) ((SaveRequest) this.target).options;
                if (options != null) {
                    DownloadFragment.sendDataToWebView((WvqwertActivityQw) this.context, options);
                    return;
                }
                return;
        }
    }

    /**
     * Any action other than 0 or 1 makes onClick cast the target to SaveRequest, so only 0 or 1
     * suits a DownloadInfo target.
     */
    public DownloadClickListener(Context context, DownloadInfo downloadInfo, AlertDialog dialog, int action) {
        this.action = action;
        this.context = context;
        this.target = downloadInfo;
        this.dialog = dialog;
    }
}
