/*
 * Glide ModelLoaderFactory whose build hands out a ThumbnailLoaderFactory carrying this factory's
 * context, so context must be set before Glide calls build; teardown releases nothing.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;

public final class ContextFactory implements com.bumptech.glide.load.model.ModelLoaderFactory {

	public Context context;

	@Override
	public final com.bumptech.glide.load.model.ModelLoader build(com.bumptech.glide.load.model.MultiModelLoaderFactory multiFactory) {
		ThumbnailLoaderFactory factory = new ThumbnailLoaderFactory();
		factory.context = this.context;
		return factory;
	}

	@Override
	public final void teardown() {
	}

}
