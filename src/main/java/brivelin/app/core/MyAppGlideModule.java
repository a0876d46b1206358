/*
 * Registers two Glide model loaders so that FileItem and DownloadItem objects can be loaded
 * straight into Bitmaps. Each factory gets the Context passed to registerComponents. append places
 * them after the loaders Glide already has.
 */
package brivelin.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import android.graphics.Bitmap;

import app.folder.FileItem;
import loaders.FileItemLoaderFactory;
import brivelin.app.lee.dlqwert.ContextFactory;
import brivelin.app.lee.dlqwert.DownloadItem;

public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {

        FileItemLoaderFactory fileItemFactory = new FileItemLoaderFactory();
        fileItemFactory.context = context;
        registry.append(FileItem.class, Bitmap.class, fileItemFactory);

        ContextFactory downloadItemFactory = new ContextFactory();
        downloadItemFactory.context = context;
        registry.append(DownloadItem.class, Bitmap.class, downloadItemFactory);
    }
}
