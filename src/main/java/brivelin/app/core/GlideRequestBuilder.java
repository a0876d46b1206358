/*
 * Glide RequestBuilder subclass whose methods each delegate to the superclass and cast the result
 * back to GlideRequestBuilder, so chained calls keep this type without casts at the call site. The
 * with* methods and copy are aliases for addListener, apply, diskCacheStrategy, override and
 * clone. The casts hold only while the superclass returns this builder or a clone of it.
 */
package brivelin.app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import android.graphics.drawable.Drawable;

public final class GlideRequestBuilder extends RequestBuilder {

    /**
     * The arguments pass unchanged to RequestBuilder. transcodeClass fixes the resource type
     * produced, such as Drawable when the builder comes from GlideRequestManager.drawableRequest.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Like addListener below, this ends in super.addListener, which adds to the listeners already
     * set rather than replacing them.
     */
    public final GlideRequestBuilder withListener(RequestListener callback) {
        return (GlideRequestBuilder)super.addListener(callback);
    }

    /**
     * Options are merged into this builder's own options, and later settings override earlier ones
     * for the same option.
     */
    public final GlideRequestBuilder withOptions(BaseRequestOptions options) {
        return (GlideRequestBuilder)super.apply(options);
    }

    /**
     * copy returns a separate builder, so options set on the copy leave this one unchanged.
     */
    public final GlideRequestBuilder copy() {
        return (GlideRequestBuilder)super.clone();
    }

    /**
     * The strategy decides which stages of the load are kept in the disk cache.
     */
    public final GlideRequestBuilder withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder)super.diskCacheStrategy(strategy);
    }

    /**
     * dontAnimate turns off the transition that transition would otherwise set.
     */
    @Override
    public final GlideRequestBuilder dontAnimate() {
        return (GlideRequestBuilder)super.dontAnimate();
    }

    @Override
    public final GlideRequestBuilder transition(TransitionOptions requestConfig) {
        return (GlideRequestBuilder)super.transition(requestConfig);
    }

    /**
     * Fixes the decoded size in pixels. For example, 100 and 100 ask for a 100 by 100 result
     * whatever the target view's size.
     */
    public final GlideRequestBuilder withOverride(int width, int height) {
        return (GlideRequestBuilder)super.override(width, height);
    }

    @Override
    public final GlideRequestBuilder placeholder(Drawable drawable) {
        return (GlideRequestBuilder)super.placeholder(drawable);
    }

    /**
     * The key becomes part of the cache key, so a changed key makes Glide load again instead of
     * reusing a cached result.
     */
    @Override
    public final GlideRequestBuilder signature(Key key) {
        return (GlideRequestBuilder)super.signature(key);
    }

    @Override
    public final GlideRequestBuilder apply(BaseRequestOptions options) {
        // apply and withOptions both forward to apply.
        return (GlideRequestBuilder)super.apply(options);
    }

    /**
     * clone goes through the superclass clone, as copy does.
     */
    @Override
    public final GlideRequestBuilder clone() {
        return (GlideRequestBuilder)super.clone();
    }

    @Override
    public final BaseRequestOptions decode(Class decodeType) {
        return (GlideRequestBuilder)super.decode(decodeType);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder)super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy downsampling) {
        // downsample stores the value under DownsampleStrategy.OPTION by way of set.
        return (GlideRequestBuilder)set(DownsampleStrategy.OPTION, downsampling);
    }

    @Override
    public final BaseRequestOptions lock() {
        // lock is the one method here that returns the superclass result without a cast.
        return super.lock();
    }

    @Override
    public final BaseRequestOptions centerCrop() {
        return (GlideRequestBuilder)super.centerCrop();
    }

    @Override
    public final BaseRequestOptions centerInside() {
        return (GlideRequestBuilder)super.centerInside();
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (GlideRequestBuilder)super.circleCrop();
    }

    @Override
    public final BaseRequestOptions override(int overrideWidth,
            int overrideHeight) {
        return (GlideRequestBuilder)super.override(overrideWidth, overrideHeight);
    }

    @Override
    public final BaseRequestOptions fitCenter() {
        return (GlideRequestBuilder)super.fitCenter();
    }

    @Override
    public final BaseRequestOptions set(Option option,
            Object value) {
        return (GlideRequestBuilder)super.set(option, value);
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (GlideRequestBuilder)super.dontTransform();
    }

    @Override
    public final BaseRequestOptions transform(Transformation transform) {
        return (GlideRequestBuilder)super.transform(transform);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig() {
        return (GlideRequestBuilder)super.disallowHardwareConfig();
    }

    @Override
    public final RequestBuilder addListener(RequestListener callback) {
        return (GlideRequestBuilder)super.addListener(callback);
    }

    @Override
    public final RequestBuilder load(Bitmap bm) {
        return (GlideRequestBuilder)super.load(bm);
    }

    @Override
    public final RequestBuilder load(Object imageModel) {
        return (GlideRequestBuilder)super.load(imageModel);
    }

}
