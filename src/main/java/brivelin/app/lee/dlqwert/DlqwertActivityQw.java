/*
 * Shows every known download as a DownloadRow, newest first, and keeps the rows current from
 * messages sent to the static handler while this activity exists. DownloadList.refresh rebuilds
 * all rows from Constants.downloads, either at once or after a background load when the map is
 * still null. handleMessage adds or updates single rows by matching ids. Selection lives in the
 * adapter's selectedPositions, which the options menu fills and the back button clears; the action
 * popup is held in popupState until one of its rows is tapped.
 */
package brivelin.app.lee.dlqwert;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The downloads list. While it is open, handler takes the download updates: message 10 adds a
 * new download at the top, the others (11 queued again, 3 progress, 0 ended) update its row.
 */
public class DlqwertActivityQw extends AppCompatActivity implements Handler.Callback {
    /**
     * Static so that code outside this activity can post to the list. It is null until a list is
     * created and again after onDestroy, so a sender has to check it first.
     */
    public static Handler handler;
    /**
     * Set when a download ended while the list was not shown; the list reloads on resume.
     */
    public static boolean refreshNeeded;

    /**
     * Null until onCreateOptionsMenu runs; refresh checks it so it can run before the menu exists.
     */
    public Menu menu;
    public DownloadAdapter downloadAdapter;
    public DownloadList downloadList;
    public PopupState popupState;
    /**
     * Dismissed in onDestroy so that an open dialog does not outlive the activity's window.
     */
    public Dialog shownDialog;
    public RecyclerView recyclerView;
    public TextView infoView;

    /**
     * Reloads the rows from the download map.
     */
    public static final class DownloadList {
        public final DlqwertActivityQw activity;

        public DownloadList(DlqwertActivityQw activity) {
            this.activity = activity;
        }

        public final void refresh() {
            DlqwertActivityQw activity = this.activity;
            DownloadAdapter adapter = activity.downloadAdapter;
            // The selection and active index are dropped first, because old positions mean nothing
            // once the rows are rebuilt.
            adapter.selectedPositions.clear();
            adapter.activeIndex = -1;
            adapter.modifyItem(null, -1);
            ArrayList infos = new ArrayList();
            // values() is only a Collection, so it is copied into a list that Collections.sort can
            // order.
            if (Constants.downloads != null) {
                infos.addAll(Constants.downloads.values());
            }
            // Newest first: ids are creation times.
            Collections.sort(infos, (a, b) -> Long.compare(((DownloadInfo) b).id, ((DownloadInfo) a).id));
            // Each download becomes a fresh row appended in sorted order. For example, ids 100,
            // 300 and 200 give rows 300, 200, 100.
            for (Object o : infos) {
                DownloadRow row = new DownloadRow();
                fill(row, (DownloadInfo) o);
                adapter.modifyItem(row, -1);
            }
            // A single full notifyDataSetChanged after all rows are added, since every position
            // may have changed.
            adapter.notifyDataSetChanged();
            // Puts the menu back to its no-selection state: delete hidden, select and clear shown.
            if (activity.menu != null) {
                activity.menu.findItem(R.id.fxdl_act_menu_delete).setVisible(false);
                activity.menu.findItem(R.id.fxdl_act_menu_select).setVisible(true);
                activity.menu.findItem(R.id.fxdl_act_menu_clear).setVisible(true);
            }
            // infoView is the empty-list hint; it is visible only when there are no rows.
            activity.infoView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
            // Clearing the flag here stops the next onResume from rebuilding the list a second
            // time.
            refreshNeeded = false;
        }
    }

    /**
     * Copies what the list shows from info into row.
     */
    public static void fill(DownloadRow row, DownloadInfo info) {
        row.id = info.id;
        // Once finalPath is known, the row shows that file's name (a path ending in clip.mp4 shows
        // clip.mp4). Until then it shows the title.
        row.title = info.finalPath != null ? new File(info.finalPath).getName() : info.title;
        row.icon = R.drawable.fxdl_ic_file;
        row.description = info.description;
        // active is set while the download runs (see Constants.queueDownload).
        row.active = info.active;
        row.resumable = info.resumable;
        row.progress = info.progress;
        row.state = info.state;
        row.status = info.status;
        row.timeLeft = info.timeLeft;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlqwert_activity_qw);
        setSupportActionBar(findViewById(R.id.fxdl_act_toolbar));
        setTitle(R.string.fxdl_title);
        this.recyclerView = findViewById(R.id.fxdl_act_rv);
        this.infoView = findViewById(R.id.fxdl_dl_info);
        // The adapter's lists and activeIndex are set up here because refresh clears and fills
        // them.
        DownloadAdapter adapter = new DownloadAdapter();
        adapter.activity = this;
        adapter.items = new ArrayList();
        adapter.selectedPositions = new ArrayList();
        adapter.activeIndex = -1;
        adapter.selectedBackground = new ColorDrawable(getColor(R.color.fxdl_selected_row));
        this.downloadAdapter = adapter;
        this.downloadList = new DownloadList(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(adapter);
        // The handler is created before the downloads are loaded. While the map is still null,
        // handleMessage adds no rows for ids it has not listed.
        handler = new Handler(Looper.getMainLooper(), this);
        if (Constants.downloads == null) {
            // On first use, the download map is read off the main thread. The refresh then runs on
            // the UI thread and is skipped if the activity closed in the meantime, since its views
            // would be gone.
            AppUtils2.getExecutor().execute(() -> {
                com.bumptech.glide.f.loadDownloads(getApplicationContext());
                runOnUiThread(() -> {
                    if (!isFinishing() && !isDestroyed()) this.downloadList.refresh();
                });
            });
        } else {
            this.downloadList.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A rebuild happens only when something flagged it and the map is loaded; otherwise the
        // refresh from onCreate stands.
        if (refreshNeeded && Constants.downloads != null) {
            this.downloadList.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and the static reference is cleared, so no later update
        // reaches this activity.
        if (handler != null && handler.getLooper() == Looper.getMainLooper()) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (this.shownDialog != null) {
            this.shownDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true in every case marks the message as handled, so the Handler does no
        // further processing of it.
        if (!(msg.obj instanceof DownloadInfo)) return true;
        DownloadInfo info = (DownloadInfo) msg.obj;
        DownloadAdapter adapter = this.downloadAdapter;
        int index = -1;
        // The row is found by a linear search on id. Positions are not cached because rows shift
        // when new downloads are inserted at the top.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.getItem(i).id == info.id) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            // A deleted download's last reports add no row.
            if (Constants.downloads == null || !Constants.downloads.containsKey(info.id)) return true;
            DownloadRow row = new DownloadRow();
            fill(row, info);
            // A download not yet listed goes to position 0, which matches the newest-first order,
            // and the empty hint is hidden because the list now has a row.
            adapter.modifyItem(row, 0);
            adapter.notifyItemInserted(0);
            this.infoView.setVisibility(View.GONE);
            return true;
        }
        // An existing row is refilled in place, so its position and selected flag stay as they
        // were; fill never touches selected or current.
        fill(adapter.getItem(index), info);
        adapter.notifyItemChanged(index);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fxdl_act_menu_qw, menu);
        this.menu = menu;
        // Delete is shown only while rows are selected; refresh hides it again.
        menu.findItem(R.id.fxdl_act_menu_delete).setVisible(false);
        return true;
    }

    /**
     * Select marks every row that is not running; clear marks the finished ones. Both then offer
     * delete, which asks first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        DownloadAdapter adapter = this.downloadAdapter;
        if (id == R.id.fxdl_act_menu_delete) {
            DownloadDialogs.showDeleteConfirm(-1, item, adapter);
            return true;
        }
        if (id == R.id.fxdl_act_menu_select || id == R.id.fxdl_act_menu_clear) {
            for (int i = 0; i < adapter.items.size(); i++) {
                DownloadRow row = adapter.getItem(i);
                DownloadInfo info = Constants.downloads != null ? Constants.downloads.get(row.id) : null;
                // Running rows are never marked. Select takes every other row; clear takes only
                // rows whose download has a finalPath. A row whose download is missing from the
                // map counts as having no finalPath.
                boolean wanted = !row.active && (id == R.id.fxdl_act_menu_select || (info != null && info.finalPath != null));
                // Rows already selected are skipped, so selectedPositions never holds the same
                // position twice.
                if (wanted && !row.selected) {
                    row.selected = true;
                    adapter.selectedPositions.add(Integer.valueOf(i));
                    adapter.notifyItemChanged(i);
                }
            }
            // The selection menu is offered only if at least one row ended up selected.
            if (!adapter.selectedPositions.isEmpty()) {
                adapter.showSelectionMenu();
            }
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first clears an active selection, and closes the list only when nothing is
        // selected.
        if (this.downloadAdapter != null && !this.downloadAdapter.selectedPositions.isEmpty()) {
            this.downloadAdapter.clearSelection();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The rows of the action popup (android:onClick in dlqwert_rv_popup_qw).
     */
    public void onPopupClick(View v) {
        PopupState state = this.popupState;
        if (state == null) return;
        // popupState is cleared before anything else, so a second tap on the same popup does
        // nothing.
        this.popupState = null;
        state.dialog.dismiss();
        DownloadAdapter adapter = this.downloadAdapter;
        // The stored position may be stale if the list changed while the popup was open. It is
        // therefore range-checked, and the download is looked up again by the row's id.
        if (state.position < 0 || state.position >= adapter.items.size()) return;
        DownloadRow row = adapter.getItem(state.position);
        DownloadInfo info = Constants.downloads != null ? Constants.downloads.get(row.id) : null;
        if (info == null) return;
        int id = v.getId();
        if (id == R.id.fxdl_rv_popup_open) {
            if (info.finalPath != null) {
                com.bumptech.glide.f.openMedia(this, new File(info.finalPath), v, null);
            }
        } else if (id == R.id.fxdl_rv_popup_start || id == R.id.fxdl_rv_popup_queue || id == R.id.fxdl_rv_popup_restart) {
            // The preference is multiplied by 1024, so 64 becomes 65536. The default of -1, used
            // when the preference is unset, is passed through unchanged.
            int chunks = AppUtils2.intPref(this, "sp_slow_speed_chunks", -1);
            Constants.queueDownload(this, info, false, chunks != -1 ? chunks * 1024 : -1);
        } else if (id == R.id.fxdl_rv_popup_unqueue) {
            // Unqueue sets queueOrder to -1 and redraws the row from the info.
            info.queueOrder = -1L;
            fill(row, info);
            adapter.notifyItemChanged(state.position);
        } else if (id == R.id.fxdl_rv_popup_delete) {
            DownloadDialogs.showDeleteConfirm(state.position, null, adapter);
        } else if (id == R.id.fxdl_rv_popup_error) {
            // A missing error message shows an empty dialog body instead of a null.
            DownloadDialogs.showMessage(this, "Error", info.error != null ? info.error : "");
        }
    }
}
