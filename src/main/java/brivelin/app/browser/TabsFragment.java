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
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup2, android.os.Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.wv_tabs, viewGroup2, false);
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
        FragmentActivity activity2 = getActivity();
        if (activity2 instanceof WvqwertActivityQw) {
            this.activity = (WvqwertActivityQw)activity2;
            ViewGroup.LayoutParams layoutParams = this.activity.tabsContainer.getLayoutParams();
            layoutParams.height = -1;
            this.activity.tabsContainer.setLayoutParams(layoutParams);
            TabsAdapter siteThumbnailAdapter1 = new TabsAdapter();
            siteThumbnailAdapter1.fragment = this;
            ArrayList arrayList = this.activity.tabs;
            siteThumbnailAdapter1.tabs = new ArrayList(arrayList);
            siteThumbnailAdapter1.activity = this.activity;
            siteThumbnailAdapter1.selectedBackground = this.activity.getDrawable(R.drawable.pill_btn_2);
            // 16843534 is android.R.attr.selectableItemBackground
            siteThumbnailAdapter1.defaultBackground = this.activity.getDrawable(AppUtils2.resolveAttribute(this.activity, 16843534));
            for (int i2 = 0, m2 = siteThumbnailAdapter1.tabs.size(); i2 < m2; i2++) {
                Tabs.TABS_DATA tabs$TABS_DATA = (Tabs.TABS_DATA) siteThumbnailAdapter1.tabs.get(i2);
                tabs$TABS_DATA.selected = (tabs$TABS_DATA.webView != null && tabs$TABS_DATA.webView.equals(this.activity.currentWebView));
            }
            this.tabsRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
            this.tabsRecycler.setAdapter(siteThumbnailAdapter1);
            this.tabsRecycler.post(new TabsPostRunnable(4, this));
            TouchCallback action = new TouchCallback(siteThumbnailAdapter1, 1);
            (new ItemTouchHelper(action)).attachToRecyclerView(this.tabsRecycler);
        }
    }
}
