/*
 * Converts a handle's x position into a time by taking the fraction of the drag span, clamping it
 * to 0..1 and scaling it by the clip or range length.
 */
package com.google.android.gms.internal.ads;

import app.media.DragSnapshot;

/**
 * The media time under a trim handle at x, in timeMs: for an outer handle the time in the whole clip,
 * for the middle handle the time from the range start. x at startX gives 0, at endX the full
 * length; values outside are clamped.
 */
public final class TrimHandleTime {
    public final long timeMs;

    public TrimHandleTime(boolean middle, float x, DragSnapshot snapshot) {
        long length = middle
                ? snapshot.range.getEndOrDuration() - snapshot.range.getStartOrZero()
                : snapshot.range.durationMs;
        // A zero or negative span yields 0; for example startX 100, span 400 and x 300 give 0.5,
        // which over 60000 ms is 30000.
        float fraction = snapshot.span > 0 ? (x - snapshot.startX) / snapshot.span : 0f;
        if (fraction < 0f) {
            fraction = 0f;
        } else if (fraction > 1f) {
            fraction = 1f;
        }
        this.timeMs = Math.round(fraction * length);
    }
}
