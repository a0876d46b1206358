/*
 * A single shared instance routes messages from any thread to AppViewModel.errorsLiveData through
 * its channel.
 */
package brivelin.app.core;

/**
 * Carries messages from background work to the browser's fragments: channel to the download
 * options sheet (AppViewModel.errorsLiveData, which CallbackHandler kind 3 observes).
 */
public final class WebBridge {
    public static final WebBridge instance = new WebBridge();

    public final Channel channel = new Channel();

    public static final class Channel {
        /**
         * Safe from any thread; the observer gets the message on the main thread.
         */
        public void send(Object message) {
            // If several messages are posted before the main thread runs, observers receive only
            // the last one, because postValue keeps only the latest value.
            AppViewModel.instance.errorsLiveData.postValue(message);
        }
    }
}
