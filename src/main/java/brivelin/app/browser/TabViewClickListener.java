/*
 * Handles clicks on one row of the tab switcher: mode 0 switches to that row's tab and then closes
 * the switcher through its back button, and any other mode removes the row's tab through
 * TabsAdapter.removeTab.
 */
package brivelin.app.browser;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

public final class TabViewClickListener implements View.OnClickListener {
    public final int mode;
    public final TabViewHolder tabHolder;
    public final TabsAdapter adapter;

    public TabViewClickListener(TabViewHolder tabHolder, TabsAdapter adapter, int mode) {
        this.mode = mode;
        this.tabHolder = tabHolder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode)
        {
            case 0: TabsAdapter adapter = this.adapter;
            ArrayList tabs = adapter.tabs;

            WvqwertActivityQw activity = adapter.activity;
            // A row that is no longer bound reports -1, so the range check against the adapter's
            // own tab list skips it.
            int position = this.tabHolder.getPosition();
            if (position >= 0) {
                if (position < tabs.size()) {
                    WebView webView = ((Tabs.TABS_DATA) tabs.get(position)).webView;
                    if (webView != null)
                    {
                        // Clicking the tab that is already current skips the hide and show swap
                        // but still closes the switcher.
                        if (!webView.equals(activity.currentWebView)) {
                            TabUtils.hideTab(activity, activity.currentWebView, false);
                            TabUtils.showTab(activity, webView, false);
                        }
                    }
                    adapter.fragment.backButton.performClick();
                }
            }
            break;

            default: int removePosition = this.tabHolder.getPosition();
                TabsAdapter.removeTab(this.adapter, removePosition);
        }


    }
}
