/*
 * A Runnable whose action is fixed by which constructor built it: the (activity, webView) form
 * sets mode 0, which resets the page to about:blank and clicks the URL bar, while the (webView,
 * activity) form sets mode 1, which makes the given web view current only if it is still the
 * newest open tab.
 */
package brivelin.app.browser;

import android.webkit.WebView;

import brivelin.app.core.AppUtils2;

public final class TabLoadRunnable implements Runnable {
    public final int mode;
    public final WebView webView;
    public final WvqwertActivityQw activity;

    public TabLoadRunnable(WvqwertActivityQw activity, WebView webView) {
        mode = 0;
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                activity.currentUrl = "about:blank";
                webView.loadUrl("about:blank");
                activity.urlBar.performClick();
                break;
            }
            default: {

                webView.getUrl();
                if (!activity.tabs.isEmpty()) {
                    if (!AppUtils2.isActivityGone(activity)) {
                        if (activity.currentTabIndex >= 0) {
                            // Only the last tab in the list counts: if another tab was added after
                            // this task was posted, or this tab was closed, nothing changes; the
                            // activity must also still exist and have a tab index of zero or more.
                            Tabs.TABS_DATA latestTab = (Tabs.TABS_DATA) activity.tabs.get(activity.tabs.size() - 1);
                            if (webView.equals(latestTab.webView)) {
                                if (!latestTab.closed) {
                                    activity.currentWebView = webView;
                                    activity.webView = webView;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    public TabLoadRunnable(WebView webView, WvqwertActivityQw activity) {
        mode = 1;
        this.webView = webView;
        this.activity = activity;
    }
}
