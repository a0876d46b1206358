/*
 * Holds the views of one tab-switcher row; the constructor sets none of these fields, so whoever
 * binds the row must assign them before use.
 */
package brivelin.app.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TabViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public View closeButton;
    public TextView titleView;
    public TextView urlView;
    public View container;

    public TabViewHolder(View view) {
        super(view);
    }

}
