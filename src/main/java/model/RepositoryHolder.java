/*
 * Immutable one-field holder; the constructor accepts any value, null included.
 */
package model;

/** Compile-only: wraps one Repository. */
public final class RepositoryHolder {
    public final Repository repository;

    public RepositoryHolder(Repository repository) {
        this.repository = repository;
    }
}
