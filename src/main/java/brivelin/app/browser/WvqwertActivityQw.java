/*
 * Hosts the in-app browser: tab web views stacked in webContainer, one hidden helper web view, the
 * address bar with suggestions, toolbar buttons and bottom navigation. Static fields hold settings
 * that applyConfig fills from the app's init data before the layout is built. open() passes a
 * start address through both a static field and the intent extra. Each tab gets a TabWebViewClient
 * of mode 0 and a TabChromeClient, the helper gets a mode 1 client, and every view gets the same
 * two JavaScript interfaces. History, bookmarks and ignored hosts live in SearchFilter; they are
 * saved after a quiet delay and again on pause.
 */
package brivelin.app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import brivelin.app.core.ActivityHolder;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.DispatchTimerTask;
import brivelin.app.core.DownloadFragment;
import brivelin.app.core.R;

/**
 * The in-app browser: tabs of web views (TabWebViewClient mode 0), a hidden helper web view that
 * page scripts drive (mode 1), the address bar with suggestions, bottom navigation and the
 * download fragments in R.id.fragment. Opened with the extra "intent_uri_str", or startUrl.
 */
public class WvqwertActivityQw extends AppCompatActivity {
    /** Names of the JavaScript interfaces the pages see. */
    public static final String BRIDGE_NAME = "LeeBridge";
    public static final String HOLDER_NAME = "LeeHolder";

    /**
     * Used when the intent has no intent_uri_str extra. open() sets it together with the extra.
     */
    public static String startUrl;
    /**
     * Written into the address bar over the first tab when there is a start address. It is static
     * and is not cleared, so it stays for later launches until open() sets it again.
     */
    public static String startTitle;
    /** The games tab of the bottom navigation opens this in a custom tab; null hides the tab. */
    public static String gamesUrl;
    /** Found videos smaller than this (width or height, in pixels) are left out. */
    public static int minDimension;
    /** Found files smaller than this (bytes) are left out. */
    public static long minBytes;
    /** Found media shorter than this are left out. */
    public static long minMediaDuration;
    /** Requests whose address contains one of these (lower case) are reported to the page. */
    public static ArrayList watchedUrlPatterns;
    public static boolean interceptTimeoutEnabled;
    /** Quiet time after the current tab's requests before the page script runs again. */
    public static long interceptDelay = 1500L;
    /**
     * This flag and the two below come from the config keys allow_intent, youtube_external and
     * hide_dl_buttons in applyConfig.
     */
    public static boolean allowIntentScheme;
    public static boolean openYoutubeExternally;
    public static boolean hideDownloadButtons;
    /** How long the helper web view may load before it is stopped. */
    public static long pageTimeout = 30000L;
    /** Quiet time before history changes are written. */
    public static long saveDelay = 1000L;

    public TextView urlBar;
    public String currentUrl;
    /**
     * The visible tab's view. It is null after the current tab is closed and before another tab is
     * shown.
     */
    public WebView currentWebView;
    /** The current tab's web view, as page scripts and fragments use it. */
    public WebView webView;
    /**
     * Never added to tabs, so findTab never returns it and closing tabs leaves it alone.
     */
    public WebView helperWebView;
    /**
     * Holds Tabs.TABS_DATA in the order the tabs were opened. Entries marked closed are removed by
     * reorderClosedTabs.
     */
    public final ArrayList tabs = new ArrayList();
    /**
     * Index of currentWebView's entry in tabs, or -1 when there is none.
     */
    public int currentTabIndex = -1;
    public ToolbarButtons toolbarButtons;
    public IgnoreIndicator ignoreIndicator;
    public ProgressBar progressBar;
    public View pageActionIcon;
    public View animatedView;
    /**
     * Cleared by interceptRunnable when it runs.
     */
    public boolean interceptPending;
    public Runnable interceptRunnable;
    public Runnable pageTimeoutRunnable;
    /**
     * State of the helper's page load. pageTimeoutRunnable acts only while this is true.
     */
    public boolean pageLoading;
    public boolean scriptsDisabled;
    public View tabsContainer;
    public FrameLayout webContainer;
    public View fragmentContainer;
    public TextView tabsButton;
    public View urlInput;
    public EditText urlEdit;
    public RecyclerView suggestionList;
    public boolean exitRuntime;
    public String restartTitle = "Restart required";
    public String restartMessage = "The app needs to restart to apply the changes.";
    public views.TopBarState topBarState;
    public views.InfoBar infoBar;
    /**
     * The timer of the pending delayed save. scheduleSave replaces it each time, so only the most
     * recent timer fires.
     */
    public Timer pendingTimer;
    public ActivityHolder jsHolder;
    public JsBridge jsBridge;

    /**
     * The reload button shows the stop icon while a page loads; the bookmark button shows whether
     * the page is bookmarked.
     */
    public static final class ToolbarButtons {
        public ImageButton reloadButton;
        public ImageButton bookmarkButton;
        public Drawable stopIcon;
        public Drawable reloadIcon;
        public Drawable bookmarkedIcon;
        public Drawable notBookmarkedIcon;

        public void setBookmarked(boolean bookmarked) {
            bookmarkButton.setImageDrawable(bookmarked ? bookmarkedIcon : notBookmarkedIcon);
            bookmarkButton.setSelected(bookmarked);
        }
    }

    /**
     * Shows whether the current site is on the ignore list (the download action is off there).
     */
    public static final class IgnoreIndicator {
        public ImageButton button;

        public void setIgnored(boolean ignored) {
            button.setSelected(ignored);
            // An ignored site dims the button to 40% opacity.
            button.setAlpha(ignored ? 0.4f : 1f);
        }
    }

    /**
     * Runs the script without a result callback. A null view or script does nothing, so callers
     * may pass currentWebView even when no tab is shown.
     */
    public static void injectScript(WebView view, String script) {
        if (view == null || script == null) {
            return;
        }
        view.evaluateJavascript(script, null);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the browser on url, with title shown until the page reports its own.
     */
    public static void open(Activity activity, String title, String url) {
        // Both statics are always overwritten. A null url also clears startUrl, so onCreate then
        // opens an empty tab.
        startTitle = title;
        startUrl = url;
        Intent intent = new Intent(activity, WvqwertActivityQw.class);
        if (url != null) {
            intent.putExtra("intent_uri_str", url);
        }
        activity.startActivity(intent);
    }

    /**
     * The browser settings of the init config (its "browser" object); a missing key keeps the
     * current value.
     */
    public static void applyConfig(JSONObject json) {
        // Each opt getter takes the current value as its fallback, so an absent key leaves that
        // field unchanged. Example: {"intercept_delay":500} changes only interceptDelay, to 500.
        if (json == null) {
            return;
        }
        gamesUrl = json.optString("games_url", gamesUrl);
        minDimension = json.optInt("min_dimension", minDimension);
        minBytes = json.optLong("min_bytes", minBytes);
        minMediaDuration = json.optLong("min_duration", minMediaDuration);
        interceptTimeoutEnabled = json.optBoolean("intercept_timeout", interceptTimeoutEnabled);
        interceptDelay = json.optLong("intercept_delay", interceptDelay);
        allowIntentScheme = json.optBoolean("allow_intent", allowIntentScheme);
        openYoutubeExternally = json.optBoolean("youtube_external", openYoutubeExternally);
        hideDownloadButtons = json.optBoolean("hide_dl_buttons", hideDownloadButtons);
        UrlUtils.searchUrl = json.optString("search_url", UrlUtils.searchUrl);
        SearchFilter.suggestionsDisabled = json.optBoolean("suggestions_off", SearchFilter.suggestionsDisabled);
        TabWebViewClient.blockAds = json.optBoolean("block_ads", TabWebViewClient.blockAds);
        TabWebViewClient.injectedScript = json.optString("injected_script", TabWebViewClient.injectedScript);
        TabWebViewClient.pageScript = json.optString("page_script", TabWebViewClient.pageScript);
        config.ScriptConfig.commonScript = json.optString("common_script", config.ScriptConfig.commonScript);
        config.ScriptConfig.finishedScript = json.optString("finished_script", config.ScriptConfig.finishedScript);
        config.ScriptConfig.injectOnStart = json.optBoolean("inject_on_start", config.ScriptConfig.injectOnStart);
        // A list is replaced only when its key holds an array. An absent key keeps the old list,
        // and every kept entry is lower-cased.
        JSONArray watched = json.optJSONArray("watch_patterns");
        if (watched != null) {
            watchedUrlPatterns = toLowerList(watched);
        }
        JSONArray blocked = json.optJSONArray("blocked_hosts");
        if (blocked != null) {
            TabWebViewClient.blockedHosts = toLowerList(blocked);
        }
    }

    /**
     * Skips missing and empty elements and lower-cases the rest.
     */
    private static ArrayList toLowerList(JSONArray array) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i, null);
            if (value != null && !value.isEmpty()) {
                list.add(value.toLowerCase());
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is applied before any views exist, so gamesUrl and suggestionsDisabled
        // already hold their values when the navigation and suggestion list are set up below.
        if (AppUtils2.initData != null) {
            applyConfig(AppUtils2.initData.optJSONObject("browser"));
        }
        setContentView(R.layout.wv_activity);
        urlBar = findViewById(R.id.wv_url_bar);
        progressBar = findViewById(R.id.wv_progress);
        pageActionIcon = findViewById(R.id.wv_page_action);
        // animatedView starts out as the page action icon.
        animatedView = pageActionIcon;
        tabsContainer = findViewById(R.id.wv_tabs_container);
        webContainer = findViewById(R.id.wv_web_container);
        fragmentContainer = findViewById(R.id.fragment);
        tabsButton = findViewById(R.id.wv_tabs_btn);
        urlInput = findViewById(R.id.wv_url_input);
        urlEdit = findViewById(R.id.wv_url_edit);
        suggestionList = findViewById(R.id.wv_sug_rv);
        helperWebView = findViewById(R.id.wv_helper);

        toolbarButtons = new ToolbarButtons();
        toolbarButtons.reloadButton = findViewById(R.id.wv_reload);
        toolbarButtons.bookmarkButton = findViewById(R.id.wv_bookmark);
        toolbarButtons.reloadIcon = getDrawable(R.drawable.wv_ic_reload);
        toolbarButtons.stopIcon = getDrawable(R.drawable.wv_ic_stop);
        toolbarButtons.bookmarkedIcon = getDrawable(R.drawable.wv_ic_bookmark_on);
        toolbarButtons.notBookmarkedIcon = getDrawable(R.drawable.wv_ic_bookmark_off);
        ignoreIndicator = new IgnoreIndicator();
        ignoreIndicator.button = findViewById(R.id.wv_ignore);

        topBarState = new views.TopBarState();
        topBarState.topBar = findViewById(R.id.wv_top_bar);
        infoBar = new views.InfoBar();
        infoBar.container = findViewById(R.id.wv_info_bar);
        infoBar.titleView = findViewById(R.id.wv_info_title);
        infoBar.messageView = findViewById(R.id.wv_info_msg);

        // Created before any web view, because setupWebView adds jsBridge and jsHolder to every
        // view.
        jsHolder = new ActivityHolder(this);
        jsBridge = new JsBridge();
        jsBridge.activity = this;

        // Runs the content script on whichever tab is current when it fires, not when it was
        // posted, and clears interceptPending.
        interceptRunnable = new Runnable() {
            @Override
            public void run() {
                interceptPending = false;
                injectScript(currentWebView, AppUtils2.contentScript);
            }
        };
        // Stops the helper only while it is still loading, so a timeout that fires after the load
        // finished does nothing.
        pageTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (pageLoading) {
                    pageLoading = false;
                    helperWebView.stopLoading();
                }
            }
        };

        // The helper view is set up once here. It gets no chrome client or download listener,
        // unlike the tabs.
        TabWebViewClient helperClient = new TabWebViewClient(1);
        helperClient.activity = this;
        setupWebView(helperWebView, helperClient);

        BottomNavigationView navigation = findViewById(R.id.wv_bnav);
        navigation.setOnNavigationItemSelectedListener(new NavItemListener(this));
        // Without a games address the games item is hidden.
        navigation.getMenu().findItem(R.id.games_tab).setVisible(gamesUrl != null);

        urlBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUrlInput();
            }
        });
        urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Go or Done from the keyboard, or a hardware Enter (only its key-down event),
                // loads the text. Returning true consumes the action, so the key-up of that Enter
                // does nothing more.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    loadUrl(urlEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.wv_url_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(urlEdit.getText().toString());
            }
        });
        // With suggestions disabled no adapter is attached, so SearchFilter.filter returns at once
        // on every keystroke.
        if (!SearchFilter.suggestionsDisabled) {
            suggestionList.setLayoutManager(new LinearLayoutManager(this));
            SuggestionAdapter adapter = new SuggestionAdapter(this);
            adapter.inputView = urlEdit;
            suggestionList.setAdapter(adapter);
        }
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in showUrlInput, so opening the input
                // already lists matches for the current address.
                SearchFilter.filter(WvqwertActivityQw.this, suggestionList, s);
            }
        });
        toolbarButtons.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentWebView == null) {
                    return;
                }
                Tabs.TABS_DATA tab = TabUtils.findTab(currentWebView, WvqwertActivityQw.this);
                // While the tab is loading the button works as stop and resets the loading display
                // itself; otherwise it reloads.
                if (tab != null && tab.loading) {
                    currentWebView.stopLoading();
                    tab.loading = false;
                    progressBar.setVisibility(View.GONE);
                    toolbarButtons.reloadButton.setImageDrawable(toolbarButtons.reloadIcon);
                } else {
                    currentWebView.reload();
                }
            }
        });
        toolbarButtons.bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBookmark();
            }
        });
        ignoreIndicator.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleIgnored();
            }
        });
        pageActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findVideos();
            }
        });
        tabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTabs();
            }
        });
        ((View) infoBar.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                // an address that the page gave the bar (its "extra") loads in the tab
                if (infoBar.payload != null && !infoBar.payload.isEmpty()) {
                    new UrlLoadClickListener(new ui.ObjectHolder(currentWebView, infoBar.payload), 0).onClick(view);
                }
            }
        });

        // The intent extra takes precedence over startUrl. The address is normalized, so a bare
        // host or search text also works.
        String url = getIntent().getStringExtra("intent_uri_str");
        if (url == null) {
            url = startUrl;
        }
        newTab(url == null ? null : UrlUtils.normalize(url));
        // Set after newTab, because newTab's showTab writes the address into the bar.
        if (startTitle != null && url != null) {
            urlBar.setText(startTitle);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        String url = intent.getStringExtra("intent_uri_str");
        // A new address opens in a new tab and the old tab stays, hidden. An intent without the
        // extra changes nothing.
        if (url != null) {
            TabUtils.hideTab(this, currentWebView, false);
            newTab(UrlUtils.normalize(url));
        }
    }

    /**
     * Settings, clients and the JavaScript interfaces every web view of the browser gets.
     */
    public void setupWebView(WebView view, TabWebViewClient client) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
        view.setWebViewClient(client);
        // The interfaces are added before any page loads here. An interface added to a view
        // becomes visible to pages only from the next load.
        view.addJavascriptInterface(jsBridge, BRIDGE_NAME);
        view.addJavascriptInterface(jsHolder, HOLDER_NAME);
    }

    /**
     * Opens a new tab and makes it current. A null or empty url gives an empty page with the
     * address bar open for typing.
     */
    public WebView newTab(String url) {
        // Each tab gets its own mode 0 client, chrome client and download listener.
        WebView view = new WebView(this);
        TabWebViewClient client = new TabWebViewClient(0);
        client.activity = this;
        setupWebView(view, client);
        view.setWebChromeClient(new TabChromeClient(this));
        view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String link, String userAgent, String contentDisposition, String mimeType, long length) {
                // Opens the download dialog with a file name guessed from the link, content
                // disposition and MIME type, and with the current page address. The length is
                // passed as text only when it is positive.
                DownloadFragment.showDownloadDialog(WvqwertActivityQw.this, URLUtil.guessFileName(link, contentDisposition, mimeType), link,
                        currentUrl, null, length > 0L ? String.valueOf(length) : null, null);
            }
        });
        Tabs.TABS_DATA tab = new Tabs.TABS_DATA();
        tab.webView = view;
        tab.url = url;
        // Added to tabs before showTab runs, so findTab finds it and currentTabIndex becomes its
        // index.
        tabs.add(tab);
        webContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The previous view is hidden, not closed.
        if (currentWebView != null && !currentWebView.equals(view)) {
            TabUtils.hideTab(this, currentWebView, false);
        }
        TabUtils.showTab(this, view, false);
        // An empty tab posts TabLoadRunnable with the activity as the first argument. A tab with
        // an address posts it with the view first, after loadUrl has started.
        if (url == null || url.isEmpty()) {
            view.post(new TabLoadRunnable(this, view));
        } else {
            view.loadUrl(url);
            view.post(new TabLoadRunnable(view, this));
        }
        return view;
    }

    /**
     * Loads what the user typed (an address or a search) in the current tab.
     */
    public void loadUrl(String text) {
        // Normalizing first keeps null as null and turns blank text into "". Either one only
        // closes the input. Example: "   " is trimmed to "" and nothing loads.
        String url = UrlUtils.normalize(text);
        hideUrlInput();
        if (url == null || url.isEmpty()) {
            return;
        }
        // With no current tab, the address opens in a new one.
        if (currentWebView == null) {
            newTab(url);
        } else {
            // The bar is updated at once, before the page reports anything itself.
            currentUrl = url;
            urlBar.setText(url);
            currentWebView.loadUrl(url);
        }
    }

    public void showUrlInput() {
        urlInput.setVisibility(View.VISIBLE);
        // No address, or about:blank, shows an empty field. selectAll lets typing replace the old
        // address.
        urlEdit.setText(currentUrl == null || "about:blank".equals(currentUrl) ? "" : currentUrl);
        urlEdit.selectAll();
        urlEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(urlEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideUrlInput() {
        hideKeyboard(urlEdit);
        urlEdit.clearFocus();
        urlInput.setVisibility(View.GONE);
    }

    /**
     * Asks the page script for the page's videos; it answers through the bridge with the download
     * options.
     */
    public void findVideos() {
        String template = AppUtils2.jsTemplate;
        if (template == null) {
            injectScript(currentWebView, AppUtils2.contentScript);
            return;
        }
        injectScript(currentWebView, template.replaceAll(Pattern.quote("<|lee_replace|>"), "{\"task_id\":\"dl_btn\"}"));
    }

    public void toggleBookmark() {
        // Only http and https pages can be bookmarked; on other pages the tap does nothing.
        if (currentUrl == null || !currentUrl.matches("(?i)^https?://.+")) {
            return;
        }
        int key = SearchFilter.keyOf(currentUrl);
        if (SearchFilter.bookmarks.containsKey(key)) {
            SearchFilter.bookmarks.remove(key);
        } else {
            Suggestion.Data data = new Suggestion.Data();
            data.url = currentUrl;
            // The title is taken from the live view. It may be null, in which case the bookmark is
            // saved without one.
            data.title = currentWebView != null ? currentWebView.getTitle() : null;
            data.time = System.currentTimeMillis();
            SearchFilter.bookmarks.put(key, data);
        }
        toolbarButtons.setBookmarked(SearchFilter.bookmarks.containsKey(key));
        scheduleSave();
    }

    public void toggleIgnored() {
        // Works on the host only, so ignoring covers every page of the site. An address with no
        // host, such as about:blank, does nothing.
        String host = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
        if (host == null) {
            return;
        }
        int key = SearchFilter.keyOf(host);
        if (SearchFilter.ignoredKeys.containsKey(key)) {
            SearchFilter.ignoredKeys.remove(key);
        } else {
            SearchFilter.ignoredKeys.put(key, Boolean.TRUE);
        }
        ignoreIndicator.setIgnored(SearchFilter.ignoredKeys.containsKey(key));
        // The page action is refreshed at once, because showsActionIcon reads ignoredKeys.
        pageActionIcon.setVisibility(TabUtils.showsActionIcon(currentUrl, true) ? View.VISIBLE : View.GONE);
        scheduleSave();
    }

    /**
     * History and bookmarks are written once changes have been quiet for saveDelay.
     */
    public void scheduleSave() {
        if (pendingTimer != null) {
            // Cancelling the old timer and starting a new one means a burst of changes is saved
            // once, saveDelay after the last change.
            pendingTimer.cancel();
        }
        // A daemon timer, so its thread does not keep the process alive.
        pendingTimer = new Timer(true);
        pendingTimer.schedule(new DispatchTimerTask(7, this), saveDelay);
    }

    public void showTabs() {
        hideUrlInput();
        // A new TabsFragment replaces any tab list already shown there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wv_tabs_container, new TabsFragment())
                .commitAllowingStateLoss();
    }

    public void updateTabCount() {
        // Closed tabs are removed first, so the count shows only open tabs.
        reorderClosedTabs();
        tabsButton.setText(String.valueOf(tabs.size()));
    }

    /**
     * Drops the tabs marked closed from the list, keeping the order of the others.
     */
    public void reorderClosedTabs() {
        // Walks backwards, so each removal does not shift the indices that are still to be
        // checked.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            if (((Tabs.TABS_DATA) tabs.get(i)).closed) {
                tabs.remove(i);
            }
        }
        // Recomputed because removals can move the current tab. It is -1 when no tab is current.
        currentTabIndex = tabs.indexOf(TabUtils.findTab(currentWebView, this));
    }

    /**
     * A download fragment (options, video list, purchase, full-screen ad) takes the screen.
     */
    public void showFragmentContainer() {
        hideUrlInput();
        // bringToFront raises the container above its siblings, such as the web views.
        fragmentContainer.bringToFront();
    }

    /**
     * Closes the fragment in R.id.fragment.
     */
    public void fragment_back(View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * A page asked to open an address: it opens in a new tab.
     */
    public void handleJsCall(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        // The tab that asked stays open, but hidden.
        TabUtils.hideTab(this, currentWebView, false);
        newTab(UrlUtils.normalize(url));
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the address input, then the tab list, then a
        // download fragment, then page history, and finally the tab or the browser through
        // handleBack.
        if (urlInput.getVisibility() == View.VISIBLE) {
            hideUrlInput();
            return;
        }
        Fragment tabsFragment = getSupportFragmentManager().findFragmentById(R.id.wv_tabs_container);
        // The tab list closes through its own back button, so it goes through the same path as a
        // tap on it.
        if (tabsFragment instanceof TabsFragment && ((TabsFragment) tabsFragment).backButton != null) {
            ((TabsFragment) tabsFragment).backButton.performClick();
            return;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            fragment_back(null);
            return;
        }
        if (currentWebView != null && currentWebView.canGoBack()) {
            currentWebView.goBack();
            return;
        }
        TabUtils.handleBack(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves at once on every pause, whether or not a delayed save is pending.
        SearchFilter.save(this);
    }

    @Override
    protected void onDestroy() {
        // The pending timer is cancelled so that its save does not run after the activity is gone.
        if (pendingTimer != null) {
            pendingTimer.cancel();
            pendingTimer = null;
        }
        // Every listed view is destroyed, including hidden ones.
        for (int i = 0, n = tabs.size(); i < n; i++) {
            WebView view = ((Tabs.TABS_DATA) tabs.get(i)).webView;
            if (view != null) {
                view.destroy();
            }
        }
        tabs.clear();
        if (helperWebView != null) {
            helperWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Page progress, title and icon of a tab.
     */
    public static final class TabChromeClient extends WebChromeClient {
        public final WvqwertActivityQw activity;

        public TabChromeClient(WvqwertActivityQw activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Only the visible tab moves the progress bar; other tabs load without showing
            // progress.
            if (view.equals(activity.currentWebView)) {
                activity.progressBar.setProgress(progress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Tabs.TABS_DATA tab = TabUtils.findTab(view, activity);
            if (tab != null) {
                tab.title = title;
                // Updates the title and visit time of the matching history entry, if there is one.
                // A page with no history entry gets none here.
                Suggestion.Data data = tab.url == null ? null : (Suggestion.Data) SearchFilter.history.get(SearchFilter.keyOf(tab.url));
                if (data != null) {
                    data.title = title;
                    data.time = System.currentTimeMillis();
                    activity.scheduleSave();
                }
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            Tabs.TABS_DATA tab = TabUtils.findTab(view, activity);
            if (tab != null) {
                // Stored for the tab list, which shows a default image while it is null.
                tab.icon = icon;
            }
        }
    }
}
