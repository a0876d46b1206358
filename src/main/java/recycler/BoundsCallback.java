/*
 * A read-only view of a layout's children: a child by index, the current position, an offset, and
 * the two edges of a given view.
 */
package recycler;

import android.view.View;

/** Compile-only: the edges a bounds check reads from a layout manager's children. */
public interface BoundsCallback {
    View getChildView(int index);

    int getCurrentPosition();

    int getOffset();

    int getLeftOffset(View view);

    int getEndOffset(View view);
}
