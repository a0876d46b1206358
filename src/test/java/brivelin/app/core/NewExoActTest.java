/*
 * Plays a real MP4 made by ffmpeg in NewExoAct under Robolectric. It checks the player, its
 * controls, picture-in-picture actions, share, the info dialog and teardown, plus the error path
 * for missing and unreadable files. A shadow of ActivityTaskManager lets the PiP action limit
 * reach the activity. FileProvider's static root cache is emptied before each test because every
 * test gets new data folders. Helpers make the video, advance the main looper, read dialog titles
 * and build a two-finger pinch.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.IActivityTaskManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import app.core.DispatchReceiver;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job 17: the player opens a video made with ffmpeg, with its controls, seek, PiP actions and share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewExoActTest.PipActionsShadow.class)
public class NewExoActTest {

    /** The system's answer to getMaxNumPictureInPictureActions (a device gives 3; Robolectric's proxy gives 0). */
    @Implements(value = android.app.ActivityTaskManager.class, isInAndroidSdk = false)
    public static class PipActionsShadow {
        /**
         * Returns a proxy that answers 3 for getMaxNumPictureInPictureActions and passes every
         * other call on to Robolectric's deep proxy.
         */
        @Implementation
        protected static IActivityTaskManager getService() {
            final IActivityTaskManager fallback = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
            return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                    new Class<?>[]{IActivityTaskManager.class}, (proxy, method, args) ->
                            "getMaxNumPictureInPictureActions".equals(method.getName()) ? 3 : method.invoke(fallback, args));
        }
    }

    /** FileProvider keeps its roots in a static cache; each Robolectric test has new data folders. */
    @org.junit.Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * Makes a test-pattern video of the given seconds at 160x120 and 5 fps with a sine tone.
     * -shortest ends the file with the shorter stream and -y overwrites an existing file.
     */
    static File makeVideo(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=5",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", out.getAbsolutePath())
                .redirectErrorStream(true).start();
        // ffmpeg gets 60 seconds; its merged output becomes the failure message if the exit code
        // is not 0.
        assertTrue("ffmpeg finished", p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.exitValue());
        return out;
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due, without sleeping.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsFileWithControlsPipActionsAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PiP is switched on as a feature, so the activity is able to enter picture-in-picture.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        File video = makeVideo(new File(app.getFilesDir(), "videos"), "clip.mp4", 30);

        // opened from a screen of the app, as the file lists do
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // NewExoAct.start only fires an intent from the caller; the player itself is built from
        // that intent.
        NewExoAct.start(caller, video, null);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<NewExoAct> screen = Robolectric.buildActivity(NewExoAct.class, started).setup();
        NewExoAct act = screen.get();
        idle(100);

        // the player is made for the file's MediaItem and shown in the player view
        assertNotNull(act.player);
        assertTrue(act.playerView.getPlayer() == act.player);
        MediaItem item = act.player.getCurrentMediaItem();
        assertEquals(Uri.fromFile(video), item.localConfiguration.uri);
        assertTrue(act.player.getPlayWhenReady());
        assertEquals("clip.mp4", ((TextView) act.findViewById(R.id.papp_id_exo_title)).getText().toString());
        assertEquals("video/mp4", act.mimeType);
        // the file's length comes from its container (no decoder is needed for it)
        for (int i = 0; i < 500 && act.player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(30000, act.player.getDuration(), 300);

        // PiP: a receiver of kind 9 takes "prev", "play" and "pause"; the params carry the actions
        assertNotNull(act.pipBinder);
        DispatchReceiver receiver = (DispatchReceiver) act.pipBinder.target;
        assertEquals(9, receiver.kind);
        // The built list holds two actions, fewer than the three the shadow allows.
        List actions = act.pipBinder.buildActions();
        assertEquals(2, actions.size());
        act.findViewById(R.id.papp_id_exo_pip).performClick();
        assertTrue(act.isInPictureInPictureMode());

        // the "pause" broadcast from the PiP window pauses; "play" plays again
        boolean wasPlaying = act.player.isPlaying();
        // The broadcast sent is whichever action flips the current state; setPackage keeps it to
        // this app's receiver, and playWhenReady must come out inverted.
        app.sendBroadcast(new Intent(act.player.isPlaying() ? "pause" : "play").setPackage(app.getPackageName()));
        idle(100);
        assertEquals(!wasPlaying, act.player.getPlayWhenReady());

        // fast-forward: 10 s from the start, seeking 600 ms after the last tap
        act.player.seekTo(0);
        idle(50);
        act.findViewById(R.id.papp_id_exo_btn_ff).performClick();
        assertEquals("10 seconds", act.touchController.forwardText.getText().toString());
        idle(700);
        assertEquals(10000, act.player.getCurrentPosition(), 500);

        // a two-finger pinch on the screen goes to the zoom view and hides the controls; the full
        // button then shows the pan and zoom hint
        View touch = act.findViewById(R.id.papp_id_exo_touch);
        // Controls are shown first so the pinch can be seen hiding them.
        act.touchController.resetAndShow();
        pinch(touch);
        assertTrue(act.zoomController.pinching);
        assertTrue(!act.touchController.isControllerVisible());
        // After 600 ms with no touches the zoom view no longer counts as pinching.
        idle(600);
        assertTrue(!act.zoomController.pinching);
        act.findViewById(R.id.papp_id_exo_btn_full).performClick();
        assertEquals("PAN ADN ZOOM", titleOf(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // loop and rotate
        View loop = act.findViewById(R.id.papp_id_exo_btn_loop);
        // Loop sets REPEAT_MODE_ONE and marks the button selected.
        loop.performClick();
        assertEquals(Player.REPEAT_MODE_ONE, act.player.getRepeatMode());
        assertTrue(loop.isSelected());
        act.findViewById(R.id.papp_id_exo_btn_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());

        // share: a chooser around SEND with the file through the FileProvider
        act.findViewById(R.id.papp_id_exo_btn_share).performClick();
        Intent chooser = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must come through the app's FileProvider authority, not as a plain
        // file URI.
        assertEquals("brivelin.app.core.fileprovider", stream.getAuthority());

        // info: gathered off the main thread, then shown in a dialog
        android.app.Dialog hint = ShadowDialog.getLatestDialog();
        act.findViewById(R.id.papp_id_exo_btn_info).performClick();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == hint; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals("Info", titleOf(ShadowDialog.getLatestDialog()));
        // The progress bar shown while the info is gathered is hidden again once the dialog is up.
        assertEquals(View.GONE, act.progressBar.getVisibility());

        // leaving releases the player and the PiP receiver
        androidx.media3.exoplayer.ExoPlayer player = act.player;
        // After destroy, the player must be released and the PiP receiver must be gone from the
        // registered receivers.
        screen.pause().stop().destroy();
        assertTrue(player.isReleased());
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
            assertTrue(w.getBroadcastReceiver() != receiver);
        }
    }

    /** The title of the app's message dialog (its own layout). */
    static String titleOf(android.app.Dialog dialog) {
        // Reads the title view from the app's own dialog layout.
        return ((TextView) dialog.findViewById(R.id.fxdl_sc_title)).getText().toString();
    }

    /**
     * Sends a spread gesture. The first finger goes down at x 100, the second joins at step 0, and
     * the two fingers move from 100 and 120 to 80 and 140 to 60 and 160. Their gap grows 20, 60,
     * 100, with events 20 ms apart and the lift at +80 ms.
     */
    static void pinch(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        float[][] steps = {{100, 120}, {80, 140}, {60, 160}};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int s = 0; s < steps.length; s++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = steps[s][i];
                coords[i].y = 100;
            }
            // The first step is a POINTER_DOWN for pointer index 1, which goes in the action's
            // pointer-index bits; later steps are moves of both pointers.
            int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 60, 100, 0));
    }

    /**
     * Checks that a missing file closes the player at once, and that an unreadable file is retried
     * and then handed to another app through a chooser around ACTION_VIEW.
     */
    @Test
    public void unreadableFileIsRetriedThenOpenedElsewhere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "videos");
        dir.mkdirs();
        File broken = new File(dir, "broken.mp4");
        // 4096 zero bytes give an .mp4 that exists but cannot be parsed as video.
        java.nio.file.Files.write(broken.toPath(), new byte[4096]);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();

        // a path that does not exist closes the player at once
        NewExoAct.start(caller, new File(dir, "gone.mp4"), null);
        NewExoAct gone = Robolectric.buildActivity(NewExoAct.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(gone.isFinishing());

        NewExoAct.start(caller, broken, null);
        NewExoAct act = Robolectric.buildActivity(NewExoAct.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        Intent external = null;
        // Up to 200 rounds of 20 ms sleep plus 50 ms of looper time, until the activity starts
        // something.
        for (int i = 0; i < 200 && external == null; i++) {
            Thread.sleep(20);
            idle(50);
            external = Shadows.shadowOf(act).getNextStartedActivity();
        }
        // three errors prepare again; the fourth hands the file to another app
        assertEquals(4, act.errorCount);
        assertNotNull(external);
        assertEquals(Intent.ACTION_CHOOSER, external.getAction());
        Intent view = external.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
    }
}
