/*
 * Shows the open tabs as a list over the browser. onCreateView inflates the layout and wires the
 * new-tab, back and background clicks to TabsClickListener modes 0, 1 and 2. onViewCreated, which
 * needs the host to be the browser activity, stretches the activity's tabs container to full
 * height, builds a TabsAdapter over a copy of the tab list, marks the current tab as selected, and
 * attaches the adapter with swipe handling.
 */
package brivelin.app.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;
import brivelin.app.lee.dlqwert.TouchCallback;

public class TabsFragment extends Fragment {
    public View rootView;
    public WvqwertActivityQw activity;
    public RecyclerView tabsRecycler;
    public View backButton;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.wv_tabs, container, false);
        this.tabsRecycler = this.rootView.findViewById(R.id.tabs_rv);
        this.backButton = this.rootView.findViewById(R.id.tabs_back);
        this.rootView.findViewById(R.id.tabs_new).setOnClickListener(new TabsClickListener(this, 0));
        this.backButton.setOnClickListener(new TabsClickListener(this, 1));
        this.rootView.setOnClickListener(new TabsClickListener(this, 2));
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        FragmentActivity host = getActivity();
        // Under any other host activity the list gets no adapter and stays empty.
        if (host instanceof WvqwertActivityQw) {
            this.activity = (WvqwertActivityQw)host;
            ViewGroup.LayoutParams layoutParams = this.activity.tabsContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.activity.tabsContainer.setLayoutParams(layoutParams);
            TabsAdapter adapter = new TabsAdapter();
            adapter.fragment = this;
            // A shallow copy: rows can be removed without touching the activity's list, but the
            // TABS_DATA objects are shared, so the selected flags set below also change the
            // activity's records.
            adapter.tabs = new ArrayList(this.activity.tabs);
            adapter.activity = this.activity;
            adapter.selectedBackground = this.activity.getDrawable(R.drawable.pill_btn_2);
            adapter.defaultBackground = this.activity.getDrawable(AppUtils2.resolveAttribute(this.activity, android.R.attr.selectableItemBackground));
            for (int i = 0, n = adapter.tabs.size(); i < n; i++) {
                Tabs.TABS_DATA tab = (Tabs.TABS_DATA) adapter.tabs.get(i);
                // Exactly the tabs whose web view equals currentWebView are selected; a tab
                // without a web view is never selected.
                tab.selected = (tab.webView != null && tab.webView.equals(this.activity.currentWebView));
            }
            this.tabsRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
            this.tabsRecycler.setAdapter(adapter);
            // Mode 4 of TabsPostRunnable runs from the list's message queue after this method has
            // returned and the adapter is set.
            this.tabsRecycler.post(new TabsPostRunnable(4, this));
            // TouchCallback in mode 1 over the same adapter gives the swipe behaviour that
            // ItemTouchHelper applies to the list.
            TouchCallback swipeCallback = new TouchCallback(adapter, 1);
            (new ItemTouchHelper(swipeCallback)).attachToRecyclerView(this.tabsRecycler);
        }
    }
}
