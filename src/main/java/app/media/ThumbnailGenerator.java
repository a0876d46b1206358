/*
 * Reads a clip's metadata and, for video, extracts a row of frame thumbnails, handing every result
 * to the fragment's handler. It writes the duration, plus the rotation-corrected width and height
 * for video, back into the FileInfo. It then posts a PlayerSetupRunnable: mode 0 when the duration
 * is not positive, otherwise mode 1. Each frame is written to one shared cache file, decoded into
 * a Bitmap and posted as a ThumbnailReadyRunnable. The run stops early whenever the fragment is
 * destroyed or its activity is gone.
 */
package app.media;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.internal.ads.MediaProbe;

import brivelin.app.core.AppUtils2;

import media.MediaReader;

import preview.ThumbnailReadyRunnable;

import cache.PathResolver;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public final class ThumbnailGenerator implements Runnable {
    public final FileInfo clip;
    public final ConvertFragment fragment;
    /**
     * Target box in pixels. It shapes each frame request and is passed back unchanged in every
     * ThumbnailReadyRunnable.
     */
    public final int width;
    public final int height;
    /**
     * Number of frames to extract. With zero the loop never runs, so the division by count is
     * never reached.
     */
    public final int count;
    /**
     * Multiplier applied to the computed frame size before it is passed to
     * MediaReader.extractFrame.
     */
    public final float scale;

    public ThumbnailGenerator(FileInfo clip, ConvertFragment fragment, int width, int height, int count, float scale) {
        this.clip = clip;
        this.fragment = fragment;
        this.width = width;
        this.height = height;
        this.count = count;
        this.scale = scale;
    }

    @Override
    public void run() {
        FileInfo clip = this.clip;
        // Prefers the content URI and falls back to the file. The string form is what the metadata
        // and frame reads receive.
        Uri uri = clip.uri != null ? clip.uri : Uri.fromFile(clip.file);
        String source = uri.toString();
        MediaProbe metadata = MediaReader.readMetadata(this.fragment.context, source);
        clip.durationMs = metadata.durationMs;
        boolean swapDims = false;
        int degrees = 0;
        if (clip.isVideo()) {
            String rotation = MediaReader.readRotation(this.fragment.context, uri);
            if (rotation != null) {
                degrees = Integer.parseInt(rotation);
                // A quarter turn swaps the sides: 1920x1080 metadata with rotation 90 is stored as
                // width 1080, height 1920. Other values, including 180, keep the order.
                if (degrees == 90 || degrees == 270) {
                    swapDims = true;
                }
            }
            clip.width = swapDims ? metadata.height : metadata.width;
            clip.height = swapDims ? metadata.width : metadata.height;
        }
        // Checked after the metadata reads, so nothing is posted to a fragment that has gone away
        // meanwhile.
        if (this.fragment.destroyed || AppUtils2.isActivityGone(this.fragment.getActivity())) {
            return;
        }
        // Only a positive duration lets the run go on; width and height do not change the outcome
        // of this test.
        if (!(clip.width > 0 && clip.height > 0 && clip.durationMs > 0 || clip.durationMs > 0)) {
            this.fragment.handler.post(new PlayerSetupRunnable(this, 0));
            return;
        }
        this.fragment.handler.post(new PlayerSetupRunnable(this, 1));
        // Non-video clips stop after the setup post; only video gets thumbnails.
        if (clip.isVideo()) {
            String absolutePath = PathResolver.getFile(this.fragment.context, "edit_thumb.jpg").getAbsolutePath();
            int clipHeight = clip.height;
            int clipWidth = clip.width;
            int targetWidth = this.width;
            int targetHeight = this.height;
            int firstSide;
            int secondSide;
            // For a taller clip, firstSide is the target width and secondSide is scaled: width 200
            // with a 1080x1920 clip gives round(200/1920*1080) = 113. For a wider clip, secondSide
            // is the target height: height 100 with 1920x1080 gives firstSide round(100/1920*1080)
            // = 56. Square or unknown sizes use the target box as is.
            if (clipHeight > 0 && clipWidth > 0) {
                if (clipHeight > clipWidth) {
                    secondSide = Math.round((targetWidth / (clipHeight * 1.0f)) * clipWidth);
                    firstSide = targetWidth;
                } else if (clipWidth > clipHeight) {
                    firstSide = Math.round((targetHeight / (clipWidth * 1.0f)) * clipHeight);
                    secondSide = targetHeight;
                } else {
                    secondSide = targetHeight;
                    firstSide = targetWidth;
                }
            } else {
                secondSide = targetHeight;
                firstSide = targetWidth;
            }
            int index = 0;
            long step = 0;
            while (index < this.count) {
                if (this.fragment.destroyed) {
                    return;
                }
                File file = new File(absolutePath);
                int attempts = 0;
                // The same path serves every frame, so the previous file is deleted first. After
                // five failed tries the loop moves on.
                while (file.exists()) {
                    attempts++;
                    if (attempts > 5) {
                        break;
                    }
                    if (!file.delete()) {
                        file = new File(absolutePath);
                    }
                }
                // Computed once. Example: 60000 ms over 5 frames gives a step of 12000.
                if (step == 0) {
                    step = clip.durationMs / this.count;
                }
                // First thumbnail near the start, last one near the end, the others evenly spaced
                long timeMs = -1;
                // Continuing 60000 ms over 5 frames: index 0 gets 2000, indexes 1 to 3 get 24000,
                // 36000 and 48000, and the last gets 58000. With a duration of 2000 or less, index
                // 0 falls back to the step. When duration minus 2000 is under 2000, the last frame
                // uses the full duration.
                if (index == 0) {
                    long min = Math.min(2000L, clip.durationMs);
                    if (min != clip.durationMs) {
                        timeMs = min;
                    }
                } else if (index == this.count - 1) {
                    timeMs = clip.durationMs - 2000;
                    if (timeMs < 2000) {
                        timeMs = clip.durationMs;
                    }
                }
                if (timeMs == -1) {
                    timeMs = step * (index + 1);
                }
                // Example: sides 200 and 113 with scale 1.5 become 300 and 170, so max is 300 and
                // firstLarger is true.
                float scale = this.scale;
                int scaledFirst = Math.round(firstSide * scale);
                int scaledSecond = Math.round(secondSide * scale);
                int max = Math.max(scaledFirst, scaledSecond);
                boolean firstLarger = scaledFirst > scaledSecond;
                StringBuilder builder = new StringBuilder();
                // A fresh builder and Formatter for each frame keep each time string separate.
                Formatter formatter = new Formatter(builder, Locale.getDefault());
                String timeText = MediaActions.formatTimeWithMillis(builder, formatter, Math.round(timeMs));
                // bitmap is null when extraction reports failure. The null is still posted, so
                // each index produces one post.
                Bitmap bitmap = MediaReader.extractFrame(this.fragment.context, source, max, firstLarger, timeText, absolutePath)
                        ? PathResolver.loadBitmap(this.fragment.context, "edit_thumb.jpg") : null;
                // Rechecked after the extraction, as well as at the top of the loop.
                if (this.fragment.destroyed || AppUtils2.isActivityGone(this.fragment.getActivity())) {
                    return;
                }
                this.fragment.handler.post(new ThumbnailReadyRunnable(this.fragment, targetWidth, targetHeight, bitmap));
                index++;
            }
        }
    }
}
