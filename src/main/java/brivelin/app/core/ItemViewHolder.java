package brivelin.app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder extends g4.c1_2 implements View.OnClickListener {
        public ImageView iconView, chevronView;
        public TextView titleView, subtitleView, footerView;
        public ItemAdapter adapter;

        public ItemViewHolder(View container) {
            super(container);
        }

        @Override
        public final void onClick(View view) {
                         // Clicks whose position is outside the current list are ignored.
                         int position = c();
            if (position >= 0 && position < this.adapter.items.size()) {
                DownloadInfo item = (DownloadInfo) this.adapter.items.get(position);
                                AdsFragment fragment = new AdsFragment();
                                fragment.videoInfo = item.json;
                                // When "delay" is absent, the string "250" is used.
                                fragment.delay = item.json.optString("delay", "250");
                                androidx.fragment.app.k0_2 fragmentManager = adapter.fragmentManager;
                                fragmentManager.getClass();
                                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                                // Each click adds a new fragment to R.id.fragment; earlier ones
                                // are not removed.
                                transaction.f(R.id.fragment, fragment, null, 1);
                                transaction.c();
                                transaction.e(true);
            }
        }
}
