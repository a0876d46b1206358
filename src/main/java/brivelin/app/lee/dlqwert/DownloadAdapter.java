/*
 * RecyclerView adapter that shows download rows from items and tracks multi-selection as row
 * indices in selectedPositions. onBindViewHolder first merges each row with the shared
 * Constants.downloads map, marking rows that have a finalPath as finished. It then sets the icon,
 * title, background, progress bar, stop and close buttons, and text fields. modifyItem inserts or
 * removes rows and keeps selectedPositions in step with the shifted indices. clearSelection and
 * showSelectionMenu switch the activity's menu between normal mode and delete mode, and the static
 * deleteDownload either stops a running task or removes a download's file and media entry.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.q5_2;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import storage.DownloadRecords;

public final class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * Row indices currently selected, boxed as Integer and kept in the order they were added.
     * Every entry must stay a valid index into items, which is why modifyItem adjusts them.
     */
    public ArrayList selectedPositions;
    public ArrayList items;

    /**
     * Index of the row that the last tap marked current, with -1 as the sentinel for none.
     * DownloadViewHolder checks it against the size of items before using it.
     */
    public int activeIndex;

    /**
     * The same drawable serves as the background for both selected rows and the current row.
     */
    public Drawable selectedBackground;

    public DlqwertActivityQw activity;

    /**
     * When the id is in runningTasks, the running task is stopped and its job fails with "stopped",
     * and no file is deleted on that branch. Otherwise the notification is cancelled and the file
     * and media entry are deleted, inline when skipStopping is true and on a new thread when it is
     * false.
     */
    static public void deleteDownload(final Context context, final long itemId, boolean skipStopping) {
        DownloadTask task;
        // finalPath and uri are captured before branching, and both are null when the id has no
        // DownloadInfo.
        DownloadInfo info = Constants.downloads.get(itemId);

        String finalPath = info != null ? info.finalPath : null;
        Uri uri = info != null ? info.uri : null;

        if ((task = Constants.runningTasks.get(itemId)) != null) {
            // The task is taken out of runningTasks before it is flagged detached and cancelled
            // and its timer is rescheduled.
            Constants.runningTasks.remove(itemId);
            task.stopProgressUpdates();
            task.detached = true;
            task.cancelled = true;
            DownloadTask.rescheduleTimer(itemId);
            DownloadJob job = task.download.manager;
            if (job != null) {
                job.fail("stopped");
            }
        } else {
            // The notification id is derived from the item id, so each download has its own
            // notification.
            DownloadNotifier.cancelNotification(context,
                    DownloadNotifier.toNotificationId(itemId));

            if (skipStopping) {
                if (info != null) {
                    // deleteFile needs the DownloadInfo, so it is skipped when info is absent, but
                    // deleteMediaEntry is still called, with a null uri in that case.
                    DownloadRecords.deleteFile(context, info, finalPath);
                }
                DownloadRecords.deleteMediaEntry(context.getApplicationContext(), uri);
            } else {
                // On this branch a q5_2 receives the same info, context, path and uri, and runs on
                // a new thread instead of the caller's.
                new Thread(new q5_2(info, context, finalPath, uri, 8)).start();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        DownloadViewHolder holder = (DownloadViewHolder) viewHolder;

        Drawable selectedBackground = this.selectedBackground;
        DlqwertActivityQw activity = this.activity;
        // Binding reads the row and, if present, its DownloadInfo, and may update both before any
        // view is set.
        DownloadRow item = this.getItem(position);

        ConcurrentHashMap<Long, DownloadInfo> downloads = Constants.downloads;
        // The map can be null, a case SaveLocationShowListener also tests for, and then rows bind
        // exactly as stored.
        if (downloads != null) {
            DownloadInfo info = downloads.get(item.id);
            if (info != null && info.finalPath != null) {
                // A row with a finalPath counts as finished. Its description is rebuilt from the
                // current file length unless it already contains "finished", and the result is
                // written to both the row and the info.
                if (item.description == null || !item.description.toString().contains("finished")) {
                    item.description = info.description = DownloadRecords.buildSizeText(activity, Formatter.formatFileSize(activity,
                            new File(info.finalPath).length()));
                }

                // Clearing active and setting progress to -1 makes the code below hide both the
                // progress bar and the buttons for this row.
                item.active = false;
                item.progress = -1;
                info.active = false;
                info.progress = -1;
            }
        }

        ImageView iconView = holder.iconView;
        TextView timeText = holder.timeText;
        TextView speedText = holder.speedText;
        ImageButton stopButton = holder.stopButton;
        View itemView = holder.itemView;
        ProgressBar progressBar = holder.progressBar;

        iconView.setImageResource(item.icon);
        holder.titleView.setText(item.title);

        // A selected row gets the overlay and the highlighted background, the current row gets the
        // background alone, and every other row gets none.
        if (item.selected) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            itemView.setBackground(selectedBackground);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
            if (item.current) {
                itemView.setBackground(selectedBackground);
            } else {
                itemView.setBackground(null);
            }
        }

        // Holders are recycled, so the bar is reset before each bind; otherwise a bar from a
        // previous row could stay visible.
        progressBar.setVisibility(View.GONE);

        int visibility = View.GONE;

        if (item.active) {
            progressBar.setVisibility(View.VISIBLE);

            // Progress -1 means the amount is unknown, which is shown as an indeterminate bar.
            if (item.progress == -1) {
                progressBar.setIndeterminate(true);

            } else {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(item.progress);
            }

            // Stop and close appear only for active rows in state 1. The resumable flag picks the
            // pause icon over the stop icon.
            if (item.state == 1) {
                if (item.resumable) {
                    stopButton.setImageResource(R.drawable.fxdl_ic_pause_d);
                } else {
                    stopButton.setImageResource(R.drawable.fxdl_ic_stop_d);
                }
                visibility = View.VISIBLE;
            }
        } else if (item.progress != -1) {
            progressBar.setVisibility(View.VISIBLE);

            progressBar.setIndeterminate(false);
            progressBar.setProgress(item.progress);
        }

        // Both buttons share one visibility, which is VISIBLE only when set above for an active
        // row in state 1.
        stopButton.setVisibility(visibility);
        holder.closeButton.setVisibility(visibility);

        if (item.status != null) {
            speedText.setText(item.status);
            speedText.setVisibility(View.VISIBLE);
        } else {
            speedText.setVisibility(View.GONE);
        }
        // The description is always assigned, even when it is null, so a recycled view never keeps
        // an older text.
        holder.percentText.setText(item.description);

        if (item.timeLeft != null) {
            timeText.setText(item.timeLeft);
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DlqwertActivityQw activity = this.activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = inflater.inflate(R.layout.dlqwert_rv_list_qw, parent, false);

        DownloadViewHolder holder = new DownloadViewHolder(itemView);

        // The holder needs the adapter and activity to handle clicks, and both are set before any
        // listener is attached.
        holder.adapter = this;
        holder.activity = activity;
        // The holder itself is both the click and the long-click listener for the whole row.
        itemView.setOnClickListener(holder);
        itemView.setOnLongClickListener(holder);
        holder.itemView = itemView;
        holder.selectedOverlay = itemView.findViewById(R.id.fxdl_act_selected);

        LinearLayout linearLayout = itemView.findViewById(R.id.fxdl_dl_cont);

        holder.iconView = itemView.findViewById(R.id.fxdl_dl_icon);
        holder.titleView = itemView.findViewById(R.id.fxdl_dl_title);
        holder.progressBar = itemView.findViewById(R.id.fxdl_dl_progress);
        holder.percentText = itemView.findViewById(R.id.fxdl_dl_percent);
        holder.timeText = itemView.findViewById(R.id.fxdl_dl_time);
        holder.speedText = itemView.findViewById(R.id.fxdl_dl_speed);
        holder.stopButton = itemView.findViewById(R.id.fxdl_dl_stop);
        holder.closeButton = itemView.findViewById(R.id.fxdl_dl_close);

        // Both buttons share the ItemActionListener class, and the second argument, 0 or 1, tells
        // them apart.
        holder.stopButton.setOnClickListener(new ItemActionListener(holder, 0));
        holder.closeButton.setOnClickListener(new ItemActionListener(holder, 1));

        return holder;
    }

    /**
     * Unmarks every selected row, empties selectedPositions and returns the menu to normal mode.
     * Every stored position must still be a valid index into items when this is called.
     */
    public final void clearSelection() {
        DlqwertActivityQw activity = this.activity;

        ArrayList selectedPositions = this.selectedPositions;
        int size = selectedPositions.size();

        // Each selected row is unflagged and redrawn before the list is cleared, so no row keeps
        // its overlay.
        for (int index = 0; index < size; index++) {
            int position = (int) selectedPositions.get(index);
            DownloadRow item = this.getItem(position);
            item.selected = false;
            this.notifyItemChanged(position);
        }

        selectedPositions.clear();

        activity.menu.findItem(R.id.fxdl_act_menu_delete).setVisible(false);
        activity.menu.findItem(R.id.fxdl_act_menu_select).setVisible(true);
        activity.menu.findItem(R.id.fxdl_act_menu_clear).setVisible(true);
    }

    public final DownloadRow getItem(int position) {
        return (DownloadRow) (this.items.get(position));
    }

    /**
     * Switches the menu to selection mode by showing delete and hiding select and clear, the
     * reverse of the end of clearSelection.
     */
    public final void showSelectionMenu() {
        DlqwertActivityQw activity = this.activity;

        activity.menu.findItem(R.id.fxdl_act_menu_delete).setVisible(true);
        activity.menu.findItem(R.id.fxdl_act_menu_select).setVisible(false);
        activity.menu.findItem(R.id.fxdl_act_menu_clear).setVisible(false);
    }

    /**
     * A non-null item is inserted at position, or appended for -1. Selected positions at or after
     * the insert move up, e.g. [2,5] with an insert at 3 becomes [2,6]. A null item with -1 clears
     * items and the selection.
     */
    public final void modifyItem(DownloadRow item, int position) {
        ArrayList items = this.items;
        ArrayList selectedPositions = this.selectedPositions;
        if (item != null) {
            if (position != -1) {
                int selectedSize = selectedPositions.size();

                for (int i = 0; i < selectedSize; i++) {
                    int selectedIdx = (int) selectedPositions.get(i);
                    if (position <= selectedIdx) {
                        selectedPositions.set(i, selectedIdx + 1);
                    }
                }
                // The indices are shifted before the add, so each comparison uses positions from
                // before the insert.
                items.add(position, item);
            } else {
                items.add(item);
            }
        } else {
            if (position == -1) {
                selectedPositions.clear();
                items.clear();
                return;
            }

            int index = position == -1 ? items.indexOf(null) : position;
            if (index != -1) {
                // Integer.valueOf forces ArrayList.remove(Object), which removes by value. Higher
                // indices then move down by one, e.g. removing 5 from [2,5,7] gives [2,6].
                selectedPositions.remove(Integer.valueOf(index));

                int selectedSize = selectedPositions.size();
                for (int i = 0; i < selectedSize; i++) {
                    int selectedIdx = (int) selectedPositions.get(i);
                    if (index < selectedIdx) {
                        selectedPositions.set(i, selectedIdx - 1);
                    }
                }
                // This call is remove(int), which removes by list index. The rows after it move up
                // by one, matching the decremented selection indices.
                items.remove(index);
            }
        }
    }
}
