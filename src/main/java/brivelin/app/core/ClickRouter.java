/*
 * One click listener whose action code picks one of six handlers: the powered-by link or dialog, a
 * download at the chosen quality, a background load for a list item, saving the slow-speed thread
 * and chunk settings, pasting the clipboard into a text field, and hiding a zoom hint. owner and
 * target are untyped, and each case casts them to the types it expects. The caller must therefore
 * pair each action with matching objects, or the click throws ClassCastException.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;


public final class ClickRouter implements View.OnClickListener {

    public final Object owner;
    public final Object target;
    public final int action;

    /**
     * This constructor takes target first and requires owner to be an AppCompatActivity. The other
     * constructor accepts any owner.
     */
    public ClickRouter(Object target, androidx.appcompat.app.AppCompatActivity owner, int action) {
        this.action = action;
        this.target = target;
        this.owner = owner;
    }

    public ClickRouter(int action, Object owner, Object target) {
        this.action = action;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // When poweredBy.url is set it is opened directly. The powered-by dialog is built only when
            // poweredBy.url is null.
            case 0: {
                RemoteBtns.POWERED_BY_CLASS poweredBy = (RemoteBtns.POWERED_BY_CLASS)target;
                String appStoreUrl = poweredBy.url;
                MainActivity context = (MainActivity)owner;
                if(appStoreUrl != null){
                    AppUtils2.openLink(context, appStoreUrl);
                    return;
                }
                // The view is inflated with no parent and then handed to the dialog builder, which
                // hosts it.
                View dialogView = LayoutInflater.from(context).inflate(R.layout.powered_by_ph, null, false);
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context).setView(dialogView).create();
                
                ((TextView)dialogView.findViewById(R.id.title)).setText(Html.fromHtml(poweredBy.title, Html.FROM_HTML_MODE_COMPACT));
                ((TextView)dialogView.findViewById(R.id.desc)).setText(Html.fromHtml(poweredBy.desc, Html.FROM_HTML_MODE_COMPACT));
                ImageView appLogo = dialogView.findViewById(R.id.app_logo);
    
                // This spinner is passed into the Glide chain that loads poweredBy.appLogo into appLogo.
                androidx.swiperefreshlayout.widget.CircularProgressDrawable spinner = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(context);
                spinner.setStrokeWidth(5.0F);
                spinner.setStyle(androidx.swiperefreshlayout.widget.CircularProgressDrawable.DEFAULT);
                spinner.start();
                
                Glide.with(context).load(poweredBy.appLogo).placeholder(spinner)
                .into(appLogo);
                
                // Tapping the app id opens poweredBy.appId and dismisses this dialog, as kind 0 in
                // PasteLinkClickListener does.
                dialogView.findViewById(R.id.app_id).setOnClickListener(new PasteLinkClickListener(context, poweredBy, dialog));
                dialog.show();
                break;
            }case 1: {
                ShowListener showListener = (ShowListener)owner;
                DownloadOptionsAdapter adapter = showListener.adapter;

                // A selectedPosition of -1 means no row is chosen. The dialog stays open so the
                // user can pick one.
                if(adapter.selectedPosition == -1){
                    AppUtils2.showMessage(showListener.activity, "Alert", "Select a quality to begin downloading.");
                    return;
                }

                ((DialogInterface)target).dismiss();

                // The selected row's config supplies every download field, so selectedPosition
                // must be a valid index into qualityItems.
                QualityOption quality = adapter.qualityItems[adapter.selectedPosition].config;

                final String qualityLabel = quality.label;

                String name = quality.name;
                String url = quality.url;
                String urlExtra = quality.urlExtra;
                String fileSize = quality.sizeLong;
                // The fourth argument is null, and sizeLong goes in as the file size.
                DownloadFragment.showDownloadDialog(showListener.activity, name, url, null, urlExtra, fileSize, showListener.options);

                break;
            }case 2: {
                // The tapped view hides itself and the item's progress bar shows before the work
                // starts. A GONE view gets no further clicks, so the load cannot be started twice
                // from it.
                v.setVisibility(View.GONE);

                Activity activity = (Activity)target;
                ItemViewState itemHolder = (ItemViewState)owner;

                itemHolder.progressBar.setVisibility(View.VISIBLE);

                // DeferredTask kind 6 runs on the shared executor with the item holder and the
                // activity, off the UI thread.
                DeferredTask r = new DeferredTask(6, itemHolder, activity);
                AppUtils2.executor().execute(r);

                break;
            }case 3: {
                DialogShowListener dialogListener = (DialogShowListener)owner;
                Context context = dialogListener.context;
                // The first seek bar holds the thread count. A value of 0 is rejected with an
                // error, and the dialog stays open.
                final int threads = ((SeekBar)dialogListener.first).getProgress();
                if(threads < 1){
                    AppUtils2.showMessage(context, "Error", "Set the no. of threads greater than 0");
                    return;
                }

                ((DialogInterface)target).dismiss();

                brivelin.app.lee.dlqwert.DownloadTask currentTask = AppUtils2.mismatchHandler;
                // A cancelled task left in AppUtils2.mismatchHandler is cleared. A task that is
                // still running is kept.
                if(currentTask != null && currentTask.cancelled){
                    AppUtils2.mismatchHandler = null;
                }

                // Chunks get no range check, so a progress of 0 is stored as it is.
                final int chunks = ((SeekBar)dialogListener.second).getProgress();

                // Both values are stored under their preference keys. The message tells the user
                // they apply only after the download restarts.
                AppUtils2.intPref(context, "sp_slow_speed_threads", threads);
                AppUtils2.intPref(context, "sp_slow_speed_chunks", chunks);

                AppUtils2.showMessage(
                        context,
                        "\u2714 SETTINGS APPLIED",
                        "Please re-start download for it to take effect."
                );

                break;
            }case 4: {

                // The clipboard is reached through the host activity of the JsInterfaceTask owner.
                ClipboardManager clipboard = (ClipboardManager)(((JsInterfaceTask)owner).host.activity.getSystemService(Context.CLIPBOARD_SERVICE));

                ClipData clipData = clipboard.getPrimaryClip();
                if(clipData != null){
                    // Only the first clip item is read.
                    ClipData.Item firstItem = clipData.getItemAt(0);

                    CharSequence link = firstItem.getText();
                    // When the item has no text, its URI string is used instead.
                    if(link == null){
                        Uri uri = firstItem.getUri();
                        if(uri != null){
                            link = uri.toString();
                        }
                    }

                    // Blank or whitespace-only content leaves the field as it was. Otherwise the
                    // untrimmed text is set.
                    if(link != null && !link.toString().trim().equals("")){
                        ((EditText)target).setText(link);
                    }
                }

                break;
            }default: {
                ((View)target).setVisibility(View.GONE);
                // After the target view is hidden, "yes" is stored under SP_ZOOM_DISMISS. owner
                // must be a NewExoAct for the cast to pass.
                AppUtils2.pref((NewExoAct)owner, "SP_ZOOM_DISMISS", "yes");
            }

        }
    }
    
}
