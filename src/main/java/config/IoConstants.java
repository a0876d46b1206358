/*
 * Holds one mutable static setting read when segments are downloaded.
 */
package config;

public final class IoConstants {
    /**
     * Read buffer size for segment downloads.
     */
    public static int bufferSize = 8192;
}
