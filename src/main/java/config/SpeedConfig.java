/*
 * A single mutable field read as the connection count; it defaults to 0.
 */
package config;

/**
 * The slow-speed setting in force: the number of connections a download opens.
 */
public final class SpeedConfig {
    public int threads;
}
