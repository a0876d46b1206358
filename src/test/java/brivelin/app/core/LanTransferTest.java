/*
 * End-to-end tests of LAN transfer over real sockets. Each test starts LanClient, scans, pairs
 * with the code the app sent the page, then sends numbered transfer actions and checks status,
 * body and headers; the actions used here are 1 pair, 2, 4 list, 5 thumbnail, 6 upload, 7 unpair,
 * 9 download and 14 subtitle. MediaIndex is a content provider registered under the authority
 * "media" that answers image queries from its static files list, so the app's listing and
 * downloads see the test's files. tearDown closes the client, freeing port 10393, and clears that
 * list, since both outlast a single test.
 */
package brivelin.app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Job 19, LAN transfer: the transfer screen starts HttpMyService on port 10393; the QR code of the
 * browser's page is scanned; the browser (a client on 127.0.0.1) pairs and uses the actions.
 */
@RunWith(RobolectricTestRunner.class)
public class LanTransferTest {
    /**
     * Kept in a field so tearDown can close it even when a test fails halfway.
     */
    private LanClient client;

    @After
    public void tearDown() {
        // Null when a test never started a client, as the off-Wi-Fi test does.
        if (client != null) {
            client.close();
        }
        // The list is static, so files from one test would otherwise show up in the next.
        MediaIndex.files.clear();
    }

    @Test
    public void pairsThenListsDownloadsThumbnailsUploadsUnpairsAndStops() throws Exception {
        // A photo on the phone, in its media index.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg");
        photo.getParentFile().mkdirs();
        // ffmpeg writes one real 800x600 frame, so the app's thumbnail code has an image it can
        // decode and shrink; this needs ffmpeg at /usr/bin, and exit code 0 is asserted.
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=800x600", "-frames:v", "1", photo.getPath()).redirectErrorStream(true).start();
        assertEquals(0, ffmpeg.waitFor());
        MediaIndex.files.add(photo);
        // Registered under "media", the authority MediaStore URIs use, so the app's media queries
        // reach MediaIndex.
        Robolectric.buildContentProvider(MediaIndex.class).create("media");

        client = LanClient.start();
        // The notification is kept so its tap can later open the stop dialog.
        Notification running = shadowOf(client.service.get()).getLastForegroundNotification();
        assertNotNull("the server runs in the foreground", running);
        Uri pairing = client.scan();
        assertEquals("127.0.0.1", pairing.getQueryParameter("server"));
        // A successful scan closes the transfer screen.
        assertTrue("the scanner screen closes", client.screen.get().isFinishing());

        LanClient.Response paired = client.pair();
        assertEquals(paired.text(), 200, paired.code);
        assertEquals(RemoteService.getDeviceName(), new JSONObject(paired.text()).getString("name"));
        // The success alert is started from posted work, so the looper is idled before reading the
        // started activity.
        ShadowLooper.idleMainLooper();
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("CONNECTION SUCCESSFUL", alert.getStringExtra("simple_alert_title"));

        // The second context serves the app's own files.
        LanClient.Response local = client.request("GET", "/local?file=glide_license.txt", null, null, null);
        assertEquals(200, local.code);
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("glide_license.txt")) {
            assertArrayEquals(asset.readAllBytes(), local.body);
        }

        // List photos: no pair code any more, the paired host is known.
        JSONObject listed = new JSONObject(client.send("GET", LanClient.action(4), null, null, null, null).text());
        assertEquals(1, listed.getInt("total"));
        JSONObject item = listed.getJSONArray("data").getJSONObject(0);
        // The item's path is the file's URI and its title the file name; both are reused below.
        assertEquals(Uri.fromFile(photo).toString(), item.getString("path"));
        assertEquals("beach.jpg", item.getString("title"));

        // Download part of it.
        byte[] whole = Files.readAllBytes(photo.toPath());
        // The range 100-1099 is inclusive, 1000 bytes: the answer is 206 with Content-Range "bytes
        // 100-1099/size", and the body matches copyOfRange(whole, 100, 1100), whose end is
        // exclusive.
        LanClient.Response part = client.send("GET", LanClient.action(9).put("file_path", item.getString("path")),
                null, null, null, "bytes=100-1099");
        assertEquals(206, part.code);
        assertEquals("bytes 100-1099/" + whole.length, part.contentRange);
        assertArrayEquals(Arrays.copyOfRange(whole, 100, 1100), part.body);

        // Its thumbnail.
        LanClient.Response thumb = client.send("GET", LanClient.action(5).put("file_path", item.getString("path"))
                .put("cache_key", item.getString("cache_key")).put("file_type", 1), null, null, null, null);
        assertEquals(200, thumb.code);
        BufferedImage small = ImageIO.read(new ByteArrayInputStream(thumb.body));
        assertNotNull("an image", small);
        assertTrue(small.getWidth() < 800 && small.getHeight() < 600);

        // Upload a file to the phone.
        byte[] notes = "shopping list\n".repeat(6000).getBytes(StandardCharsets.UTF_8);
        LanClient.Response up = client.send("POST", LanClient.action(6),
                "file_id=n1&file_name=notes.txt&file_size=" + notes.length, null, notes, null);
        assertTrue(up.text(), new JSONObject(up.text()).getBoolean("done"));
        assertArrayEquals(notes, Files.readAllBytes(new File(AppUtils2.getReceivedDir(), "notes.txt").toPath()));

        // Unpair: the device is no longer let in.
        assertEquals("ok", client.send("GET", LanClient.action(7), null, null, null, null).text());
        LanClient.Response after = client.send("GET", LanClient.action(4), null, null, null, null);
        assertEquals(400, after.code);
        assertEquals("Error: Unauthorised Access[action:4]", after.text());

        // Stop from the service's notification: its stop dialog, Confirm.
        PowerManager.WakeLock wakeLock = client.service.get().wakeLock;
        WifiManager.WifiLock wifiLock = client.service.get().wifiLock;
        Intent tap = shadowOf(running.contentIntent).getSavedIntent();
        RemoteDia stop = Robolectric.buildActivity(RemoteDia.class, tap).setup().get();
        // The tap opens RemoteDia as the stop dialog, and its positive button confirms the stop.
        stop.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 500 times at 20 ms, about 10 s, for the static server to be cleared.
        for (int i = 0; i < 500 && HttpMyService.server != null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(HttpMyService.server);
        assertNull(RemoteService.instance);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(HttpMyService.class.getName(), stopped.getComponent().getClassName());
        // The port closes once the server's dispatcher thread sees the shutdown.
        boolean listening = true;
        // The port can still accept connections briefly; connecting is retried every 50 ms, up to
        // 40 times, until it is refused.
        for (int i = 0; i < 40 && listening; i++) {
            try {
                new Socket("127.0.0.1", 10393).close();
                Thread.sleep(50);
            } catch (ConnectException closed) {
                listening = false;
            }
        }
        assertFalse("the server still listens", listening);
        client.service.destroy();
        // Set to null so tearDown does not destroy the service a second time.
        client.service = null;
        assertFalse("the wake lock is let go", wakeLock.isHeld());
        assertFalse("the Wi-Fi lock is let go", wifiLock.isHeld());
    }

    @Test
    public void searchPagesMatchesServesOnlyTheSharedFilesAndLetsLocksGoAfterTheirTimeout() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[] {"cat.jpg", "beach.jpg", "beach2.jpg"}) {
            File photo = new File(pictures, name);
            // Three bytes each are enough, as only listing and the answers' status codes are
            // checked for these files.
            Files.write(photo.toPath(), new byte[] {1, 2, 3});
            MediaIndex.files.add(photo);
        }
        Robolectric.buildContentProvider(MediaIndex.class).create("media");
        client = LanClient.start();
        client.scan();
        assertEquals(200, client.pair().code);

        // Two pages of one photo each; the total counts the matches.
        JSONObject first = new JSONObject(client.send("GET", LanClient.action(4), "search=beach&limit=1", null, null, null).text());
        assertEquals(2, first.getInt("total"));
        assertEquals("beach.jpg", first.getJSONArray("data").getJSONObject(0).getString("title"));
        JSONObject second = new JSONObject(client.send("GET", LanClient.action(4), "search=beach&limit=1&start=1", null, null, null).text());
        assertEquals("beach2.jpg", second.getJSONArray("data").getJSONObject(0).getString("title"));

        // The app's own files are not served; a media item with no row is not found.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(own.toPath(), new byte[] {1, 2, 3});
        // A file in the app's private folder is refused with 404 even with a valid file URI.
        assertEquals(404, client.send("GET", LanClient.action(9).put("file_path", Uri.fromFile(own).toString()),
                null, null, null, null).code);
        // MediaIndex answers non-image URIs with an empty cursor, so this video item has no row
        // and gets 404.
        assertEquals(404, client.send("GET", LanClient.action(9).put("file_path", "content://media/external/video/media/1"),
                null, null, null, null).code);

        // Past the wake lock's 120 minutes, the service's end still lets the Wi-Fi lock go.
        WifiManager.WifiLock wifiLock = client.service.get().wifiLock;
        // The clock passes the wake lock's 120 minutes before the service ends; destroy must still
        // release the Wi-Fi lock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(121));
        client.service.destroy();
        client.service = null;
        assertFalse(wifiLock.isHeld());
    }

    @Test
    public void wrongPairCodeIsRefusedAndUnusedCodeExpires() throws Exception {
        client = LanClient.start();
        Uri pairing = client.scan();
        // The code is parsed as a number so code + 1 is surely a wrong one.
        long code = Long.parseLong(pairing.getQueryParameter("t"));

        // The browser's CORS preflight is answered before pairing.
        LanClient.Response preflight = client.send("OPTIONS", LanClient.action(1), null, null, null, null);
        // The OPTIONS preflight gets 200 and a wildcard origin without any pair code.
        assertEquals(200, preflight.code);
        assertEquals("*", preflight.allowOrigin);

        LanClient.Response wrong = client.send("GET", LanClient.action(1), null, String.valueOf(code + 1), null, null);
        assertEquals(400, wrong.code);
        assertEquals("Error: Unauthorised Access[action:1]", wrong.text());
        // A different action with no code at all is refused the same way.
        LanClient.Response none = client.send("GET", LanClient.action(2), null, null, null, null);
        assertEquals("Error: Unauthorised Access[action:2]", none.text());

        assertEquals(200, client.pair().code);

        // A second code left unused for 10 s is dropped; the paired device stays.
        client.scan();
        for (int i = 0; i < 130 && RemoteService.instance.entries.size() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, RemoteService.instance.entries.size());
        // client.pair now sends the second scan's code, which has expired, so it is refused.
        assertEquals("Error: Unauthorised Access[action:1]", client.pair().text());
    }

    @Test
    public void uploadResumesAtItsOffsetAndRefusesOthers() throws Exception {
        client = LanClient.start();
        client.scan();
        assertEquals(200, client.pair().code);
        byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++) {
            // Each byte is i * 31 cut to a byte, so bytes in the wrong place would not match.
            data[i] = (byte) (i * 31);
        }
        // The query ends with "offset=", so each call appends its own offset.
        String query = "file_id=v2&file_name=clip.bin&file_size=" + data.length + "&offset=";

        JSONObject first = new JSONObject(client.send("POST", LanClient.action(6), query + 0, null,
                Arrays.copyOf(data, 40000), null).text());
        assertFalse(first.getBoolean("done"));
        assertEquals(40000, first.getLong("received"));

        // Offset 50000 does not follow the 40000 bytes received, so the upload is refused with 400
        // and the offset it needs.
        LanClient.Response skipped = client.send("POST", LanClient.action(6), query + 50000, null,
                Arrays.copyOfRange(data, 50000, data.length), null);
        assertEquals(400, skipped.code);
        assertEquals("Error: upload offset must be 40000", skipped.text());

        // Continuing at 40000 completes the file, which must equal the whole data array.
        JSONObject rest = new JSONObject(client.send("POST", LanClient.action(6), query + 40000, null,
                Arrays.copyOfRange(data, 40000, data.length), null).text());
        assertTrue(rest.getBoolean("done"));
        File received = new File(AppUtils2.getReceivedDir(), "clip.bin");
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));

        // A range past the file's end is refused.
        LanClient.Response past = client.send("GET", LanClient.action(9).put("file_path", Uri.fromFile(received).toString()),
                null, null, null, "bytes=0-" + data.length);
        assertEquals(416, past.code);
    }

    @Test
    public void eachVideosSubtitleIsServedAsWebVtt() throws Exception {
        client = LanClient.start();
        client.scan();
        assertEquals(200, client.pair().code);
        // Two subtitles with the same file name in different folders, so each request must serve
        // its own text.
        for (String text : new String[] {"Hello", "Goodbye"}) {
            File srt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), text + "/subtitle.srt");
            srt.getParentFile().mkdirs();
            Files.write(srt.toPath(), ("1\n00:00:01,000 --> 00:00:02,000\n" + text + "\n").getBytes(StandardCharsets.UTF_8));
            LanClient.Response vtt = client.send("GET", LanClient.action(14).put("file_path", Uri.fromFile(srt).toString()),
                    "sub_ext=.srt", null, null, null);
            // The answer has a WEBVTT header and a blank line, and the comma before the
            // milliseconds becomes a dot.
            assertEquals("WEBVTT\n\n1\n00:00:01.000 --> 00:00:02.000\n" + text, vtt.text());
        }
    }

    @Test
    public void transferButtonOffWifiPassesNoNetworkName() throws Exception {
        MiscApp app = new MiscApp();
        try {
            MainActivity main = app.startMain().get();
            Application context = RuntimeEnvironment.getApplication();
            // Location permission, the media permissions and location on let the transfer button
            // reach the transfer screen.
            shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
            // An empty Wi-Fi info means no connected network, so the started intent carries no
            // SSID extra.
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
            main.findViewById(R.id.btn_desktop).performClick();
            Intent transfer = CoreTestHost.nextStarted(main, RemoteDia.class);
            assertEquals("remote_transfer", transfer.getStringExtra("intent_which"));
            assertNull(transfer.getStringExtra("remote_wifi_ssid"));
        } finally {
            app.stop();
        }
    }

    /** The phone's media index (MediaStore): one row per file in files, with the columns asked for. */
    public static final class MediaIndex extends ContentProvider {
        /**
         * Shared by the tests, which add files before the provider is queried; tearDown clears it.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no projection the cursor has only a display name and a size column.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"_display_name", "_size"});
            // Only image URIs get rows; any other path gets an empty cursor with the requested
            // columns.
            if (!uri.getPath().contains("/images/")) {
                return cursor;
            }
            for (int n = 0; n < files.size(); n++) {
                File file = files.get(n);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // Ids count from 1 in list order, so the first file's id is "1".
                        case "_id": row[i] = String.valueOf(n + 1); break;
                        case "_size": row[i] = String.valueOf(file.length()); break;
                        // lastModified is in milliseconds and date_added in seconds, so 5000 ms
                        // becomes "5".
                        case "date_added": row[i] = String.valueOf(file.lastModified() / 1000); break;
                        case "_data": row[i] = file.getPath(); break;
                        case "mime_type": row[i] = "image/jpeg"; break;
                        case "_display_name": row[i] = file.getName(); break;
                        // Any other column asked for is null.
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
