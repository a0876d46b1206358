/*
 * Stores a name, timestamp and enabled flag in final fields; the constructor takes timestamp
 * before enabled.
 */
package app.dialog;

public final class StateRecord {
    public final String name;
    public final boolean enabled;
    public final long timestamp;

    public StateRecord(String name, long timestamp, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.timestamp = timestamp;
    }
}
