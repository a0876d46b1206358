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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Routes a click to one of several handlers picked by action. For each action, owner and target
 * must have the types that case casts them to, or the click throws ClassCastException.
 */
public final class ClickRouter implements View.OnClickListener {

    public final Object owner;
    public final Object target;
    public final int action;

    /**
     * This overload takes its arguments in a different order from the other one, but both only
     * store the same three values.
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
            // When pb.url is set it is opened directly. The powered-by dialog is built only when
            // pb.url is null.
            case 0: {
                RemoteBtns.POWERED_BY_CLASS pb = (RemoteBtns.POWERED_BY_CLASS)target;
                String appStoreUrl = pb.url;
                MainActivity context = (MainActivity)owner;
                if(appStoreUrl != null){
                    AppUtils2.openLink(context, appStoreUrl);
                    return;
                }
                View ddlv = LayoutInflater.from(context).inflate(R.layout.powered_by_ph, null, false);
                androidx.appcompat.app.AlertDialog phdia = new androidx.appcompat.app.AlertDialog.Builder(context).setView(ddlv).create();
                
                ((TextView)ddlv.findViewById(R.id.title)).setText(Html.fromHtml(pb.title, Html.FROM_HTML_MODE_COMPACT));
                ((TextView)ddlv.findViewById(R.id.desc)).setText(Html.fromHtml(pb.desc, Html.FROM_HTML_MODE_COMPACT));
                ImageView appLogo = (ImageView) ddlv.findViewById(R.id.app_logo);
    
                // This spinner is passed into the Glide chain that loads pb.appLogo into appLogo.
                androidx.swiperefreshlayout.widget.CircularProgressDrawable clpsd = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(context);
                clpsd.setStrokeWidth(5.0F);
                clpsd.setStyle(androidx.swiperefreshlayout.widget.CircularProgressDrawable.DEFAULT);
                clpsd.start();
                
                Glide.with(context).load(pb.appLogo).placeholder(clpsd)
                .into(appLogo);
                
                // Tapping the app id opens pb.appId and dismisses this dialog, as kind 0 in
                // PasteLinkClickListener does.
                ddlv.findViewById(R.id.app_id).setOnClickListener(new PasteLinkClickListener(context, pb, phdia));
                phdia.show();
                break;
            }case 1: {
                ShowListener showListener = (ShowListener)owner;
                DownloadOptionsAdapter adapter = showListener.adapter;

                // A position of -1 means no quality row is chosen. The dialog stays open so the
                // user can pick one.
                if(adapter.selectedPosition == -1){
                    AppUtils2.showMessage(showListener.activity, "Alert", "Select a quality to begin downloading.");
                    return;
                }

                ((DialogInterface)target).dismiss();

                // Once selectedPosition is not -1, it must be a valid index into qualityItems.
                QualityOption quality = adapter.qualityItems[adapter.selectedPosition].config;

                final String quality_label = quality.label;

                String owjson = quality.name;
                String policy = quality.url;
                String baseUrl = quality.urlExtra;
                String videoId = quality.sizeLong;
                DownloadFragment.showDownloadDialog(showListener.activity, owjson, policy, null, baseUrl, videoId, showListener.options);

                break;
            }case 2: {
                // The tapped button is hidden and the progress view shown before the work is
                // queued, so the same button cannot queue it twice.
                v.setVisibility(View.GONE);

                Activity activity = (Activity)target;
                ItemViewState itemHolder = (ItemViewState)owner;

                itemHolder.progressBar.setVisibility(View.VISIBLE);

                ExecutorService service = AppUtils2.executor();
                DeferredTask r = new DeferredTask(6, itemHolder, activity);
                ((ThreadPoolExecutor)service).execute(r);

                break;
            }case 3: {
                DialogShowListener dsdclick = (DialogShowListener)owner;
                Context dialog_context = dsdclick.context;
                final int seekbar1_value = ((SeekBar)dsdclick.first).getProgress();
                // Zero threads is rejected before anything is saved or the dialog is closed.
                if(seekbar1_value < 1){
                    AppUtils2.showMessage(dialog_context, "Error", "Set the no. of threads greater than 0");
                    return;
                }

                ((DialogInterface)target).dismiss();

                brivelin.app.lee.dlqwert.DownloadTask currentTask = AppUtils2.mismatchHandler;
                // A task that is no longer active is dropped. An active one keeps running, and the
                // saved values apply only once a download is started again.
                if(currentTask != null && currentTask.cancelled){
                    AppUtils2.mismatchHandler = null;
                }

                // The chunk count is saved as read, including 0. Only the thread count is checked.
                final int seekbar2_value = ((SeekBar)dsdclick.second).getProgress();

                AppUtils2.intPref(dialog_context, "sp_slow_speed_threads", seekbar1_value);
                AppUtils2.intPref(dialog_context, "sp_slow_speed_chunks", seekbar2_value);

                AppUtils2.showMessage(
                        dialog_context,
                        "\u2714 SETTINGS APPLIED",
                        "Please re-start download for it to take effect."
                );

                break;
            }case 4: {

                ClipboardManager clipboard = (ClipboardManager)(((JsInterfaceTask)owner).host.activity.getSystemService(Context.CLIPBOARD_SERVICE));

                ClipData clipData = clipboard.getPrimaryClip();
                if(clipData != null){
                    // Only the first clip item is read. Its text is preferred, and its URI is used
                    // only when it has no text.
                    ClipData.Item firstItem = clipData.getItemAt(0);

                    CharSequence link = firstItem.getText();
                    if(link == null){
                        Uri uri = firstItem.getUri();
                        if(uri != null){
                            link = uri.toString();
                        }
                    }

                    // A blank or whitespace-only clip leaves the field unchanged.
                    if(link != null && !link.toString().trim().equals("")){
                        ((EditText)target).setText(link);
                    }
                }

                break;
            }default: {
                ((View)target).setVisibility(View.GONE);
                // Any action other than 0 to 4 lands here: it hides target and records the
                // dismissal under SP_ZOOM_DISMISS.
                AppUtils2.pref((NewExoAct)owner, "SP_ZOOM_DISMISS", "yes");
            }

        }
    }
    
}
