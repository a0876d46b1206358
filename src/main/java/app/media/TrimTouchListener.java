/*
 * Turns touch events into the sizes of the crop frame's four margin views, keeping all drag data
 * in the shared CropState. ACTION_DOWN copies the current margins and limits into CropState,
 * according to which drag flag is set. Each ACTION_MOVE adds the pointer delta since lastX/lastY
 * to those stored values, then clamps or rejects the result. Accepted values are written back
 * through CropState.setHeight and setWidth. The margin views are reached through
 * state.touchListener, not this listener's own fields, and with an aspect ratio set, an edge drag
 * also recomputes a neighboring margin.
 */
package app.media;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.DispatchRunnable;

import com.google.android.gms.internal.ads.yz;

import controls.AutoHideController;

/**
 * Drives the crop frame through four margin views: topView, bottomView, leftView and rightView.
 * Down records start sizes and limits in cropState, move resizes or shifts the frame, and a short
 * up toggles the controls.
 */
public final class TrimTouchListener implements View.OnTouchListener {
    public View frameView;
    public View leftView;
    public View topView;
    public View bottomView;
    public View rightView;
    /**
     * The view that resizeView shrinks to a given proportion.
     */
    public View areaView;
    /**
     * Pointer position at ACTION_DOWN, used only to tell a tap from a drag on release.
     */
    public float downX;
    public float downY;
    /**
     * Holds the controls target and its hide action, which taps toggle.
     */
    public AutoHideController hideController;
    /**
     * Shared drag state. While it is null, events are consumed but nothing changes.
     */
    public CropState cropState;
    public ConvertFragment fragment;

    /**
     * Shrinks areaView to the largest widthProportion:heightProportion box inside its current
     * size. Example: 1000x800 at 16:9 would need 1422 wide, which is too much, so height becomes
     * 562.
     */
    public final void resizeView(int widthProportion, int heightProportion, int[] viewProportion) {
        View view = areaView;
        int videoViewWidth = view.getWidth();
        int videoViewHeight = view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only one side of the layout params is changed; the other keeps its current value.
        if (((int) Math.floor(videoViewHeight / (heightProportion * 1.0f) * widthProportion)) > videoViewWidth) {
            lp.height = (int) Math.floor((videoViewWidth / (1.0f * widthProportion)) * heightProportion);
        } else {
            lp.width = (int) Math.floor((videoViewHeight / (heightProportion * 1.0f)) * widthProportion);
        }
        view.setLayoutParams(lp);
        // Posted, so the follow-up runs on a later UI-thread pass, after setLayoutParams has
        // requested layout.
        view.post(new yz(28, this, viewProportion, false));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        var action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                var state = cropState;
                // Returning true even without state keeps the rest of the gesture coming to this
                // listener.
                if (state == null) return true;
                int[] aspectRatio = state.aspectRatio;
                int maxWidth = state.frameWidth;
                int maxHeight = state.frameHeight;
                int padding = state.minSize;
                TrimTouchListener listener = state.touchListener;
                // Reset on every down, so the first move measures from the touch point.
                state.lastX = event.getX();
                state.lastY = event.getY();
                state.setActive(true);
                if (state.movingFrame) {
                    // moving the whole frame
                    state.fixedHeight = listener.topView.getHeight();
                    state.fixedWidth = listener.leftView.getWidth();
                    state.maxVertical = maxHeight - listener.frameView.getHeight();
                    state.maxHorizontal = maxWidth - listener.frameView.getWidth();
                    state.dragHeight = listener.frameView.getHeight();
                    state.dragWidth = listener.frameView.getWidth();
                } else if (state.dragLeftView || state.dragRightView) {
                    // dragging a side edge
                    state.dragWidth = (state.dragLeftView ? listener.leftView : listener.rightView).getWidth();
                    state.fixedHeight = listener.topView.getHeight();
                    state.fixedWidth = (state.dragLeftView ? listener.rightView : listener.leftView).getWidth();
                    state.maxHorizontal = maxWidth - (state.dragRightView ? listener.leftView : listener.rightView).getWidth() - padding;
                    // The vertical limit only matters here when a ratio ties height to width.
                    if (aspectRatio != null) {
                        state.maxVertical = maxHeight - listener.topView.getHeight() - padding;
                    }
                } else {
                    // dragging the top or bottom edge
                    state.dragHeight = (state.dragTopView ? listener.topView : listener.bottomView).getHeight();
                    state.fixedWidth = listener.leftView.getWidth();
                    state.fixedHeight = (state.dragTopView ? listener.bottomView : listener.topView).getHeight();
                    state.maxVertical = maxHeight - (state.dragTopView ? listener.bottomView : listener.topView).getHeight() - padding;
                    if (aspectRatio != null) {
                        state.maxHorizontal = maxWidth - listener.leftView.getWidth() - padding;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float diffX = event.getX() - downX;
                float diffY = event.getY() - downY;
                // Movement over 2 px, or a cancel, ends a drag, and anything less is a tap.
                if (action == MotionEvent.ACTION_CANCEL || Math.abs(diffX) > 2 || Math.abs(diffY) > 2) {
                    CropState state = cropState;
                    if (state == null) return true;
                    state.setActive(false);
                } else {
                    if (cropState != null) cropState.setActive(false);
                    // a tap shows the controls and schedules hiding them, or hides them right away
                    AutoHideController ctrl = hideController;
                    // hideAction must be a DispatchRunnable and target a View, as both are cast
                    // here.
                    var runnable = (DispatchRunnable) ctrl.hideAction;
                    View v = (View) ctrl.target;
                    // Any pending hide is cancelled first, so a tap never leaves an old timer
                    // running.
                    v.removeCallbacks(runnable);
                    if (v.getVisibility() != View.VISIBLE) {
                        v.setVisibility(View.VISIBLE);
                        v.removeCallbacks(runnable);
                        // Controls shown by a tap hide themselves after 5000 ms unless another tap
                        // comes first.
                        v.postDelayed(runnable, 5000);
                    } else {
                        ctrl.hide();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                var state = cropState;
                if (state == null) return true;
                int[] aspectRatio = state.aspectRatio;
                int maxWidth = state.frameWidth;
                int maxHeight = state.frameHeight;
                TrimTouchListener listener = state.touchListener;
                float movedX = event.getX();
                float movedY = event.getY();
                if (state.movingFrame) {
                    // moving the whole frame
                    float xDiff = movedX - state.lastX;
                    float yDiff = movedY - state.lastY;

                    // New top margin, plus the bottom margin that keeps the frame height. With
                    // frameHeight 1000, a 600 frame, top 100 and a 50 px drag down, top becomes
                    // 150 and bottom 250.
                    int yNew = (int) Math.floor(state.fixedHeight + (yDiff));
                    boolean validY = true;
                    int yNewBottom = maxHeight - yNew - state.dragHeight;
                    // With a ratio, a move that pushes either margin of an axis outside 0 to the
                    // max is dropped for that axis, so the frame size cannot change.
                    if (aspectRatio != null) {
                        if (yNew < 0 || yNew > state.maxVertical) {
                            validY = false;
                        }
                        if (yNewBottom < 0 || yNewBottom > state.maxVertical) {
                            validY = false;
                        }
                    }

                    int xNew = (int) Math.floor(state.fixedWidth + (xDiff));
                    boolean validX = true;
                    int xNewEnd = maxWidth - xNew - state.dragWidth;
                    if (aspectRatio != null) {
                        if (xNew < 0 || xNew > state.maxHorizontal) {
                            validX = false;
                        }
                        if (xNewEnd < 0 || xNewEnd > state.maxHorizontal) {
                            validX = false;
                        }
                    }

                    // Without a ratio, each margin is clamped on its own to its range.
                    if (aspectRatio == null) {
                        yNew = yNew < 0 ? 0 : yNew > state.maxVertical ? state.maxVertical : yNew;
                        yNewBottom = yNewBottom < 0 ? 0 : yNewBottom > state.maxVertical ? state.maxVertical : yNewBottom;
                        xNew = xNew < 0 ? 0 : xNew > state.maxHorizontal ? state.maxHorizontal : xNew;
                        xNewEnd = xNewEnd < 0 ? 0 : xNewEnd > state.maxHorizontal ? state.maxHorizontal : xNewEnd;
                    }

                    // fixedHeight follows the accepted top margin; a rejected axis keeps its old
                    // value.
                    if (validY) {
                        CropState.setHeight(listener.topView, yNew);
                        CropState.setHeight(listener.bottomView, yNewBottom);
                        state.fixedHeight = yNew;
                    }
                    if (validX) {
                        CropState.setWidth(listener.leftView, xNew);
                        CropState.setWidth(listener.rightView, xNewEnd);
                        state.fixedWidth = xNew;
                    }

                } else if (state.dragTopView || state.dragBottomView) {
                    // dragging the top or bottom edge
                    boolean invertY = state.dragBottomView;
                    int finalpx = (int) Math.floor(state.dragHeight + ((movedY - state.lastY) * (invertY ? -1 : 1)));

                    int finalMarginY = finalpx;
                    int finalMarginX = -1;
                    if (aspectRatio != null) {
                        // Out-of-range drags are ignored, but lastX/lastY still advance, so the
                        // next move does not replay the skipped distance.
                        if (finalMarginY < 0 || finalMarginY > state.maxVertical) {
                            state.lastY = movedY;
                            state.lastX = movedX;
                            return true;
                        }
                        // Example with 1000x1000, ratio 1:1 and fixed margins of 100: a dragged
                        // margin of 200 leaves a 700 frame. rightView then becomes 1000 - 100 - 700
                        // = 200.
                        int newRightMargin = (int) Math.floor(((maxHeight - state.fixedHeight - finalMarginY) / (1.0f * aspectRatio[1])) * aspectRatio[0]);
                        // aspectRatio[0] is the width share and [1] the height share. The implied
                        // frame width is turned into the rightView margin.
                        finalMarginX = maxWidth - state.fixedWidth - newRightMargin;
                        if (finalMarginX < 0 || finalMarginX > state.maxHorizontal) {
                            state.lastY = movedY;
                            state.lastX = movedX;
                            return true;
                        }
                    } else {
                        // no aspect ratio: clamp to the allowed range
                        finalMarginY = finalMarginY < 0 ? 0 : finalMarginY > state.maxVertical ?
                                state.maxVertical : finalMarginY;
                    }

                    // Views are only touched when the margin actually changed.
                    if (state.dragHeight != finalMarginY) {
                        View v = state.dragTopView ? listener.topView : listener.bottomView;
                        CropState.setHeight(v, finalMarginY);
                        state.dragHeight = finalMarginY;

                        // -1 means there is no ratio, so rightView stays as it is.
                        if (finalMarginX != -1) {
                            CropState.setWidth(listener.rightView, finalMarginX);
                        }
                    }
                } else if (state.dragLeftView || state.dragRightView) {
                    // dragging a side edge
                    boolean invertX = state.dragRightView;
                    // Moving right shrinks the rightView margin, hence the sign flip.
                    int finalpx = (int) Math.floor(state.dragWidth + ((movedX - state.lastX) * (invertX ? -1 : 1)));

                    int finalMarginY = -1;
                    int finalMarginX = finalpx;
                    if (aspectRatio != null) {
                        if (finalMarginX < 0 || finalMarginX > state.maxHorizontal) {
                            state.lastY = movedY;
                            state.lastX = movedX;
                            return true;
                        }
                        // Mirror of the vertical case. With 1000x1000, ratio 1:1, fixed margins of
                        // 100 and a dragged margin of 200, the frame is 700 wide, so bottomView
                        // becomes 1000 - 100 - 700 = 200.
                        int newBottomMargin = (int) Math.floor(((maxWidth - state.fixedWidth - finalMarginX) / (1.0f * aspectRatio[0])) * aspectRatio[1]);
                        finalMarginY = maxHeight - state.fixedHeight - newBottomMargin;
                        // A ratio-derived bottom margin out of range rejects the whole move.
                        if (finalMarginY < 0 || finalMarginY > state.maxVertical) {
                            state.lastY = movedY;
                            state.lastX = movedX;
                            return true;
                        }
                    } else {
                        // no aspect ratio: clamp to the allowed range
                        finalMarginX = finalMarginX < 0 ? 0 : finalMarginX > state.maxHorizontal ?
                                state.maxHorizontal : finalMarginX;
                    }

                    // Only the dragged margin is rewritten, plus bottomView when a ratio is set.
                    if (state.dragWidth != finalMarginX) {
                        View v = state.dragLeftView ? listener.leftView : listener.rightView;
                        CropState.setWidth(v, finalMarginX);
                        state.dragWidth = finalMarginX;

                        if (finalMarginY != -1) {
                            CropState.setHeight(listener.bottomView, finalMarginY);
                        }
                    }
                }

                // Advancing the anchor makes each move incremental.
                state.lastY = movedY;
                state.lastX = movedX;
                return true;
            }
        }
        // Other actions are not consumed.
        return false;
    }
}
