/*
 * Holds both the drag settings for one part of the editor's crop overlay and a finished crop
 * rectangle. openFrame sizes the crop area to the video's aspect inside the player view and clears
 * the four margins. It then gives each margin and the frame its own TrimTouchListener and
 * CropState, chosen by index. onViewClick turns the margins' on-screen sizes back into video
 * pixels when the crop is confirmed, or clears the clip's crop. runTask and gcd serve the
 * custom-ratio dialog.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import brivelin.app.core.R;
import brivelin.app.lee.dlqwert.DialogClickHandler;

/**
 * The editor's crop frame. Each edge of the frame (the four margin views around it) and the frame
 * itself has its own CropState, with the flag of the part it drags set and touchListener holding
 * the views; TrimTouchListener moves the margins. A finished crop is kept on the clip as a
 * CropState too, in video pixels: x, y, width and height.
 */
public final class CropState {
    public int[] aspectRatio;
    public int frameWidth, frameHeight, minSize;
    public TrimTouchListener touchListener;
    public float lastX, lastY;
    public boolean movingFrame, dragTopView, dragBottomView, dragLeftView, dragRightView;
    public int fixedHeight, fixedWidth, maxVertical, maxHorizontal, dragHeight, dragWidth;
    // the crop in video pixels
    public int x, y, width, height;

    /** The dragged part is shown selected while the finger is down. */
    public void setActive(boolean active) {
        touchListener.frameView.setSelected(active);
    }

    /** Greatest common divisor: 1920 and 1080 give 120. */
    public static int gcd(int a, int b) {
        // Euclid's method: gcd(a, 0) is a, and each call replaces the pair with (b, a mod b).
        return b == 0 ? a : gcd(b, a % b);
    }

    public static void setWidth(View view, int width) {
        // Writing the params back with setLayoutParams makes the view lay out again at its new
        // size.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /** Asks for a custom width and height; DialogClickHandler kind 2 reduces them and runs task. */
    public static void runTask(AppCompatActivity activity, RatioTask task) {
        View view = LayoutInflater.from(activity).inflate(R.layout.hvid_custom_ratio_dia, null);
        EditText width = view.findViewById(R.id.hvid_ratio_width);
        EditText height = view.findViewById(R.id.hvid_ratio_height);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Custom Ratio")
                .setView(view)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        // The OK listener is set after show, so it replaces the default one, which would close the
        // dialog on any entry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new DialogClickHandler(width, height, activity, dialog, task));
    }

    /**
     * The crop buttons: hvid_crop opens the frame over the video, hvid_crop_done keeps the framed
     * part on the clip, hvid_crop_cancel drops any crop.
     */
    public static void onViewClick(ConvertFragment fragment, View v) {
        FileInfo clip = fragment.clip;
        if (clip == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.hvid_crop) {
            // Only a video with a known size can be cropped; otherwise the button does nothing.
            if (!clip.isVideo() || clip.width <= 0 || clip.height <= 0) {
                return;
            }
            openFrame(fragment, clip);
        } else if (id == R.id.hvid_crop_done) {
            TrimTouchListener views = fragment.cropListener;
            int areaWidth = views.areaView.getWidth();
            int areaHeight = views.areaView.getHeight();
            // An area with no size yet leaves any earlier crop unchanged, but the overlay is still
            // hidden.
            if (areaWidth > 0 && areaHeight > 0) {
                // Example: a 1920 x 1080 video in a 640 x 360 area gives sx = sy = 3, so a 301 px
                // frame width becomes 903 and is rounded down to the even 902.
                float sx = clip.width / (areaWidth * 1.0f);
                float sy = clip.height / (areaHeight * 1.0f);
                CropState crop = new CropState();
                // even sizes, as yuv420p needs them
                crop.x = Math.round(views.leftView.getWidth() * sx);
                crop.y = Math.round(views.topView.getHeight() * sy);
                crop.width = Math.round(views.frameView.getWidth() * sx) / 2 * 2;
                crop.height = Math.round(views.frameView.getHeight() * sy) / 2 * 2;
                // A frame that covers the whole video, or rounds to nothing, stores no crop.
                if (crop.width > 0 && crop.height > 0 && (crop.width < clip.width || crop.height < clip.height)) {
                    clip.crop = crop;
                } else {
                    clip.crop = null;
                }
            }
            fragment.cropArea.setVisibility(View.GONE);
            fragment.updateCropLabel();
        } else if (id == R.id.hvid_crop_cancel) {
            clip.crop = null;
            fragment.cropArea.setVisibility(View.GONE);
            fragment.updateCropLabel();
        }
    }

    /** Fits the crop area to the video inside the player view and puts the frame around all of it. */
    public static void openFrame(ConvertFragment fragment, FileInfo clip) {
        TrimTouchListener views = fragment.cropListener;
        int boxWidth = fragment.playerView.getWidth();
        int boxHeight = fragment.playerView.getHeight();
        if (boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        int width = boxWidth;
        // Example: a 1920 x 1080 video in a 1080 x 1500 box fits as 1080 x 608; a 1080 x 1920 one
        // would be 1920 tall, so its height is capped at 1500 and its width becomes 844.
        int height = Math.round(boxWidth / (clip.width * 1.0f) * clip.height);
        if (height > boxHeight) {
            height = boxHeight;
            width = Math.round(boxHeight / (clip.height * 1.0f) * clip.width);
        }
        ViewGroup.LayoutParams lp = views.areaView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        views.areaView.setLayoutParams(lp);
        // Zero margins put the frame over the whole video each time the crop opens.
        setHeight(views.topView, 0);
        setHeight(views.bottomView, 0);
        setWidth(views.leftView, 0);
        setWidth(views.rightView, 0);
        Context context = fragment.context;
        // This is 48 dp in pixels, for example 132 at density 2.75, and it is copied into each
        // part's state.
        int minSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
        View[] parts = {views.topView, views.bottomView, views.leftView, views.rightView, views.frameView};
        // Index i picks the part a state drags: 0 top, 1 bottom, 2 left, 3 right and 4 the whole
        // frame, matching the order of parts.
        for (int i = 0; i < parts.length; i++) {
            CropState state = new CropState();
            state.frameWidth = width;
            state.frameHeight = height;
            state.minSize = minSize;
            state.touchListener = views;
            state.dragTopView = i == 0;
            state.dragBottomView = i == 1;
            state.dragLeftView = i == 2;
            state.dragRightView = i == 3;
            state.movingFrame = i == 4;
            // Each part gets a fresh listener and state, so drags on different parts keep separate
            // lastX, lastY and flags.
            TrimTouchListener listener = new TrimTouchListener();
            listener.cropState = state;
            listener.fragment = fragment;
            listener.hideController = fragment.hideController;
            parts[i].setOnTouchListener(listener);
        }
        fragment.cropArea.setVisibility(View.VISIBLE);
    }
}
