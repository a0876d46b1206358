/*
 * Static mutable script settings: the strings start null and the flag false until assigned, and
 * tabs read them as pages load.
 */
package config;

/**
 * Scripts the browser tabs get besides AppUtils2.contentScript: commonScript when a page starts
 * and when it finishes, finishedScript when it finishes; injectOnStart also runs the content
 * script when a page starts.
 */
public final class ScriptConfig {
    public static String commonScript;
    public static String finishedScript;
    public static boolean injectOnStart;
}
