/*
 * Runs the app end to end under Robolectric with native graphics. A JDK HttpServer on a free
 * loopback port serves files from the stubs directory, MainActivity.initUrl is pointed at its init
 * config, and Launcher runs until it starts MainActivity. The test then alternates real sleeps
 * with main-looper idling, first until AppUtils2.initData arrives and then until every site icon
 * is a bitmap. Finally it prints the visible view tree and writes a screenshot to
 * target/start.png. The server is stopped in finally whatever fails.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: does the host's part (serves stubs/ on this machine, the init config
 * and the icons, pages and video it names, and points MainActivity.initUrl at it), starts Launcher,
 * lets its delay pass, and reports the activity it lands on: its view tree as text and a PNG of its
 * screen (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launcherLandsOnMainScreen() throws Exception {
        // the native graphics look up their buffer classes once, here, not on an app thread the JVM may be ending
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // Port 0 lets the OS pick a free port; base is read back from the bound address so stub
        // can write it into the init config.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] out = stub(exchange.getRequestURI().getPath(), base);
            // A length of -1 sends the 404 with no body; a 200 declares the exact byte count
            // before writing it.
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            // Set before any activity is built, so the config fetch goes to this server.
            MainActivity.initUrl = base + "/app_init.json";
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
            // Advancing the main looper by Launcher's own delayMillis fires its delayed hand-off,
            // after which the started intent is on record.
            ShadowLooper.idleMainLooper(launcher.get().delayMillis, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(launcher.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            // MainActivity is built from Launcher's own intent, so whatever extras Launcher put in
            // are kept.
            Activity landed = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // the init config arrives on a worker thread, then on the main looper
            for (int i = 0; i < 500 && AppUtils2.initData == null; i++) {
                // Up to 500 rounds of 50 ms, about 25 s, give the worker thread real time while
                // the idle delivers its result; the assert below turns a timeout into a failure.
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertNotNull("init config fetched", AppUtils2.initData);
            // One more second of looper time lets work queued after the config arrived run before
            // the icons are checked.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // the site icons come from the server on Glide's threads, then on the main looper
            for (int i = 0; i < 200 && iconLoading(landed.findViewById(R.id.icon_cont)); i++) {
                // Up to 200 rounds, about 10 s; with no assert after this loop, the screenshot may
                // still show placeholders if icons are slow.
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            View root = landed.getWindow().getDecorView();
            StringBuilder tree = new StringBuilder(landed.getClass().getName()).append('\n');
            describe(root, "  ", tree);
            System.out.println(tree);
            // Math.max keeps the bitmap at least 1 by 1, since createBitmap refuses a width or
            // height of 0.
            Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The stand-in server's answer for a path: the file that stubs/ holds there, null if none. In the
     * init config, "{server}" becomes the server's own address (base).
     */
    static byte[] stub(String path, String base) throws IOException {
        File file = new File("stubs", path);
        // Paths resolve under stubs relative to the working directory; directories and missing
        // files give null, which the handler answers with 404.
        if (!file.isFile()) return null;
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (!path.equals("/app_init.json")) return bytes;
        return new String(bytes, StandardCharsets.UTF_8).replace("{server}", base).getBytes(StandardCharsets.UTF_8);
    }

    /** Whether a site icon of the row still shows its placeholder. */
    private static boolean iconLoading(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child of the row must be a group whose first child is an ImageView, or the
            // casts throw.
            ImageView icon = (ImageView) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
            // Any drawable that is not a BitmapDrawable, including null, counts as still loading;
            // an empty row counts as done.
            if (!(icon.getDrawable() instanceof BitmapDrawable)) return true;
        }
        return false;
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // Views that are not VISIBLE are skipped with their whole subtree, so the tree shows only
        // what is on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids with no resource entry; such views are
                // printed without a name.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof android.widget.TextView) {
            out.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
