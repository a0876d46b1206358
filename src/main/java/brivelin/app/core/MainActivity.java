/*
 * Main screen of the app: it wires up the theme picker, the link input with its suggestion list,
 * the remote-transfer panel and the toolbar menu, and it routes taps to downloads, folders and
 * other screens. Most actions first pass checkInitialized, which needs storage permission and a
 * loaded init config; without the config it starts a fetch instead of acting. startServiceAndInit
 * starts the clipboard service and calls resetAndFetchInit, which clears static state held by
 * several other classes and queues an HTTP request for the remote init JSON. onDestroy stops the
 * shared worker pools and the service. pendingRunnable is shared between onActivityResult, onPause
 * and onResume.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.SnackbarContentLayout;

import androidx.core.view.ViewCompat;
import app.core.SaveRequest;
import app.report.encoding.HttpExchange;
import insets.InsetsListener;
import files.FileUtils;
import hpoa.HpoaSettings;
import com.google.android.material.snackbar.Snackbar;
import startup.AppInitializer;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.dlqwert.DownloadDialogs;
import brivelin.app.lee.dlqwert.StartupTask;
import brivelin.app.lee.dlqwert.ThumbnailUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.phed.HvidFFmpegService;
import brivelin.app.browser.SearchFilter;
import brivelin.app.browser.SuggestionAdapter;
import brivelin.app.browser.TabWebViewClient;
import brivelin.app.browser.WvqwertActivityQw;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Process-wide flag that resetAndFetchInit sets to false before every config fetch.
     */
    public static boolean readyFlag;

    public LinearLayout iconContainer;
    /**
     * Becomes true in startServiceAndInit. While it is false, resetAndFetchInit on a MainActivity
     * hands off to startServiceAndInit first, so the migration and the service start come before
     * the first config fetch.
     */
    public boolean serviceStarted;
    /**
     * Action held back until request 1823 returns RESULT_OK. onResume reposts it on mainLayout
     * after 250 ms, onPause removes it from that queue, and onActivityResult clears it after
     * request 1823 whatever the result.
     */
    public Runnable pendingRunnable;

    public static String permissionRationale = "needed in order to be able to download the videos " +
            "into your device, to run the foreground services like video editing, " +
            "and know about the progress status of the downloads, etc.";

    public TextView removeAdsText;
    /**
     * Handle passed to InterstitialAds pause, resume and destroy, and only while
     * InterstitialAds.instance is non-null; onDestroy nulls it after destroying the ad.
     */
    public RewardCallback activeListener;

    public static JSONArray initArray;
    public static HashMap dataMap;

    /**
     * resetAndFetchInit appends "?t=" plus System.currentTimeMillis(), so each fetch requests a
     * different URL and no cached response is reused.
     */
    public static String initUrl = "https://config.example/static/app_init4.json";

    public SwitchCompat wakeLockSwitch;
    /**
     * remoteActiveView is visible only while RemoteService.instance is non-null, and onResume
     * checks this again each time.
     */
    public View remoteActiveView, retryView, themeContainer;

    /**
     * Shows the scroll_click overlay only when the icon row is wider than the HorizontalScrollView
     * that holds it. For example, a 360 px scroll view with a 520 px row gives VISIBLE, and with a
     * 300 px row gives GONE. The check runs again after every layout change of the row.
     */
    public static void SCROLL_CLICK_ADJUST(final View rootView) {
        final View scrollOver = rootView.findViewById(R.id.scroll_click);
        final HorizontalScrollView scrollView = rootView.findViewById(R.id.hort_scroll);

        final View iconContainer = rootView.findViewById(R.id.icon_cont);

        final Runnable updateOverlay = new Runnable() {
            @Override
            public void run() {
                if (scrollView.getWidth()<iconContainer.getWidth()) {
                    scrollOver.setVisibility(View.VISIBLE);
                } else {
                    scrollOver.setVisibility(View.GONE);
                }
            }
        };


        iconContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing before posting leaves at most one queued check during a burst of layout
                // changes. Posting runs the check after the layout pass that fired the callback,
                // not inside it.
                iconContainer.removeCallbacks(updateOverlay);
                iconContainer.post(updateOverlay);
            }
        });

        scrollOver.setOnClickListener(new com.google.android.material.datepicker.j_2(6, scrollView));
    }

    /**
     * Resolves the download directory. The migration check runs on every call, even when a path is
     * already cached. On the first resolution the sp_save_loc preference is used if that path
     * exists and is writable. Otherwise the path falls back to "HD FB Downloader" under the
     * external Downloads directory, which is created if missing and written back to the
     * preference. The result stays in saveDirCache for the whole process, so later preference
     * changes take effect only after saveDirCache is set back to null.
     */
    public static String getSaveLocation(Context context) {
        if (FileUtils.needsMigrate()) {
            FileUtils.migrate(context);
        }

        // The cache check comes after the migration so that a cached path does not skip the
        // migration.
        if (saveDirCache != null) return saveDirCache;

        String loc = AppUtils2.pref(context, "sp_save_loc", null);

        if (loc == null || !new File(loc).exists() || !new File(loc).canWrite()) {
            File extDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            File downloadsDir = new File(extDir, "/HD FB Downloader");
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }
            loc = downloadsDir.getAbsolutePath();
            AppUtils2.pref(context, "sp_save_loc", loc);
        }
        saveDirCache = loc;
        return loc;
    }
    /**
     * Null means not resolved yet; assigning null makes the next getSaveLocation read the
     * preference and run the checks again.
     */
    public static String saveDirCache = null;

    /**
     * On a MainActivity whose service has not started, this hands off to startServiceAndInit,
     * which sets serviceStarted and calls back here, so the reset runs on that second pass.
     * Otherwise it sets the static fields of several classes back to null, false or fixed
     * defaults. Unless the activity is blocked, it then shows a progress dialog and queues an
     * HttpRequestTask on the HTTP executor with callback key "http_cb_main", the dialog and
     * errorMsg.
     */
    public static void resetAndFetchInit(Activity activity, String errorMsg) {

        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            if (!main.serviceStarted) {
                main.startServiceAndInit(errorMsg);
                return;
            }
        }

        // clear cached remote state before fetching the init config again
        readyFlag = false;
        HttpExchange.defaultCapacity = 96;
        SaveRequest.retryDelay = 250;
        AppUtils2.forceReload = true;
        WvqwertActivityQw.startUrl = null;
        AppUtils2.backAction = null;
        AppUtils2.pendingAction = null;
        AppUtils2.pendingOptions = null;
        AppUtils2.cachedConfig = null;
        HpoaSettings.cachePath = null;
        HpoaSettings.logFile = null;
        HpoaSettings.hlsConfig = null;
        AppUtils2.cachedAppData = null;
        HpoaSettings.maxThreads = 4;
        HpoaSettings.maxBytes = 102400L;
        HpoaSettings.bufferSize = 102400;
        AppUtils2.cachedList = null;
        AppUtils2.initData = null;
        AppUtils2.initFallback = null;
        AppUtils2.usePrefs = false;
        HttpExchange.cachedName = null;
        TabWebViewClient.lastBlockedUrl = null;
        TabWebViewClient.youtubeRedirect = false;
        TabWebViewClient.scriptsReady = false;
        TabWebViewClient.injectedScript = null;
        TabWebViewClient.blockedHosts = null;
        WvqwertActivityQw.startTitle = null;
        AppUtils2.tutorialJson = null;
        AppUtils2.remoteConfig = null;
        String url = initUrl + "?t=" + System.currentTimeMillis();
        // By this point the state is already cleared, so a blocked activity keeps the defaults and
        // gets no new config.
        if (AppUtils2.isBlocked(activity)) {
            return;
        }
        AlertDialog progress = AppUtils2.createProgressDialog(activity);
        progress.show();
        AppUtils2.httpExecutor().execute(new HttpRequestTask(activity, url, "http_cb_main", null, progress, errorMsg));
    }

    /**
     * Gate in front of most user actions. Without storage permission it returns false and does
     * nothing more. Without initData it starts a new fetch, whose message asks the user to tap
     * again, and returns false, so the tap is lost and must be repeated once the config loads. It
     * returns true only when both conditions hold.
     */
    public static boolean checkInitialized(Activity activity) {
        if (!AppUtils2.hasStoragePermission(activity)) {
            return false;
        }
        if (AppUtils2.initData == null) {
            resetAndFetchInit(activity, "Please click the BUTTON again.");
            return false;
        }
        return true;
    }

    /**
     * Opens the save folder. When editMode is true the folder opens in edit mode. A null filename means
     * nothing is scrolled to.
     */
    public static void openFolder(Context context, String filename, boolean editMode) {
        // dir_path comes from getSaveLocation, so opening the folder can also trigger the pending
        // storage migration.
        Intent intent = new Intent(context, FileqwertFolderActivityQw.class);
        String dirPath = getSaveLocation(context);
        intent.putExtra("dir_path", dirPath);
        intent.putExtra("intent_label_info", true);
        if (editMode) {
            intent.putExtra("intent_edit", true);
        }
        if (filename != null) {
            intent.putExtra("intent_scroll_to", filename);
        }
        context.startActivity(intent);
    }

    /**
     * Schedules a DispatchTimerTask (code 4) on a new Timer to run after 5 seconds, runs the
     * migration, starts the clipboard service and then fetches the config. Each call creates its
     * own Timer and schedules another task.
     */
    public final void startServiceAndInit(String errorMsg) {
        new Timer().schedule(new DispatchTimerTask(4, this), 5000);
        FileUtils.migrate(this);
        // This must be set before the resetAndFetchInit call below. While it is false, that method
        // calls straight back into this one and the two would recurse without end.
        serviceStarted = true;
        Intent intent = new Intent(MainActivity.this, InstafbClipboardServiceQw.class);
        try {
            // startService can throw, for example under background-start limits on newer Android
            // versions. The failure is ignored so that the config fetch still runs.
            startService(intent);
        } catch (Exception ignored) {
        }
        resetAndFetchInit(this, errorMsg);
    }

    /**
     * Opens the site browser through InstafbFbDlDia.openVideoUrl. The link is null unless the tap
     * came from the go button. In that case the trimmed input text is taken, the reset button is
     * clicked, focus is cleared and the keyboard is hidden.
     */
    public void browse_sites(View view) {

        if (!checkInitialized(this)) return;

        String link = null;
        if (view!=null && view.getId()==R.id.download_input_go) {
            // The text is read before the reset button's click handler runs on the same holder.
            link = ((EditText)inputHolder.callback).getText().toString().trim();
            ((ImageButton)inputHolder.adapter).performClick();
            ((EditText)inputHolder.callback).clearFocus();
            WvqwertActivityQw.hideKeyboard(view);
        }

        InstafbFbDlDia.openVideoUrl(this, link);
    }

    /**
     * Holds the input widgets in RewardCallback fields: callback is the EditText, adapter is the
     * reset ImageButton and view is the go button, so users of the holder must cast. It is null
     * until onCreate assigns it, which is why onResume checks it.
     */
    public RewardCallback inputHolder;

    /**
     * Opens the WhatsApp statuses folder. It is not gated by checkInitialized. Under scoped
     * storage the folder lies under Android/media, and otherwise directly under external storage.
     */
    public void browse_whatsapp(View whatsapp_img_view) {

        String statusPath;
        Intent intent = new Intent(this, FileqwertFolderActivityQw.class);
        File extDir = Environment.getExternalStorageDirectory();
        if(AppUtils2.isScopedStorage()) {
            statusPath = new File(extDir, "/android/media/com.whatsapp/whatsapp/media/.statuses").getAbsolutePath();
        } else {
            statusPath = new File(extDir, "/whatsapp/media/.statuses").getAbsolutePath();
        }

        if (!new File(statusPath).exists()) {
            DownloadDialogs.showMessage(this,"Message","Whatsapp is not installed!");
            return;
        }

        // Logged only after the folder is confirmed to exist, so a missing app does not count as a
        // visit.
        Analytics.logHdSiteEvent(this, "whatsapp");

        intent.putExtra("dir_path", statusPath);
        intent.putExtra("intent_label_info", true);
        intent.putExtra("intent_whatsapp", true);
        startActivity(intent);
    }

    /**
     * With show_tutorial_download it shows a dialog built from tutorialJson's title, msg and url,
     * if that object is loaded. With show_tutorial_download_fb it opens fbLink, if that is set.
     * Any other view, or a missing value, does nothing.
     */
    public void download_from_fb(View view) {

        if (!checkInitialized(this)) return;

        JSONObject tutorial = null;

        if (view.getId()==R.id.show_tutorial_download) {
            tutorial = AppUtils2.tutorialJson;
        }

        if (view.getId()==R.id.show_tutorial_download_fb) {
            if (AppUtils2.fbLink!=null) {
                AppUtils2.openLink(this, AppUtils2.fbLink);
                return;
            }
        } else if (tutorial!=null) {
            AppUtils2.showDialog(this, null, tutorial.optString("title"),
                    tutorial.optString("msg"), tutorial.optString("url"), null, null);
        }

    }

    public void download_from_fb_back(View view) {
        onBackPressed();
    }

    public void launch_fb(View facebook_app_view) {

        if (!checkInitialized(this)) return;

        Intent launchIntent = null;
        // getLaunchIntentForPackage returns null when the package is not installed, so addFlags
        // throws and the catch falls through to the Lite app. The message appears only when both
        // attempts fail.
        launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");

        try {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            return;
        } catch (Exception ignored) {
        }

        launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.lite");

        try {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils2.showMessage(this,"Message","Facebook is not installed!");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // run the action that was waiting for this result, then drop it
        if (requestCode == 1823) {
            if (resultCode==RESULT_OK) {
                if (pendingRunnable != null) pendingRunnable.run();
            }
            pendingRunnable = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fragment back stack entries are popped first. Only with an empty stack does
     * AppUtils2.backAction decide: if it is null the activity finishes, and otherwise handleBack
     * takes over.
     */
    @Override
    public final void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();

        if (backStackCount>0) {
            fragmentManager.popBackStack();
            // A count of 1 means the last fragment is being popped, so the container is collapsed
            // to zero height to stop it taking space.
            if (backStackCount==1) {
                fragmentContainer.getLayoutParams().height = 0;
            }
            return;
        }

        BackAction backAction = AppUtils2.backAction;

        if (backAction==null) {
            finish();
            super.onBackPressed();
        } else {
            AppUtils2.handleBack(this, backAction);
        }
    }

    public ConstraintLayout mainLayout;

    /**
     * InterstitialAds.suppressAds and AppInitializer run before super.onCreate, and night mode is
     * applied before setContentView so the layout inflates with the chosen theme. If storage
     * permission is already granted, the service and config start here. Otherwise
     * AppOpenAdManager.deferredLoad is set and startup waits for onRequestPermissionsResult.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        InterstitialAds.suppressAds = false;
        AppInitializer.init(this);

        super.onCreate(savedInstanceState);
        // -1 is the default passed for sp_mode when it is not set.
        ThemeUtils.setNightMode(this, AppUtils2.intPref(this, "sp_mode", -1));
        setContentView(R.layout.activity_main);
        iconContainer = findViewById(R.id.icon_cont);
        iconContainer.removeAllViews();

        removeAdsText = findViewById(R.id.main_act_remove_ads);
        themeContainer = findViewById(R.id.theme_cont);
        retryView = findViewById(R.id.main_app_retry);

        final View dark_theme = themeContainer.findViewById(R.id.theme_dark);
        final View light_theme = themeContainer.findViewById(R.id.theme_light);
        final View auto_theme = themeContainer.findViewById(R.id.theme_system);
        final View[] theme_choices = {dark_theme, light_theme, auto_theme};

        // Each of the three theme views gets its own MainActivityClickListener with code 7.
        for (int index = 0; index < 3; index++) {
            theme_choices[index].setOnClickListener(new MainActivityClickListener(this, 7));
        }

        ThemeUtils.applyThemeSelection(this, AppUtils2.intPref(this, "sp_mode", -1), true);

        AppUtils2.executor();

        retryView.setOnClickListener(new MainActivityClickListener(this, 0));

        // A saved sp_conv_file is handed to BackgroundTask (code 2) only when the FFmpeg job queue
        // is null or empty.
        ArrayList list = HvidFFmpegService.jobQueue;
        if (list == null || list.size() <= 0) {
            final String convFile = AppUtils2.pref(this, "sp_conv_file", null);
            if (convFile != null)
                AppUtils2.executor().execute(new BackgroundTask(convFile, 2));
        }

        remoteActiveView = findViewById(R.id.remote_active);
        wakeLockSwitch = remoteActiveView.findViewById(R.id.wake_lock);

        final View btn_paste = findViewById(R.id.btn_paste);
        final View btn_edit = findViewById(R.id.btn_edit);
        final View btn_desktop = findViewById(R.id.btn_desktop);

        btn_paste.setOnClickListener(new MainActivityClickListener(this, 2));
        btn_edit.setOnClickListener(new RemoteStreamClickListener(this, btn_edit, 0));
        btn_desktop.setOnClickListener(new RemoteStreamClickListener(this, btn_desktop, 1));

        ((TextView) btn_desktop.findViewById(R.id.btn_desktop_text))
                .setText(Html.fromHtml("<u>Transfer Files, Connect to Laptop/Other Phone</u>", Html.FROM_HTML_MODE_COMPACT));

        remoteActiveView.findViewById(R.id.remote_dia_service).setOnClickListener(new MainActivityClickListener(this, 3));

        final View files_recv = remoteActiveView.findViewById(R.id.files_received);
        files_recv.setOnClickListener(new MainActivityClickListener(this, 4));

        ((TextView) files_recv.findViewById(R.id.files_received_text))
                .setText(Html.fromHtml("<u>Received from Laptop/Computer/Other devices</u>", Html.FROM_HTML_MODE_COMPACT));

        TextView remote_away = remoteActiveView.findViewById(R.id.remote_active_away);
        remote_away.setText(Html.fromHtml("<u>App Closing While Away?</u>", Html.FROM_HTML_MODE_COMPACT));
        remote_away.setOnClickListener(new MainActivityClickListener(this, 5));

        // The initial state is set before the listener is attached, so setting it does not fire
        // the WakeLockListener.
        wakeLockSwitch.setChecked(RemoteService.isWakeLockEnabled(this));
        wakeLockSwitch.setOnCheckedChangeListener(new WakeLockListener(2, this));

        // On Android 14 and above, a link is shown for the case where only some photos and videos
        // are accessible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            TextView show_all_perm = remoteActiveView.findViewById(R.id.show_all_perm);
            show_all_perm.setOnClickListener(new MainActivityClickListener(this, 6));
            show_all_perm.setText(Html.fromHtml("Can't see all videos/photos? <u><b>Click here</b></u>", Html.FROM_HTML_MODE_COMPACT));
            show_all_perm.setVisibility(View.VISIBLE);
        }

        fragmentContainer = findViewById(R.id.fragment);
        mainLayout = findViewById(R.id.main_act_layout);

        // Built as a local, wired into the listeners, and only then stored in the field.
        RewardCallback inputHolder = new RewardCallback();
        EditText input_txt = findViewById(R.id.download_input_text);
        ImageButton input_reset = findViewById(R.id.download_input_reset);
        View goButton = findViewById(R.id.download_input_go);
        RecyclerView suggestionList = findViewById(R.id.sug_rv);

        inputHolder.callback = input_txt;
        inputHolder.adapter = input_reset;
        inputHolder.view = goButton;

        // Without suggestions the RecyclerView has no layout manager or adapter, but
        // SearchTextWatcher still receives it.
        if (!SearchFilter.suggestionsDisabled) {
            suggestionList.setLayoutManager(new LinearLayoutManager(this));
            SuggestionAdapter adapter = new SuggestionAdapter(this);
            adapter.showHeader = true;
            adapter.inputView = input_txt;
            suggestionList.setAdapter(adapter);
        }

        input_txt.addTextChangedListener(new SearchTextWatcher(inputHolder, this, suggestionList));
        input_reset.setOnClickListener(new com.google.android.material.datepicker.j_2(2, inputHolder));
        input_txt.setOnKeyListener(new InputKeyListener(inputHolder, this));

        this.inputHolder = inputHolder;
        setSupportActionBar(findViewById(R.id.main_act_toolbar));
        getSupportActionBar();

        if (AppUtils2.hasStoragePermission(this)) {
            AppOpenAdManager.deferredLoad = false;
            startServiceAndInit(null);
        } else {
            AppOpenAdManager.deferredLoad = true;
        }

        // shrink Glide's memory cache and bitmap pool once per process
        if (!FileqwertFolderActivityQw.initialized) {
            FileqwertFolderActivityQw.initialized = true;

            Glide glide = Glide.get(this);
            // Scales the memory cache and the bitmap pool by 0.5 and trims them.
            glide.setMemoryCategory(com.bumptech.glide.MemoryCategory.LOW);
        }

        // Runs MainActionRunnable with code 2 on the main thread one second after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new MainActionRunnable(this, 2), 1000);

        Analytics.logAppEvent(this, "app_start");

        removeAdsText.setOnClickListener(new MainActivityClickListener(this, 1));

        SCROLL_CLICK_ADJUST(findViewById(R.id.main_dl_cont));

        Window window = getWindow();

        FileqwertFolderActivityQw.installInsetDispatch(window.getDecorView());

        // Turning off contrast enforcement stops the system drawing a translucent scrim behind a
        // transparent navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        View root = getWindow().getDecorView();

        InsetsListener listener = new InsetsListener(28, this);
        ViewCompat.setOnApplyWindowInsetsListener(root, listener);

        ConcurrentHashMap cache = ThumbnailUtils.cache;

        // Two startup jobs are queued on the shared executor after all views are wired.
        AppUtils2.executor()
                .execute(new StartupTask(12, this));

        AppUtils2.executor()
                .execute(new MainActionRunnable(this, 3));
    }

    public FrameLayout fragmentContainer;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instafb_act_qw, menu);
        AppUtils2.setupMenu(this);
        return true;
    }

    /**
     * MainActionRunnable (code 1) is queued before the pools are torn down. Each pool is stopped
     * with shutdownNow, which interrupts running tasks and drops queued ones, and its field is
     * then nulled. The ad handle, the billing connection and the clipboard service started in
     * startServiceAndInit are released as well.
     */
    @Override
    public final void onDestroy() {

        AppUtils2.executor().execute(new MainActionRunnable(this, 1));

        Analytics.logAppEvent(this, "app_stop");

        // stop the shared worker pools
        if(AppUtils2.ioPool !=null) {
            AppUtils2.ioPool.shutdownNow();
            AppUtils2.ioPool = null;
        }

        if( AppUtils2.netPool !=null) {
            AppUtils2.netPool.shutdownNow();
            AppUtils2.netPool = null;
        }

        if(AppUtils2.jobPool !=null) {
            AppUtils2.jobPool.shutdownNow();
            AppUtils2.jobPool = null;
        }

        if(AppUtils2.decodePool !=null) {
            AppUtils2.decodePool.shutdownNow();
            AppUtils2.decodePool = null;
        }

        if(AppUtils2.scanPool !=null) {
            AppUtils2.scanPool.shutdownNow();
            AppUtils2.scanPool = null;
        }

        if (InterstitialAds.instance != null) {
            if (activeListener != null) {
                InterstitialAds.destroyAd(activeListener);
                activeListener = null;
            }
        }

        if (BillingManager.instance != null) {
            if (BillingManager.instance.billingClient != null) {
                BillingManager.instance.billingClient.endConnection();
            }
        }

        Intent stopIntent = new Intent(this, InstafbClipboardServiceQw.class);
        stopService(stopIntent);
        super.onDestroy();
    }

    /**
     * Every item, including share, is blocked until checkInitialized passes. The method returns
     * true in every case, so even an unknown item or a blocked tap counts as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (!checkInitialized(this)) return true;

        switch (item.getItemId()) {
            case R.id.main_act_dl_stat: {
                Intent intent = new Intent(this, DlqwertActivityQw.class);
                startActivity(intent);
                return true;
            }
            case R.id.main_act_remove_ads: {
                BillingManager.initiatePurchase(this);
                return true;
            }
            case R.id.main_act_settings: {
                Intent intent = new Intent(this, InstafbAppSettingsActivityQw.class);
                startActivity(intent);
                return true;
            }
            case R.id.main_act_folder:
                openFolder(this, null, false);
                return true;
            case R.id.main_act_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Hi, download this awesome app. "
                                + "Now you can download true HD quality videos from Facebook " +
                                "at a click of a button. "
                                + "https://play.google.com/store/apps/details?id=brivelin.app.lee");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Send To"));
                return true;
        }
        return true;
    }

    @Override
    public final void onPause() {
        // Drops the queued deferred action so it cannot run while paused; onResume queues it
        // again.
        if (pendingRunnable != null) {
            mainLayout.removeCallbacks(pendingRunnable);
        }
        if (InterstitialAds.instance != null) {
            if (activeListener != null) {
                InterstitialAds.pauseAd(activeListener);
            }
        }
        super.onPause();
    }

    /**
     * An empty results array, which occurs when the request is cancelled, does nothing. Any denied
     * entry shows the "Permissions required" Snackbar. For example, [GRANTED, DENIED] sets granted
     * to false and stops at the second entry. When every entry is granted, startServiceAndInit
     * runs whatever the requestCode, even if it already ran earlier.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (results.length > 0) {
            boolean granted = true;
            for (int i : results) {
                boolean isGranted = i == PackageManager.PERMISSION_GRANTED;
                if (!isGranted) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                startServiceAndInit(null);

            } else {
                // Request codes 82 and 12333 show the bar for a long time, all others until it is dismissed.
                final boolean isWriteRequest = requestCode == 82 || requestCode == 12333;
                int snackbarLength = isWriteRequest ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE;
                Snackbar snackbar = Snackbar.make(mainLayout, "Permissions required", snackbarLength);
                final PermissionRationaleClickListener listener = new PermissionRationaleClickListener(this, permissions, requestCode);
                CharSequence text = "Grant Permission";
                // The action runs the listener, then dismisses the bar.
                snackbar.setAction(text, listener);
                snackbar.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (InterstitialAds.instance != null) {
            if (activeListener != null) {
                InterstitialAds.resumeAd(activeListener);
            }
        }

        // Shows the reset button again when the field still holds text but the button is hidden.
        if (inputHolder != null) {
            ImageButton imageButton = (ImageButton) inputHolder.adapter;
            if (imageButton.getVisibility() != View.VISIBLE) {
                EditText editText = (EditText) inputHolder.callback;
                if (!editText.getText().toString().isEmpty()) {
                    imageButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (pendingRunnable != null) {
            // Removing the action first keeps only one copy of it queued across repeated resumes.
            mainLayout.removeCallbacks(pendingRunnable);
            mainLayout.postDelayed(pendingRunnable, 250);
        }

        if (RemoteService.instance != null) {
            remoteActiveView.setVisibility(View.VISIBLE);
        } else {
            remoteActiveView.setVisibility(View.GONE);
        }
    }
}
