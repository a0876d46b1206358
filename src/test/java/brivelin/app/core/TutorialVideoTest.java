package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/** Job 24: the tutorial video (a file served on this machine) and the main screen's "powered by" dialog. */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoTest {

    @Test
    public void tutorialPlaysTheVideoItsCallerNames() throws Exception {
        File dir = Files.createTempDirectory("tutorial").toFile();
        File mp4 = new File(dir, "tutorial.mp4");
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", "-pix_fmt", "yuv420p", mp4.getPath())
                .redirectErrorStream(true).start();
        assertTrue(ffmpeg.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, ffmpeg.exitValue());

        MiscApp app = new MiscApp();
        try {
            app.files.put("/tutorial.mp4", Files.readAllBytes(mp4.toPath()));
            // the caller's part: the tutorial entry under a token, handed over in the intent
            Tutorial$DATA data = new Tutorial$DATA();
            data.title = "How to download";
            data.description = "Play the video, then tap download.";
            data.videoUrl = app.url("/tutorial.mp4");
            Double token = Math.random();
            FileqwertFolderActivityQw.searchCache.put(token, data);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialVideo.class);
            intent.putExtra("array_token", token);

            ActivityController<TutorialVideo> controller = Robolectric.buildActivity(TutorialVideo.class, intent).setup();
            TutorialVideo tutorial = controller.get();
            assertFalse(tutorial.isFinishing());
            assertEquals("How to download", ((TextView) tutorial.findViewById(R.id.title)).getText().toString());
            assertFalse("token used once", FileqwertFolderActivityQw.searchCache.containsKey(token));

            int state = Player.STATE_IDLE;
            for (int i = 0; i < 300 && state != Player.STATE_ENDED; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                state = tutorial.player.getPlaybackState();
            }
            assertTrue("served file fetched", app.hits("/tutorial.mp4") > 0);
            assertEquals("played to the end", Player.STATE_ENDED, state);
            assertEquals(2000, tutorial.player.getDuration(), 200);
            assertEquals(View.GONE, tutorial.findViewById(R.id.pb).getVisibility());

            // the info button tells the caller's description; back closes the tutorial
            tutorial.findViewById(R.id.desc).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(PurchaseFragmentTest.dialogText(ShadowDialog.getLatestDialog()).contains(data.description));
            tutorial.findViewById(R.id.back).performClick();
            assertTrue(tutorial.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            app.stop();
            mp4.delete();
            dir.delete();
        }
    }

    @Test
    public void aTokenOpensItsTutorialOnlyOnce() {
        Tutorial$DATA data = new Tutorial$DATA();
        data.title = "Once";
        data.videoUrl = "file:///nonexistent/none.mp4";
        Double token = Math.random();
        FileqwertFolderActivityQw.searchCache.put(token, data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialVideo.class).putExtra("array_token", token);
        ActivityController<TutorialVideo> first = Robolectric.buildActivity(TutorialVideo.class, intent).create();
        assertFalse(first.get().isFinishing());
        first.destroy();
        assertTrue("a used token finishes at once", Robolectric.buildActivity(TutorialVideo.class, intent).create().get().isFinishing());
        Intent none = new Intent(RuntimeEnvironment.getApplication(), TutorialVideo.class);
        assertTrue("no token finishes at once", Robolectric.buildActivity(TutorialVideo.class, none).create().get().isFinishing());
    }

    @Test
    public void poweredByOpensItsDialogAndTheAppLink() throws Exception {
        MiscApp app = new MiscApp();
        try {
            MainActivity main = app.startMain().get();
            TextView poweredBy = main.findViewById(R.id.powered_by);
            assertEquals(View.VISIBLE, poweredBy.getVisibility());
            assertEquals("Powered by Example Studio", poweredBy.getText().toString());

            poweredBy.performClick();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("More apps from the same studio.", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());

            dialog.findViewById(R.id.app_id).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            Intent open = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals("market://details?id=example.studio.app", open.getDataString());
        } finally {
            app.stop();
        }
    }
}
