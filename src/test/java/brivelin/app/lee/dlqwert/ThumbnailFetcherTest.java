package brivelin.app.lee.dlqwert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brivelin.app.core.R;

/**
 * Job 11: a found video (the page's dyn_data entry) gets its thumbnail through Glide: the app's
 * module hands DownloadItem to ThumbnailFetcher, which has ffmpeg take a frame of the video served
 * here into cache/dyn_data/<id>.jpeg, and the image lands in the ImageView.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailFetcherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foundVideoGetsAFrameThumbnail() throws Exception {
        File video = tmp.newFile("v.mp4");
        Process make = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=2:size=320x240:rate=10", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).start();
        make.getInputStream().readAllBytes();
        assertEquals(0, make.waitFor());
        byte[] body = Files.readAllBytes(video.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Glide is a process-wide singleton: let it be built for this test's application
        Glide.tearDown();
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment sheet = new Fragment();
            activity.getSupportFragmentManager().beginTransaction().add(sheet, "sheet").commitNow();
            ImageView thumb = new ImageView(activity);
            activity.setContentView(thumb);
            JSONObject dynData = new JSONObject()
                    .put("id", "vid42")
                    .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4");

            ThumbnailUtils.loadThumbnail(thumb, new DownloadItem(dynData), null, sheet);

            DlTestSupport.await("thumbnail shown", 20_000, () -> thumb.getDrawable() instanceof BitmapDrawable);
            File jpeg = new File(new File(activity.getExternalCacheDir(), "dyn_data"), "vid42.jpeg");
            assertTrue(jpeg.exists());
            byte[] head = Files.readAllBytes(jpeg.toPath());
            assertTrue("a JPEG", (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8);
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=width",
                    "-of", "csv=p=0", jpeg.getPath()).start();
            String width = new String(probe.getInputStream().readAllBytes()).trim();
            probe.waitFor();
            assertEquals(String.valueOf(activity.getResources().getDimensionPixelSize(R.dimen.medium_size_icon)), width);
            assertTrue(ThumbnailUtils.cache.containsKey("vid42"));
        } finally {
            server.stop(0);
            Glide.tearDown();
        }
    }
}
