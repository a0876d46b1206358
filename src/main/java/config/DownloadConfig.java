package config;

/**
 * Download settings shared by every chunk.
 */
public final class DownloadConfig {
    /**
     * Bytes cut from the end of a chunk file after a MISMATCHED_ERROR, so its tail is fetched
     * again.
     */
    public static long rewindBytes = 8192L;
}
