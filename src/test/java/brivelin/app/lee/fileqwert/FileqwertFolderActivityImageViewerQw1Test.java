package brivelin.app.lee.fileqwert;

import static brivelin.app.lee.fileqwert.FilesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import brivelin.app.core.R;

@RunWith(RobolectricTestRunner.class)
public class FileqwertFolderActivityImageViewerQw1Test {
    @Before
    public void setUp() {
        reset();
    }

    /** Job 15: an image row opens the viewer, which shows it, toggles its header, and gives info and share. */
    @Test
    public void imageRowOpensTheViewer() throws Exception {
        File dir = dir(storage(), "Download/img");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        File png = new File(dir, "red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileqwertFolderActivityQw a = open(dir).get();
        click(a, "red.png");
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FileqwertFolderActivityImageViewerQw1.class.getName(), intent.getComponent().getClassName());

        FileqwertFolderActivityImageViewerQw1 v = Robolectric.buildActivity(FileqwertFolderActivityImageViewerQw1.class, intent).setup().get();
        SubsamplingScaleImageView image = v.findViewById(R.id.lxfm_viewer_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // the view decodes its tiles as it is laid out and drawn on screen
        View decor = v.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        waitFor("image decoded", () -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            image.draw(new Canvas(screen));
            return image.isReady() && image.isImageLoaded();
        }, () -> image.getWidth() + "x" + image.getHeight() + " s=" + image.getSWidth() + " ready=" + image.isReady());
        assertEquals(64, image.getSWidth());
        assertEquals(png.getAbsolutePath(), v.file.getAbsolutePath());
        assertEquals(48, image.getSHeight());

        // a single tap shows the header; it hides again after three seconds
        assertEquals(View.GONE, v.header.getVisibility());
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, v.header.getVisibility());
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, v.header.getVisibility());

        button(v.header, "Info").performClick();
        String info = ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(info, info.contains("red.png") && info.contains("64x48") && info.contains("image/png"));
        latestDialog().dismiss();

        button(v.header, "Share").performClick();
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        assertEquals("content", stream.getScheme());
        button(v.header, "Back").performClick();
        assertTrue(v.isFinishing());
    }

    private static View button(View header, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        header.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }
}
