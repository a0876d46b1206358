/*
 * Supplies the rows of a folder and storage picker from a list of File objects. At the storage
 * root each row shows a volume icon and its free space; deeper down each row shows a folder icon.
 * One position can be selected and is drawn with a highlight. StorageViewHolder reads and changes
 * the selection and items through the SaveRequest both classes share.
 */
package app.folder;

import app.core.SaveRequest;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import files.FileUtils;

import storage.StorageVolumeInfo;

import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class StorageAdapter extends RecyclerView.Adapter {
    public SaveRequest host;

    /**
     * items, count and atRoot are set together in setItems. count must equal items.size(), because
     * getItemCount and the holders' range checks rely on it.
     */
    public ArrayList items;
    public HashMap pathMap;
    /**
     * Position of the highlighted row, or -1 when no row is selected.
     */
    public int selected;

    /**
     * StorageViewHolder fills this map with "path<|ph|>position" strings keyed by request key.
     */
    public HashMap selectionMap;
    public int count;
    public boolean atRoot;

    @Override
    public final int getItemCount() {
        return this.count;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        StorageViewHolder row = (StorageViewHolder) holder;
        final SaveRequest request = this.host;

        final ImageView icon = row.thumbView;
        final File file = (File) this.items.get(position);
        String title = file.getName();
        boolean resInt = true;
        int iconRes = R.drawable.lxfm_ic_new_phone;
        // Row 0 at the root keeps the phone icon. Any other root row gets the USB icon when its
        // name matches the USB volume's name, ignoring case, and the SD icon otherwise. The title
        // becomes the display name when one exists, followed by the free space, such as "Internal
        // (Free 12 GB)".
        if (this.atRoot) {
            if (position != 0) {
                final StorageVolumeInfo root = FileUtils.usbVolume;
                if (root != null) {
                    if (root.name != null && root.name.equalsIgnoreCase(file.getName())) {
                        iconRes = R.drawable.lxfm_ic_new_usb;
                    } else {
                        iconRes = R.drawable.lxfm_ic_new_sd;
                    }
                } else {
                    iconRes = R.drawable.lxfm_ic_new_sd;
                }
            }
            final String label = FileUtils.getDisplayName(file);
            if (label != null) {
                title = label;
            }
            title = StringUtils.concat(title, (" (Free " +
                    Formatter.formatFileSize((Activity) request.activity, file.getUsableSpace()) + ")"));
        }
        // bg stays null for unselected rows, so a recycled view that was highlighted loses its
        // highlight.
        Drawable bg = null;
        if (this.selected == position) {
            bg = ((Activity) request.activity).getDrawable(R.drawable.pill_btn_2);
        }
        row.background.setBackground(bg);
        row.titleView.setText(title);
        final RelativeLayout iconContainer = row.iconContainer;
        // resInt is never changed, so the storage icon appears exactly when atRoot is true.
        boolean showStorageIcon = resInt;
        if (!this.atRoot) {
            showStorageIcon = false;
        }
        if (showStorageIcon) {
            iconContainer.setBackground(((Activity) request.activity).getDrawable(R.drawable.storage_bg_small));
            icon.setImageDrawable(((Activity) request.activity).getDrawable(iconRes));
        } else {
            iconContainer.setBackground(((Activity) request.activity).getDrawable(R.drawable.lxfm_folder_bg));
            final int folderIcon = R.drawable.lxfm_ic_folder_w;
            icon.setImageDrawable(((Activity) request.activity).getDrawable(folderIcon));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fileqwert_storage_rv_qw, viewGroup, false);
        SaveRequest request = this.host;
        StorageViewHolder row = new StorageViewHolder(view);
        row.state = request;
        view.setOnClickListener(row);
        view.setOnLongClickListener(row);
        row.root = view;
        row.titleView = view.findViewById(R.id.lxfm_sto_lv_title);
        row.background = view.findViewById(R.id.lxfm_sto_dia_lv_bg);
        row.iconContainer = view.findViewById(R.id.lxfm_sto_lv_ico);
        row.thumbView = view.findViewById(R.id.lxfm_sto_lv_thumb);
        return row;
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter. The
     * selection is cleared because positions now refer to new items. No path-view tag, or a tag
     * equal to the activity's rootPath, counts as the root.
     */
    public final void setItems(final ArrayList items) {
        FastScrollHelper scroller = (FastScrollHelper) this.host.fastScroller;
        if (scroller != null) {
            scroller.reset();
        }
        this.items = new ArrayList<>(items);
        this.count = this.items.size();
        this.selected = -1;
        final Object tag = ((TextView) this.host.pathView).getTag();
        final String path = (tag != null) ? ((String) tag) : null;
        this.atRoot = (path == null || path.equals(FileqwertFolderActivityQw.rootPath));
    }
}
