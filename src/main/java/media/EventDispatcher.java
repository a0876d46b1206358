package media;

/** Compile-only: the DRM event dispatcher DelegateAdapter kind 21 ignores. */
public class EventDispatcher {
}
