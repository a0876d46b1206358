/*
 * Folder screen turned into a search screen: it hides the toolbar and navigation bar, shows the
 * search container with a focused SearchView, and reports to its caller when it closes. A list
 * passed through searchCache becomes billingListener.activity, and the loading task is queued on
 * AppUtils2's executor once the views are ready. finish is overridden, and back press routes
 * through it, so leaving this way returns either the clicked query or the collected search data as
 * JSON.
 */
package brivelin.app.lee.fileqwert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.o10;
import com.google.android.material.datepicker.j_2;

import folder.SearchQueryListener;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.BillingSetupListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FileqwertFolderActivitySearchQw extends FileqwertFolderActivityQw {
    public double dbToken = -1.0;
    /**
     * Created empty only when the caller passed search_data; otherwise it stays null and finish
     * sends no search_data.
     */
    public HashMap searchData;
    public SearchView searchView;
    public boolean isSearchOpen;
    public ArrayList results;
    public String clickedQuery;
    public String searchText;

    /**
     * A clicked query takes precedence over search data. Search data is returned only when
     * non-empty, and with neither, no result is set.
     */
    public final void finish() {
        if (this.clickedQuery != null) {
            setResult(RESULT_OK, new Intent().putExtra("search_click", this.clickedQuery));
        } else {
            final HashMap searchData = this.searchData;
            if (searchData != null && searchData.size() > 0) {
                // JSONObject turns the map into a JSON object string, e.g. a map from a to 1 gives
                // {"a":1}.
                setResult(RESULT_OK, new Intent().putExtra("search_data", new JSONObject(this.searchData).toString()));
            }
        }
        super.finish();
    }

    public final void onBackPressed() {
        this.finish();
    }

    public final void onCreate(final Bundle bundle) {
        (this.billingListener = new BillingSetupListener()).retryEnabled = true;
        this.billingListener.extraRef = new ArrayList<>();
        final Intent intent = this.getIntent();
        if (intent.getStringExtra("search_data") != null) {
            this.searchData = new HashMap();
        }
        // A passed list is taken from searchCache and removed. results is created only when no
        // token was given.
        this.dbToken = intent.getDoubleExtra("array_db_token", -1.0);
        // results is created only when no token was given.
        if (this.dbToken != -1.0) {
            this.billingListener.activity = (ArrayList) searchCache.get(this.dbToken);
            searchCache.remove(this.dbToken);
        }
        else {
            this.results = new ArrayList();
        }
        // fastScroll is switched off before super.onCreate runs, and the views below are looked up
        // only after it.
        this.fastScroll = false;
        super.onCreate(bundle);
        this.findViewById(brivelin.app.core.R.id.lxfm_fol_act_search_back).setOnClickListener(new j_2(19, this));
        (this.searchView = this.findViewById(brivelin.app.core.R.id.lxfm_fol_act_search_view)).requestFocus();
        this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
        this.recyclerView.setNestedScrollingEnabled(false);
        final Toolbar toolbar = this.findViewById(brivelin.app.core.R.id.lxfm_folder_activity_toolbar);
        final LinearLayout linearLayout = this.findViewById(brivelin.app.core.R.id.lxfm_fol_act_nav_cont);
        toolbar.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        this.findViewById(brivelin.app.core.R.id.lxfm_fol_act_search_cont).setVisibility(View.VISIBLE);
        // The task receives both the listener and this activity, and is queued last, after every
        // view above is set up.
        AppUtils2.getExecutor().execute(new o10(27, this.billingListener, this));
    }
}
