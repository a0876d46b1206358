/*
 * Supplies a five-row settings list to a RecyclerView and opens a folder picker for the save
 * location. The constructor fills a fixed array of SettingsRow objects, and the bind step reads
 * that array by adapter position, so array order is display order. Each view holder is also the
 * row's click listener and keeps a reference back to this adapter.
 */
package brivelin.app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.SettingsRow;

import app.core.SaveRequest;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

public final class AppSettingsAdapter extends RecyclerView.Adapter {
    /**
     * Fixed length of five, which getItemCount reports; slot order decides the order rows appear
     * on screen.
     */
    public final SettingsRow[] buttons = new SettingsRow[5];
    public final InstafbAppSettingsActivityQw context;

    public AppSettingsAdapter(InstafbAppSettingsActivityQw activity) {
        this.context = activity;
        SettingsRow secondItem = new SettingsRow(activity, 1);
        SettingsRow thirdItem = new SettingsRow(activity, 2);
        SettingsRow fourthItem = new SettingsRow(activity, 5);
        SettingsRow fifthItem = new SettingsRow(activity, 6);
        // The row built with 7 goes into slot 0, so the on-screen order is 7, 1, 2, 5, 6.
        SettingsRow firstItem = new SettingsRow(activity, 7);
        SettingsRow[] items = this.buttons;
        items[0] = firstItem;
        items[1] = secondItem;
        items[2] = thirdItem;
        items[3] = fourthItem;
        items[4] = fifthItem;
    }

    public static void showSaveLocationPicker(Activity activity) {
        String saveLocation = MainActivity.getSaveLocation(activity);
        // For a save location of "/storage/a/Downloads" the picker opens at "/storage/a"; a
        // location directly under root yields "/" and takes the fallback below.
        String parent = new File(saveLocation).getParent();
        // Fall back to the default folder when the parent is missing or the root.
        if (parent == null || !new File(parent).exists() || parent.equals("/")) {
            parent = FileqwertFolderActivityQw.rootPath;
        }
        SaveRequest saveRequest = new SaveRequest(activity, null);
        // Folder mode makes the dialog pick a directory rather than a file.
        saveRequest.folderMode = true;
        saveRequest.showDialog(parent, null, "Save to:");
    }

    @Override
    public final int getItemCount() {
        return this.buttons.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder is the only place holders are made here, and
        // it always builds this type.
        SettingsItemClickListener row = (SettingsItemClickListener) holder;
        SettingsRow item = this.buttons[i];
        row.icon.setImageResource(item.icon);
        row.titleView.setText((String) item.title);
        row.summaryView.setText((String) item.summary);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.instafb_app_settings_rv_qw, viewGroup, false);
        SettingsItemClickListener row = new SettingsItemClickListener(view);
        // The back reference lets the click handler reach this adapter's rows.
        row.item = this;
        view.setOnClickListener(row);
        row.icon = view.findViewById(R.id.app_settings_rv_icon);
        row.titleView = view.findViewById(R.id.app_settings_rv_title);
        row.summaryView = view.findViewById(R.id.app_settings_rv_text);
        return row;
    }
}
