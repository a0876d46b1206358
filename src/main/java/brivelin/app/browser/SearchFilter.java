/*
 * Keeps in-memory stores of visited pages, bookmarks, ignored hosts and configured sites, and
 * matches them against the text typed in the address bar. History and bookmarks map keyOf(url) to
 * Suggestion.Data, so one page reached through slightly different addresses ends up as one entry.
 * ignoredKeys maps keyOf(host) to TRUE. load and save read and write the first three as one JSON
 * file in the app's files directory, and both are synchronized on the class. sites is replaced by
 * apply and guarded by its own lock, which filter also takes while it walks bookmarks, sites and
 * then history.
 */
package brivelin.app.browser;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Browser history, bookmarks, ignored sites and the config's site list, keyed by keyOf(url), and
 * the filtering of them into a SuggestionAdapter as the user types.
 */
public final class SearchFilter {
    /**
     * Keys are the Integer from keyOf(url) and values are Suggestion.Data. The map is static and
     * shared: the browser activity and its chrome client write to it, and filter and save read it.
     */
    public static final HashMap history = new HashMap();
    public static final HashMap bookmarks = new HashMap();
    /**
     * Keys are keyOf(host) for hosts the user chose to ignore. The values are always Boolean.TRUE,
     * so only whether a key is present matters.
     */
    public static final HashMap ignoredKeys = new HashMap();
    /**
     * Holds Suggestion.Data built from the config. Both apply and filter hold synchronized(sites)
     * while they use it.
     */
    public static final ArrayList sites = new ArrayList();
    /**
     * Set from the config. When it is true, the activity attaches no SuggestionAdapter, so filter
     * returns at once.
     */
    public static boolean suggestionsDisabled;
    public static final String FILE_NAME = "wv_history.json";
    /**
     * The limit covers all three sources together, not each one.
     */
    public static final int MAX_RESULTS = 20;

    /**
     * The same page with or without a trailing slash, or with another case in scheme and host,
     * gives the same key.
     */
    public static int keyOf(String url) {
        // A null address gives 0 instead of throwing.
        if (url == null) {
            return 0;
        }
        String key = url.trim();
        // Removes every trailing slash, so "a.com//" and "a.com" give the same key.
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        int schemeEnd = key.indexOf("://");
        if (schemeEnd > 0) {
            int hostEnd = key.indexOf('/', schemeEnd + 3);
            if (hostEnd < 0) {
                hostEnd = key.length();
            }
            key = key.substring(0, hostEnd).toLowerCase() + key.substring(hostEnd);
        }
        return key.hashCode();
    }

    /**
     * The config's "sites" ({"name", "url"}) are offered as suggestions too.
     */
    public static void apply(JSONArray siteArray) {
        // The old list is cleared before the null check, so a null array removes all sites.
        synchronized (sites) {
            sites.clear();
            if (siteArray == null) {
                return;
            }
            for (int i = 0; i < siteArray.length(); i++) {
                JSONObject site = siteArray.optJSONObject(i);
                // Entries with no url are skipped. A missing name or icon stays null.
                if (site == null || site.optString("url", null) == null) {
                    continue;
                }
                Suggestion.Data data = new Suggestion.Data();
                data.url = site.optString("url");
                data.title = site.optString("name", null);
                data.icon = site.optString("icon", null);
                sites.add(data);
            }
        }
    }

    /**
     * Fills the list's SuggestionAdapter with the entries whose address or title contains the
     * text: bookmarks first, then sites, then history, at most MAX_RESULTS. Empty text clears it.
     */
    public static void filter(Activity activity, RecyclerView list, Editable text) {
        // Returns without changes unless the list has a SuggestionAdapter, which is not attached
        // when suggestions are disabled.
        if (list == null || !(list.getAdapter() instanceof SuggestionAdapter)) {
            return;
        }
        SuggestionAdapter adapter = (SuggestionAdapter) list.getAdapter();
        // The query is trimmed and lower-cased, and collect lower-cases each url and title, so
        // matching is a case-insensitive substring test.
        String query = text == null ? "" : text.toString().trim().toLowerCase();
        ArrayList found = new ArrayList();
        if (!query.isEmpty()) {
            // seen records keyOf of every url already added, so a page that is both bookmarked and
            // in history shows once, as the bookmark.
            HashMap seen = new HashMap();
            collect(bookmarks.values(), query, found, seen);
            synchronized (sites) {
                collect(sites, query, found, seen);
            }
            collect(history.values(), query, found, seen);
        }
        // Replaces the adapter's list as a whole. Empty text gives an empty list and hides the
        // view.
        adapter.items = found;
        adapter.notifyDataSetChanged();
        list.setVisibility(found.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /**
     * Appends matching entries until found holds MAX_RESULTS. Example: if 18 bookmarks match, at
     * most 2 more can come from sites and history together. Entries with a null url are never
     * added.
     */
    private static void collect(Iterable entries, String query, ArrayList found, HashMap seen) {
        for (Object entry : entries) {
            if (found.size() >= MAX_RESULTS) {
                return;
            }
            Suggestion.Data data = (Suggestion.Data) entry;
            if (data.url == null || seen.containsKey(keyOf(data.url))) {
                continue;
            }
            if (data.url.toLowerCase().contains(query) || (data.title != null && data.title.toLowerCase().contains(query))) {
                seen.put(keyOf(data.url), Boolean.TRUE);
                found.add(data);
            }
        }
    }

    /**
     * Reads history, bookmarks and ignored sites saved by save().
     */
    public static synchronized void load(Context context) {
        // When there is no saved file yet, as on first run, the maps are left as they are.
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled in a loop, because one read may
            // return fewer bytes. If the stream ends early, only the bytes read are parsed.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            // Loaded entries are added to the current maps without clearing them first. A saved
            // entry replaces any entry that has the same key.
            readEntries(json.optJSONArray("history"), history);
            readEntries(json.optJSONArray("bookmarks"), bookmarks);
            JSONArray ignored = json.optJSONArray("ignored");
            if (ignored != null) {
                for (int i = 0; i < ignored.length(); i++) {
                    // optInt gives 0 for an element that is not a number.
                    ignoredKeys.put(ignored.optInt(i), Boolean.TRUE);
                }
            }
        } catch (Exception e) {
            // Any read or parse error is printed and ignored. Maps that were filled before the
            // error keep what they got.
            e.printStackTrace();
        }
    }

    private static void readEntries(JSONArray array, HashMap into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || item.optString("url", null) == null) {
                continue;
            }
            Suggestion.Data data = new Suggestion.Data();
            data.url = item.optString("url");
            data.title = item.optString("title", null);
            data.time = item.optLong("time");
            // Each entry is keyed again from its url with the current keyOf rules; the file stores
            // no keys for entries.
            into.put(keyOf(data.url), data);
        }
    }

    /**
     * Writes the whole state in one piece and replaces the file. It is synchronized with load on
     * the class, and it is called from onPause and from the delayed save task.
     */
    public static synchronized void save(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("history", writeEntries(history));
            json.put("bookmarks", writeEntries(bookmarks));
            JSONArray ignored = new JSONArray();
            // Copies the key set first, so the loop walks a snapshot and not the live map.
            for (Object key : new ArrayList(ignoredKeys.keySet())) {
                ignored.put(key);
            }
            json.put("ignored", ignored);
            // The file is opened only after the JSON has been built, so a JSONException leaves the
            // previous file untouched.
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONArray writeEntries(HashMap from) throws org.json.JSONException {
        JSONArray array = new JSONArray();
        // Walks a copy of the entries, just as save does for the ignored keys.
        Iterator iterator = new ArrayList(from.entrySet()).iterator();
        while (iterator.hasNext()) {
            Suggestion.Data data = (Suggestion.Data) ((Map.Entry) iterator.next()).getValue();
            JSONObject item = new JSONObject();
            // A null title is put as null, which JSONObject drops. readEntries then finds the
            // title missing and keeps it null.
            item.put("url", data.url);
            item.put("title", data.title);
            item.put("time", data.time);
            array.put(item);
        }
        return array;
    }
}
