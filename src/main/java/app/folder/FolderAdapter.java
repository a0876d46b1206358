/*
 * Binds FileItem rows into list or grid cells and turns clicks into navigation, selection or
 * opening a file. setItems is the entry point for every new listing. It ends any action mode,
 * swaps the rows, rebuilds the breadcrumb, restores the saved scroll state and resets the fast
 * scroller. A long click starts the action mode with its first selection. While the mode runs,
 * plain clicks toggle rows, and emptying selected finishes it. Folder clicks go through
 * HttpExchange.loadStatusFolder.
 */
package app.folder;

import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.dialog.DispatchRunnable;
import app.dialog.FolderActionHandler;
import app.media.ActionMenuClickListener;
import app.report.encoding.HttpExchange;

import brivelin.app.core.R;
import brivelin.app.lee.dlqwert.DialogClickHandler2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The folder list of FileqwertFolderActivityQw. items holds FileItem rows of the folder in
 * rootDirectory; selected holds the positions marked while the action mode runs. copyIndex counts
 * the listings shown, so a cut taken on one listing is not restored onto another.
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    public final FileqwertFolderActivityQw activity;
    public final RequestManager requests;
    public ArrayList items = new ArrayList();
    public final ArrayList selected = new ArrayList();
    public int totalCount;
    public ActionMode actionMode;
    public ArrayList pendingItems;
    public Object shownList;
    public int copyIndex;
    public ArrayList copySelection;
    /** 0 a folder listing; 1 a list handed in by the caller (pick list, search). */
    public int viewMode;
    /**
     * Scroll states are Parcelables keyed by folder path; setItems reads them to restore a
     * folder's position.
     */
    public final HashMap scrollStates = new HashMap();
    public String rootDirectory;
    public int cornerRadius;

    public FolderAdapter(FileqwertFolderActivityQw activity) {
        this.activity = activity;
        // Glide.with(activity) ties image loads to the activity's lifecycle, so they stop when it
        // is destroyed.
        this.requests = Glide.with(activity);
        // cornerRadius falls back to 8 when the activity's margin is not positive.
        this.cornerRadius = FileqwertFolderActivityQw.margin > 0 ? FileqwertFolderActivityQw.margin : 8;
    }

    /**
     * Shows a listing: the path goes into the path bar's tag and breadcrumb, the rows are
     * replaced and the saved scroll state of that path, if any, is restored.
     */
    public final void setItems(String path, ArrayList newItems) {
        FileqwertFolderActivityQw act = this.activity;
        if (this.actionMode != null) {
            // The mode is finished first because the positions in selected belong to the old rows.
            this.actionMode.finish();
        }
        this.rootDirectory = path;
        this.items = newItems;
        // items and shownList point to the same list object; totalCount is its size at this
        // moment.
        this.shownList = newItems;
        this.totalCount = newItems.size();
        // For example, a cut taken while copyIndex was 3 is not restored onto the listing shown at
        // 4.
        this.copyIndex++;
        act.pathScroll.setTag(path);
        buildBreadcrumb(path);
        act.progressBar.setVisibility(View.GONE);
        if (!act.whatsappMode) act.updateWarningVisibility();
        // The first listing attaches the adapter. Later listings send a full change notice, since
        // the whole list was replaced.
        if (act.recyclerView.getAdapter() != this) {
            act.recyclerView.setAdapter(this);
        } else {
            notifyDataSetChanged();
        }
        Parcelable state = (Parcelable) this.scrollStates.get(path);
        if (state != null && act.recyclerView.getLayoutManager() != null) {
            act.recyclerView.getLayoutManager().onRestoreInstanceState(state);
        } else {
            // Without a saved state the list starts at the top instead of keeping the previous
            // folder's offset.
            act.recyclerView.scrollToPosition(0);
        }
        if (act.fastScrollHelper != null) {
            // The row count changed, so the fast scroller forgets its last row and schedules its
            // update.
            act.fastScrollHelper.reset();
        }
    }

    /** One TextView per path segment, each tagged with its path; a click opens that folder. */
    public final void buildBreadcrumb(String path) {
        FileqwertFolderActivityQw act = this.activity;
        LinearLayout bar = act.findViewById(R.id.lxfm_fol_act_sto_cont);
        if (bar == null) {
            // Returning here also skips the post at the end, so pathScroll is not updated either.
            return;
        }
        bar.removeAllViews();
        ArrayList parts = new ArrayList();
        File folder = new File(path);
        // Walks up from path, prepending each folder, until it reaches rootPath or the file system
        // root. For example, rootPath "/storage" and path "/storage/a/b" give [/storage,
        // /storage/a, /storage/a/b].
        while (folder != null) {
            parts.add(0, folder.getAbsolutePath());
            if (folder.getAbsolutePath().equals(FileqwertFolderActivityQw.rootPath)) {
                break;
            }
            folder = folder.getParentFile();
        }
        for (int i = 0; i < parts.size(); i++) {
            String part = (String) parts.get(i);
            // "/" is skipped because its name is empty and it would show as a bare separator.
            if (part.equals("/")) {
                continue;
            }
            TextView tv = new TextView(act);
            String label = new File(part).getName();
            // Every segment except the last gets a trailing separator, so the bar reads as a path.
            tv.setText(i == parts.size() - 1 ? label : label + " \u203A ");
            tv.setTag(part);
            tv.setPadding(8, 0, 8, 0);
            // DialogClickHandler2 kind 4 receives the view, whose tag holds the segment's full
            // path.
            tv.setOnClickListener(new DialogClickHandler2(4, tv, act));
            bar.addView(tv);
        }
        // The update is posted so it runs after the new segment views are laid out.
        act.pathScroll.post(new DispatchRunnable(10, act));
    }

    public final void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public final void toggleSelection(int position) {
        FileItem item = (FileItem) this.items.get(position);
        // While a row is marked, selectionIndex holds its position, and selected holds the same
        // position as a boxed Integer. -1 means unmarked.
        if (item.selectionIndex == -1) {
            item.selectionIndex = position;
            this.selected.add(Integer.valueOf(position));
        } else {
            item.selectionIndex = -1;
            // Integer.valueOf is needed here; remove(int) would remove by index, not by value.
            this.selected.remove(Integer.valueOf(position));
        }
        refreshItem(position);
        // Without an action mode the marks change silently. With one, an empty selection ends it;
        // otherwise the title shows the count, for example "3 selected".
        if (this.actionMode != null) {
            if (this.selected.isEmpty()) {
                this.actionMode.finish();
            } else {
                this.actionMode.setTitle(this.selected.size() + " selected");
            }
        }
    }

    public final void startActionMode() {
        // The mode starts only once, so a second long click leaves the running mode and its
        // buttons alone.
        if (this.actionMode == null) {
            this.actionMode = this.activity.startSupportActionMode(new FolderActionHandler(this));
            // While rows are being chosen, copy, cut and select-all are shown and paste, new
            // folder and cancel are hidden.
            this.activity.pasteBar.setVisibility(View.VISIBLE);
            this.activity.copyButton.setVisibility(View.VISIBLE);
            this.activity.cutButton.setVisibility(View.VISIBLE);
            this.activity.selectAllButton.setVisibility(View.VISIBLE);
            this.activity.pasteButton.setVisibility(View.GONE);
            this.activity.newFolderButton.setVisibility(View.GONE);
            this.activity.cancelButton.setVisibility(View.GONE);
        }
    }

    public final void onItemClick(int position, View view, boolean longClick) {
        // getAdapterPosition can return -1 while the list updates, so clicks that arrive then are
        // dropped.
        if (position < 0 || position >= this.items.size()) {
            return;
        }
        FileItem item = (FileItem) this.items.get(position);
        // The mode starts before the toggle because toggleSelection updates or finishes the mode
        // only when one exists.
        if (longClick) {
            startActionMode();
            toggleSelection(position);
            return;
        }
        if (this.actionMode != null) {
            toggleSelection(position);
            return;
        }
        if (item.isDirectory) {
            // A folder found by a search opens in the screen that started the search.
            if (this.activity instanceof FileqwertFolderActivitySearchQw) {
                ((FileqwertFolderActivitySearchQw) this.activity).clickedQuery = item.path;
                this.activity.finish();
                return;
            }
            // Passes the folder to open along with the one shown now.
            HttpExchange.loadStatusFolder(this, item.path, this.activity.getCurrentPath());
            return;
        }
        // mime is null for unknown extensions. Every test below checks for null, so an unknown
        // type falls through to openFile.
        String mime = FileUtils.getMimeType(item.name);
        // In edit mode a video or audio row offers the editor and the conversions.
        if (this.activity.editIntent && mime != null && (mime.startsWith("video") || mime.startsWith("audio"))) {
            PopupMenu popup = new PopupMenu(this.activity, view);
            popup.inflate(R.menu.hvid_convert_menu);
            // As in the player: audio has no picture to convert or resize, and an .mp3 is already MP3.
            if (mime.startsWith("audio")) {
                popup.getMenu().removeItem(R.id.to_gif);
                popup.getMenu().removeItem(R.id.to_mp4);
                popup.getMenu().removeItem(R.id.to_compress);
                // Lowercasing means "SONG.MP3" also loses the MP3 option.
                if (item.name.toLowerCase().endsWith(".mp3")) {
                    popup.getMenu().removeItem(R.id.to_mp3);
                }
            }
            popup.setOnMenuItemClickListener(new ActionMenuClickListener(this.activity, item.file, view));
            popup.show();
        } else if (mime != null && mime.startsWith("image")) {
            // Images, gifs included, open in the viewer, along with their content uri when one is
            // set.
            FileqwertFolderActivityImageViewerQw1.launch(this.activity, item.file, item.uri, mime);
        } else {
            // Every other file, including video and audio outside edit mode, goes to
            // FileUtils.openFile with false as its flag.
            FileUtils.openFile(this.activity, item.file, false, view, mime, item.uri);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is the list cell and 2 the grid cell. Every row follows the current layoutMode,
        // so changing the mode needs a full rebind.
        return this.activity.layoutMode == 1 ? 1 : 2;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.fileqwert_rv_list_qw : R.layout.fileqwert_rv_grid_qw, parent, false);
        return new Holder(view, this);
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        FileItem item = (FileItem) this.items.get(position);
        holder.name.setText(item.name);
        // The info line can be missing from a layout, so it is null-checked. Folders show only the
        // date, files also show their size.
        if (holder.info != null) {
            holder.info.setText(item.isDirectory ? FileUtils.formatDate(item.modified)
                    : android.text.format.Formatter.formatFileSize(this.activity, item.size) + "  " + FileUtils.formatDate(item.modified));
        }
        // The activated state gives selected rows their look, and cut rows are drawn at half
        // opacity.
        holder.itemView.setActivated(item.selectionIndex != -1);
        holder.itemView.setAlpha(item.cut ? 0.5f : 1.0f);
        if (item.previewable) {
            // Glide loads the content uri when one is set, otherwise the File itself.
            Object model = item.uri != null ? item.uri : item.file;
            this.requests.load(model).centerCrop().into(holder.icon);
        } else {
            // Clearing first cancels a pending load, so a recycled cell cannot receive an earlier
            // row's thumbnail over this icon.
            this.requests.clear(holder.icon);
            holder.icon.setImageResource(item.isDirectory ? R.drawable.lxfm_ic_folder_w : R.drawable.lxfm_ic_file);
        }
    }

    /**
     * Keeps the cell's views and forwards both click kinds to onItemClick with the holder's
     * current adapter position.
     */
    public static final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ImageView icon;
        public final TextView name;
        public final TextView info;
        public final FolderAdapter adapter;

        public Holder(View view, FolderAdapter adapter) {
            super(view);
            this.adapter = adapter;
            this.icon = view.findViewById(R.id.lxfm_rv_icon);
            this.name = view.findViewById(R.id.lxfm_rv_name);
            this.info = view.findViewById(R.id.lxfm_rv_info);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            this.adapter.onItemClick(getAdapterPosition(), view, false);
        }

        @Override
        public boolean onLongClick(View view) {
            this.adapter.onItemClick(getAdapterPosition(), view, true);
            // Returning true consumes the long click, so no plain click follows it.
            return true;
        }
    }
}
