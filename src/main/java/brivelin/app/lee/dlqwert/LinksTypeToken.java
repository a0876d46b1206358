/*
 * Gson type token that lets DownloadStarter read the links array as a List of M3u8.LINKS.
 */
package brivelin.app.lee.dlqwert;

import java.util.List;

// parse the links
class LinksTypeToken extends com.google.gson.reflect.TypeToken<List<M3u8.LINKS>> {
    public LinksTypeToken() {}
}
