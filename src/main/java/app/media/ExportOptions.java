package app.media;

/**
 * Plain holder of export choices. Unset fields keep Java defaults.
 */
public final class ExportOptions {

    public String outputFormat;
    public boolean keepAudio, overwrite;

}
