/*
 * Controls which of WvqwertActivityQw's tab web views is visible and keeps the activity's
 * currentWebView, webView, currentTabIndex, address bar and toolbar in step with it. A tab is
 * found by its web view among entries not marked closed. hideTab with close marks the entry, lets
 * reorderClosedTabs remove it and destroys the view. showTab copies the tab's state into the
 * toolbar. handleBack uses both once the page has no history left.
 */
package brivelin.app.browser;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Tab bookkeeping for WvqwertActivityQw: finding a web view's tab, switching the visible tab and
 * what back does once a page has no history left.
 */
public final class TabUtils {

    /**
     * A linear search that skips closed entries, so a destroyed view is never matched. A null
     * argument gives null.
     */
    public static Tabs.TABS_DATA findTab(WebView webView, WvqwertActivityQw activity) {
        if (webView == null || activity == null) {
            return null;
        }
        for (int i = 0, n = activity.tabs.size(); i < n; i++) {
            Tabs.TABS_DATA tab = (Tabs.TABS_DATA) activity.tabs.get(i);
            if (!tab.closed && webView.equals(tab.webView)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Hides the tab's web view; with close, the tab is marked closed and its web view removed and
     * destroyed.
     */
    public static void hideTab(WvqwertActivityQw activity, WebView webView, boolean close) {
        if (webView == null) {
            return;
        }
        // onPause stops the extra processing of the hidden page until showTab calls onResume.
        webView.setVisibility(View.GONE);
        webView.onPause();
        if (close) {
            Tabs.TABS_DATA tab = findTab(webView, activity);
            if (tab != null) {
                // The entry is marked before reorderClosedTabs runs, so that call removes it from
                // activity.tabs.
                tab.closed = true;
            }
            activity.reorderClosedTabs();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            // The view cannot be used after destroy, so the activity's two references to it are
            // cleared when it was the current tab.
            webView.destroy();
            if (webView.equals(activity.currentWebView)) {
                activity.currentWebView = null;
                activity.webView = null;
            }
        }
    }

    /**
     * Makes the web view the visible, current tab and shows its address; with focusUrl, the address
     * bar opens for typing.
     */
    public static void showTab(WvqwertActivityQw activity, WebView webView, boolean focusUrl) {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        webView.onResume();
        activity.currentWebView = webView;
        activity.webView = webView;
        if (activity.topBarState != null) {
            activity.topBarState.webView = webView;
        }
        Tabs.TABS_DATA tab = findTab(webView, activity);
        // Stays -1 when the view is not a listed tab.
        activity.currentTabIndex = activity.tabs.indexOf(tab);
        // Uses the tab's stored url when there is one, and otherwise the view's current url.
        String url = tab != null && tab.url != null ? tab.url : webView.getUrl();
        activity.currentUrl = url;
        activity.urlBar.setText(url);
        // The progress bar and the reload or stop icon follow the tab's loading flag, so switching
        // to a tab that is still loading shows the right state.
        activity.progressBar.setVisibility(tab != null && tab.loading ? View.VISIBLE : View.GONE);
        activity.toolbarButtons.reloadButton.setImageDrawable(tab != null && tab.loading
                ? activity.toolbarButtons.stopIcon : activity.toolbarButtons.reloadIcon);
        activity.toolbarButtons.setBookmarked(url != null && SearchFilter.bookmarks.containsKey(SearchFilter.keyOf(url)));
        // checked is always true here, so only the scheme and the ignore list decide.
        activity.pageActionIcon.setVisibility(showsActionIcon(url, true) ? View.VISIBLE : View.GONE);
        activity.updateTabCount();
        if (focusUrl) {
            // performClick runs urlBar's click listener, which opens the address input.
            activity.urlBar.performClick();
        }
    }

    /**
     * The download action shows on web pages (http and https) of sites the user has not set to
     * ignore, once the app's check has run.
     */
    public static boolean showsActionIcon(String url, boolean checked) {
        // When checked is false, the action is hidden. The pattern needs http or https, in any
        // case, and at least one character after "://".
        if (!checked || url == null || !url.matches("(?i)^https?://.+")) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Looked up by keyOf(host). The host has no scheme, so it is hashed without lower-casing.
        // An address that parses with no host still shows the action.
        return host == null || !SearchFilter.ignoredKeys.containsKey(SearchFilter.keyOf(host));
    }

    /**
     * Back with no page history left: the current tab closes and the last other tab shows; the
     * last tab closes the browser.
     */
    public static void handleBack(WvqwertActivityQw activity) {
        // Counts the entries not marked closed.
        int open = 0;
        for (int i = 0, n = activity.tabs.size(); i < n; i++) {
            if (!((Tabs.TABS_DATA) activity.tabs.get(i)).closed) {
                open++;
            }
        }
        if (open <= 1) {
            // With one open tab or none, back closes the browser instead of the last tab.
            activity.finish();
            return;
        }
        hideTab(activity, activity.currentWebView, true);
        // Read after hideTab, whose reorderClosedTabs has already removed the closed entry, so
        // last is another open tab. Example: with tabs A, B, C and B current, B closes and C is
        // shown.
        Tabs.TABS_DATA last = (Tabs.TABS_DATA) activity.tabs.get(activity.tabs.size() - 1);
        showTab(activity, last.webView, false);
    }
}
