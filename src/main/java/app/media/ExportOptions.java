package app.media;

/**
 * Plain holder of export choices. Unset fields keep Java defaults.
 */
public final class ExportOptions {

    // AAC bitrate such as "128k", or null for the encoder default
    public String audioBitrate;
    public boolean keepAudio, copyAudio;

}
