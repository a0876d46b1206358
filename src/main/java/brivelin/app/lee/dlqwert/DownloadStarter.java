/*
 * Turns a cached JSON descriptor, found by cacheKey, into a running segmented job. run checks the
 * download folder and reads the cache file. Then it optionally writes a local text file with its
 * placeholders filled in, parses the link list, and creates any missing component files by
 * downloading or base64-decoding them. It also copies headers, body bytes, method and join flags
 * onto session. Any failure in these steps goes to owner.fail and stops the run. Otherwise the
 * links are split into up to connections groups, and each group gets a SegmentWorker on the shared
 * executor.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadStarter implements Runnable {

    public final String cacheKey;

    public final DownloadJob owner;

    public final DownloadJob session;

    public DownloadStarter( DownloadJob session, String cacheKey, DownloadJob owner ) {
        this.session = session;
        this.cacheKey = cacheKey;
        this.owner = owner;
    }

    @Override
    public final void run() {

        DownloadJob owner = this.owner;

        String cacheKey = this.cacheKey;

        DownloadJob session = this.session;

        File dir = new File( session.directory );

        // The folder must exist or be creatable before any cache is read.
        if (!dir.exists() && !dir.mkdirs()) {
            session.fail("Error: Download folder creation error...");
            return;
        }

        // Names the cached file in the not-found messages; it becomes "File.local" once the JSON
        // is parsed.
        String cacheName = "Cache.local";

        try {

            Context context = session.request.context;

            File file = DownloadJob.getOutputFile(context, cacheKey, null);

            // The hash of cacheKey is both the key in completedMap and taskMap and the base name
            // of the local file.
            String id = String.valueOf(cacheKey.hashCode());

            if (!file.exists()) {
                DownloadJob.completedMap.remove(id);
                throw new Exception(cacheName + " not found or deleted");
            }

            File target;

            JSONObject json = new JSONObject(new String(com.bumptech.glide.DownloadHelpers.readFile(file)));

            cacheName = "File.local";
            String ext = json.optString("ext_local");
            // An empty ext_local skips the local-file step.
            if (!ext.isEmpty()) {

                session.taskMap.put(id, ext);

                target = new File(dir, id + ext);
                // The file is written only when absent, so a rerun reuses the existing copy.
                if (!target.exists()) {
                    File localFile = DownloadJob.getOutputFile(session.request.context, cacheKey, ext);
                    if (!localFile.exists()) {
                        file.delete();
                        DownloadJob.completedMap.remove(id);
                        throw new Exception(cacheName + " not found or deleted");
                    }
                    Scanner scanner = new Scanner(new FileReader(localFile));
                    StringBuilder builder = new StringBuilder();
                    while (scanner.hasNextLine()) {
                        builder.append(scanner.nextLine());
                    }
                    scanner.close();

                    // The line reader drops line breaks, so "<|nl|>" markers restore them as CRLF,
                    // and "<|ph|>" becomes the download folder. With folder /d,
                    // "<|ph|>/a.ts<|nl|>" becomes "/d/a.ts\r\n", and trim then removes the
                    // trailing break.
                    String text = builder.toString()
                            .replaceAll(Pattern.quote("<|ph|>"), session.directory)
                            .replaceAll(Pattern.quote("<|nl|>"), "\r\n")
                            .trim();
                    Writer writer = new FileWriter(target);

                    writer.write(text);
                    writer.close();
                }

                if (!target.exists()) {
                    throw new Exception(cacheName + " error");
                }
            }

            JSONArray linksJson = json.getJSONArray("links");
            owner.pendingItems = (ArrayList) (new Gson()).fromJson(linksJson.toString(), (new LinksTypeToken()).getType());
            // A null or empty list is replaced by an empty one before failing, so later readers of
            // pendingItems see no null.
            if (owner.pendingItems == null || owner.pendingItems.isEmpty()) {
                owner.pendingItems = new ArrayList();
                throw new Exception("No downloadable links");
            }

            // Maps each component file name to either an http(s) URL or base64 content; files that
            // already exist are left untouched.
            JSONObject component = json.optJSONObject("m3u8_component");

            if (component != null) {
                Iterator<String> names = component.keys();
                while (names.hasNext()) {
                    String filename = names.next();
                    String input = component.getString(filename);
                    file = new File(dir, filename);
                    // Names that resolve outside the folder, such as "../x", are rejected before
                    // anything is written.
                    if (!isInsideDir(dir, file)) {
                        throw new Exception(filename + " - Invalid component name");
                    }
                    if (!file.exists()) {
                        if (input.startsWith("http:") || input.startsWith("https:")) {
                            String err = SegmentWorker.downloadFile(session, null, new UrlRange(input, filename));
                            if (err != null) {
                                throw new Exception(err);
                            }
                            // The rename expects the downloaded file at buildPath(filename,
                            // ".fxdl").
                            target = new File(session.buildPath(filename, ".fxdl"));
                            if (!target.renameTo(file)) {
                                throw new Exception(filename + " - Component download failure");
                            }
                        } else {
                            // A non-null return is an error message, which stops the run.
                            input = DownloadJob.writeBase64File(input, file.getAbsolutePath());
                            if (input != null) {
                                throw new Exception(filename + " - " + input);
                            }
                        }
                    }
                }
            }

            JSONObject headersJson = json.optJSONObject("headers");
            if (headersJson != null) {
                session.headers = (HashMap) (new Gson()).fromJson(headersJson.toString(), (new HeadersTypeToken()).getType());
            }

            cacheName = json.optString("body");
            if (!cacheName.isEmpty()) {
                // With the "base64:" prefix the remaining text is decoded, and a decode failure
                // stores null. Other text is stored as UTF-8 bytes, and an empty body leaves
                // keyBytes unchanged.
                if (cacheName.startsWith("base64:")) {
                    cacheName = cacheName.substring(7);
                    byte[] keyBytes = null;
                    try {
                        keyBytes = Base64.decode(cacheName, Base64.DEFAULT);
                    } catch (Exception e) {
                    }
                    session.keyBytes = keyBytes;
                } else {
                    session.keyBytes = cacheName.getBytes(StandardCharsets.UTF_8);
                }
            }

            // optString gives an empty string when "method" is absent.
            session.keyUrl = json.optString("method");
            session.merging = json.optBoolean("raw_join", false);
            session.converting = json.optBoolean("file_join", false);

        } catch (Exception e) {
            owner.fail("Error: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        int numThreads;
        int numLinks = session.pendingItems.size();

        String firstName = ((M3u8.LINKS) session.pendingItems.get(0)).name;

        session.links = new M3u8.LINKS();
        session.links.cacheKey = cacheKey;
        session.links.url = cacheKey; // the playlist's URL: SegmentWorker keys taskMap and progressMap by it
        // The first link's name must contain "_"; the part before it is the name shared by the
        // job's files.
        session.links.name = firstName.substring(0, firstName.indexOf("_"));

        File jobFile = new File(session.getJobFileName());
        if (jobFile.exists()) {
            // With no other key, or when the other key is this one, a leftover job file is
            // deleted. Otherwise this key is recorded under its hash and the other job starts
            // instead.
            if (session.extraUrl == null || session.extraUrl.equals(cacheKey)) {
                jobFile.delete();
            } else {
                // Another job file is pending: remember this key and start that one instead
                session.progressMap.put(cacheKey.hashCode(), jobFile.getAbsolutePath());
                session.start(session.request, session.extraUrl);
                return;
            }
        }

        if (numLinks > session.request.download.connections) {
            numThreads = session.request.download.connections;
        } else {
            numThreads = numLinks;
        }

        // For 10 links and 4 threads, chunkSize is 2 and remainder is 2. The groups start as [0,1]
        // [2,3] [4,5] [6,7], and links 8 and 9 then join the first two groups, giving sizes 3, 3,
        // 2 and 2.
        int chunkSize = numLinks / numThreads;
        int remainder = numLinks % numThreads;

        ArrayList ranges = new ArrayList();

        for (int i = 0; i < numThreads; i++) {
            int startIndex = i * chunkSize;
            int endIndex = startIndex + chunkSize;

            ArrayList rangeList = new ArrayList();

            for (int j = startIndex; j < endIndex; j++) {
                rangeList.add(session.pendingItems.get(j));
            }

            ranges.add(rangeList);
        }

        // Distribute the remaining links among the first lists...
        for (int i = 0; i < remainder; i++) {
            ((ArrayList) ranges.get(i)).add(session.pendingItems.get(numThreads * chunkSize + i));
        }

        Iterator iterator = ranges.iterator();
        while (iterator.hasNext()) {
            ArrayList rangeList = (ArrayList) iterator.next();
            SegmentWorker task = new SegmentWorker();
            task.job = session;
            task.links = rangeList;
            ((ThreadPoolExecutor) brivelin.app.core.AppUtils2.getExecutor()).execute(task);
            // Each worker is also kept in session.workers.
            session.workers.add(task);
        }

        // Both counters start at the bytes already on disk for this name, so resumed progress is
        // counted.
        session.totalBytes = session.downloadedBytes = session.getDownloadedSize(session.links.name);

        session.request.download.state = 1;
    }

    /**
     * Compares canonical paths, which resolves ".." and links. The appended separator stops a
     * sibling such as /dl2 from matching the base /dl.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }
}
