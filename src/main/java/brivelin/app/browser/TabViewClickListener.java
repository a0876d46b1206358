package brivelin.app.browser;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

public final class TabViewClickListener implements View.OnClickListener {
    public final int mode;
    public final TabViewHolder tabHolder;
    public final TabsAdapter tabsFragment;

    public TabViewClickListener(TabViewHolder tabHolder, TabsAdapter tabsFragment, int mode) {
        this.mode = mode;
        this.tabHolder = tabHolder;
        this.tabsFragment = tabsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode)
        {
            case 0: TabsAdapter tabsFragment = this.tabsFragment;
            ArrayList tabs = tabsFragment.tabs;

            WvqwertActivityQw activity = tabsFragment.activity;
            int position = this.tabHolder.getPosition();
            if (position >= 0) {
                if (position < tabs.size()) {
                    WebView webView = ((Tabs.TABS_DATA) tabs.get(position)).webView;
                    if (webView != null)
                    {
                        if (!webView.equals(activity.currentWebView)) {
                            TabUtils.hideTab(activity, activity.currentWebView, false);
                            TabUtils.showTab(activity, webView, false);
                        }
                    }
                    tabsFragment.fragment.backButton.performClick();
                }
            }
            break;

            default: int removePosition = this.tabHolder.getPosition();
                TabsAdapter.removeTab(this.tabsFragment, removePosition);
        }


    }
}
