/*
 * Holds two untyped route fields and two methods that do nothing. availableDevices always returns
 * the shared immutable empty list, and update ignores its argument.
 */
package app.core;

import java.util.Collections;
import java.util.List;

/**
 * Compile-only: the audio-route receiver state that DispatchReceiver kind 0 (a Media3 audio
 * plumbing piece no job registers) reads. No behaviour.
 */
public final class AudioRouteHolder {
    public Object routeConfig;
    public Object routedDevice;

    public List availableDevices() {
        return Collections.EMPTY_LIST;
    }

    public void update(Object capabilities) {
    }
}
