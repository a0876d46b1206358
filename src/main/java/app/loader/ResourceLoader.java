// Stand-in (compile only, no behaviour) for a kind-switched Glide model loader (built by
// CallbackHandler kind 28 around a ModelHandler); it has no counterpart in the served Glide
// 4.12.0. It handles no model, so Glide passes it over.
package app.loader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

public final class ResourceLoader implements ModelLoader {
    public final int kind;
    public final ModelHandler handler;

    public ResourceLoader(int kind, ModelHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return null;
    }

    @Override
    public boolean handles(Object model) {
        return false;
    }
}
