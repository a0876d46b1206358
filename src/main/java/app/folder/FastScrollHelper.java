/*
 * Maps a touch on the strip to a list row and scrolls there. While a finger drags within the same
 * row, it skips repeat scrolls. reset clears the remembered row and posts at most one
 * DispatchRunnable of kind 11; the pending flag stops a second post until it is cleared. refresh
 * decides whether the strip is visible.
 */
package app.folder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DispatchRunnable;

/**
 * The drag strip beside a list: touching or dragging it at a height scrolls the list to the row
 * at the same fraction of its length. position is the row jumped to last, -1 when none;
 * pending is set while a refresh is posted.
 */
public final class FastScrollHelper implements View.OnTouchListener {
    public final RecyclerView list;
    public final LinearLayout strip;
    public int position = -1;
    public boolean pending;

    public FastScrollHelper(RecyclerView list, LinearLayout strip) {
        this.list = list;
        this.strip = strip;
    }

    /** Forgets the last jump; the list's size or layout changed. */
    public final void reset() {
        this.position = -1;
        if (!this.pending) {
            this.pending = true;
            this.strip.post(new DispatchRunnable(11, this));
        }
    }

    /** Shows the strip only when the list has more rows than fit on screen. */
    public final void refresh() {
        RecyclerView.Adapter adapter = this.list.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        // The scroll range exceeds the height only when the content overflows. INVISIBLE, unlike
        // GONE, keeps the strip's space in the layout.
        boolean scrollable = this.list.computeVerticalScrollRange() > this.list.getHeight();
        this.strip.setVisibility(count > 0 && scrollable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            // Other actions are not consumed, except UP, which returns true so the gesture ends on
            // the strip.
            return action == MotionEvent.ACTION_UP;
        }
        RecyclerView.Adapter adapter = this.list.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        int height = view.getHeight();
        // An empty list would target row -1, and a strip of zero height would divide by zero.
        // Either way the touch is consumed and ignored.
        if (count == 0 || height <= 0) {
            return true;
        }
        // The fraction is clamped to 0..1 because a drag can leave the strip, giving a y below 0
        // or above the height.
        float fraction = Math.max(0f, Math.min(1f, event.getY() / height));
        // For example, with 50 rows and a 500 px strip, y=250 gives fraction 0.5 and row 25. y=500
        // gives 50, which is capped to row 49.
        int target = Math.min(count - 1, (int) (fraction * count));
        if (target != this.position) {
            this.position = target;
            RecyclerView.LayoutManager manager = this.list.getLayoutManager();
            // Offset 0 puts the target row at the top edge, while plain scrollToPosition only
            // brings it into view somewhere.
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(target, 0);
            } else {
                this.list.scrollToPosition(target);
            }
        }
        return true;
    }
}
