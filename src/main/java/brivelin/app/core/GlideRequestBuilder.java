package brivelin.app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Every override here calls the superclass and casts the result, so chained calls keep this type.
 * Each cast holds only while the superclass returns this or another GlideRequestBuilder.
 */
public final class GlideRequestBuilder extends RequestBuilder {

    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The named helpers forward their arguments unchanged to a superclass method, so go by the
     * method called rather than by the helper's name.
     */
    public final GlideRequestBuilder transitionFrom(request.RequestCallback callback) {
        return (GlideRequestBuilder)super.F(callback);
    }

    public final GlideRequestBuilder transitionFromSimple(request.Options options) {
        return (GlideRequestBuilder)super.G_2(options);
    }

    public final GlideRequestBuilder copy() {
        return (GlideRequestBuilder)super.I_2();
    }

    public final GlideRequestBuilder withSize(cache.CacheStrategy strategy) {
        return (GlideRequestBuilder)super.g(strategy);
    }

    @Override
    public final GlideRequestBuilder j() {
        return (GlideRequestBuilder)super.j();
    }

    @Override
    public final GlideRequestBuilder L(config.RequestConfig requestConfig) {
        return (GlideRequestBuilder)super.L(requestConfig);
    }

    public final GlideRequestBuilder withOverride(int width, int height) {
        return (GlideRequestBuilder)super.r(width, height);
    }

    @Override
    public final GlideRequestBuilder s(indicator.SpinnerDrawable drawable) {
        return (GlideRequestBuilder)super.s(drawable);
    }

    @Override
    public final GlideRequestBuilder x(load.CacheKey key) {
        return (GlideRequestBuilder)super.x(key);
    }

    @Override
    public final request.BaseOptions a(request.BaseOptions options) {
        // a and transitionFromSimple both forward to G_2.
        return (GlideRequestBuilder)super.G_2(options);
    }

    @Override
    public final request.BaseOptions e_3() {
        return (GlideRequestBuilder)super.I_2();
    }

    /**
     * clone goes through I_2, as copy and e_3 do.
     */
    @Override
    public final Object clone() {
        return (GlideRequestBuilder)super.I_2();
    }

    @Override
    public final request.BaseOptions f(Class decodeType) {
        return (GlideRequestBuilder)super.f(decodeType);
    }

    @Override
    public final request.BaseOptions g(cache.CacheStrategy strategy) {
        return (GlideRequestBuilder)super.g(strategy);
    }

    @Override
    public final request.BaseOptions i(bitmap.Downsampling downsampling) {
        // i stores the value under bitmap.Downsampling.OPTION by way of w.
        return (GlideRequestBuilder)w(bitmap.Downsampling.OPTION, downsampling);
    }

    @Override
    public final request.BaseOptions m() {
        // m sets field n itself and returns this without calling the superclass.
        this.n = true;
        return this;
    }

    @Override
    public final request.BaseOptions n() {
        return (GlideRequestBuilder)super.n();
    }

    @Override
    public final request.BaseOptions o() {
        return (GlideRequestBuilder)super.o();
    }

    @Override
    public final request.BaseOptions p() {
        return (GlideRequestBuilder)super.p();
    }

    @Override
    public final request.BaseOptions r(int overrideWidth,
            int overrideHeight) {
        return (GlideRequestBuilder)super.r(overrideWidth, overrideHeight);
    }

    @Override
    public final request.BaseOptions t() {
        return (GlideRequestBuilder)super.t();
    }

    @Override
    public final request.BaseOptions w(load.LoadOption option,
            bitmap.Downsampling value) {
        return (GlideRequestBuilder)super.w(option, value);
    }

    @Override
    public final request.BaseOptions y() {
        return (GlideRequestBuilder)super.y();
    }

    @Override
    public final request.BaseOptions A(load.ImageTransform transform) {
        // A forwards to B with true as the second argument.
        return (GlideRequestBuilder)B(transform, true);
    }

    @Override
    public final request.BaseOptions E() {
        return (GlideRequestBuilder)super.E();
    }

    @Override
    public final RequestBuilder F(request.RequestCallback callback) {
        return (GlideRequestBuilder)super.F(callback);
    }

    @Override
    public final RequestBuilder G_2(request.BaseOptions options) {
        return (GlideRequestBuilder)super.G_2(options);
    }

    @Override
    public final RequestBuilder I_2() {
        return (GlideRequestBuilder)super.I_2();
    }

    @Override
    public final RequestBuilder M(Bitmap bm) {
        return (GlideRequestBuilder)super.M(bm);
    }

    @Override
    public final RequestBuilder N(model.ImageModel imageModel) {
        // N forwards to O on this builder, not to the superclass N.
        return (GlideRequestBuilder)O(imageModel);
    }

}
