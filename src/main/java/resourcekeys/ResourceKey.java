// Stand-in (compile only) for a library piece that ImageDecodeTask's mode 3 was merged with: the
// resource key that the map holds for each cache key.
package resourcekeys;

/**
 * Declares no members, so two instances are equal only when they are the same object.
 */
public class ResourceKey {
}
