/*
 * Runs when a save dialog appears. It shows the current save location, and when
 * Constants.downloads is null it shows the holder's progress bar and queues a Task2 on the shared
 * executor; otherwise it sets holder.ready at once. When the device is online, no pathText was
 * given and the uri is not accepted by isM3u8Url, it builds an ItemViewState and attaches it to
 * the action button and the root view. It then queues a DeferredTask for it.
 */
package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.SaveRequest;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.ClickRouter;
import brivelin.app.core.DeferredTask;
import brivelin.app.core.ItemViewState;
import brivelin.app.core.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public final class SaveLocationShowListener implements DialogInterface.OnShowListener {
    public final SaveRequest holder;
    public final TextView pathView;
    public final String pathText;
    public final Uri uri;
    public final TextView errorView;
    public final ProgressBar progressBar;
    public final Button actionButton;
    public final View rootView;

    public SaveLocationShowListener(SaveRequest holder, TextView pathView, String pathText, Uri uri, TextView errorView, ProgressBar progressBar, Button actionButton, View rootView) {
        this.holder = holder;
        this.pathView = pathView;
        this.pathText = pathText;
        this.uri = uri;
        this.errorView = errorView;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.rootView = rootView;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        SaveRequest holder = this.holder;
        // holder.context is cast, so it must hold a Context.
        Context context = (Context) holder.context;

        String location = "Save to: " + MainActivity.getSaveLocation(context);
        this.pathView.setText(location);

        // holder.ready is set here only when the map already exists. Otherwise the progress view
        // is shown and Task2 is queued.
        if (Constants.downloads == null) {
            ((ProgressBar) holder.progressBar).setVisibility(View.VISIBLE);
            
            // Casting to ThreadPoolExecutor relies on getExecutor returning that type.
            ExecutorService executor = AppUtils2.getExecutor();
            Task2 loadTask = new Task2(9, holder);
            ((ThreadPoolExecutor) executor).execute(loadTask);
        } else {
            holder.ready = true;
        }

        // The second part runs only when the device is online and no pathText was passed in.
        if (AppUtils2.isConnected(context) && this.pathText == null) {
            Uri uri = this.uri;
            // Any uri that DownloadJob.isM3u8Url accepts skips the rest of the method.
            if (DownloadJob.isM3u8Url(uri.toString())) return;

            // Without an Activity context nothing further happens.
            Activity activity = (context instanceof Activity) ? (Activity) context : null;

            if (activity != null) {
                TextView errorView = this.errorView;
                errorView.setVisibility(View.VISIBLE);

                String uriStr = uri.toString();
                ItemViewState state = new ItemViewState();
                state.errorView = errorView;
                state.progressBar = this.progressBar;
                state.actionButton = this.actionButton;
                state.pathText = uriStr;
                state.enabled = true;
                // The ClickRouter receives the state and activity, so the button acts on the same
                // state as the queued task.
                this.actionButton.setOnClickListener(new ClickRouter(2, state, activity));

                state.json = (JSONObject) holder.json;
                // The state is also stored as the root view's tag, so code that holds the view can
                // reach it.
                this.rootView.setTag(state);
                ProgressBar progressBar = state.progressBar;
                // The progress bar is shown before the DeferredTask is queued.
                progressBar.setVisibility(View.VISIBLE);

                ExecutorService executor = AppUtils2.getExecutor();
                DeferredTask task = new DeferredTask(6, state, activity);
                ((ThreadPoolExecutor) executor).execute(task);
            }
        }
    }
}
