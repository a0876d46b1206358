/*
 * Describes one icon load: the target view, its URL and a circular flag, plus a mutable size, a
 * loaded flag and a cache key.
 */
package brivelin.app.core;

import android.widget.ImageView;

public final class IconLoadRequest {

    public int size;
    public final String url;
    public final ImageView imageView;
    public final boolean circular;
    public boolean loaded;
    public com.bumptech.glide.load.Key target;

    public IconLoadRequest(ImageView imageView, String url, boolean circular) {
        this.imageView = imageView;
        this.url = url;
        this.circular = circular;

        // size starts at the max_icon dimension, converted to whole pixels for the view's display
        // density.
        size = imageView.getContext().getResources().getDimensionPixelSize(R.dimen.max_icon);
    }
}
