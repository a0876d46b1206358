/*
 * Click listener whose kind is fixed by the constructor used. Kind 0 opens a powered-by app id,
 * kind 1 sends video JSON through DownloadFragment, and kind 2 passes a pasted link into the page
 * script. Each kind dismisses the given dialog, but kind 2 does so only after a non-empty link.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import brivelin.app.browser.WvqwertActivityQw;

import org.json.JSONObject;

public final class PasteLinkClickListener implements View.OnClickListener {

    public final Object first;
    public final Object second;
    public final int kind;

    public final androidx.appcompat.app.AlertDialog dialog;

    /**
     * The constructor fixes kind and what first and second hold, and onClick casts them back to
     * those types.
     */
    public PasteLinkClickListener(JsInterfaceTask second, EditText view, androidx.appcompat.app.AlertDialog dialog) {
        this.kind = 2;
        this.first = view;
        this.second = second;
        this.dialog = dialog;
    }

    public PasteLinkClickListener(androidx.appcompat.app.AlertDialog dialog, JSONObject videoInfo, Activity activity) {
        this.dialog = dialog;
        this.first = videoInfo;
        this.kind = 1;
        this.second = activity;
    }

    public PasteLinkClickListener(Context context, RemoteBtns.POWERED_BY_CLASS poweredBy, androidx.appcompat.app.AlertDialog dialog) {
        this.kind = 0;
        this.first = context;
        this.second = poweredBy;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        switch (kind){
            case 0: {
                final Context context = (Context)this.first;
                String appId = ((RemoteBtns.POWERED_BY_CLASS)second).appId;

                // The link is opened before the dialog is dismissed.
                AppUtils2.openLink(context, appId);
                dialog.dismiss();
                break;
            }case 1: {
                // Kind 1 does the reverse: it dismisses first and then sends videoObj.
                dialog.dismiss();
                JSONObject videoObj = (JSONObject) first;
                Activity act = (Activity) second;
                DownloadFragment.sendDataToWebView(act, videoObj);
                break;
            }case 2: {
                String value = ((EditText)first).getText().toString().trim();
                ActivityHolder holder = ((JsInterfaceTask)second).host;
                // Blank or whitespace-only input shows an error and keeps the dialog open.
                if(value.isEmpty()){
                    AppUtils2.showMessage(holder.activity, "Error", "Tap to paste the copied link first.");
                    return;
                }
                // Uri.encode escapes quotes and spaces, so the value stays inside the
                // double-quoted script string. For example, a b"c becomes a%20b%22c.
                String encoded = Uri.encode(value);
                // The page function window.ph_fn_copied receives the encoded link.
                String script = "(function(){}(window.ph_fn_copied(\"" + encoded + "\")))";
                WvqwertActivityQw.injectScript(holder.activity.webView, script);
                dialog.dismiss();
            }
        }

    }
}
