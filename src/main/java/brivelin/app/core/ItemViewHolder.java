/*
 * Row holder for the video list. A tap opens an AdsFragment for the tapped item, passing the
 * item's JSON and a delay read from it (default "250"), and adds the fragment to the R.id.fragment
 * container on the back stack.
 */
package brivelin.app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView, chevronView;
        public TextView titleView, subtitleView, footerView;
        public VideoAdapter adapter;

        public ItemViewHolder(View container) {
            super(container);
        }

        @Override
        public final void onClick(View view) {
                         int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or rebound,
            // so the range check drops such clicks; adapter must be set before any click arrives.
            if (position >= 0 && position < this.adapter.items.size()) {
                DownloadInfo item = (DownloadInfo) this.adapter.items.get(position);
                                AdsFragment fragment = new AdsFragment();
                                fragment.videoInfo = item.json;
                                fragment.delay = item.json.optString("delay", "250");
                                androidx.fragment.app.FragmentManager fragmentManager = adapter.fragmentManager;
                                // Throws NullPointerException right away if the adapter has no
                                // fragment manager.
                                fragmentManager.getClass();
                                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(R.id.fragment, fragment, null);
                                transaction.addToBackStack(null);
                                // Allowing state loss lets the click commit even after the
                                // activity has saved its state.
                                transaction.commitAllowingStateLoss();
            }
        }
}
