/*
 * Mutable static fields with no locking; the three references start null, maxThreads starts at 4,
 * and maxBytes and bufferSize start at 102400.
 */
package hpoa;

/**
 * Process-wide download limits and paths that MainActivity.resetAndFetchInit puts back to their
 * defaults before each init fetch.
 */
public final class HpoaSettings {
    public static String cachePath;
    public static String logFile;
    public static Object hlsConfig;
    public static int maxThreads = 4;
    public static long maxBytes = 102400L;
    public static int bufferSize = 102400;

    private HpoaSettings() {
    }
}
