package brivelin.app.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ui.ItemHolder;

public final class TabViewHolder extends ItemHolder {
    public ImageView iconView;
    public View closeButton;
    public TextView titleView;
    public TextView urlView;
    public View container;

    public TabViewHolder(View view) {
        super(view);
    }

}
