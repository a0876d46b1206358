/*
 * Binds one row of the download list and turns taps into actions on the shared
 * DownloadListAdapter. A tap marks the row current and opens its finished file, while a long press
 * toggles the row's selection and drives the adapter's selection mode. In selection mode a plain
 * tap is routed to the long-press logic, so both gestures toggle selection.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.R;
import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class FileItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public ImageView iconView;
    public TextView titleView;
    public TextView percentView;
    public TextView speedView;
    public TextView timeView;
    public View selectedIndicator;
    public ProgressBar progressBar;
    public ImageButton stopButton;
    /**
     * Must be set before any click, since both handlers read items, selection state and the
     * activity from it.
     */
    public DownloadListAdapter adapter;
    public View rootView;

    @Override
    public void onClick(View view) {
        // Opens the finished file; media files get their siblings of the same kind as a playlist
        DownloadListAdapter adapter = this.adapter;
        Context context = view.getContext();
        // The position check skips taps on rows that are unbound or no longer in items.
        int position = getAdapterPosition();
        if (position >= 0 && position < adapter.items.size()) {
            ReceivedFile downloadItem = (ReceivedFile) adapter.items.get(position);
            // The previous current row and this one are both redrawn so that only one shows as
            // current; a repeat tap on the same row redraws nothing.
            int previousIndex = adapter.findSelectedIndex();
            adapter.selectedKey = downloadItem.key;
            if (previousIndex != position) {
                if (previousIndex != -1) {
                    adapter.notifyItemChanged(previousIndex);
                }
                adapter.notifyItemChanged(position);
            }
            if (adapter.selectionMode) {
                onLongClick(view);
            } else if (downloadItem.filePath != null) {
                File file = new File(downloadItem.filePath);
                if (file.exists()) {
                    String mimeType = FileUtils.getMimeType(file.getName());
                    if (mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("audio") ||
                            mimeType.startsWith("image"))) {
                        // The playlist groups files by playback. A video or audio item collects
                        // every other existing video or audio file, while an image collects every
                        // other existing file that is neither, including files with no known type.
                        // siblings stays null when nothing matches.
                        boolean isPlayable = mimeType.startsWith("video") || mimeType.startsWith("audio");
                        ArrayList siblings = null;
                        Iterator it = adapter.items.iterator();
                        while (it.hasNext()) {
                            ReceivedFile otherItem = (ReceivedFile) it.next();
                            if (otherItem.filePath != null && !otherItem.key.equals(downloadItem.key)) {
                                File otherFile = new File(otherItem.filePath);
                                if (otherFile.exists()) {
                                    String otherMime = FileUtils.getMimeType(otherFile.getName());
                                    boolean otherPlayable = otherMime != null && (otherMime.startsWith("video") || otherMime.startsWith("audio"));
                                    if (isPlayable == otherPlayable) {
                                        if (siblings == null) {
                                            siblings = new ArrayList();
                                        }
                                        siblings.add(otherFile);
                                    }
                                }
                            }
                        }
                        com.bumptech.glide.f.openMedia(context, file, view, siblings);
                    } else {
                        FileUtils.openFile(context, file, false, view,
                                mimeType, null);
                    }
                } else {
                    DownloadDialogs.showMessage(context, "Message", "File no longer exist.");
                }
            } else {
                DownloadDialogs.showMessage(context, "Message",
                        downloadItem.transferring ? "File transferring still in process." : "Please complete the file transferring first.");
            }
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Toggles selection of the item and enters or leaves selection mode
        DownloadListAdapter adapter = this.adapter;
        int position = getAdapterPosition();
        if (position >= 0 && position < adapter.items.size()) {
            ReceivedFile item = (ReceivedFile) adapter.items.get(position);
            if (!adapter.selectionMode) {
                // The first long press enters selection mode and shows the delete menu item.
                adapter.activity.optionsMenu.findItem(R.id.fxdl_act_menu_delete).setVisible(true);
                adapter.selectionMode = true;
            }


            if (item.selected) {
                item.selected = false;
            } else {
                item.selected = true;
            }

            // Passing the item as a payload gives this row a partial rebind; once nothing is
            // selected, the adapter leaves selection mode.
            adapter.notifyItemChanged(position, item);
            if (!DownloadListAdapter.hasSelection(adapter)) {
                DownloadListAdapter.exitSelectionMode(adapter);
            }
            // Returning true consumes the long press.
            return true;
        }
        return false;
    }

    public FileItemViewHolder(View view) {
        super(view);
    }
}
