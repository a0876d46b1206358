package com.google.android.gms.internal.ads;

/**
 * A source size (a width, b height) and a size fitted to it: a(side, byHeight) sets c by d to
 * side on one edge, keeping the source's aspect ratio.
 */
public final class gi {
    public final int a;
    public final int b;
    public int c;
    public int d;

    public gi(int width, int height) {
        this.a = width;
        this.b = height;
        this.c = width;
        this.d = height;
    }

    /**
     * With byHeight false, side is the width and d the height that keeps the ratio (1280x720
     * fitted to width 120 gives 120x68); with byHeight true, the other way round.
     */
    public final void a(int side, boolean byHeight) {
        if (this.a <= 0 || this.b <= 0) {
            this.c = side;
            this.d = side;
            return;
        }
        if (byHeight) {
            this.d = side;
            this.c = Math.round(side * (float) this.a / this.b);
        } else {
            this.c = side;
            this.d = Math.round(side * (float) this.b / this.a);
        }
    }
}
