/*
 * Each run builds a new ServerProvider, stores it in the shared static field and returns it,
 * replacing any earlier one.
 */
package spi;

import java.security.PrivilegedAction;

/**
 * Supplies the default provider the first time one is asked for; callers hold ServerProvider.lock.
 */
public final class ProviderLookup implements PrivilegedAction<Object> {
    @Override
    public Object run() {
        ServerProvider.provider = new ServerProvider();
        return ServerProvider.provider;
    }
}
