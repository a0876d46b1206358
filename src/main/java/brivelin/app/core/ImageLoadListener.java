/*
 * Listens to a Glide image load and, on a failure, posts an error task to the image view at most
 * once per IconLoadRequest, sharing that request's loaded flag. Returning true from the failure
 * callback tells Glide the failure was handled, while success returns false so Glide shows the
 * image itself.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener {
    public final Context context;
    public final IconLoadRequest request;
    public final ImageView imageView;

    public ImageLoadListener(Context context, IconLoadRequest request, ImageView imageView) {
        this.context = context;
        this.request = request;
        this.imageView = imageView;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        Context context = this.context;
        if (context instanceof Activity) {
            // Nothing is posted for an activity that is already gone.
            if (AppUtils2.isActivityGone((Activity) context)) {
                return false;
            }
        }
        // A failure is handled only once per request.
        IconLoadRequest request = this.request;
        if (request.loaded) {
            return false;
        }
        request.loaded = true;
        // Posting runs the error task on the view's UI thread, whatever thread Glide reports from.
        this.imageView.post(new ShowErrorTask(4, this));
        return true;
    }
}
