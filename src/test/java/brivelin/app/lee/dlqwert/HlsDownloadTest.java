package brivelin.app.lee.dlqwert;

import static brivelin.app.lee.dlqwert.DlTestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.internal.ads.CreateDownloadTask;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brivelin.app.core.AppUtils2;

/**
 * Job 9: an HLS playlist of several segments served here, downloaded by DownloadJob /
 * DownloadStarter / SegmentWorker workers through DlqwertServiceQw and joined into one file; and
 * a video playlist with a separate audio playlist (the dialog's second part), joined by ffmpeg;
 * and a stopped playlist download that resumes with the segments it already has.
 * The page's parser leaves the playlist's links as JSON under the app's "m3" folder; the test
 * writes that JSON in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class HlsDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private final java.util.List<String> requested = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile int delayMs;

    @Before
    public void setUp() {
        DlTestSupport.reset();
    }

    @After
    public void tearDown() {
        DlTestSupport.clear();
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    /** Makes an HLS rendition with ffmpeg and serves its segments; returns them in order. */
    private File[] segments(String prefix, String... input) throws Exception {
        File dir = tmp.newFolder(prefix);
        String[] cmd = new String[input.length + 14];
        cmd[0] = "ffmpeg";
        cmd[1] = "-loglevel";
        cmd[2] = "error";
        System.arraycopy(input, 0, cmd, 3, input.length);
        String[] tail = {"-f", "hls", "-hls_time", "1", "-hls_list_size", "0", "-hls_segment_filename",
                dir + "/" + prefix + "%d.ts", dir + "/" + prefix + ".m3u8", "-y", "-nostdin"};
        System.arraycopy(tail, 0, cmd, 3 + input.length, tail.length);
        run(cmd);
        File[] parts = dir.listFiles((d, n) -> n.endsWith(".ts"));
        java.util.Arrays.sort(parts, (a, b) -> a.getName().length() != b.getName().length()
                ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));
        for (File part : parts) served.put(part.getName(), Files.readAllBytes(part.toPath()));
        return parts;
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hls/" + name;
    }

    /** What the page's parser leaves for the playlist: its links, each "<job>_<index>". */
    private void parsedPlaylist(String playlistUrl, String job, File[] parts) throws Exception {
        JSONArray links = new JSONArray();
        for (int i = 0; i < parts.length; i++) {
            links.put(new JSONObject().put("name", job + "_" + i).put("url", url(parts[i].getName())));
        }
        File cache = DownloadJob.getOutputFile(app(), playlistUrl, null);
        cache.getParentFile().mkdirs();
        try (Writer w = new FileWriter(cache)) {
            w.write(new JSONObject().put("links", links).toString());
        }
    }

    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hls/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/hls/".length());
            requested.add(name);
            byte[] body = served.get(name);
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    private void stopServer() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    private static DownloadInfo createAndRun(String name, String url, String extraUrl) {
        new CreateDownloadTask(app(), -1L, "http://page.example/", name, url, extraUrl).run();
        DownloadInfo info = Constants.downloads.values().iterator().next();
        Intent start = DlTestSupport.nextService();
        assertEquals("action_download", start.getAction());
        DlTestSupport.runService(start);
        return info;
    }

    @Test
    public void playlistSegmentsAreDownloadedAndJoined() throws Exception {
        startServer();
        try {
            AppUtils2.intPref(app(), "sp_slow_speed_threads", 2);
            File[] parts = segments("v", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                    "-c:v", "mpeg2video", "-g", "10");
            assertTrue(parts.length >= 3);
            String playlist = url("index.m3u8");
            parsedPlaylist(playlist, "seg", parts);

            DownloadInfo info = createAndRun("stream.ts", playlist, null);
            DlTestSupport.await("playlist joined", 20_000, () -> info.finalPath != null || info.error != null);
            assertNull(info.error);
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (File part : parts) joined.write(Files.readAllBytes(part.toPath()));
            File done = new File(info.finalPath);
            assertEquals("stream.ts", done.getName());
            assertArrayEquals(joined.toByteArray(), Files.readAllBytes(done.toPath()));
            File work = new File(DownloadTask.chunkDirPath(info));
            DlTestSupport.await("segment folder removed", 10_000, () -> !work.exists());
        } finally {
            stopServer();
        }
    }

    @Test
    public void secondPlaylistIsFetchedAfterTheFirstAndMergedWithFfmpeg() throws Exception {
        startServer();
        try {
            File[] video = segments("v", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                    "-c:v", "libx264", "-preset", "ultrafast", "-g", "10");
            File[] audio = segments("a", "-f", "lavfi", "-i", "sine=duration=3", "-c:a", "aac");
            String videoPlaylist = url("video.m3u8");
            String audioPlaylist = url("audio.m3u8");
            parsedPlaylist(videoPlaylist, "vid", video);
            parsedPlaylist(audioPlaylist, "aud", audio);

            DownloadInfo info = createAndRun("clip.mp4", videoPlaylist, audioPlaylist);
            DlTestSupport.await("both playlists merged", 30_000, () -> info.finalPath != null || info.error != null);
            assertNull(info.error);
            File done = new File(info.finalPath);
            assertEquals("clip.mp4", done.getName());
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                    "-of", "csv=p=0", done.getPath()).start();
            String streams = new String(probe.getInputStream().readAllBytes()).trim();
            probe.waitFor();
            assertEquals("video\naudio", streams);
        } finally {
            stopServer();
        }
    }

    @Test
    public void stoppedPlaylistResumesWithTheSegmentsItHas() throws Exception {
        startServer();
        try {
            File[] parts = segments("v", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10",
                    "-c:v", "mpeg2video", "-g", "10");
            String playlist = url("slow.m3u8");
            parsedPlaylist(playlist, "seg", parts);
            delayMs = 400;
            DownloadInfo info = createAndRun("slow.ts", playlist, null);
            long id = info.id;
            File work = new File(DownloadTask.chunkDirPath(info));
            DlTestSupport.await("first segment", 10_000, () -> new File(work, "seg_0.fxdl").exists());

            // the notification's close button
            DlTestSupport.runService(new Intent(app(), DlqwertServiceQw.class)
                    .setAction("action_close").putExtra("intent_dl_id", id));
            DlTestSupport.await("stopped", 10_000, () -> !Constants.runningTasks.containsKey(id));
            assertNull(info.error);
            assertNull(info.finalPath);
            assertTrue(new File(work, "seg_0.fxdl").exists());

            delayMs = 0;
            int before = requested.size();
            Constants.queueDownload(app(), info, false, -1);
            Intent start = null;
            for (Intent i = DlTestSupport.nextService(); i != null; i = DlTestSupport.nextService()) start = i;
            DlTestSupport.runService(start);
            DlTestSupport.await("resumed playlist joined", 20_000, () -> info.finalPath != null || info.error != null);
            assertNull(info.error);
            assertFalse("kept segment not fetched again", requested.subList(before, requested.size()).contains(parts[0].getName()));
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (File part : parts) joined.write(Files.readAllBytes(part.toPath()));
            assertArrayEquals(joined.toByteArray(), Files.readAllBytes(new File(info.finalPath).toPath()));
        } finally {
            stopServer();
        }
    }
}
