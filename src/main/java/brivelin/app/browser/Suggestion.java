/*
 * Holds one history, bookmark or site record. SearchFilter stores and saves it, and
 * SuggestionAdapter shows it.
 */
package brivelin.app.browser;

/**
 * A history, bookmark or site entry offered while typing an address.
 */
public final class Suggestion {

    public static final class Data {
        public String url;
        public String title;
        public String icon;
        public long time;
    }
}
