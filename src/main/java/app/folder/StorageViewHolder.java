package app.folder;

import app.core.SaveRequest;

import app.report.encoding.Preconditions2;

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

    /**
     * A first click only selects the row and remembers it, and a click on the already selected row
     * dispatches the path. Out-of-range positions, such as -1 during adapter changes, are ignored.
     */
    @Override
    public final void onClick(final View view) {
        final SaveRequest dialog = this.state;
        final int clickedPosition = this.getAdapterPosition();
        if (clickedPosition >= 0 && clickedPosition < ((StorageAdapter) dialog.adapter).count) {
            final String requestCode = dialog.getRequestKey();
            final int resultCode = SaveRequest.callbackId;
            final File file = (File) ((StorageAdapter) dialog.adapter).items.get(clickedPosition);
            final boolean exists = file.exists();
            String path = null;
            // A file that no longer exists dispatches the request key with a null path.
            if (!exists) {
                Preconditions2.refreshPage(resultCode, dialog, requestCode, null);
                return;
            }
            // remembered selection: path and list position joined by a marker
            final String entry = file.getPath() + "<|ph|>" + clickedPosition;
            ((StorageAdapter) dialog.adapter).selectionMap.put(requestCode, entry);
            final int selected = ((StorageAdapter) dialog.adapter).selected;
            // Selection moved: redraw the new row and the old one, and stop. -1 means nothing was
            // selected before.
            if (clickedPosition != selected) {
                ((StorageAdapter) dialog.adapter).selected = clickedPosition;
                ((StorageAdapter) dialog.adapter).notifyItemChanged(clickedPosition);
                if (selected != -1) {
                    ((StorageAdapter) dialog.adapter).notifyItemChanged(selected);
                }
                return;
            }
            String path2 = file.getAbsolutePath();
            // The path is rewritten only when validatePath is set; otherwise the clicked path is
            // sent as is.
            if (dialog.validatePath) {
                if (!AppUtils2.isScopedStorage()) {
                    // For an unwritable path, fall back to the app's folder under Android/data on
                    // the same root if it exists. Otherwise show an error and dispatch nothing.
                    if (!StorageAccessHelper.canWriteToPath(path2)) {
                        final String[] storageRoots = StorageAccessHelper.storageRoots;
                        for (int length2 = storageRoots.length, k = 0; k < length2; ++k) {
                            final String primaryRoot = storageRoots[k];
                            // This prefix test is case-sensitive, unlike
                            // StorageAccessHelper.startsWithPath.
                            if (path2.startsWith(primaryRoot)) {
                                final String privateRoot = StringUtils.concat(primaryRoot, "/Android/data/brivelin.app.lee");
                                if (new File(privateRoot).exists()) {
                                    path = privateRoot;
                                }
                                break;
                            }
                        }
                        if (path == null) {
                            com.bumptech.glide.f.showAlert(view.getContext(), "Error", "Sorry, you can't choose this location==" + path2 + StorageAccessHelper.storageRoots.length);
                            return;
                        }
                        path2 = path;
                    }
                } else {
                    // Scoped storage: a bare root becomes its Downloads folder, and a path inside
                    // any root's Downloads stays. Anything else is replaced by
                    // FileqwertFolderActivityQw.rootPath.
                    final String[] storageRoots = StorageAccessHelper.storageRoots;
                    final int length2 = storageRoots.length;
                    int l = 0;
                    boolean b3 = false;
                    while (l < length2) {
                        final String path2Root = storageRoots[l];
                        if (path2Root.equalsIgnoreCase(path2)) {
                            path2 = new File(path2Root, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                            b3 = true;
                            break;
                        }
                        ++l;
                    }
                    if (!b3) {
                        final String[] storageRoots2 = StorageAccessHelper.storageRoots;
                        for (int length3 = storageRoots2.length, n = 0; n < length3; ++n) {
                            if (path2.startsWith(new File(storageRoots2[n], Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                                b3 = true;
                                break;
                            }
                        }
                    }
                    if (!b3) {
                        path2 = FileqwertFolderActivityQw.rootPath;
                    }
                }
            }
            Preconditions2.refreshPage(resultCode, dialog, path2, requestCode);
        }
    }

    /**
     * Marking the row selected first makes onClick skip the select-only step and dispatch at once.
     * The event is consumed whenever the position is valid.
     */
    @Override
    public final boolean onLongClick(final View view) {
        SaveRequest r = this.state;
        final int i = this.getAdapterPosition();
        if (i >= 0 && i < ((StorageAdapter) r.adapter).count) {
            if (!((File) ((StorageAdapter) r.adapter).items.get(i)).exists()) {
                final String a = r.getRequestKey();
                final int arg = SaveRequest.callbackId;
                Preconditions2.refreshPage(arg, r, a, null);
                return true;
            }
            ((StorageAdapter) r.adapter).selected = i;
            this.onClick(view);
            return true;
        }
        return false;
    }
}
