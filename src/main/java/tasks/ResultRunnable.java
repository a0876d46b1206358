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
 * File-manager steps picked by kind. 16 reads a folder in the background (a the adapter, b the
 * path) and 17 shows it; 18 reports a finished transfer (a the task, b the failed files, c the
 * status text, null when all went well); 19 gathers a row's details in the background (a the
 * adapter, b the text so far, c the FileItem) and 20 shows them.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    public final boolean d;
    public ArrayList rows;

    public ResultRunnable(int kind, Object a, Object b, Object c) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = false;
    }

    public ResultRunnable(Object a, Object b, Object c, int kind, boolean flag) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16: {
                FolderAdapter adapter = (FolderAdapter) this.a;
                ResultRunnable show = new ResultRunnable(17, adapter, this.b, this.c);
                show.rows = FileListLoader.list(adapter.activity, (String) this.b);
                if (AppUtils2.isActivityGone(adapter.activity)) {
                    return;
                }
                adapter.activity.runOnUiThread(show);
                return;
            }
            case 17: {
                FolderAdapter adapter = (FolderAdapter) this.a;
                String path = (String) this.b;
                // A later navigation has already retagged the path bar: this listing is stale.
                if (!path.equals(adapter.activity.getCurrentPath())) {
                    return;
                }
                adapter.viewMode = 0;
                adapter.setItems(path, this.rows);
                return;
            }
            case 18: {
                FileTransferTask task = (FileTransferTask) this.a;
                FileqwertFolderActivityQw activity = task.activity;
                FolderAdapter adapter = task.host;
                OperationListener listener = task.listener;
                listener.finish();
                ArrayList failed = (ArrayList) this.b;
                String status = (String) this.c;
                if (status != null) {
                    com.bumptech.glide.f.showAlert(activity, "Error", status + (failed != null && failed.size() > 0 ? "\n\nFailed: " + failed.size() + " item(s)" : ""));
                } else if (!listener.copyState.cancelled) {
                    Toast.makeText(activity, listener.action.equals("delete") ? "Deleted" : listener.action.equals("cp_move") ? "Moved" : "Copied", Toast.LENGTH_SHORT).show();
                }
                if (listener.paste) {
                    com.bumptech.glide.d_2.clearCut(adapter, adapter.copySelection);
                    adapter.copySelection = null;
                    activity.copyState = -1;
                    activity.pasteBar.setVisibility(View.GONE);
                }
                if (adapter.actionMode != null) {
                    adapter.actionMode.finish();
                }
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
                    adapter.totalCount = adapter.items.size();
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 19: {
                FolderAdapter adapter = (FolderAdapter) this.a;
                FileItem item = (FileItem) this.c;
                StringBuilder text = new StringBuilder((String) this.b);
                if (item.isDirectory) {
                    ScanResult scan = new ScanResult(false, true, true, false);
                    com.bumptech.glide.d_2.walk(item.file, null, scan);
                    text.append("<|>Files=").append(scan.fileCount);
                    text.append("<|>Size=").append(android.text.format.Formatter.formatFileSize(adapter.activity, scan.totalSize));
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(item.path);
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (duration != null) {
                            text.append("<|>Duration=").append(FileUtils.formatDuration(Long.parseLong(duration)));
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        try { retriever.release(); } catch (Exception ignored) { }
                    }
                    text.append("<|>Type=").append(FileUtils.getMimeType(item.name));
                    text.append("<|>Size=").append(android.text.format.Formatter.formatFileSize(adapter.activity, item.size));
                }
                text.append("<|>Modified=").append(FileUtils.formatDate(item.modified));
                text.append("<|>Storage=").append(item.file.getParent());
                if (AppUtils2.isActivityGone(adapter.activity)) {
                    return;
                }
                adapter.activity.runOnUiThread(new ResultRunnable(20, adapter, text.toString(), item));
                return;
            }
            case 20: {
                FolderAdapter adapter = (FolderAdapter) this.a;
                adapter.activity.progressBar.setVisibility(View.GONE);
                FileUtils.showInfoDialog(adapter.activity, (String) this.b, null);
                return;
            }
            default:
                return;
        }
    }
}
