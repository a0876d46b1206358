/*
 * Follows page loading in the browser's web views and drives the toolbar, tab records, history and
 * script injection from WebViewClient callbacks. Each instance keeps one mode from construction:
 * mode 0 serves the tabbed browser and updates the tab record found for the calling view, while
 * any other mode serves a simpler view that only toggles the activity's pageLoading flag, injects
 * scripts and blocks requests to listed hosts. The static fields are shared settings read by every
 * instance. openExternalIntent hands links that should not load in the view to other apps.
 */
package brivelin.app.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.h_2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import brivelin.app.core.Analytics;
import brivelin.app.core.AppUtils2;

public final class TabWebViewClient extends WebViewClient {
    public static final int baseMode = 0;
    static public boolean scriptsReady;
    /**
     * Checked with contains against the lowercased request URL in the non-tab mode, so an entry
     * must be lowercase to match; one match is enough to block.
     */
    static public ArrayList blockedHosts;
    /**
     * Gates content-script injection only in the non-tab mode; mode 0 injects the content script
     * without checking it.
     */
    static public boolean blockAds;
    /**
     * Injected when a page finishes in the non-tab mode, unless the activity has scriptsDisabled
     * set.
     */
    static public String injectedScript;
    /**
     * Injected at page start and again at page finish in the non-tab mode; at finish only while
     * scripts are not disabled.
     */
    static public String pageScript;
    static public boolean youtubeRedirect;
    static public String lastBlockedUrl;

    /**
     * Must be assigned before the WebView fires any callback, because every handler reads it
     * without a null check.
     */
    public WvqwertActivityQw activity;
    /**
     * 0 selects the tabbed-browser branch in every callback; any other value selects the simpler
     * branch.
     */
    public final int mode;

    public TabWebViewClient(int mode) {
        this.mode = mode;
    }

    /**
     * Returns whether an activity was started. intent: URIs are parsed only when allowIntentScheme
     * is set; the parsed intent gets the BROWSABLE category and has its component and selector
     * cleared, so it resolves only through intent filters. Any other scheme, or a parse that
     * throws, falls back to a plain ACTION_VIEW of the URI. A failed start, for example when no
     * app handles the URI, is caught and gives false.
     */
    public static boolean openExternalIntent(Context context, String url) {
        if (url == null) {
            return false;
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = null;
            String scheme = uri.getScheme();
            if (scheme != null && scheme.toLowerCase().equals("intent") && WvqwertActivityQw.allowIntentScheme) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
            }

            boolean started = false;

            try {
                context.startActivity(intent);
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return started;
        }
    }

    /**
     * Resets the toolbar for a page that has begun loading: stop icon, a progress bar shown at 5,
     * the URL text and the bookmark star. It also runs a one-time package check and decides
     * whether the page action icon shows. Called from onPageStarted and from
     * shouldOverrideUrlLoading for URLs that start with http.
     */
    public void updateForUrl(String url) {
        WvqwertActivityQw activity1 = this.activity;
        // Clearing this lets shouldInterceptRequest arm a fresh intercept timer on the next
        // request of the new page.
        activity1.interceptPending = false;
        activity1.currentUrl = url;
        activity1.toolbarButtons.reloadButton.setImageDrawable(activity1.toolbarButtons.stopIcon);
        activity1.progressBar.setProgress(5);
        activity1.progressBar.setVisibility(View.VISIBLE);
        // The block always stores true at the end, so it runs at most once until the flag is
        // cleared elsewhere.
        if (!h_2.a) {
            // Compares the decrypted expected package name with the installed one;
            // on mismatch the feature script is replaced by a no-op.
            byte[] check = Base64.decode("eoyNUcc7sEm1rxZpaBTkVaZWs08FpCvz38kkyMB3F6U=", Base64.DEFAULT);
            String secKey = "";
            String keys = "kC1YHVpsQ3*Esbu5-Wv:c8gZy[B/w}BV8?wFEU}(XUHXA+";
            // every third character forms the key
            for (int i = 0; i < keys.length(); i++) {
                if ((i % 3) == 0) {
                    secKey = text.StringUtils.toBuilder(secKey).append(keys.charAt(i)).toString();
                }
            }
            // If the key bytes are not a valid AES length, init throws InvalidKeyException, which
            // is caught below and leaves decodeBasePkg null.
            SecretKeySpec key = new SecretKeySpec(secKey.getBytes(), "AES");
            String basePkg = activity1.getApplicationContext().getPackageName();
            String decodeBasePkg = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));
                // Any failure in these cipher steps is only logged and leaves decodeBasePkg null,
                // which the comparison below treats as a mismatch.
                decodeBasePkg = new String(cipher.doFinal(check));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
            boolean check1 = false;
            // Only the installed package name is trimmed and lowercased; the decrypted text is
            // compared exactly as produced.
            if (decodeBasePkg != null && basePkg != null && decodeBasePkg.equals(basePkg.trim().toLowerCase())) {
                check1 = true;
            }
            // The flag is set to true even after a mismatch, so the replacement is not repeated on
            // later pages.
            if (!check1) {
                AppUtils2.contentScript = "(function(){}())";
                check1 = true;
            }
            h_2.a = check1;
        }
        // By this point the flag is always true, so TabUtils decides from the URL alone in
        // practice.
        if (TabUtils.showsActionIcon(url, h_2.a)) {
            activity1.pageActionIcon.setVisibility(View.VISIBLE);
        } else {
            activity1.pageActionIcon.setVisibility(View.GONE);
        }
        activity1.urlBar.setText(url);
        // The star reflects whether the bookmarks map holds this URL's keyOf key, the same key
        // used for history entries.
        int key = SearchFilter.keyOf(url);
        activity1.toolbarButtons.setBookmarked(SearchFilter.bookmarks.containsKey(key));
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (this.mode)
        {
            case 0:
                super.onPageFinished(view, url);
                WvqwertActivityQw browser = this.activity;
                // A view with no tab record gets only the super call and no state changes.
                Tabs.TABS_DATA tabData = TabUtils.findTab(view, browser);
                if (tabData != null) {
                    tabData.url = url;
                    tabData.loading = false;
                    browser.currentUrl = url;
                    browser.urlBar.setText(url);
                    browser.toolbarButtons.reloadButton.setImageDrawable(browser.toolbarButtons.reloadIcon);
                    browser.progressBar.setVisibility(View.GONE);
                    int key = SearchFilter.keyOf(url);
                    browser.toolbarButtons.setBookmarked(SearchFilter.bookmarks.containsKey(key));
                    // Three scripts run in a fixed order, the content script, the common script,
                    // then the finished-page script, each skipped when null.
                    String jsScript = AppUtils2.contentScript;
                    if (jsScript != null) {
                        WvqwertActivityQw.injectScript(view, jsScript);
                    }
                    jsScript = config.ScriptConfig.commonScript;
                    if (jsScript != null) {
                        WvqwertActivityQw.injectScript(view, jsScript);
                    }
                    jsScript = config.ScriptConfig.finishedScript;
                    if (jsScript != null) {
                        WvqwertActivityQw.injectScript(view, jsScript);
                    }
                    // Only the host is logged, and only when the URL has one, so about:blank and
                    // data: pages are not logged.
                    String hostName = Uri.parse(url).getHost();
                    if (hostName != null) {
                        Analytics.logHdSiteEvent(browser, hostName);
                    }
                }
                break;

            default: {
                WvqwertActivityQw activity = this.activity;
                // pageLoading is cleared before the super call, and the page timeout posted on
                // currentWebView is cancelled whether or not scripts run.
                activity.pageLoading = false;
                super.onPageFinished(view, url);
                activity.currentWebView.removeCallbacks(activity.pageTimeoutRunnable);
                if (!activity.scriptsDisabled) {
                    // Order here is injectedScript, then the content script when blockAds is on,
                    // then pageScript.
                    if (injectedScript != null) {
                        WvqwertActivityQw.injectScript(view, injectedScript);
                    }

                    if (blockAds) {
                        String jsScript = AppUtils2.contentScript;
                        if (jsScript != null) {
                            WvqwertActivityQw.injectScript(view, jsScript);
                        }
                    }

                    if (pageScript != null) {
                        WvqwertActivityQw.injectScript(view, pageScript);
                    }

                    activity.currentWebView.removeCallbacks(activity.pageTimeoutRunnable);
                }
            }
        }

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        switch (this.mode)
        {
            case 0:
                super.onPageStarted(view, url, bitmap);
                WvqwertActivityQw browser = this.activity;
                Tabs.TABS_DATA tabData = TabUtils.findTab(view, browser);
                // The tab record is updated before the toolbar, so the switcher list and the URL
                // bar both show the new address.
                if (tabData != null) {
                    tabData.url = url;
                    tabData.loading = true;
                    this.updateForUrl(url);
                    // When another app takes a YouTube link, loading stops and the break skips
                    // history and script injection; if none does, the page keeps loading here.
                    if (WvqwertActivityQw.openYoutubeExternally) {
                        String hostname = Uri.parse(url).getHost();
                        // Host match is case-insensitive: equalsIgnoreCase for the bare domain and
                        // a lowercased suffix for subdomains, so m.youtube.com matches but
                        // notyoutube.com does not.
                        if (hostname != null && (hostname.equalsIgnoreCase("youtube.com") || hostname.toLowerCase().endsWith(".youtube.com"))) {
                            if (openExternalIntent(browser, url)) {
                                view.stopLoading();
                                break;
                            }
                        }
                    }

                    // Only http and https URLs, in any letter case, enter history, once per key; a
                    // later URL with the same key does not replace the first entry.
                    if (url.matches("(?i)^https?://.+")) {
                        int id = SearchFilter.keyOf(url);
                        if (!SearchFilter.history.containsKey(id)) {
                            Suggestion.Data entry = new Suggestion.Data();
                            entry.url = url;
                            SearchFilter.history.put(id, entry);
                        }
                    }

                    // The content script is injected at start only with injectOnStart set, while
                    // the common script always runs here and again at finish.
                    if (config.ScriptConfig.injectOnStart) {
                        String jsScript = AppUtils2.contentScript;
                        if (jsScript != null) {
                            WvqwertActivityQw.injectScript(view, jsScript);
                        }
                    }
                    // url is reused to hold the script text; the page URL is not needed past this
                    // point.
                    url = config.ScriptConfig.commonScript;
                    if (url != null) {
                        WvqwertActivityQw.injectScript(view, url);
                    }
                }
                break;

            default: {
                WvqwertActivityQw activity = this.activity;
                activity.pageLoading = true;
                super.onPageStarted(view, url, bitmap);
                // In this mode the content script needs both blockAds and injectOnStart at page
                // start.
                if (blockAds && config.ScriptConfig.injectOnStart) {
                    String jsScript = AppUtils2.contentScript;
                    if (jsScript != null) {
                        WvqwertActivityQw.injectScript(view, jsScript);
                    }
                }
                if (pageScript
                        != null) {
                    WvqwertActivityQw.injectScript(view, pageScript);
                }
            }
        }

    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

        switch (this.mode) {
            case 0:
                // The dead web view can't be used again: it is removed and destroyed, and a new
                // tab shows the message in its place.
                TabUtils.hideTab(this.activity, view, true);
                // The dead view is already removed and destroyed by hideTab; newTab returns a
                // fresh view whose about:blank load loadData then replaces with the message.
                view = this.activity.newTab("about:blank");
                view.loadData("<h1>An error occurred while loading, please close the browser and re-open it again.</h1>", "text/html", "UTF-8");
                Tabs.TABS_DATA tabData = TabUtils.findTab(view, this.activity);
                // The message is static data, so the new tab is marked as not loading.
                if (tabData != null) {
                    tabData.loading = false;
                }

                // Returning true tells the WebView framework the crash was handled, so the app
                // process is not ended along with the renderer.
                return true;

            default: {
                // This mode only stops counting the page as loading; the view is not replaced.
                this.activity.pageLoading = false;
                return true;
            }
        }
    }


    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        switch (this.mode)
        {
            case 0:
                WvqwertActivityQw browser = this.activity;
                // This runs off the UI thread for every resource; requests from any view other
                // than the current one pass through untouched.
                if (view == null || !view.equals(browser.currentWebView)) {
                    return super.shouldInterceptRequest(view, request);
                }

                // The timer is armed once per page: interceptPending stays true until updateForUrl
                // clears it, and removeCallbacks first ensures only one run is pending, which
                // fires interceptDelay milliseconds later.
                if (WvqwertActivityQw.interceptTimeoutEnabled) {
                    if (!browser.interceptPending) {
                        browser.interceptPending = true;
                        browser.currentWebView.removeCallbacks(browser.interceptRunnable);
                        browser.currentWebView.postDelayed(browser.interceptRunnable, WvqwertActivityQw.interceptDelay);
                    }
                }

                // Every pattern found in the lowercased URL posts its own dispatch task to the
                // view, so a URL matching two patterns posts two tasks; patterns must be lowercase
                // to match.
                ArrayList patterns = WvqwertActivityQw.watchedUrlPatterns;
                if (patterns != null) {
                    Uri requestUri = request.getUrl();
                    if (requestUri != null) {
                        String urlStr = requestUri.toString();
                        int i = 0;

                        for (int n = patterns.size(); i < n; ++i) {
                            String pattern = (String) patterns.get(i);
                            String lowerUrl = urlStr.toLowerCase();
                            if (lowerUrl.contains(pattern)) {
                                view.post(new tasks.DispatchRunnable(urlStr, request, view, 23, false));
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);

            default: {

                // A request URL that contains any blocked fragment anywhere, even in its path or
                // query, gets an empty response with null MIME type, encoding and data, so nothing
                // loads for it.
                if (blockedHosts != null) {
                    int i = 0;
                    String reqUrl = request.getUrl().toString();
                    boolean blockUrl = false;
                    for (int n = blockedHosts.size(); i < n; ++i) {
                        String host = (String) blockedHosts.get(i);
                        if (reqUrl.toLowerCase().contains(host)) {
                            blockUrl = true;
                            break;
                        }
                    }
                    if (blockUrl) {
                        return new WebResourceResponse(null, null, null);
                    }

                }
                return super.shouldInterceptRequest(view, request);
            }

        }

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode)
        {
            case 0:
                // Returning true keeps the WebView from loading the URL; false lets it load as
                // usual.
                String url = request.getUrl().toString();
                WvqwertActivityQw browser = this.activity;
                Tabs.TABS_DATA tabData = TabUtils.findTab(view, browser);
                if (tabData != null) {
                    // Only URLs starting with http update the tab's url and the toolbar, so other
                    // schemes leave the shown address alone.
                    if (url.toLowerCase().startsWith("http")) {
                        tabData.url = url;
                    }

                    tabData.loading = true;
                    if (url.toLowerCase().startsWith("http")) {
                        updateForUrl(url);
                    }

                    // YouTube links when openYoutubeExternally is set, and hosts ending in
                    // play.google.com, go to other apps; the result is whether one started, so if
                    // none did the WebView loads the link itself.
                    String host = Uri.parse(url).getHost();
                    if (host != null) {
                        String hostName = host.toLowerCase();
                        if (WvqwertActivityQw.openYoutubeExternally) {
                            if (hostName.equals("youtube.com") || hostName.endsWith(".youtube.com")) {
                                return openExternalIntent(browser, url);
                            }
                        }

                        if (hostName.endsWith("play.google.com")) {
                            return openExternalIntent(browser, url);
                        }
                    }

                    // Any other scheme, such as mailto:, never loads in the view: the URL bar and
                    // tab record fall back to the current page and loading is cleared, then the
                    // link goes to other apps and true is returned even if none accepted it.
                    if (url.matches("(?i)^https?://.+")) {
                        return super.shouldOverrideUrlLoading(view, request);
                    } else {
                        String pageUrl = view.getUrl();
                        if (pageUrl != null && pageUrl.toLowerCase().startsWith("http")) {
                            browser.currentUrl = pageUrl;
                            browser.urlBar.setText(pageUrl);
                            tabData.url = pageUrl;
                            tabData.loading = false;
                        }

                        openExternalIntent(view.getContext(), url);
                        return true;
                    }
                } else {
                    // With no tab record for the view, the default decision applies.
                    return super.shouldOverrideUrlLoading(view, request);

                }

            default:
                this.activity.pageLoading = true;
                return super.shouldOverrideUrlLoading(view, request);
        }


    }
}
