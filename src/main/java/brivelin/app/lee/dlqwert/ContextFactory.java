package brivelin.app.lee.dlqwert;

import android.content.Context;

/**
 * Hands its context to every new ThumbnailLoaderFactory; the multi factory argument is not used.
 */
public final class ContextFactory implements loaders.LoaderFactory {

	public Context context;

	@Override
	public final loaders.Loader build(loaders.MultiLoaderFactory multiFactory) {
		Context context = this.context;
		ThumbnailLoaderFactory factory = new ThumbnailLoaderFactory();
		factory.context = context;
		return factory;
	}

}
