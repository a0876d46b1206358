// Stand-in (compile only) for a library piece that ImageDecodeTask's mode 3 was merged with: the key
// whose entry removeEntry takes out of the map.
package cachekeys;

/**
 * Has no fields or methods, so two instances are equal only when identical.
 */
public class CacheKey {
}
