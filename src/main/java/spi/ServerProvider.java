/*
 * Holds only the shared lock and the cached instance; provider stays null until ProviderLookup
 * runs.
 */
package spi;

/**
 * The process-wide server provider: looked up once under lock, then kept in provider.
 */
public class ServerProvider {
    public static final Object lock = new Object();
    public static ServerProvider provider;
}
