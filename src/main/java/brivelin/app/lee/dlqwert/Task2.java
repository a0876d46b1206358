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

/**
 * Runs one of several actions chosen by taskType. The payload's type must match that action, or
 * the cast throws.
 */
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
                task.run();
                break;

            case 1:
                zf_2 watcher = (zf_2) payload;
                ((DlqwertActivityQw) watcher.d).downloadList.refresh();
                break;

            case 2:
                // The payload is the case-3 Task2 that posted this refresh onto the UI thread.
                DlqwertActivityRe removeActivity = ((RemoveItemClickListener)((Task2) payload).payload).activity;
                removeActivity.refreshViews();
                break;

            case 3:
                RemoveItemClickListener listener = (RemoveItemClickListener) payload;
                DlqwertActivityRe mainActivity = listener.activity;
                DownloadListAdapter.deleteDownload(mainActivity, listener.item, true, false);
                // The delete runs off the UI thread; the view refresh is posted back onto it.
                mainActivity.runOnUiThread(new Task2(2, this));
                break;


            case 4:

                // The payload is the case-5 Task2 that posted this step.
                ShowViewClickListener showList = (ShowViewClickListener) ((Task2) payload).payload;

                showList.view.setVisibility(View.GONE);

                DlqwertActivityRe activity0 = showList.items.activity;

                DownloadListAdapter.exitSelectionMode(activity0.adapter);

                showList.activity.refreshViews();
                break;


            case 5:

                ShowViewClickListener showList2 = (ShowViewClickListener) payload;

                View fbtn = showList2.view;

                DlqwertActivityRe activity = showList2.activity;

                ArrayList<String> waitingDow = brivelin.app.core.AppUtils2.loadReceivingList(activity);

                int currentNum = waitingDow.size();

                DownloadListAdapter adapter = showList2.items;

                // Walking from the last index keeps lower indices unchanged if an entry is removed
                // during the loop.
                for (int i = adapter.items.size() - 1; i > -1; i--) {

                    ReceivedFile mDownloadItem = (ReceivedFile) adapter.items.get(i);

                    if (mDownloadItem.selected) {
                        final int mPosition = i;

                        fbtn.post(new androidx.emoji2.text.i(mPosition, 12, this));

                        DownloadListAdapter.deleteDownload(activity, mDownloadItem, false, false);

                        int index = brivelin.app.core.AppUtils2.indexOfKey(mDownloadItem.key, waitingDow);
                        if (index != -1) {
                            waitingDow.remove(index);
                        }
                    }
                }

                // The receiving list is stored again only when something was removed from it.
                if (currentNum != waitingDow.size()) {
                    com.bumptech.glide.f.i(activity, "sp_receiving", (new Gson()).toJson(waitingDow));
                }

                // The UI step is skipped once the activity is destroyed or closed.
                if (!adapter.activity.destroyed && !brivelin.app.core.AppUtils2.isActivityGone(adapter.activity)) {
                    fbtn.post(new Task2(4, this));
                }
                break;


            case 6:
                ListRefreshTask listRefreshTask = (ListRefreshTask) payload;
                DlqwertActivityRe activity2 = listRefreshTask.activity;

                // An empty list shows the hint text instead.
                if (DlqwertActivityRe.fileList.size() == 0) {
                    TextView infoTxt = activity2.findViewById(R.id.fxdl_dl_info);
                    infoTxt.setText("All files sent from your laptop, computer, iOS, etc using the browser version of PH Player will appear here.");
                    infoTxt.setVisibility(View.VISIBLE);
                }

                activity2.loadingView.setVisibility(View.GONE);

                activity2.recyclerView.setLayoutManager(new LinearLayoutManager(activity2));

                activity2.recyclerView.setAdapter(activity2.adapter);

                activity2.refreshViews();

                activity2.onListReady.run();
                break;


            case 7:

                EditText edittext = ((NameFocusListener) payload).nameInput;

                String fullname = edittext.getText().toString();

                // Selects the name without its last extension: "a.b.mp4" selects "a.b". A name
                // with no dot selects everything.
                int extPos = fullname.lastIndexOf(".");

                if (extPos == -1) {
                    edittext.setSelection(0, fullname.length());
                } else {
                    edittext.setSelection(0, extPos);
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

                Context context0 = (Context) request.context;

                com.bumptech.glide.f.e( context0 );

                // Non-Activity contexts always post; an Activity only posts while it is open.
                if (!(context0 instanceof Activity) || !brivelin.app.core.AppUtils2.isActivityGone( (Activity) context0 )) {
                    ((ProgressBar)request.progressBar).post(new Task2(8, this));
                }

                break;


            case 10:

                File cacheDir = ((Context) payload).getExternalFilesDir("m3");

                if (cacheDir != null && cacheDir.exists()) {

                    File[] files = cacheDir.listFiles();

                    if (files != null) {

                        // One timestamp is used for the whole pass. The age limit is maxThreads
                        // hours, for example 3 gives 10,800,000 ms.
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

                MainActivity homeActivity = (MainActivity) payload;
                String delPath = ThumbnailUtils.getThumbnailPath( homeActivity, "id" );

                // delete every file in the parent folder of the thumbnail path...
                File delFile = new File(delPath).getParentFile();

                // Only direct children are removed, and File.delete fails on non-empty subfolders.
                if (delFile != null) {
                    File[] files = delFile.listFiles();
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
