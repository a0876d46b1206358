package brivelin.app.core;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holder for one quality row; every view field stays null until DownloadOptionsAdapter.onCreateViewHolder assigns
 * it.
 */
public final class QualityViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView qualityLabel, hdBadge, othersText;
    public RadioButton qualityRadio;
    public ProgressBar sizeProgress;
    public Button sizeRetryButton;
    public TextView sizeText;
    public View proOnlyView;

    public QualityViewHolder(View itemView) {
        super(itemView);
    }
}
