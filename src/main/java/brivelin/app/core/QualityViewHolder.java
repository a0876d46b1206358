package brivelin.app.core;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Holder for one quality row; every view field stays null until DownloadOptionsAdapter.i assigns
 * it.
 */
public final class QualityViewHolder extends g4.c1_2 {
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
