package text;

/**
 * String building helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return prefixed(first, second);
    }

    /** A builder holding first then second. */
    public static StringBuilder prefixed(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** A builder holding name without the characters file systems refuse, trimmed. */
    public static StringBuilder cleanName(String name) {
        return new StringBuilder(name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim());
    }
}
