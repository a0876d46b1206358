/*
 * Shows received files in a RecyclerView, one row per ReceivedFile in items, and keeps each item's
 * display fields in step with its partial file on disk. updateProgress fills status, progress,
 * speed and timeLeft from file lengths, and onBindViewHolder only reads those fields, so a row
 * changes on screen only after updateProgress has run and the adapter has been notified.
 * Multi-select lives in each item's selected flag plus selectionMode, while one highlighted row is
 * picked by selectedKey. deleteDownload is static and works from a Context, clearing a transfer
 * from the active list, disk, the stored receiving list and the notification bar.
 */
package brivelin.app.lee.dlqwert;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import storage.DownloadRecords;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;
import brivelin.app.core.RemoteRequestHandler;
import brivelin.app.core.RemoteService;

import loader.FileListLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * items is a raw list whose elements are cast to ReceivedFile on every read, so it must hold only
 * ReceivedFile objects.
 */
public final class DownloadListAdapter extends RecyclerView.Adapter {
    public ArrayList items;
    /**
     * Key of the row drawn with selectedBackground, or null for no highlighted row; this is
     * separate from the per-item selected flags used for multi-select.
     */
    public String selectedKey;
    public Drawable selectedBackground;
    public DlqwertActivityRe activity;
    /**
     * True while multi-select is active; exitSelectionMode resets it and hides the delete action.
     */
    public boolean selectionMode;

    /**
     * Runs a fixed sequence: drops the transfer from activeTransfers, marks it not transferring,
     * deletes its partial file, optionally deletes the finished file, optionally rewrites the
     * stored list, cancels its progress timer and clears its notification. removeFromList=false
     * keeps the stored entry, and keepFile=true leaves the finished copy on disk whether it is
     * referenced by contentUri or filePath.
     */
    public static void deleteDownload(final Context context, final ReceivedFile downloadItem, final boolean removeFromList, final boolean keepFile) {
        final String downloadKey = downloadItem.key;
        if (DlqwertActivityRe.activeTransfers != null) {
            // The transfer is looked up by key, with -1 meaning it is not active; the null check
            // skips this when activeTransfers does not exist.
            final int index = AppUtils2.indexOfActiveTransfer(downloadKey);
            if (index != -1) {
                DlqwertActivityRe.activeTransfers.remove(index);
            }
        }
        downloadItem.transferring = false;
        // The partial file is removed whatever keepFile says; if it does not exist, File.delete
        // just returns false.
        AppUtils2.getPartialFile(context, downloadKey, downloadItem.totalSize).delete();
        if (!keepFile) {
            // Both the content uri and the plain path are tried, because an item may carry either
            // or both.
            if (downloadItem.contentUri != null) {
                FileListLoader.deleteUri(context, downloadItem.contentUri);
            }
            if (downloadItem.filePath != null) {
                new File(downloadItem.filePath).delete();
            }
        }
        if (removeFromList) {
            // The stored list is reloaded rather than taken from items, matched by key and written
            // back as JSON under sp_receiving, even when no entry matched.
            final ArrayList listItems = AppUtils2.loadReceivingList(context);
            final int entryIndex = AppUtils2.indexOfKey(downloadKey, listItems);
            if (entryIndex != -1) {
                listItems.remove(entryIndex);
            }
            com.bumptech.glide.f.stringPref(context, "sp_receiving", new Gson().toJson(listItems));
        }
        // Nulling the field makes a repeat call skip the cancel.
        if (downloadItem.progressTimer != null) {
            RemoteService.cancelTimer(downloadItem.progressTimer);
            downloadItem.progressTimer = null;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(RemoteRequestHandler.stateHash(downloadItem));
    }

    /**
     * Returns true at the first item whose selected flag is set; an empty list gives false.
     */
    public static boolean hasSelection(final DownloadListAdapter adapter) {
        final ArrayList items = adapter.items;
        int position = 0;
        for (int size = items.size(); position < size; ++position) {
            if (((ReceivedFile) items.get(position)).selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Percent of received over total, capped at 100. For example, 512 of 1024 gives "Received 50%
     * • ". With total 0 the float division gives Infinity, which is capped to 100, or NaN when
     * received is also 0, which rounds to 0.
     */
    public static String progressText(final Context context, final long received, final long total) {
        int round = Math.round(received * 1.0f / total * 100.0f);
        if (round > 100) {
            round = 100;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("Received ");
        sb.append(round);
        sb.append("% \u2022 ");
        sb.append(Formatter.formatFileSize(context, received));
        sb.append("/");
        sb.append(Formatter.formatFileSize(context, total));
        return sb.toString();
    }

    /**
     * Builds HTML for a finished item: the primary colour's hex string with its first two digits
     * (the alpha byte of an opaque colour) dropped, so a sample 0xff2196f3 becomes 2196f3, as a
     * bold font colour around the check mark, Success and the formatted size. onBindViewHolder
     * renders it through Html.fromHtml.
     */
    public static String successText(final Context context, final long size) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<b><font color='#");
        sb.append(Integer.toHexString(context.getColor(R.color.colorPrimary)).substring(2));
        sb.append("'>");
        sb.append("✔");
        sb.append(" Success");
        sb.append(" \u2022 ");
        sb.append(Formatter.formatFileSize(context, size));
        sb.append("</font></b>");
        return sb.toString();
    }

    /**
     * Fills the display fields: status holds the status text, speed the rate and
     * timeLeft the time left. A finished item (filePath set) gets the success text and is no
     * longer transferring.
     */
    public static void updateProgress(final Context context, final ReceivedFile downloadItem) {
        // speed and timeLeft are cleared up front so every return path leaves them null unless a
        // rate is computed below.
        downloadItem.speed = null;
        final long totalSize = downloadItem.totalSize;
        downloadItem.timeLeft = null;
        if (downloadItem.filePath != null) {
            downloadItem.status = successText(context, new File(downloadItem.filePath).length());
            downloadItem.transferring = false;
            return;
        }
        // Progress is measured from the current on-disk length of the partial file.
        final long length = AppUtils2.getPartialFile(context, downloadItem.key, totalSize).length();
        downloadItem.status = progressText(context, length, totalSize);
        // Same rounding and cap as progressText, e.g. 750 of 1000 gives 75.
        int state = Math.round(length * 1.0f / totalSize * 100.0f);
        if (state > 100) {
            state = 100;
        }
        downloadItem.progress = state;
        if (downloadItem.transferring) {
            // Bytes received since the previous update
            final long speed = length - downloadItem.downloadedBytes;
            final StringBuilder sb = new StringBuilder();
            sb.append(Formatter.formatFileSize(context, speed));
            sb.append("/s");
            downloadItem.speed = sb.toString();
            // A positive delta gives a time estimate of remaining divided by the delta, rounded:
            // 300 bytes per update with 900 left gives 3, passed to formatRemaining. When
            // remaining is no more than one delta, it shows 1s left.
            if (speed > 0L) {
                final long remaining = totalSize - length;
                if (remaining <= speed) {
                    downloadItem.timeLeft = "1s left";
                }
                else {
                    downloadItem.timeLeft = DownloadRecords.formatRemaining(Math.round(1.0f / speed * remaining));
                }
            }
            else {
                downloadItem.speed = null;
                downloadItem.timeLeft = null;
                downloadItem.transferring = false;
            }
        }
        // Saved as the baseline for the next call's delta, also when not transferring, so the next
        // delta starts from this length.
        downloadItem.downloadedBytes = length;
    }

    /**
     * Needs activity and its optionsMenu to be set; item flags are left untouched.
     */
    public static void exitSelectionMode(final DownloadListAdapter adapter) {
        adapter.selectionMode = false;
        adapter.activity.optionsMenu.findItem(R.id.fxdl_act_menu_delete).setVisible(false);
    }

    /**
     * Only items that were selected are cleared and notified, with the item as payload, and
     * selection mode is then left even if nothing was selected.
     */
    public static void deselectAll(final DownloadListAdapter adapter) {
        final ArrayList items = adapter.items;
        for (int size = items.size(), i = 0; i < size; ++i) {
            final ReceivedFile item = (ReceivedFile) items.get(i);
            if (item.selected) {
                item.selected = false;
                adapter.notifyItemChanged(i, item);
            }
        }
        exitSelectionMode(adapter);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final FileItemViewHolder holder = (FileItemViewHolder)viewHolder;
        final TextView speedView = holder.speedView;
        final TextView timeView = holder.timeView;
        final ReceivedFile item = (ReceivedFile)this.items.get(position);
        // Finished items, those with filePath set, hide the progress bar, time and speed; the rest
        // show item.progress and the texts updateProgress prepared, which may be null and then
        // show empty.
        if (item.filePath != null) {
            holder.progressBar.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            speedView.setVisibility(View.GONE);
        }
        else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.progress);
            timeView.setVisibility(View.VISIBLE);
            speedView.setVisibility(View.VISIBLE);
            timeView.setText(item.timeLeft);
            speedView.setText(item.speed);
        }
        holder.selectedIndicator.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // The stop button is hidden on every row.
        holder.stopButton.setVisibility(View.GONE);
        holder.iconView.setImageResource(item.icon);
        holder.titleView.setText(item.name);
        final TextView percentView = holder.percentView;
        final String status = item.status;
        Object fromHtml = null;
        if (status != null) {
            // A null status clears the text.
            fromHtml = Html.fromHtml(status, Html.FROM_HTML_MODE_COMPACT);
        }
        percentView.setText((CharSequence)fromHtml);
        final View rootView = holder.rootView;
        final String selectedKey = this.selectedKey;
        // The background is set in both branches because holders are recycled; without the else, a
        // reused view could keep another item's highlight.
        if (selectedKey != null && selectedKey.equals(item.key)) {
            rootView.setBackground(this.selectedBackground);
        }
        else {
            rootView.setBackground(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int position) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself. The holder
        // handles both click and long click on the whole row and keeps a reference back to this
        // adapter.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dlqwert_rv_list_qw, viewGroup, false);
        final FileItemViewHolder holder = new FileItemViewHolder(view);
        holder.adapter = this;
        view.setOnLongClickListener(holder);
        view.setOnClickListener(holder);
        holder.rootView = view;
        holder.selectedIndicator = view.findViewById(R.id.fxdl_act_selected);
        holder.iconView = view.findViewById(R.id.fxdl_dl_icon);
        holder.titleView = view.findViewById(R.id.fxdl_dl_title);
        holder.progressBar = view.findViewById(R.id.fxdl_dl_progress);
        holder.percentView = view.findViewById(R.id.fxdl_dl_percent);
        holder.timeView = view.findViewById(R.id.fxdl_dl_time);
        holder.speedView = view.findViewById(R.id.fxdl_dl_speed);
        holder.stopButton = view.findViewById(R.id.fxdl_dl_stop);
        // The close button gets a DialogClickHandler2 built from 0, the holder and this adapter.
        view.findViewById(R.id.fxdl_dl_close).setOnClickListener(new DialogClickHandler2(0, holder, this));
        return holder;
    }

    /**
     * Returns the position of the first item whose key equals selectedKey, or -1 when no key is
     * set, items is null or no key matches.
     */
    public final int findSelectedIndex() {
        if (this.selectedKey != null && this.items != null) {
            final int size = this.items.size();
            for (int i = 0; i < size; ++i) {
                if (this.selectedKey.equals(((ReceivedFile)this.items.get(i)).key)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
