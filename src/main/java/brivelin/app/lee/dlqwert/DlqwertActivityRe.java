/*
 * ListRefreshTask 1 loads the received-files list off the main thread, and ListRefreshTask 0,
 * posted on the main-thread handler, keeps it current. onResume, onPause and onDestroy add and
 * remove the repeating task so it runs only while the screen is in front. paused and destroyed
 * mirror those callbacks. The delete menu item and the back button both follow the adapter's
 * selectionMode.
 */
package brivelin.app.lee.dlqwert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;

import java.util.ArrayList;

/**
 * The list of files received over the LAN transfer (stored under the pref "sp_receiving"): tap
 * opens a finished file, long press selects, the row's close button or the delete menu item
 * removes files. While shown, the rows refresh once a second (ListRefreshTask type 0).
 */
public class DlqwertActivityRe extends AppCompatActivity {
    // Every received entry as a ReceivedFile, oldest first; null until loaded.
    public static ArrayList downloads;
    // The same list as downloads, for the empty-list check.
    public static ArrayList fileList;
    // Keys of the entries still being received.
    public static ArrayList activeTransfers = new ArrayList();

    /**
     * Null until the first load finishes; onNewIntent, the menu, back and onResume all check it.
     */
    public DownloadListAdapter adapter;
    public Menu optionsMenu;
    public Handler handler;
    public Runnable refreshTask;
    public Runnable onListReady;
    public boolean paused;
    public boolean destroyed;
    public View loadingView;
    public View deletingView;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlqwert_act_re);
        setSupportActionBar(findViewById(R.id.dlre_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Received Files");
        }
        handler = new Handler(Looper.getMainLooper());
        loadingView = findViewById(R.id.dlre_loading);
        deletingView = findViewById(R.id.dlre_deleting);
        recyclerView = findViewById(R.id.dlre_list);
        refreshTask = new ListRefreshTask(this, 0);
        // Starts the once-a-second refresh after the list is first shown.
        onListReady = new Runnable() {
            @Override
            public void run() {
                // Removing any pending refresh first keeps at most one scheduled, even if this
                // runs more than once.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 1000L);
            }
        };
        // The first load runs on the shared executor so reading the stored list does not block the
        // UI.
        AppUtils2.getExecutor().execute(new ListRefreshTask(this, 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of the ones the
        // activity was launched with.
        setIntent(intent);
        String key = intent.getStringExtra("intent_dl_id");
        if (adapter != null && key != null) {
            adapter.selectedKey = key;
            adapter.notifyDataSetChanged();
            // A key with no matching row returns -1, which leaves the scroll position unchanged.
            int index = adapter.findSelectedIndex();
            if (index != -1) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dlqwert_act_re, menu);
        optionsMenu = menu;
        // Delete is visible only in selection mode, and stays hidden while the adapter does not
        // exist.
        menu.findItem(R.id.fxdl_act_menu_delete).setVisible(adapter != null && adapter.selectionMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // With no selection, the item falls through to the default handling and nothing is
        // deleted.
        if (id == R.id.fxdl_act_menu_delete && adapter != null && DownloadListAdapter.hasSelection(adapter)) {
            // Nothing is deleted until Confirm is tapped; ShowViewClickListener receives the
            // adapter, the deleting overlay and this activity.
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("This will permanently delete the selected files.\n\nDelete anyway?")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Confirm", new ShowViewClickListener(adapter, deletingView, this))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only deselects. The menu must also exist, so before it is built
        // back closes the screen.
        if (adapter != null && adapter.selectionMode && optionsMenu != null) {
            DownloadListAdapter.deselectAll(adapter);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Returning to the screen restarts the refresh at once, but only after the first load has
        // created the adapter.
        if (adapter != null && handler != null) {
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        // Stopping the repeat here means no refresh runs while the screen is hidden.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops every pending callback, including the repeating refresh that onListReady
        // scheduled.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Shows the hint when the list is empty. */
    public void refreshViews() {
        TextView info = findViewById(R.id.fxdl_dl_info);
        boolean empty = adapter == null || adapter.items == null || adapter.items.isEmpty();
        if (empty) {
            // The hint text is set only when the list is empty; when it has rows the view is
            // simply hidden.
            info.setText("All files sent from your laptop, computer or other device through the browser will appear here.");
        }
        info.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
