/*
 * Offers one static resolve method that ignores all five arguments and always returns null, so its
 * callers receive no route.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

import java.util.List;

import audio.RouteConfig;

/**
 * Compile-only: called by DispatchReceiver kind 0, which no job registers. No behaviour.
 */
public final class AudioRouteResolver {
    public static Object resolve(Context context, Intent intent, RouteConfig config, AudioDeviceInfo routedDevice, List devices) {
        return null;
    }
}
