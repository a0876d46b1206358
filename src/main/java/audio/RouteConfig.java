package audio;

/**
 * Compile-only: the audio attributes type that DispatchReceiver kind 0 casts to. No behaviour.
 */
public final class RouteConfig {
}
