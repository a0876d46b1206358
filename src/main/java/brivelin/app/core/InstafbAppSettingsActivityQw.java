/*
 * Settings screen that lists its entries through AppSettingsAdapter in a vertical RecyclerView
 * under a toolbar with an up button. License pages open as fragments stacked in a separate
 * container. The back button and the layout's back handler pop that stack the same way, and when
 * the last page goes they set the container height to zero before going further back to closing
 * the activity.
 */
package brivelin.app.core;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import startup.AppInitializer;

public class InstafbAppSettingsActivityQw extends AppCompatActivity
{
    public RecyclerView recyclerView;
    public AppSettingsAdapter adapter;
    public FrameLayout fragmentContainer;

    @Override
    public final void onCreate(Bundle state) {
        // Runs before super.onCreate, so the initializer acts before the activity restores any
        // state.
        AppInitializer.init(this);
        super.onCreate(state);

        setContentView(R.layout.instafb_app_settings_qw);
        InterstitialAds instance = InterstitialAds.instance;

        if(instance != null) {
            // A full-screen ad is shown on each creation, but only when the shared ad instance
            // already exists.
            instance.showFullscreen(this);
        }

        recyclerView = findViewById(R.id.app_settings_rv);
        fragmentContainer = findViewById(R.id.app_settings_fragment);

        Toolbar toolbar = findViewById(R.id.app_settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        adapter = new AppSettingsAdapter(this);
        recyclerView.setAdapter(adapter);

        FileqwertFolderActivityQw.setupWindow(getWindow());
    }

    @Override public final boolean onOptionsItemSelected(final MenuItem item)
    {
        // Only the up arrow closes the screen, yet every item reports as handled.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }

    /**
     * Click handler named in the layout; popping the last entry (count 1) also sets the container
     * height back to 0.
     */
    public void frag_back(View v)
    {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        if (count > 0) {
            fm.popBackStack();
            if(count == 1){
                fragmentContainer.getLayoutParams().height = 0;
            }
        }
    }

    /**
     * The clicked view must be a TextView; its id and label go to the fragment as arguments.
     */
    public void libraries_click(View v)
    {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction t = fm.beginTransaction();

        LicenseWebFragment fragment = new LicenseWebFragment();

        Bundle args = new Bundle();
        args.putInt("bundle_view_id", v.getId());
        args.putString("bundle_title",((TextView)v).getText().toString());
        fragment.setArguments(args);

        t.add(R.id.app_settings_fragment, fragment, null);
        // Added to the back stack so frag_back and onBackPressed can pop it off again.
        t.addToBackStack(null);
        t.commit();
    }

    /**
     * Pops a license page when there is one and closes the activity only when the stack is empty.
     */
    @Override
    public final void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        if (count > 0) {
            fm.popBackStack();
            if(count == 1){
                fragmentContainer.getLayoutParams().height = 0;
            }
        } else {
            super.onBackPressed();
        }
    }
}
