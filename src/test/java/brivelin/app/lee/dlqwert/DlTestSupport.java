/*
 * Helpers the download tests share. clear wipes the static download state held in Constants,
 * MainActivity, DlqwertActivityQw, DownloadTask and DownloadJob, and reset also grants
 * notifications. await polls a condition while idling the main looper. nextService and runService
 * pick up and run the app's DlqwertServiceQw starts. FileServer serves one byte array over
 * loopback with optional Range support, throttling and a one-off misplaced Content-Range.
 */
package brivelin.app.lee.dlqwert;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import brivelin.app.core.MainActivity;

/**
 * What the download tests share: a clean download state (the app keeps it in statics, which
 * outlive one test), a local HTTP server that serves bytes with or without Range, and polling.
 */
final class DlTestSupport {

    private DlTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void reset() {
        clear();
        // Granting notifications lets the app's permission check pass when a download posts its
        // progress.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Leaves no download state (statics) behind for the next test. */
    static void clear() {
        Constants.downloads = null;
        Constants.runningTasks.clear();
        Constants.counter = 0;
        MainActivity.saveDirCache = null;
        DlqwertActivityQw.handler = null;
        DlqwertActivityQw.refreshNeeded = false;
        DownloadTask.notifyTimer = null;
        DownloadJob.completedMap.clear();
        DownloadJob.pendingMap.clear();
    }

    static byte[] randomBytes(int size, long seed) {
        byte[] data = new byte[size];
        // The same seed always yields the same bytes, so a test can rebuild the expected content
        // to compare with the downloaded file.
        new Random(seed).nextBytes(data);
        return data;
    }

    /** Polls cond every 20 ms (running the main looper) for up to millis; fails with what. */
    static void await(String what, long millis, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The deadline is checked only while the condition is false, so a condition already true
        // returns without sleeping; each round gives 20 ms of real time to server and worker
        // threads, then 20 ms of main-looper time.
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The next service start the app asked for (null when none). */
    static Intent nextService() {
        // Each call takes one entry off the recorded starts, so calling again returns the
        // following one.
        return Shadows.shadowOf(app()).getNextStartedService();
    }

    /** Runs DlqwertServiceQw with intent as the system would. */
    static DlqwertServiceQw runService(Intent intent) {
        // create, then one startCommand with flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(DlqwertServiceQw.class, intent).create().startCommand(0, 1).get();
    }

    static long sizeOf(File dir) {
        // Sums only the direct files' lengths; a missing or unreadable directory gives 0 because
        // listFiles returns null.
        File[] files = dir.listFiles();
        long total = 0;
        if (files != null) for (File f : files) total += f.length();
        return total;
    }

    /**
     * A server for one body at /file: answers "bytes=S-E" with 206 and that slice unless
     * ignoreRange, sending delayMs after every 4 KiB. Every Range header it sees goes to ranges.
     */
    static final class FileServer implements AutoCloseable {
        final HttpServer server;
        final byte[] body;
        /**
         * Handler threads add to this list while the test thread reads it, hence the copy-on-write
         * list.
         */
        final List<String> ranges = new CopyOnWriteArrayList<>();
        /**
         * volatile because the test thread sets these while server threads read them.
         */
        volatile boolean ignoreRange;
        volatile int delayMs;
        /** When set, the first request whose range starts here is answered as if from start 0. */
        volatile long misplaceStart = -1;

        FileServer(byte[] body) throws IOException {
            this.body = body;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/file", this::handle);
            // A pool of eight threads lets several ranged requests be served at the same time;
            // close shuts it down.
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
            server.start();
        }

        String url(String name) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/file/" + name;
        }

        private void handle(HttpExchange exchange) throws IOException {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf records a missing header as the text "null", so tests can see
            // requests that had none.
            ranges.add(String.valueOf(range));
            int start = 0;
            int end = body.length - 1;
            int code = 200;
            if (range != null && !ignoreRange) {
                // Only the form bytes=S-E is parsed; for example bytes=4096-9999 on 6000 bytes
                // gives start 4096 and end clamped to 5999, so length is 1904.
                String[] parts = range.substring("bytes=".length()).split("-");
                start = Integer.parseInt(parts[0]);
                end = Math.min(Integer.parseInt(parts[1]), body.length - 1);
                code = 206;
                long shown = start;
                // Matches once: resetting to -1 keeps later requests at the same start correct,
                // while shown 0 makes this header claim the slice begins at 0 even though the body
                // still starts at start.
                if (misplaceStart == start) {
                    misplaceStart = -1;
                    shown = 0;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + shown + "-" + end + "/" + body.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            int length = end - start + 1;
            exchange.sendResponseHeaders(code, length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Writes in 4 KiB chunks and flushes each so the client sees progress, e.g. 10000
                // bytes go out as 4096, 4096 and 1808; delayMs pauses after every chunk, the last
                // one included.
                for (int at = start; at <= end; at += 4096) {
                    out.write(body, at, Math.min(4096, end + 1 - at));
                    out.flush();
                    if (delayMs > 0) Thread.sleep(delayMs);
                }
            } catch (IOException | InterruptedException stopped) {
                // the client went away (a stopped download)
            } finally {
                exchange.close();
            }
        }

        @Override
        public void close() {
            // stop(0) does not wait for open exchanges; shutdownNow interrupts handler threads
            // still sleeping in delayMs, which ends their loops through the InterruptedException
            // catch.
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        }
    }
}
