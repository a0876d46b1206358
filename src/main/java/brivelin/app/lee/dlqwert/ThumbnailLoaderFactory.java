package brivelin.app.lee.dlqwert;

import android.content.Context;

import key.ObjectKey;
import loader.LoadData;
import loader.ModelLoader;
import option.Options;

public final class ThumbnailLoaderFactory
        implements ModelLoader {
    public Context context;

    /**
     * Every model is accepted, but buildLoadData casts it to ThumbnailModel, so other types fail
     * there.
     */
    @Override
    public final boolean handles(Object model) {
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        ThumbnailModel item = (ThumbnailModel) model;
        // The key is item.id alone, so all requested sizes share one key.
        ObjectKey keyData = new ObjectKey(item.id);
        Context ctx = this.context;
        ThumbnailFetcher fetcher = new ThumbnailFetcher(0);
        fetcher.context = ctx;
        fetcher.model = item;
        return new LoadData(keyData, fetcher);
    }


}
