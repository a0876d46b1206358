/*
 * Binds tab entries to rows of the tab list and closes tabs from it. All fields are set from
 * outside after construction. Each row's container and close button get a TabViewClickListener, of
 * kind 0 and kind 1. removeTab keeps two lists in mind: it removes the row from adapter.tabs,
 * while hideTab's reorderClosedTabs drops the closed entry from activity.tabs. It then either
 * opens a fresh tab, makes the last tab current, or only updates the count.
 */
package brivelin.app.browser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import brivelin.app.core.R;

/**
 * The rows of TabsFragment: one per open tab, the current one on selectedBackground.
 */
public final class TabsAdapter extends RecyclerView.Adapter {
    public TabsFragment fragment;
    public ArrayList tabs;
    public WvqwertActivityQw activity;
    public Drawable selectedBackground;
    public Drawable defaultBackground;

    /**
     * Closes the tab at position. Closing the current tab shows the last one left, and closing the
     * last tab opens a new empty one.
     */
    public static void removeTab(TabsAdapter adapter, int position) {
        // Positions out of range are ignored, such as a second tap on a row that was already
        // removed.
        if (position < 0 || position >= adapter.tabs.size()) {
            return;
        }
        Tabs.TABS_DATA tab = (Tabs.TABS_DATA) adapter.tabs.remove(position);
        // Notified right after the removal, so the adapter's count matches its list before any
        // further work.
        adapter.notifyItemRemoved(position);
        WvqwertActivityQw activity = adapter.activity;
        // Checked before hideTab, because hideTab clears activity.currentWebView when it closes
        // the current view.
        boolean wasCurrent = tab.webView != null && tab.webView.equals(activity.currentWebView);
        TabUtils.hideTab(activity, tab.webView, true);
        // Closing the only tab opens an empty one and then leaves the tab list through the
        // fragment's back button.
        if (activity.tabs.isEmpty()) {
            activity.newTab(null);
            adapter.fragment.backButton.performClick();
            return;
        }
        if (wasCurrent) {
            // The last remaining tab becomes current, and every row's selected flag is then
            // recomputed against the new current view.
            Tabs.TABS_DATA last = (Tabs.TABS_DATA) activity.tabs.get(activity.tabs.size() - 1);
            TabUtils.showTab(activity, last.webView, false);
            for (int i = 0, n = adapter.tabs.size(); i < n; i++) {
                Tabs.TABS_DATA row = (Tabs.TABS_DATA) adapter.tabs.get(i);
                row.selected = row.webView != null && row.webView.equals(activity.currentWebView);
            }
            // The whole list is refreshed, because both the old and the new selected row may be
            // anywhere.
            adapter.notifyDataSetChanged();
        }
        // This also runs reorderClosedTabs, which recomputes currentTabIndex.
        activity.updateTabCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wv_tabs_item, parent, false);
        TabViewHolder holder = new TabViewHolder(view);
        holder.container = view.findViewById(R.id.tab_item_container);
        holder.iconView = view.findViewById(R.id.tab_item_icon);
        holder.titleView = view.findViewById(R.id.tab_item_title);
        holder.urlView = view.findViewById(R.id.tab_item_url);
        holder.closeButton = view.findViewById(R.id.tab_item_close);
        // The listeners are attached once per holder and are given the holder, not set again on
        // each bind.
        holder.container.setOnClickListener(new TabViewClickListener(holder, this, 0));
        holder.closeButton.setOnClickListener(new TabViewClickListener(holder, this, 1));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TabViewHolder holder = (TabViewHolder) viewHolder;
        Tabs.TABS_DATA tab = (Tabs.TABS_DATA) tabs.get(position);
        String title = tab.title;
        // Uses the view's live title when the chrome client has not reported one yet.
        if (title == null && tab.webView != null) {
            title = tab.webView.getTitle();
        }
        // A null or empty title shows "New tab".
        holder.titleView.setText(title == null || title.isEmpty() ? "New tab" : title);
        // The url may be null for a tab that was opened empty.
        holder.urlView.setText(tab.url);
        if (tab.icon != null) {
            holder.iconView.setImageBitmap(tab.icon);
        } else {
            holder.iconView.setImageResource(R.drawable.wv_ic_tab);
        }
        // A background is set in both cases, so a recycled row loses any earlier highlight.
        holder.container.setBackground(tab.selected ? selectedBackground : defaultBackground);
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }
}
