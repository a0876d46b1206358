/*
 * Pads a view clear of the system bars and display cutout, then passes the insets on unchanged.
 */
package insets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets of the file manager's screens (kind 29): the content is padded clear of the
 * system bars and the display cutout, so nothing sits under them when the window is drawn edge
 * to edge. With an activity given, its content view is padded; else the view the insets came to.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Activity activity;

    public InsetsListener(int kind) {
        this(kind, null);
    }

    public InsetsListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Combining the two types gives, for each side, the larger of the bar inset and the cutout
        // inset.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        View target = view;
        if (view instanceof ViewGroup) {
            // findViewById also checks the view itself, so the content frame, or a group holding
            // it, gets the padding instead.
            View content = view.findViewById(android.R.id.content);
            if (content != null) {
                target = content;
            }
        }
        // Padding is replaced, not added to, so repeated inset dispatches never stack.
        target.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
