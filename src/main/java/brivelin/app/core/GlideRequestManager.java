package brivelin.app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, com.bumptech.glide.manager.g_2 requestTracker, com.bumptech.glide.manager.l_2 lifecycle, Context context) {
        super(glide, requestTracker, lifecycle, context);
    }


    /**
     * Options that are not already AppRequestOptions are wrapped in a new AppRequestOptions, so
     * the superclass always receives that type.
     */
    @Override
    public final void n(request.Options requestOptions) {
        if(requestOptions instanceof AppRequestOptions){
           super.n(requestOptions);
        }else{
           super.n(new AppRequestOptions().F(requestOptions));
        }
     }
    
     public final GlideRequestBuilder drawableRequest() {
        return (GlideRequestBuilder)i(Drawable.class);
     }

    @Override
    public final RequestBuilder i(Class resourceClass) {
        return new GlideRequestBuilder(a, this, resourceClass, b);
    }

    @Override
    public final RequestBuilder j() {
        return (GlideRequestBuilder)super.j();
    }

}
