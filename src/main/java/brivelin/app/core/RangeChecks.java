/*
 * Guards buffer positions: a bad one throws IllegalStateException naming the value and the range.
 */
package brivelin.app.core;

/**
 * Bounds checks for buffer positions.
 */
public final class RangeChecks {

    /**
     * A position outside 0..limit is a fault of the caller.
     */
    public static void verify(int position, int limit) {
        // Both ends are inclusive. With limit 10, positions 0 and 10 pass, while -1 and 11 throw.
        if (position < 0 || position > limit) {
            throw new IllegalStateException("position " + position + " outside 0.." + limit);
        }
    }
}
