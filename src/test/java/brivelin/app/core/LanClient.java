package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Base64;

import app.folder.StorageAccessHelper;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The browser side of the LAN transfer, for tests. start() opens the transfer screen as the main
 * screen does, which starts HttpMyService; scan() plays the browser's page (a server on this
 * machine whose address the QR code carries) and the scanned code; send() is one request to the
 * app's server on 127.0.0.1.
 */
public final class LanClient {
    /**
     * The controllers are kept so scan can reach the screen and close can destroy the service.
     */
    public ActivityController<RemoteDia> screen;
    public ServiceController<HttpMyService> service;
    public HttpServer page;
    /**
     * The page's handler adds to this queue on the server's thread while scan polls it on the test
     * thread, so a blocking queue is used.
     */
    public final LinkedBlockingQueue<Uri> pageRequests = new LinkedBlockingQueue<>();
    // What the app sent the page: the server address, the pair code t, sid and cid.
    public Uri pairing;

    /**
     * One HTTP answer: its status, the Content-Range and Access-Control-Allow-Origin headers (null
     * when absent), and the whole body.
     */
    public static final class Response {
        public int code;
        public String contentRange;
        public String allowOrigin;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Opens RemoteDia's transfer screen and runs the service it starts. */
    public static LanClient start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The phone's shared storage holds its public folders (Download...), as on a device.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // storageRoots is static, so an empty array drops roots found in an earlier test's
        // storage.
        StorageAccessHelper.storageRoots = new String[0]; // volume roots of an earlier test's storage
        // The phone is on Wi-Fi "TestNet" with the address 127.0.0.1.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setSSID("TestNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The active network is given Wi-Fi transport, so connectivity checks also see Wi-Fi.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        LanClient client = new LanClient();
        // Port 0 lets the system choose a free port; qrText reads the real one back from
        // getAddress.
        client.page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        client.page.createContext("/", exchange -> {
            client.pageRequests.add(Uri.parse(exchange.getRequestURI().toString()));
            // 204 with length -1 answers with no body, which is all the app's call needs.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        client.page.start();

        // The same extras the main screen's transfer button passes: the screen kind, the SSID and
        // the IP.
        Intent intent = new Intent(app, RemoteDia.class).putExtra("intent_which", "remote_transfer")
                .putExtra("remote_wifi_ssid", "TestNet").putExtra("remote_wifi_ip", "127.0.0.1");
        client.screen = Robolectric.buildActivity(RemoteDia.class, intent).setup();
        // The first service the screen starts must be HttpMyService; any other service fails the
        // test here.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the transfer screen starts the server", started);
        assertEquals(HttpMyService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is built with that intent and its
        // start command run.
        client.service = Robolectric.buildService(HttpMyService.class, started).create().startCommand(0, 1);
        return client;
    }

    /** The code the browser's page shows: its address, Base64, reversed. */
    public String qrText() {
        String url = "http://127.0.0.1:" + page.getAddress().getPort() + "/pair?page=1";
        String encoded = Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new StringBuilder(encoded).reverse().toString();
    }

    /**
     * The camera reads the page's code and hands it to the scanner's success listener, as
     * AppUtils.startQrScanner joins them (the button's own path through the scanner client needs
     * PackageManager.resolveActivity, which fails under this test class path); then waits for the
     * app's call to the page.
     */
    public Uri scan() throws InterruptedException {
        // Cleared first so a pairing from an earlier scan is never taken for this one's.
        pairing = null;
        new QrScannerListener(screen.get()).onSuccess(new Barcode(qrText()));
        // Up to 500 rounds, each idling the main looper then waiting 50 ms for a page request,
        // about 25 s in all.
        for (int i = 0; i < 500 && pairing == null; i++) {
            // The app's reaction to the scan is posted to the main looper, so it only runs when
            // the looper is idled.
            ShadowLooper.idleMainLooper();
            pairing = pageRequests.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the app calls the page with its pairing", pairing);
        return pairing;
    }

    /** A "transfer" request of the given action (plus fields) with this pairing's cid and sid. */
    public Response send(String method, JSONObject transfer, String query, String pairCode, byte[] body, String range)
            throws Exception {
        // cid goes in as an int and sid as a double, the number types parsed from the pairing's
        // query.
        transfer.put("cid", Integer.parseInt(pairing.getQueryParameter("cid")));
        transfer.put("sid", Double.parseDouble(pairing.getQueryParameter("sid")));
        // The whole transfer object is URI-encoded into one query parameter; any extra query is
        // appended after "&".
        return request(method, "/path?transfer=" + Uri.encode(transfer.toString()) + (query != null ? "&" + query : ""),
                pairCode, body, range);
    }

    /** One request to the app's server at the address it sent the page. */
    public Response request(String method, String pathAndQuery, String pairCode, byte[] body, String range)
            throws Exception {
        // The host comes from the pairing's server parameter; the port is always 10393.
        URL url = new URL("http://" + pairing.getQueryParameter("server") + ":10393" + pathAndQuery);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod(method);
        if (pairCode != null) {
            // The pair code rides in the X-Random-Int header only when given; calls after pairing
            // pass null.
            conn.setRequestProperty("X-Random-Int", pairCode);
        }
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        if (body != null) {
            conn.setDoOutput(true);
            // Fixed-length streaming sends the body with its Content-Length in one piece instead
            // of chunked.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        Response response = new Response();
        response.code = conn.getResponseCode();
        response.contentRange = conn.getHeaderField("Content-Range");
        response.allowOrigin = conn.getHeaderField("Access-Control-Allow-Origin");
        // For status 400 and above getInputStream throws, so the error stream is read; it can be
        // null, hence the check below.
        InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
            // loop ends only at the end.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        response.body = bytes.toByteArray();
        conn.disconnect();
        return response;
    }

    public static JSONObject action(int action) throws Exception {
        return new JSONObject().put("action", action);
    }

    /** Pairs: action 1 with the pair code the app sent the page. */
    public Response pair() throws Exception {
        // Action 1 with the pair code t the app sent the page, and a device name in the query.
        return send("GET", action(1), "name=Laptop", pairing.getQueryParameter("t"), null, null);
    }

    /** Stops what start() began, so the port is free for the next test. */
    public void close() {
        // The server is stopped through RemoteService, then the service controller destroyed, then
        // the page's server stopped at once.
        RemoteService.stopHttpService(RuntimeEnvironment.getApplication());
        if (service != null) {
            service.destroy();
        }
        if (page != null) {
            page.stop(0);
        }
    }
}
