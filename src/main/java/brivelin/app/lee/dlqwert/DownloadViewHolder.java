/*
 * Holds the views of one download row and handles taps on it. A tap on an inactive row while a
 * selection exists toggles that row's selection. Any other tap marks the row current, shows a
 * popup whose entries depend on its DownloadInfo, and stores the popup on the activity. For a
 * download with an error and a known size, the tap also compares the required space with the free
 * space on the matching storage root and may open a storage-full screen. A long press on an
 * inactive row starts or extends the selection, and DownloadAdapter.onCreateViewHolder fills every
 * field before any click can arrive.
 */
package brivelin.app.lee.dlqwert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.InstafbFbDlDia;
import brivelin.app.core.R;

import files.FileUtils;

import app.folder.StorageAccessHelper;

import java.io.File;

public final class DownloadViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public ImageView iconView;
    public TextView titleView, percentText, timeText, speedText;
    public ProgressBar progressBar;
    public ImageButton stopButton, closeButton;

    /**
     * The overlay is visible only while the row is selected.
     */
    public View selectedOverlay;
    public View itemView;

    public DownloadAdapter adapter;
    public DlqwertActivityQw activity;

    @Override
    public final void onClick(View v) {

        DownloadAdapter adapter = this.adapter;
        // The adapter position is checked against items so that a holder whose row is gone does
        // nothing.
        int adapterPosition = this.getAdapterPosition();
        if (adapterPosition < 0 || adapterPosition >= adapter.items.size()) return;

        DownloadRow item = adapter.getItem(adapterPosition);

        // Active rows cannot be selected, so tapping one always opens the popup, even in selection
        // mode.
        if (!item.active && !adapter.selectedPositions.isEmpty()) {
            this.toggleSelection(adapterPosition);
            return;
        }

        // The previous current row is unmarked and redrawn first. The bound check skips an index
        // that no longer fits after rows were removed.
        if (adapter.activeIndex != -1 && adapter.activeIndex < adapter.items.size()) {
            DownloadRow oldActive = adapter.getItem(adapter.activeIndex);
            oldActive.current = false;
            adapter.notifyItemChanged(adapter.activeIndex);
        }
        item.current = true;
        adapter.notifyItemChanged(adapterPosition);
        adapter.activeIndex = adapterPosition;

        DlqwertActivityQw activity = this.activity;
        Context listContext = adapter.activity;
        long id = adapter.getItem(adapterPosition).id;
        // Without a DownloadInfo no popup is built, and popupState stays null.
        DownloadInfo info = Constants.downloads.get(id);

        PopupState popupState = null;
        if (info != null) {
            View popupView = LayoutInflater.from(listContext).inflate(R.layout.dlqwert_rv_popup_qw, null);
            
            TextView titleText = popupView.findViewById(R.id.fxdl_dl_popup);
            titleText.setText(info.title);

            Dialog dialog = new AlertDialog.Builder(listContext).setView(popupView).create();

            TextView errorText = popupView.findViewById(R.id.fxdl_rv_popup_error);
            TextView openText = popupView.findViewById(R.id.fxdl_rv_popup_open);
            TextView queueText = popupView.findViewById(R.id.fxdl_rv_popup_queue);
            TextView unqueueText = popupView.findViewById(R.id.fxdl_rv_popup_unqueue);
            TextView startText = popupView.findViewById(R.id.fxdl_rv_popup_start);
            TextView deleteText = popupView.findViewById(R.id.fxdl_rv_popup_delete);
            TextView restartText = popupView.findViewById(R.id.fxdl_rv_popup_restart);

            // Restart is always hidden in this popup.
            restartText.setVisibility(View.GONE);

            // The id is read once, so every visibility test below compares this row's id, and -1,
            // against the same value.
            final long activeDownloadId = Constants.getActiveDownloadId();

            // A resumable download relabels Start as Resume. The check below still hides it again
            // once a finalPath exists.
            if (info.resumable) {
                startText.setText("➤  Resume");
            }

            if (info.error != null) {
                // The highlighted FIX ERROR text appears only for MISMATCHED_ERROR while a
                // mismatchHandler is set. Any other error simply makes the error entry visible.
                if (info.error.equals("MISMATCHED_ERROR") && AppUtils2.mismatchHandler != null) {
                    errorText.setTextColor(listContext.getColor((R.color.colorSecondary)));
                    errorText.setTypeface(errorText.getTypeface(), Typeface.BOLD);
                    errorText.setText("➤  FIX ERROR");
                }
                errorText.setVisibility(View.VISIBLE);
            }

            // The running download hides Start and Delete. Otherwise, with no file yet, Unqueue
            // shows when queueOrder is set, and Queue shows only while some other download is
            // running.
            if (activeDownloadId == id) {
                startText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
            } else {
                if (info.finalPath == null) {
                    if (info.queueOrder != -1) {
                        unqueueText.setVisibility(View.VISIBLE);
                    } else if (activeDownloadId != -1) {
                        queueText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A download with a finalPath always offers Open and never Start.
            if (info.finalPath != null) {
                openText.setVisibility(View.VISIBLE);
                startText.setVisibility(View.GONE);
            }

            dialog.show();

            popupState = new PopupState('\0', 11);
            // The dialog and its row index are kept together so the activity can refer to the open
            // popup.
            popupState.dialog = dialog;
            popupState.position = adapterPosition;
        }
        // This is assigned even when null, which replaces any popup state left from an earlier
        // tap.
        activity.popupState = popupState;

        final DownloadInfo sizeInfo = Constants.downloads.get(item.id);
        // The storage check below runs only for a download that has a job, an error and a positive
        // totalBytes.
        if (sizeInfo == null) return;

        final DownloadJob job = sizeInfo.manager;
        if (job == null || sizeInfo.error == null) return;

        final long requiredSpace = sizeInfo.totalBytes;
        if (requiredSpace <= 0) return;

        final DownloadTask task = job.request;
        final String downloadDirectory = job.directory;
        long neededSpace = 0;
        int index = 0;

        {
            final Context context = task.context;
            // scanStorage runs only when isMounted returns true, and it runs before the roots are
            // read.
            if (FileUtils.isMounted()) {
                FileUtils.scanStorage(context);
            }

            for (final String storagePath : StorageAccessHelper.storageRoots) {
                // Only a root that is a case-insensitive prefix of the download directory is
                // examined, and the first match ends the method on every path.
                if (!downloadDirectory.trim().toLowerCase().startsWith(storagePath.trim().toLowerCase())) {
                    continue;
                }
                final long usableBytes = new File(storagePath).getUsableSpace();
                // The fixed margin is 25,000,000 bytes.
                final long margin = 25 * 1000000;
                long usableSpace = usableBytes;
                // Twice the download size plus a fixed margin, minus what is already in the folder
                neededSpace = requiredSpace * 2 + margin;
                // For example, totalBytes of 100,000,000 gives a need of 225,000,000, so with
                // 300,000,000 usable the method returns here.
                if (usableSpace > neededSpace) return;
                final File media = new File(downloadDirectory);
                final File[] filesArray = media.listFiles();
                if (filesArray != null) {
                    final int count = filesArray.length;
                    for (index = 0; index < count; ++index) {
                        // Bytes already in the directory reduce the need, e.g. 225,000,000 minus
                        // 80,000,000 of existing files leaves 145,000,000.
                        neededSpace -= filesArray[index].length();
                    }
                }
                String formatted = Formatter.formatFileSize(context, usableSpace);
                final String usableText =
                        usableSpace < 0 ? Formatter.formatFileSize(context, usableSpace) : formatted;
                formatted = Formatter.formatFileSize(context, neededSpace);
                final String neededText =
                        neededSpace < 0 ? Formatter.formatFileSize(context, neededSpace) : formatted;
                final Intent intent;
                // The storage-full screen opens only when the reduced need still reaches the
                // usable space. mismatch is the shortfall, e.g. a need of 145,000,000 with
                // 100,000,000 usable gives 45,000,000.
                if (usableSpace >= 0 && neededSpace >= usableSpace) {
                    final long mismatch = neededSpace - usableSpace;
                    intent = new Intent(context, InstafbFbDlDia.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context
                    // such as the task's context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("intent_memory_root", storagePath);
                    // Usable space and shortfall travel together as one string joined by '|'.
                    intent.putExtra("intent_memory_stat", usableSpace + "|" + mismatch);
                    intent.putExtra("intent_memory_alert",
                            "Storage Available: <font color='" + Constants.colorToHex(context,
                                    R.color.papp_error_color) + "'>" + usableText + "</font>" +
                                    "<br/>Storage Required: <font color='" + Constants.colorToHex(
                                    context, R.color.cxwbv_https) + "'>" + neededText + "</font>" + "<br/><br/><small>(Free at least <font color='" +
                                    Constants.colorToHex(context, R.color.lxfm_folder_color)
                                    + "'>" + Formatter.formatFileSize(context, mismatch) + "</font>" + " " +
                                    "of space)</small>");
                    intent.putExtra("intent_memory_label", "Phone Storage Full." + "\n\n" +
                            "" + "Please delete some files to free up more space.");
                    context.startActivity(intent);
                    return;
                }
                return;
            }
        }

    }

    @Override
    public final boolean onLongClick(View v) {
        DownloadAdapter adapter = this.adapter;
        // Returning false for a missing or active row leaves the long press unconsumed, while true
        // marks it as handled.
        int adapterPosition = this.getAdapterPosition();

        if (adapterPosition < 0 || adapterPosition >= adapter.items.size()) return false;

        DownloadRow info = adapter.getItem(adapterPosition);


        if (info.active) return false;

        // The first selected row switches the menu to selection mode before it is toggled on.
        if (adapter.selectedPositions.isEmpty()) {
            adapter.showSelectionMenu();
        }

        this.toggleSelection(adapterPosition);

        return true;
    }

    /**
     * Adds position to selectedPositions or removes it, and flips the row's selected flag to
     * match. Removing the last entry calls clearSelection, which restores the normal menu.
     */
    public final void toggleSelection(int position) {
        DownloadAdapter adapter = this.adapter;
        if (position < 0 || position >= adapter.items.size()) return;
        
        DownloadRow item = adapter.getItem(position);
        // The int is boxed for indexOf(Object), so this looks up the stored value, and the result
        // is the entry's place in the list.
        int selectedIndex = adapter.selectedPositions.indexOf(position);

        if (selectedIndex != -1) {
            item.selected = false;
            // This call is remove(int), which removes the entry at the list index that indexOf
            // returned.
            adapter.selectedPositions.remove(selectedIndex);
        } else {
            adapter.selectedPositions.add(Integer.valueOf(position));
            item.selected = true;
        }

        adapter.notifyItemChanged(position);

        if (adapter.selectedPositions.isEmpty())
            adapter.clearSelection();
    }

    public DownloadViewHolder(View itemView) {
        super(itemView);
    }
}
