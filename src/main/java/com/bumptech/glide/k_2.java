/*
 * A loading target that ignores every result and lifecycle callback. It only keeps its Request and
 * reports the size that l_2 writes into photoWidth and photoHeight, so loads through it show
 * nothing on screen.
 */
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public final class k_2 implements Target<Object> {
    public Request request;
    public int photoHeight;
    public int photoWidth;

    /**
     * Every result and lifecycle callback is empty, so nothing ever displays the loaded resource.
     */
    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Object resource, Transition<? super Object> transition) {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void setRequest(Request request) {
        // Keeps the request handed in so that getRequest can return it.
        this.request = request;
    }

    @Override
    public final Request getRequest() {
        return this.request;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Reports photoWidth and photoHeight; both are 0 after a direction change until l_2 sets
        // them again.
        cb.onSizeReady(photoWidth, photoHeight);
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {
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
