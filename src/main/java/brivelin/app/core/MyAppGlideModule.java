package brivelin.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import app.folder.FileItem;
import loaders.FileItemLoaderFactory;
import brivelin.app.lee.dlqwert.ContextFactory;
import brivelin.app.lee.dlqwert.DownloadItem;

public final class MyAppGlideModule extends com.bumptech.glide.d_2 {

    @Override
    public final void z(Context context, Glide glide, Registry registry) {

        // Registers a factory for FileItem and one for DownloadItem, each holding the context
        // given here.
        FileItemLoaderFactory factory = new FileItemLoaderFactory();
        factory.context = context;
        registry.h(FileItem.class, factory);

        ContextFactory factory2 = new ContextFactory();
        factory2.context = context;
        registry.h(DownloadItem.class, factory2);
    }
}
