/*
 * Window-insets callback for the player screen that records the current bar and cutout insets and
 * pads the top and bottom overlays by them.
 */
package j5;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import brivelin.app.core.NewExoAct;

/**
 * The player's window insets: keeps the system bars and cutout insets on the activity and moves
 * the top back bar and the bottom controller clear of them, each with the given margin.
 */
public final class PlayerInsetsListener implements OnApplyWindowInsetsListener {
    public final int margin;
    public final NewExoAct activity;
    public final View topView;
    public final View bottomView;

    public PlayerInsetsListener(int margin, NewExoAct activity, View topView, View bottomView) {
        this.margin = margin;
        this.activity = activity;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // Overwritten on every dispatch, so the activity's field always holds the latest insets.
        activity.systemInsets = bars;
        // Only the top bar's bottom padding is kept; with margin 16 and a top inset of 48, its top
        // padding becomes 64.
        topView.setPadding(margin + bars.left, margin + bars.top, margin + bars.right, topView.getPaddingBottom());
        // Mirror of the top bar: the top padding stays, and the bottom padding grows by the bottom
        // inset.
        bottomView.setPadding(margin + bars.left, bottomView.getPaddingTop(), margin + bars.right, margin + bars.bottom);
        return insets;
    }
}
