/*
 * Covers the tutorial video screen and the main screen's "powered by" dialog under Robolectric.
 * The first test follows the user's path from MainActivity to RemoteDia to TutorialVideo using
 * CoreTestHost.nextStarted, then runs the player until the video MiscApp serves has ended. The
 * second puts a Tutorial.DATA into FileqwertFolderActivityQw.searchCache under a random token and
 * checks that TutorialVideo accepts it once and finishes without it. The third opens the dialog
 * and follows its app link to a market intent.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;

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

/** Job 24: the tutorial video (the config's file, served on this machine) and the main screen's "powered by" dialog. */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoTest {

    @Test
    public void transferScreenTutorialPlaysTheServedVideo() throws Exception {
        MiscApp app = new MiscApp();
        try {
            // Granted before the screens start, so their permission checks pass along the path to
            // the tutorial.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
            // main screen: "Transfer Files", then the transfer screen's "Watch Tutorial"
            MainActivity main = app.startMain().get();
            main.findViewById(R.id.btn_desktop).performClick();
            RemoteDia transfer = Robolectric.buildActivity(RemoteDia.class, CoreTestHost.nextStarted(main, RemoteDia.class)).setup().get();
            transfer.findViewById(R.id.connect_tutorial).performClick();
            Intent intent = CoreTestHost.nextStarted(transfer, TutorialVideo.class);

            ActivityController<TutorialVideo> controller = Robolectric.buildActivity(TutorialVideo.class, intent).setup();
            TutorialVideo tutorial = controller.get();
            assertFalse(tutorial.isFinishing());
            assertEquals("Laptop/Computer Access", ((TextView) tutorial.findViewById(R.id.title)).getText().toString());
            // The token read from the intent must be gone from searchCache once the screen has
            // used it; -1 is only the default for a missing extra.
            assertFalse("token used once", FileqwertFolderActivityQw.searchCache.containsKey(intent.getDoubleExtra("array_token", -1)));

            int state = Player.STATE_IDLE;
            // Up to 300 rounds of a 10 ms sleep plus 50 ms of looper time; the player state is
            // sampled each round and the loop stops at STATE_ENDED.
            for (int i = 0; i < 300 && state != Player.STATE_ENDED; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                state = tutorial.player.getPlaybackState();
            }
            assertTrue("served file fetched", app.hits("/tutorial.mp4") > 0);
            assertEquals("played to the end", Player.STATE_ENDED, state);
            // Duration in milliseconds with a 200 ms tolerance, so anything from 1800 to 2200
            // passes.
            assertEquals(2000, tutorial.player.getDuration(), 200);
            assertEquals(View.GONE, tutorial.findViewById(R.id.pb).getVisibility());

            // the info button tells the tutorial's description; back closes the tutorial
            tutorial.findViewById(R.id.desc).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(PurchaseFragmentTest.dialogText(ShadowDialog.getLatestDialog()).contains("scan it from this screen"));
            tutorial.findViewById(R.id.back).performClick();
            assertTrue(tutorial.isFinishing());
            // Driving the lifecycle to destroy lets the activity release its player before the app
            // stops.
            controller.pause().stop().destroy();
        } finally {
            app.stop();
        }
    }

    @Test
    public void aTokenOpensItsTutorialOnlyOnce() {
        Tutorial.DATA data = new Tutorial.DATA();
        data.title = "Once";
        data.videoUrl = "file:///nonexistent/none.mp4";
        // A random Double key keeps this entry apart from keys other tests leave in the shared
        // static cache.
        Double token = Math.random();
        FileqwertFolderActivityQw.searchCache.put(token, data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialVideo.class).putExtra("array_token", token);
        // create() alone is enough for the token check, which the isFinishing result shows;
        // playback is not exercised here.
        ActivityController<TutorialVideo> first = Robolectric.buildActivity(TutorialVideo.class, intent).create();
        assertFalse(first.get().isFinishing());
        first.destroy();
        // The same intent a second time: its token was used by the first create, so this activity
        // finishes at once.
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
            // The link opens the store page as a market: URI carrying the studio's app id.
            assertEquals("market://details?id=example.studio.app", open.getDataString());
        } finally {
            app.stop();
        }
    }
}
