/*
 * Plain record, filled once per media file and sorted by MediaEntryComparator for the LAN transfer
 * list.
 */
package brivelin.app.core;

/**
 * One media file found for the LAN transfer list: its path, size in bytes, date added (ms), MIME
 * type, duration in ms as text, and title. hasDuration is false for images.
 */
public final class MediaEntry {
    /**
     * Fixed at construction, while the other fields are set afterwards.
     */
    public final boolean hasDuration;
    public String path;
    public long size;
    public long dateAdded;
    public String mimeType;
    public String duration;
    public String title;

    public MediaEntry(boolean hasDuration) {
        this.hasDuration = hasDuration;
    }
}
