/*
 * Holds an immutable source size and a mutable fitted size that fit() recomputes, scaling one edge
 * and deriving the other from the source ratio.
 */
package com.google.android.gms.internal.ads;

/**
 * A source size (width, height) and a size fitted to it: fit(side, byHeight) sets fittedWidth by
 * fittedHeight to side on one edge, keeping the source's aspect ratio.
 */
public final class FittedSize {
    public final int width;
    public final int height;
    public int fittedWidth;
    public int fittedHeight;

    /**
     * The fitted size starts equal to the source, so reads before any fit() return the original
     * dimensions.
     */
    public FittedSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.fittedWidth = width;
        this.fittedHeight = height;
    }

    /**
     * With byHeight false, side is the width and fittedHeight the height that keeps the ratio (1280x720
     * fitted to width 120 gives 120x68); with byHeight true, the other way round.
     */
    public final void fit(int side, boolean byHeight) {
        // A non-positive source edge has no usable ratio, so the result becomes a side-by-side
        // square and the division below is never reached.
        if (this.width <= 0 || this.height <= 0) {
            this.fittedWidth = side;
            this.fittedHeight = side;
            return;
        }
        if (byHeight) {
            this.fittedHeight = side;
            // For example, 1280x720 fitted to height 360 gives 360 * 1280 / 720 = 640 wide.
            this.fittedWidth = Math.round(side * (float) this.width / this.height);
        } else {
            this.fittedWidth = side;
            this.fittedHeight = Math.round(side * (float) this.height / this.width);
        }
    }
}
