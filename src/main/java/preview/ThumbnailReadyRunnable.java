/*
 * Each run appends exactly one ImageView to the end of the fragment's range container, so the
 * order of the strip is the order in which the runnables run.
 */
package preview;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.media.ConvertFragment;

/**
 * Adds one frame of the trim strip: an image of the given size at the end of the range strip. A
 * missing frame still takes its place, empty.
 */
public final class ThumbnailReadyRunnable implements Runnable {
    public final ConvertFragment fragment;
    public final int width;
    public final int height;
    public final Bitmap bitmap;

    public ThumbnailReadyRunnable(ConvertFragment fragment, int width, int height, Bitmap bitmap) {
        this.fragment = fragment;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A fragment already marked destroyed gets no view, so its old context and container are
        // not touched.
        if (fragment.destroyed) {
            return;
        }
        ImageView imageView = new ImageView(fragment.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With a null bitmap the view stays blank but is still added.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // The fixed width and height keep an empty frame as wide as a filled one, so later frames
        // do not shift.
        fragment.rangeContainer.addView(imageView, new LinearLayout.LayoutParams(width, height));
    }
}
