/*
 * Plain data for one download choice: url and name are fixed at construction, and the rest is set
 * afterwards.
 */
package brivelin.app.core;

/**
 * One entry of a video's "other_qualities": the file's name and address, the quality shown, and
 * what is known of its size. DownloadOptionsAdapter fills it from the JSON keys of the same names
 * (url, name, quality, label, url_extra, ext, ext_extra, size_long, size_url, size_url_extra,
 * audio, pro_only).
 */
public final class QualityOption {
    public final String url;
    public final String name;
    public String quality;
    public String label;
    public String urlExtra;
    public String ext;
    public String extExtra;
    /**
     * Kept as text. When it is null, CheckedChangeListener treats the row's size as unknown and
     * resets it before fetching.
     */
    public String sizeLong;
    public String sizeUrl;
    public String sizeUrlExtra;
    public boolean audio;
    public boolean proOnly;
    /** Set by the page for HLS entries: the playlist text and its video and audio addresses. */
    public String m3u8Content;
    public String movieUrls;
    public String contentType;

    public QualityOption(String url, String name, String quality) {
        this.url = url;
        this.name = name;
        this.quality = quality;
    }
}
