/*
 * Shows SearchFilter's matches as rows under an optional header and opens a tapped entry.
 * SearchFilter.filter replaces items and then calls notifyDataSetChanged. When showHeader is set,
 * adapter position 0 is the header and every entry index is shifted by one. Opening an entry
 * writes its address into inputView and then loads it in the browser activity, or passes it to
 * InstafbFbDlDia.openVideoUrl when the adapter lives in any other activity.
 */
package brivelin.app.browser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import brivelin.app.core.InstafbFbDlDia;
import brivelin.app.core.R;

/**
 * The address suggestions that SearchFilter.filter fills. A tap opens the entry: in the browser
 * when the host is WvqwertActivityQw, otherwise through the paste dialog's openVideoUrl.
 */
public final class SuggestionAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public ArrayList items = new ArrayList();
    public boolean showHeader;
    /**
     * The address field that receives the chosen url. If it is null, no field is changed.
     */
    public EditText inputView;

    public SuggestionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header row and type 0 is an entry.
        return showHeader && position == 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.wv_sug_header, parent, false);
            // The header holder has no title or url views; onBindViewHolder returns early for it.
            return new Holder(header);
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.wv_sug_item, parent, false);
        Holder holder = new Holder(row);
        holder.titleView = row.findViewById(R.id.sug_item_title);
        holder.urlView = row.findViewById(R.id.sug_item_url);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is tapped, not when it was bound, so it is
                // still correct after the list changes. Subtracting one skips the header, and the
                // bounds check ignores taps on a row that is no longer in the list.
                int position = holder.getAdapterPosition() - (showHeader ? 1 : 0);
                if (position >= 0 && position < items.size()) {
                    open((Suggestion.Data) items.get(position));
                }
            }
        });
        return holder;
    }

    public void open(Suggestion.Data data) {
        if (inputView != null) {
            // The field is filled before loading. In the browser, loadUrl then hides the input.
            inputView.setText(data.url);
        }
        if (activity instanceof WvqwertActivityQw) {
            ((WvqwertActivityQw) activity).loadUrl(data.url);
        } else {
            InstafbFbDlDia.openVideoUrl(activity, data.url);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }
        Holder holder = (Holder) viewHolder;
        // The index is shifted by one when the header takes position 0.
        Suggestion.Data data = (Suggestion.Data) items.get(position - (showHeader ? 1 : 0));
        // An entry with no title shows its address on both lines.
        holder.titleView.setText(data.title != null && !data.title.isEmpty() ? data.title : data.url);
        holder.urlView.setText(data.url);
    }

    @Override
    public int getItemCount() {
        // With no items the header is hidden as well, so an empty result shows nothing.
        if (items.isEmpty()) {
            return 0;
        }
        return items.size() + (showHeader ? 1 : 0);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView urlView;

        public Holder(View view) {
            super(view);
        }
    }
}
