/*
 * Sorts text from the address bar into one of three cases and returns the address to load.
 * searchUrl can be replaced from the browser config.
 */
package brivelin.app.browser;

import android.net.Uri;
import android.util.Patterns;

/**
 * Turns what the user typed into an address: a URL as it is, a bare host with https://, anything
 * else a web search.
 */
public final class UrlUtils {
    public static String searchUrl = "https://www.google.com/search?q=";

    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return value;
        }
        // Addresses with one of these schemes are returned unchanged, whatever their case.
        if (value.matches("(?i)^(https?|file|about|data|javascript|intent):.*")) {
            return value;
        }
        if (!value.contains(" ") && Patterns.WEB_URL.matcher(value).matches()) {
            return "https://" + value;
        }
        // The text is URL-encoded before it is added to the search address.
        return searchUrl + Uri.encode(value);
    }
}
