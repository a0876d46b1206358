/*
 * Holds one picker row and turns taps into a choice. A first tap on an existing entry selects it
 * and redraws the old and new rows; a tap on the row already selected confirms it. A confirmed
 * path may be swapped for a location the app can use before it goes to HttpExchange.refreshPage.
 * An entry whose file has vanished sends the request key and null instead.
 */
package app.folder;

import app.core.SaveRequest;

import app.report.encoding.HttpExchange;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import text.StringUtils;

import java.io.File;

public final class StorageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public SaveRequest state;

    public TextView titleView;
    public View root;

    public View background;
    public RelativeLayout iconContainer;
    public ImageView thumbView;

    public StorageViewHolder(final View parent) {
        super(parent);
    }

    @Override
    public final void onClick(final View view) {
        final SaveRequest request = this.state;
        // getAdapterPosition returns -1 while the row is being removed or rebound. Together with
        // the upper bound of count, this means stale taps do nothing.
        final int clickedPosition = this.getAdapterPosition();
        if (clickedPosition >= 0 && clickedPosition < ((StorageAdapter) request.adapter).count) {
            final String requestKey = request.getRequestKey();
            final int callbackId = SaveRequest.callbackId;
            final File file = (File) ((StorageAdapter) request.adapter).items.get(clickedPosition);
            final boolean exists = file.exists();
            String path = null;
            if (!exists) {
                HttpExchange.refreshPage(callbackId, request, requestKey, null);
                return;
            }
            // remembered selection: path and list position joined by a marker
            final String entry = file.getPath() + "<|ph|>" + clickedPosition;
            ((StorageAdapter) request.adapter).selectionMap.put(requestKey, entry);
            // The entry is recorded on every tap of an existing file, before this test. Example:
            // with row 2 selected, tapping row 5 sets selected to 5, redraws rows 5 and 2, and
            // stops; tapping row 5 again goes on to confirm.
            final int selected = ((StorageAdapter) request.adapter).selected;
            if (clickedPosition != selected) {
                ((StorageAdapter) request.adapter).selected = clickedPosition;
                ((StorageAdapter) request.adapter).notifyItemChanged(clickedPosition);
                if (selected != -1) {
                    ((StorageAdapter) request.adapter).notifyItemChanged(selected);
                }
                return;
            }
            String chosenPath = file.getAbsolutePath();
            // Without scoped storage, a location that fails the write check is replaced by the
            // app's folder under Android/data on the same root, if that folder exists. The root
            // match here is case-sensitive and stops at the first prefix. If no such folder
            // exists, an error is shown and nothing is confirmed.
            if (request.validatePath) {
                if (!AppUtils2.isScopedStorage()) {
                    if (!StorageAccessHelper.canWriteToPath(chosenPath)) {
                        final String[] storageRoots = StorageAccessHelper.storageRoots;
                        for (int rootCount = storageRoots.length, k = 0; k < rootCount; ++k) {
                            final String storageRoot = storageRoots[k];
                            if (chosenPath.startsWith(storageRoot)) {
                                final String privateRoot = StringUtils.concat(storageRoot, "/Android/data/brivelin.app.lee");
                                if (new File(privateRoot).exists()) {
                                    path = privateRoot;
                                }
                                break;
                            }
                        }
                        if (path == null) {
                            com.bumptech.glide.f.showAlert(view.getContext(), "Error", "Sorry, you can't choose this location==" + chosenPath + StorageAccessHelper.storageRoots.length);
                            return;
                        }
                        chosenPath = path;
                    }
                } else {
                    // With scoped storage, a storage root itself becomes its Download folder, so
                    // /storage/emulated/0 turns into /storage/emulated/0/Download. A path inside
                    // any root's Download folder is kept, and anything else falls back to the
                    // activity's rootPath.
                    final String[] storageRoots = StorageAccessHelper.storageRoots;
                    final int rootCount = storageRoots.length;
                    int index = 0;
                    boolean inDownloads = false;
                    while (index < rootCount) {
                        final String storageRoot = storageRoots[index];
                        if (storageRoot.equalsIgnoreCase(chosenPath)) {
                            chosenPath = new File(storageRoot, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                            inDownloads = true;
                            break;
                        }
                        ++index;
                    }
                    if (!inDownloads) {
                        final String[] roots = StorageAccessHelper.storageRoots;
                        for (int count = roots.length, n = 0; n < count; ++n) {
                            if (chosenPath.startsWith(new File(roots[n], Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                                inDownloads = true;
                                break;
                            }
                        }
                    }
                    if (!inDownloads) {
                        chosenPath = FileqwertFolderActivityQw.rootPath;
                    }
                }
            }
            // Here the chosen path comes before the request key, while the missing-file call
            // passes the key and then null.
            HttpExchange.refreshPage(callbackId, request, chosenPath, requestKey);
        }
    }

    @Override
    public final boolean onLongClick(final View view) {
        SaveRequest request = this.state;
        final int position = this.getAdapterPosition();
        if (position >= 0 && position < ((StorageAdapter) request.adapter).count) {
            if (!((File) ((StorageAdapter) request.adapter).items.get(position)).exists()) {
                final String requestKey = request.getRequestKey();
                final int callbackId = SaveRequest.callbackId;
                HttpExchange.refreshPage(callbackId, request, requestKey, null);
                return true;
            }
            ((StorageAdapter) request.adapter).selected = position;
            this.onClick(view);
            return true;
        }
        return false;
    }
}
