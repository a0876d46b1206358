/*
 * Holds a ratio pair and a callback that call runs.
 */
package app.media;

import java.util.concurrent.Callable;

/**
 * A custom width:height ratio picked in the ratio dialog (DialogClickHandler kind 2 fills it in
 * lowest terms, then calls it); call hands it on to callback.
 */
public final class RatioTask implements Callable {
    public int ratioWidth;
    public int ratioHeight;
    public Callable callback;

    /**
     * ratioWidth and ratioHeight are not read here. With no callback, call returns null; otherwise
     * callback's result or exception passes straight through.
     */
    @Override
    public Object call() throws Exception {
        return callback != null ? callback.call() : null;
    }
}
