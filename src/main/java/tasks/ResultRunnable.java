/*
 * Runs file-manager work that comes in pairs: kind 16 lists a folder through FileListLoader and
 * posts a kind 17 instance to the UI thread, and kind 19 builds a details text and posts a kind 20
 * instance, so 16 and 19 must run off the UI thread and 17 and 20 on it. The listing travels from
 * 16 to 17 in the rows field, set before posting. Kind 18 closes a copy, move or delete: it
 * reports the outcome, clears paste state, then either reloads a plain folder listing on the
 * executor or prunes vanished rows from a handed-in list. Both posting steps drop their result
 * when the activity has gone.
 */
package tasks;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.Toast;

import app.folder.FileItem;
import app.folder.FileTransferTask;
import app.folder.FolderAdapter;
import app.folder.ScanResult;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import com.google.android.gms.internal.ads.yz;

import files.FileUtils;
import listener.OperationListener;
import loader.FileListLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * File-manager steps picked by kind. 16 reads a folder in the background (first the adapter,
 * second the path) and 17 shows it; 18 reports a finished transfer (first the task, second the
 * failed files, third the status text, null when all went well); 19 gathers a row's details in the
 * background (first the adapter, second the text so far, third the FileItem) and 20 shows them.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;
    /**
     * Set only by kind 16 on the kind 17 instance it posts, and read only by kind 17.
     */
    public ArrayList rows;

    public ResultRunnable(int kind, Object a, Object b, Object c) {
        this.kind = kind;
        this.first = a;
        this.second = b;
        this.third = c;
        this.flag = false;
    }

    /**
     * Same fields as the first constructor but with kind after the three objects.
     */
    public ResultRunnable(Object a, Object b, Object c, int kind, boolean flag) {
        this.kind = kind;
        this.first = a;
        this.second = b;
        this.third = c;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16: {
                FolderAdapter adapter = (FolderAdapter) this.first;
                ResultRunnable show = new ResultRunnable(17, adapter, this.second, this.third);
                // The listing is built before the activity check, so a long load whose activity
                // closed meanwhile is thrown away rather than shown.
                show.rows = FileListLoader.list(adapter.activity, (String) this.second);
                if (AppUtils2.isActivityGone(adapter.activity)) {
                    return;
                }
                adapter.activity.runOnUiThread(show);
                return;
            }
            case 17: {
                FolderAdapter adapter = (FolderAdapter) this.first;
                String path = (String) this.second;
                // A later navigation has already retagged the path bar: this listing is stale.
                if (!path.equals(adapter.activity.getCurrentPath())) {
                    return;
                }
                // viewMode 0 marks a plain folder listing; kind 18 relies on it to choose between
                // a full reload and pruning.
                adapter.viewMode = 0;
                adapter.setItems(path, this.rows);
                return;
            }
            case 18: {
                FileTransferTask task = (FileTransferTask) this.first;
                FileqwertFolderActivityQw activity = task.activity;
                FolderAdapter adapter = task.host;
                OperationListener listener = task.listener;
                // The listener is finished before any alert or toast is shown.
                listener.finish();
                ArrayList failed = (ArrayList) this.second;
                String status = (String) this.third;
                // A status text means failure: with status "Disk full" and 3 failed files, the
                // alert reads "Disk full", a blank line, then "Failed: 3 item(s)". A null status
                // gives a toast unless the operation was cancelled, in which case nothing is
                // shown.
                if (status != null) {
                    com.bumptech.glide.f.showAlert(activity, "Error", status + (failed != null && failed.size() > 0 ? "\n\nFailed: " + failed.size() + " item(s)" : ""));
                } else if (!listener.copyState.cancelled) {
                    // "delete" gives Deleted, "cp_move" gives Moved, and any other action gives
                    // Copied.
                    Toast.makeText(activity, listener.action.equals("delete") ? "Deleted" : listener.action.equals("cp_move") ? "Moved" : "Copied", Toast.LENGTH_SHORT).show();
                }
                // After a paste, the cut selection is cleared, copyState goes back to -1 and the
                // paste bar is hidden, so the finished paste leaves no pending state.
                if (listener.paste) {
                    com.bumptech.glide.d_2.clearCut(adapter, adapter.copySelection);
                    adapter.copySelection = null;
                    activity.copyState = -1;
                    activity.pasteBar.setVisibility(View.GONE);
                }
                if (adapter.actionMode != null) {
                    adapter.actionMode.finish();
                }
                // A folder listing is reloaded in full on the executor through yz kind 24, with
                // the progress bar shown while it loads.
                if (adapter.viewMode == 0) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    ((java.util.concurrent.ThreadPoolExecutor) AppUtils2.getExecutor()).execute(new yz(24, adapter, activity));
                } else {
                    // A handed-in list (search results, pick list) only loses rows whose file is gone.
                    Iterator it = adapter.items.iterator();
                    while (it.hasNext()) {
                        if (!((FileItem) it.next()).file.exists()) {
                            it.remove();
                        }
                    }
                    // totalCount must follow the pruned list before the adapter is told to redraw.
                    adapter.totalCount = adapter.items.size();
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 19: {
                FolderAdapter adapter = (FolderAdapter) this.first;
                FileItem item = (FileItem) this.third;
                // Starts from the caller's text, and each detail is appended as "<|>Key=value".
                StringBuilder text = new StringBuilder((String) this.second);
                if (item.isDirectory) {
                    ScanResult scan = new ScanResult(false, true, true, false);
                    // Walks everything below the folder, filling fileCount and totalSize in scan.
                    com.bumptech.glide.d_2.walk(item.file, null, scan);
                    text.append("<|>Files=").append(scan.fileCount);
                    text.append("<|>Size=").append(android.text.format.Formatter.formatFileSize(adapter.activity, scan.totalSize));
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // A file the retriever cannot open throws a RuntimeException, which is
                        // caught, so Type and Size are still appended. The duration is in
                        // milliseconds, and a non-numeric value also lands in that catch.
                        retriever.setDataSource(item.path);
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (duration != null) {
                            text.append("<|>Duration=").append(FileUtils.formatDuration(Long.parseLong(duration)));
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        // Release runs even after a failure, and its own errors are ignored.
                        try { retriever.release(); } catch (Exception ignored) { }
                    }
                    text.append("<|>Type=").append(FileUtils.getMimeType(item.name));
                    text.append("<|>Size=").append(android.text.format.Formatter.formatFileSize(adapter.activity, item.size));
                }
                // Modified and Storage are added for folders and files alike; Storage is the path
                // of the parent folder.
                text.append("<|>Modified=").append(FileUtils.formatDate(item.modified));
                text.append("<|>Storage=").append(item.file.getParent());
                // Checked after the slow scan, so no dialog is posted to an activity that has
                // gone.
                if (AppUtils2.isActivityGone(adapter.activity)) {
                    return;
                }
                adapter.activity.runOnUiThread(new ResultRunnable(20, adapter, text.toString(), item));
                return;
            }
            case 20: {
                FolderAdapter adapter = (FolderAdapter) this.first;
                // Hides the progress bar, then shows the collected text in the info dialog.
                adapter.activity.progressBar.setVisibility(View.GONE);
                FileUtils.showInfoDialog(adapter.activity, (String) this.second, null);
                return;
            }
            default:
                // Kinds other than 16 to 20 do nothing.
                return;
        }
    }
}
