/*
 * Acts as both the Glide factory and the loader it builds: build hands back the same object, so
 * one instance and its context serve every load. For each model, buildLoadData makes a fresh
 * ThumbnailFetcher of kind 1 that carries that context and the item.
 */
package loaders;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import app.folder.FileItem;
import brivelin.app.lee.dlqwert.ThumbnailFetcher;

/**
 * Glide loader of folder thumbnails: a FileItem's bitmap comes from ThumbnailFetcher kind 1,
 * keyed by the file's path and modification time.
 */
public final class FileItemLoaderFactory implements ModelLoaderFactory, ModelLoader {
    /**
     * Must be set before the first load, since every fetcher copies this reference.
     */
    public Context context;

    @Override
    public final ModelLoader build(MultiModelLoaderFactory multiFactory) {
        return this;
    }

    @Override
    public final void teardown() {
    }

    @Override
    public final boolean handles(Object model) {
        // Accepts any model, but buildLoadData casts to FileItem, so only FileItem models may be
        // routed here.
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        FileItem item = (FileItem) model;
        ThumbnailFetcher fetcher = new ThumbnailFetcher(1);
        fetcher.context = this.context;
        fetcher.model = item;
        // The key is the path with the modification time appended, for example "/sdcard/a.jpg" and
        // 1234 give "/sdcard/a.jpg1234", so an edited file misses the old cache entry.
        return new LoadData(new ObjectKey(item.file.getAbsolutePath() + item.file.lastModified()), fetcher);
    }
}
