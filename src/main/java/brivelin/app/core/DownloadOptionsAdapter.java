/*
 * Shows a RecyclerView list of download quality choices taken from a video JSON object. The
 * constructor parses the other_qualities array into QualityOption objects and wraps each in a
 * PurchaseState, fixing the row count. Binding shows the quality, an optional label, a pro-only
 * marker and a known size, and may fill a missing size or quality from cached probe data under
 * dyn_data. Radio and retry clicks go to QualityClickListener, and refreshItem swaps in a changed
 * state and redraws that row.
 */
package brivelin.app.core;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import brivelin.app.lee.dlqwert.DownloadItem;
import brivelin.app.lee.dlqwert.DownloadJob;
import brivelin.app.lee.dlqwert.ThumbnailUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadOptionsAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final AdsFragment callback;
    public final JSONObject videoJson;
    /**
     * Holds one entry per kept quality, in the order of other_qualities; its length is fixed after
     * construction, so refreshItem can only replace entries, never add them.
     */
    public final PurchaseState[] qualityItems;
    public boolean hasProOption;
    public int selectedPosition = -1;
    public RadioButton selectedRadio;
    public final androidx.fragment.app.l_2 selectListener = new androidx.fragment.app.l_2(21, this);

    public DownloadOptionsAdapter(JSONObject videoJson, boolean hasProOption, AdsFragment callback) {
        super();
        this.callback = callback;
        this.videoJson = videoJson;
        ArrayList items = new ArrayList();
        videoJson.toString();
        // optJSONArray returns null when the key is missing or is not an array, which leaves
        // options empty and the adapter with zero rows.
        JSONArray qualities = videoJson.optJSONArray("other_qualities");
        ArrayList<QualityOption> options = new ArrayList<>();
        if (qualities != null) {
            ArrayList<QualityOption> parsed = new ArrayList<>();
            int len = qualities.length();
            for (int k = 0; k < len; k++) {
                JSONObject entry = qualities.optJSONObject(k);
                entry.toString();
                // Passing null as the fallback keeps absent keys null rather than empty, which the
                // url and name check below relies on.
                String url = entry.optString("url", null);
                String name = entry.optString("name", null);
                String quality = entry.optString("quality", null);
                String label = entry.optString("label", null);
                entry.optString("size", null);
                String urlExtra = entry.optString("url_extra", null);
                String ext = entry.optString("ext", null);
                String extExtra = entry.optString("ext_extra", null);
                String sizeLong = entry.optString("size_long", null);
                String sizeUrl = entry.optString("size_url", null);
                String sizeUrlExtra = entry.optString("size_url_extra", null);
                boolean proOnly = entry.optBoolean("pro_only", false);
                // Entries without url or name are dropped, so the row count can be below the array
                // length: three entries with one lacking url give two rows.
                if (url != null && name != null) {
                    QualityOption qualityOption = new QualityOption(url, name, quality);
                    qualityOption.label = label;
                    qualityOption.urlExtra = urlExtra;
                    qualityOption.sizeLong = sizeLong;
                    qualityOption.ext = ext;
                    qualityOption.extExtra = extExtra;
                    qualityOption.sizeUrl = sizeUrl;
                    qualityOption.sizeUrlExtra = sizeUrlExtra;
                    qualityOption.audio = entry.optBoolean("audio", false);
                    qualityOption.proOnly = proOnly;
                    parsed.add(qualityOption);
                }
            }
            options = parsed;
        }
        for (QualityOption option : options) {
            // onDemand stays true only when hasProOption is set, sizeLong is null, and the option
            // does not need a size URL that is still missing. Example: sizeLong "1048576" gives
            // false, while sizeLong null with DownloadJob.needsSizeUrl(url) false gives true.
            boolean onDemand = hasProOption;
            if (hasProOption && (option.sizeLong != null || (DownloadJob.needsSizeUrl(option.url) && option.sizeUrl == null))) {
                onDemand = false;
            }
            PurchaseState state = new PurchaseState(option, onDemand);
            state.enabled = option.audio;
            items.add(state);
        }
        this.qualityItems = (PurchaseState[]) items.toArray(new PurchaseState[0]);
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder, not on every bind; variant 0 handles the radio
        // button and variant 1 the retry button.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.instafb_dl_options_rv_qw, parent, false);
        QualityViewHolder holder = new QualityViewHolder(row);
        holder.hdBadge = row.findViewById(R.id.hd_best);
        holder.qualityLabel = row.findViewById(R.id.dl_options_quality_label);
        holder.qualityRadio = row.findViewById(R.id.dl_options_radio);
        holder.othersText = row.findViewById(R.id.dl_options_others);
        holder.sizeProgress = row.findViewById(R.id.dl_options_size_pb);
        holder.sizeText = row.findViewById(R.id.dl_options_size_text);
        holder.sizeRetryButton = row.findViewById(R.id.dl_options_size_retry);
        holder.proOnlyView = row.findViewById(R.id.pro_only);
        holder.qualityRadio.setOnClickListener(new QualityClickListener(holder, this, 0));
        holder.sizeRetryButton.setOnClickListener(new QualityClickListener(holder, this, 1));
        return holder;
    }


    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int pos) {
        QualityViewHolder holder = (QualityViewHolder) viewHolder;
        View proView = holder.proOnlyView;

        PurchaseState state = this.qualityItems[pos];
        JSONObject dynData = null;
        JSONObject video = this.videoJson;
        if (video != null) {
            // dyn_data is optional; without it the row shows only the values parsed in the
            // constructor.
            dynData = video.optJSONObject("dyn_data");
        }
        if (dynData != null) {
            // Values found through the cached DownloadItem's probeInfo are written into
            // state.config, so they persist for later binds of the same row.
            DownloadItem mediaInfo = ThumbnailUtils.findCached(dynData);
            if (mediaInfo != null) {
                if (mediaInfo.probeInfo != null) {
                    // A probed rangeStart above 0 fills sizeLong only when the JSON gave no size:
                    // rangeStart 5242880 with sizeLong null sets sizeLong to "5242880", which is
                    // then formatted as the size text below.
                    if (mediaInfo.probeInfo.rangeStart > 0L && state.config.sizeLong == null)
                        state.config.sizeLong = String.valueOf(mediaInfo.probeInfo.rangeStart);
                    // The probed resolution replaces quality only when quality is null or equals
                    // "Quality Unknown", ignoring case.
                    if (mediaInfo.probeInfo.resolution != null &&
                            (state.config.quality == null || state.config.quality.equalsIgnoreCase("Quality Unknown")))
                        state.config.quality = mediaInfo.probeInfo.resolution;
                }
            }
        }
        QualityOption vf2 = state.config;
        // The pro-only marker appears only for proOnly options while AppUtils2.isNotPurchased
        // reports no purchase.
        if (vf2.proOnly && AppUtils2.isNotPurchased(proView.getContext())) {
            proView.setVisibility(View.VISIBLE);
        } else {
            proView.setVisibility(View.GONE);
        }
        // Rows are recycled, so every optional view is reset to GONE before this state decides
        // which ones to show again.
        holder.othersText.setVisibility(View.GONE);
        holder.hdBadge.setVisibility(View.GONE);
        RadioButton radio = holder.qualityRadio;
        ProgressBar sizePb = holder.sizeProgress;
        Button btnRetry = holder.sizeRetryButton;
        TextView label = holder.qualityLabel;
        TextView sizeText = holder.sizeText;
        radio.setText(vf2.quality);
        String labelText = vf2.label;
        if (labelText != null) {
            label.setText(labelText);
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
        btnRetry.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        sizePb.setVisibility(View.GONE);
        // A known size clears both loaded and pending, so neither the progress bar nor the retry
        // button appears. An unparsable sizeLong falls back to 0 and is shown as zero bytes.
        if (vf2.sizeLong != null) {
            state.loaded = false;
            Context ctx = sizeText.getContext();
            Object sizeValue = vf2.sizeLong;
            long size = 0;
            try {
                size = Long.parseLong((String) sizeValue);
            } catch (Exception exception) {
            }
            sizeText.setText(Formatter.formatFileSize(ctx, size));
            sizeText.setVisibility(View.VISIBLE);
            state.pending = false;
        }
        // Without a known size, the flags left on the state by earlier work decide the views:
        // loaded shows the progress bar and pending shows the retry button.
        if (state.loaded)
            sizePb.setVisibility(View.VISIBLE);
        if (state.pending)
            btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the row again after its state changed.
     */
    public final void refreshItem(int position, PurchaseState state) {
        // Out-of-range positions are ignored without error, so a position from a list of a
        // different length cannot throw.
        if (position >= 0 && position < this.qualityItems.length) {
            this.qualityItems[position] = state;
            notifyItemChanged(position);
        }
    }

    @Override
    public final int getItemCount() {
        return this.qualityItems.length;
    }
}
