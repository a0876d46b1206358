/*
 * Plain holders for tab state. WvqwertActivityQw.newTab creates each entry, TabUtils and the
 * chrome client update it, and TabsAdapter shows it.
 */
package brivelin.app.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The browser's tabs. Each open tab is one TABS_DATA in WvqwertActivityQw.tabs.
 */
public final class Tabs {

    /**
     * One tab: its web view and what the tab list shows for it.
     */
    public static final class TABS_DATA {
        public WebView webView;
        public String url;
        public String title;
        public Bitmap icon;
        public boolean loading;
        /**
         * Entries with this set are removed by reorderClosedTabs and skipped by findTab.
         */
        public boolean closed;
        /**
         * Decides which background TabsAdapter gives the row.
         */
        public boolean selected;
    }
}
