package com.bumptech.glide;

import android.graphics.drawable.Drawable;

import request.LoadRequest;
import request.SizeCallback;
import target.LoadTarget;

/**
 * Preload-only target: drawable and lifecycle callbacks do nothing. It keeps its request and
 * reports a fixed size.
 */
public final class k_2 implements LoadTarget {
    public LoadRequest c;
    public int a;
    public int b;

    @Override
    public final void c(Drawable drawable) {
    }

    @Override
    public final void a(Object resource) {
    }

    @Override
    public final void f(Drawable drawable) {
    }

    @Override
    public final void h(Drawable drawable) {
    }

    @Override
    public final void e(LoadRequest request) {
        c = request;
    }

    @Override
    public final LoadRequest g() {
        return this.c;
    }

    @Override
    public final void b(SizeCallback cb) {
        // Reports b as width and a as height; both are 0 after a direction change until l_2 sets
        // them again.
        cb.onSizeReady(b, a);
    }

    @Override
    public final void d(SizeCallback cb) {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
