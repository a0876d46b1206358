/*
 * A Runnable that runs one of thirteen small jobs chosen by taskType, casting payload to the type
 * that case expects; a mismatched pairing fails with ClassCastException. Some background cases
 * post a follow-up Task2 wrapping this instance, so the follow-up reads the original object
 * through payload.payload (3 to 2, 5 to 4, 9 to 8). The other cases run a chunk download in place,
 * refresh lists, select a file name up to its extension, prune old cached files, load a thumbnail,
 * or clear thumbnail files and their memory cache.
 */
package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.SaveRequest;

import com.google.gson.Gson;
import com.google.android.gms.internal.ads.zf_2;

import brivelin.app.core.MainActivity;
import brivelin.app.core.R;

import java.io.File;
import java.util.ArrayList;

public final class Task2 implements Runnable {

    public final int taskType;

    public final Object payload;

    public Task2( int taskType, Object payload ) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {

        switch (taskType) {

            case 0:
                DownloadChunk task = (DownloadChunk) payload;
                // Runs the download on the calling thread.
                task.run();
                break;

            case 1:
                zf_2 watcher = (zf_2) payload;
                ((DlqwertActivityQw) watcher.d).downloadList.refresh();
                break;

            case 2:
                // Here payload is the case 3 Task2, whose payload is the listener.
                DlqwertActivityRe removeActivity = ((RemoveItemClickListener)((Task2) payload).payload).activity;
                removeActivity.refreshViews();
                break;

            case 3:
                RemoveItemClickListener listener = (RemoveItemClickListener) payload;
                DlqwertActivityRe receivedActivity = listener.activity;
                DownloadListAdapter.deleteDownload(receivedActivity, listener.item, true, false);
                // Passing this lets case 2 reach the same listener on the UI thread.
                receivedActivity.runOnUiThread(new Task2(2, this));
                break;


            case 4:

                ShowViewClickListener confirmListener = (ShowViewClickListener) ((Task2) payload).payload;

                confirmListener.view.setVisibility(View.GONE);

                DlqwertActivityRe adapterActivity = confirmListener.adapter.activity;

                DownloadListAdapter.exitSelectionMode(adapterActivity.adapter);

                confirmListener.activity.refreshViews();
                break;


            case 5:

                ShowViewClickListener confirm = (ShowViewClickListener) payload;

                View progressView = confirm.view;

                DlqwertActivityRe activity = confirm.activity;

                ArrayList<String> receiving = brivelin.app.core.AppUtils2.loadReceivingList(activity);

                int receivingCount = receiving.size();

                DownloadListAdapter adapter = confirm.adapter;

                for (int i = adapter.items.size() - 1; i > -1; i--) {

                    ReceivedFile item = (ReceivedFile) adapter.items.get(i);

                    if (item.selected) {
                        final int position = i;

                        progressView.post(new androidx.emoji2.text.PositionTask(position, 12, this));

                        DownloadListAdapter.deleteDownload(activity, item, false, false);

                        // Each deleted key is also dropped from the receiving list.
                        int index = brivelin.app.core.AppUtils2.indexOfKey(item.key, receiving);
                        if (index != -1) {
                            receiving.remove(index);
                        }
                    }
                }

                // The list is saved to "sp_receiving" as JSON only when a key was removed.
                if (receivingCount != receiving.size()) {
                    com.bumptech.glide.f.stringPref(activity, "sp_receiving", (new Gson()).toJson(receiving));
                }

                // The follow-up is posted only while the activity is still alive.
                if (!adapter.activity.destroyed && !brivelin.app.core.AppUtils2.isActivityGone(adapter.activity)) {
                    progressView.post(new Task2(4, this));
                }
                break;


            case 6:
                ListRefreshTask listRefreshTask = (ListRefreshTask) payload;
                DlqwertActivityRe refreshedActivity = listRefreshTask.activity;

                // An empty list shows an explanatory message in place of entries.
                if (DlqwertActivityRe.fileList.size() == 0) {
                    TextView infoView = refreshedActivity.findViewById(R.id.fxdl_dl_info);
                    infoView.setText("All files sent from your laptop, computer, iOS, etc using the browser version of PH Player will appear here.");
                    infoView.setVisibility(View.VISIBLE);
                }

                refreshedActivity.loadingView.setVisibility(View.GONE);

                refreshedActivity.recyclerView.setLayoutManager(new LinearLayoutManager(refreshedActivity));

                refreshedActivity.recyclerView.setAdapter(refreshedActivity.adapter);

                refreshedActivity.refreshViews();

                // Runs only after the adapter is attached and the views are refreshed.
                refreshedActivity.onListReady.run();
                break;


            case 7:

                EditText nameInput = ((NameFocusListener) payload).nameInput;

                String name = nameInput.getText().toString();

                // Selects the name up to its last dot. "movie.mp4" selects "movie", a name without
                // a dot is selected whole, and ".hidden" gets an empty selection at 0.
                int extensionStart = name.lastIndexOf(".");

                if (extensionStart == -1) {
                    nameInput.setSelection(0, name.length());
                } else {
                    nameInput.setSelection(0, extensionStart);
                }
                break;


            case 8:

                SaveRequest saveRequest = (SaveRequest) ((Task2) payload).payload;
                saveRequest.ready = true;

                // Hide the progress bar...
                ((ProgressBar)saveRequest.progressBar).setVisibility(View.GONE);

                break;


            case 9:

                SaveRequest request = (SaveRequest) payload;

                Context context = (Context) request.context;

                com.bumptech.glide.f.loadDownloads( context );

                // A context that is not an Activity always gets the follow-up; an Activity gets it
                // only if it is not gone.
                if (!(context instanceof Activity) || !brivelin.app.core.AppUtils2.isActivityGone( (Activity) context )) {
                    ((ProgressBar)request.progressBar).post(new Task2(8, this));
                }

                break;


            case 10:

                // getExternalFilesDir returns null when external storage is unavailable, which
                // this case skips.
                File cacheDir = ((Context) payload).getExternalFilesDir("m3");

                if (cacheDir != null && cacheDir.exists()) {

                    File[] files = cacheDir.listFiles();

                    if (files != null) {

                        // Read once, so every file is compared with the same instant. With
                        // maxThreads at 2, files last modified more than 7200000 ms ago are
                        // deleted.
                        long now = System.currentTimeMillis();

                        for (File f : files) {
                            // Remove cached files older than the configured number of hours
                            if (now - f.lastModified() > DownloadJob.maxThreads * 3600000L) {
                                f.delete();
                            }
                        }
                    }
                }
                break;


            case 11:
                ThumbnailLoadListener loadListener = (ThumbnailLoadListener) payload;
                ThumbnailUtils.loadThumbnail( loadListener.imageView, loadListener.item, null, loadListener.fragment );
                break;


            default:

                // Any taskType outside 0 to 11 lands here and needs a MainActivity payload.
                MainActivity homeActivity = (MainActivity) payload;
                String thumbnailPath = ThumbnailUtils.getThumbnailPath( homeActivity, "id" );

                // delete every file in the parent folder of the thumbnail path...
                File thumbnailDir = new File(thumbnailPath).getParentFile();

                // getParentFile returns null for a path with no parent, and then only the memory
                // cache is cleared.
                if (thumbnailDir != null) {
                    File[] files = thumbnailDir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                }

                // then make sure we clear the memory cache map...
                ThumbnailUtils.cache.clear();
                break;

        }
    }


}
