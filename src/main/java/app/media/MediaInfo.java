/*
 * Plain holder for a media item's path, title, MIME type and duration.
 */
package app.media;

public final class MediaInfo {
    public String path;
    public String title;
    public String mimeType;
    public long duration;
}
