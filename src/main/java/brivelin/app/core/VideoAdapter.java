/*
 * RecyclerView adapter over items, a list of DownloadInfo, each drawn into an ItemViewHolder
 * inflated from instafb_video_list_item. Binding reads the title and quality from the entry's JSON
 * and its duration field, falling back to a numbered label or empty text, and starts an icon load
 * when the entry has a url. Each holder keeps a reference back to this adapter and acts as its own
 * row's click listener.
 */
package brivelin.app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The videos a page reported (VideoListFragment): thumbnail, title and duration of each; a tap
 * opens that video's download options (ItemViewHolder).
 */
public final class VideoAdapter extends RecyclerView.Adapter {
    public VideoListFragment fragment;
    /**
     * fragment, context, fragmentManager and items are set by whoever creates the adapter. context
     * must be non-null before any item with a url is bound.
     */
    public Context context;
    public FragmentManager fragmentManager;
    public ArrayList items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.instafb_video_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.adapter = this;
        holder.iconView = view.findViewById(R.id.vlist_item_img);
        holder.chevronView = view.findViewById(R.id.vlist_item_chevron);
        holder.titleView = view.findViewById(R.id.vlist_item_title);
        holder.subtitleView = view.findViewById(R.id.vlist_item_subtitle);
        holder.footerView = view.findViewById(R.id.vlist_item_footer);
        view.setOnClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        DownloadInfo item = (DownloadInfo) items.get(position);
        String title = item.json != null ? item.json.optString("title", null) : null;
        // optString with a null fallback gives null when the key is missing, so the label falls
        // back to the 1-based position: position 0 shows "Video 1".
        holder.titleView.setText(title != null ? title : "Video " + (position + 1));
        holder.subtitleView.setText(item.duration != null ? "Duration: " + item.duration : "");
        String quality = item.json != null ? item.json.optString("quality", null) : null;
        holder.footerView.setText(quality != null ? quality : "");
        // Recycled holders keep their previous drawable, so it is cleared first. Without this, a
        // row could show another row's thumbnail, either until the new load finishes or for good
        // when url is null.
        holder.iconView.setImageDrawable(null);
        if (item.url != null) {
            IconLoadRequest request = new IconLoadRequest(holder.iconView, item.url, false);
            // The request's size comes from the vlist_img_max dimension, converted to pixels for
            // the current screen.
            request.size = context.getResources().getDimensionPixelSize(R.dimen.vlist_img_max);
            AppUtils2.loadIcon(request);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before items is assigned.
        return items == null ? 0 : items.size();
    }
}
