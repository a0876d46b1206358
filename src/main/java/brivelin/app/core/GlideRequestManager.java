/*
 * Glide RequestManager that makes every request builder a GlideRequestBuilder and stores its
 * default options as AppRequestOptions.
 */
package brivelin.app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    @Override
    protected final void setRequestOptions(RequestOptions requestOptions) {
        // Options that are already AppRequestOptions are kept as they are. Any other
        // RequestOptions are applied onto a new AppRequestOptions, so the stored type is always
        // AppRequestOptions.
        if(requestOptions instanceof AppRequestOptions){
           super.setRequestOptions(requestOptions);
        }else{
           super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
     }
    
     /**
      * Same as as(Drawable.class), with the cast done for the caller.
      */
     public final GlideRequestBuilder drawableRequest() {
        return (GlideRequestBuilder)as(Drawable.class);
     }

    @Override
    public final RequestBuilder as(Class resourceClass) {
        // Creating the subclass here is what lets the cast in asBitmap succeed, because Glide's
        // asBitmap builds its request through as.
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public final RequestBuilder asBitmap() {
        return (GlideRequestBuilder)super.asBitmap();
    }

}
