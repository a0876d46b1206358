/*
 * Supplies Glide with load data for DownloadItem models: each one is keyed by its id and fetched
 * by a ThumbnailFetcher that receives this loader's context.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.signature.ObjectKey;

public final class ThumbnailLoaderFactory
        implements ModelLoader {
    /**
     * Must be set before loading, since it is copied into every fetcher.
     */
    public Context context;

    /**
     * Every model is accepted, but buildLoadData casts it to DownloadItem, so other types fail
     * there.
     */
    @Override
    public final boolean handles(Object model) {
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        DownloadItem item = (DownloadItem) model;
        // The id is the cache key, so items that share an id share a cached thumbnail.
        ObjectKey keyData = new ObjectKey(item.id);
        ThumbnailFetcher fetcher = new ThumbnailFetcher(0);
        fetcher.context = this.context;
        fetcher.model = item;
        return new LoadData(keyData, fetcher);
    }


}
