/*
 * Shows one media file in an editing screen where the user picks a time range on a strip of frames
 * and may draw a crop over the video, then hands both to the save dialog. onViewCreated reads the
 * arguments into a FileInfo, binds the views and wires the shared touch and click listeners. It
 * then posts startStrip to run after layout, because the handle bounds and frame sizes depend on
 * measured widths. startStrip starts frame making in the background, and setReady later enables
 * saving and clears loadingDepth. The destroyed flag and onDestroyView stop posted work and
 * release the player when the view goes away.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;

import com.google.android.gms.internal.ads.DialogTexts;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;
import controls.AutoHideController;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * The editor: plays one file clipped to a range chosen on a strip of frames, with a crop frame
 * over the video, and saves the range (and crop) through ConvertOptions. Arguments:
 * "bundle_data" the file or content uri, "bundle_name", "bundle_type" the MIME type and
 * "bundle_to_type" the target ("gif", or null to save a video or audio range).
 *
 * The trim strip's handles are children of one bar: the start handle runs from minBound, the end
 * handle up to maxBound, and with handleMargin 0 and thumbOffset the handle width they meet
 * side by side at equal times.
 */
public final class ConvertFragment extends Fragment {
    // the back stack depth this fragment was added at while it loads; 0 once loading ended and
    // back may close it
    public int loadingDepth;

    public Context context;
    public Handler handler;
    public boolean destroyed;
    public View rootView;
    public PlayerView playerView;
    public PlaybackController playback;
    public HandleTouchListener touchListener;
    public RangeDragListener rangeListener;
    /**
     * timeFormatter writes into timeBuilder, and seekTo hands both to MediaActions.formatTime, so
     * each duration label reuses one buffer.
     */
    public final StringBuilder timeBuilder = new StringBuilder();
    public final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

    public FileInfo clip;
    public String toType;

    public TextView leftTimeMain, leftTimeMillis, rightTimeMain, rightTimeMillis;
    public TextView positionLabel, dragLabel, durationLabel, cropLabel;
    public View startHandle, endHandle, middleHandle, leftOverlay, rightOverlay;
    public ViewGroup rangeContainer;
    public View trimBar;
    public View emptyView, placeholderView, saveButton, controlsView;
    public ImageView playPauseIcon;
    public int handleMargin;

    public View cropArea;
    public TrimTouchListener cropListener;
    public AutoHideController hideController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hvid_editor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = requireContext();
        handler = new Handler(Looper.getMainLooper());
        rootView = view;
        // Missing arguments fall back to an empty Bundle, so every read below takes its default
        // instead of failing on null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        toType = args.getString("bundle_to_type");

        clip = new FileInfo();
        Uri data = Uri.parse(args.getString("bundle_data", ""));
        // A file uri is read through its path; any other uri is kept for reading, and clip.file is
        // built from bundle_name only to give the clip a name.
        if ("file".equals(data.getScheme())) {
            clip.file = new File(data.getPath());
        } else {
            clip.uri = data;
            clip.file = new File(args.getString("bundle_name", "media"));
        }
        clip.mimeType = args.getString("bundle_type");
        clip.size = clip.file.length();
        // Both ends start at -1 until the handles choose a range.
        clip.startMs = -1;
        clip.endMs = -1;

        playerView = view.findViewById(R.id.hvid_player_view);
        playPauseIcon = view.findViewById(R.id.hvid_play_pause_img);
        leftTimeMain = view.findViewById(R.id.hvid_timer_left);
        leftTimeMillis = view.findViewById(R.id.hvid_timer_left_ms);
        rightTimeMain = view.findViewById(R.id.hvid_timer_right);
        rightTimeMillis = view.findViewById(R.id.hvid_timer_right_ms);
        positionLabel = view.findViewById(R.id.hvid_position);
        dragLabel = view.findViewById(R.id.hvid_drag_label);
        durationLabel = view.findViewById(R.id.hvid_duration);
        cropLabel = view.findViewById(R.id.hvid_crop_label);
        trimBar = view.findViewById(R.id.hvid_trim_bar);
        rangeContainer = view.findViewById(R.id.hvid_thumbs);
        leftOverlay = view.findViewById(R.id.hvid_overlay_left);
        rightOverlay = view.findViewById(R.id.hvid_overlay_right);
        startHandle = view.findViewById(R.id.hvid_drag_left);
        middleHandle = view.findViewById(R.id.hvid_drag_middle);
        endHandle = view.findViewById(R.id.hvid_drag_right);
        emptyView = view.findViewById(R.id.hvid_empty);
        placeholderView = view.findViewById(R.id.hvid_placeholder);
        saveButton = view.findViewById(R.id.hvid_save);
        controlsView = view.findViewById(R.id.hvid_controls);
        cropArea = view.findViewById(R.id.hvid_crop_area);
        handleMargin = 0;

        // Created before the listeners are wired; save, onPause and onDestroyView all reach the
        // player through playback.player.
        playback = new PlaybackController(this);

        // One HandleTouchListener serves all three handles and holds the bounds and widths that
        // startStrip fills in; the strip's RangeDragListener gets the same instance as its
        // controller, so drags on the frames and on the handles share one state.
        touchListener = new HandleTouchListener();
        touchListener.holder = this;
        startHandle.setOnTouchListener(touchListener);
        middleHandle.setOnTouchListener(touchListener);
        endHandle.setOnTouchListener(touchListener);
        rangeListener = new RangeDragListener();
        rangeListener.controller = touchListener;
        rangeListener.holder = this;
        rangeContainer.setOnTouchListener(rangeListener);

        // This listener only holds the crop views and the auto-hide controller;
        // CropState.openFrame reads these views and puts separate listeners on them.
        cropListener = new TrimTouchListener();
        cropListener.fragment = this;
        cropListener.areaView = cropArea;
        cropListener.topView = view.findViewById(R.id.hvid_crop_top);
        cropListener.bottomView = view.findViewById(R.id.hvid_crop_bottom);
        cropListener.leftView = view.findViewById(R.id.hvid_crop_left);
        cropListener.rightView = view.findViewById(R.id.hvid_crop_right);
        cropListener.frameView = view.findViewById(R.id.hvid_crop_frame);
        hideController = new AutoHideController(controlsView);
        cropListener.hideController = hideController;

        // Kind 0 serves the two time labels and the play and previous buttons, and kind 1 serves
        // the three crop buttons.
        TrimClickListener trimClicks = new TrimClickListener(this, 0);
        view.findViewById(R.id.hvid_timer_left_cont).setOnClickListener(trimClicks);
        view.findViewById(R.id.hvid_timer_right_cont).setOnClickListener(trimClicks);
        view.findViewById(R.id.hvid_play_pause).setOnClickListener(trimClicks);
        view.findViewById(R.id.hvid_play_prev).setOnClickListener(trimClicks);
        TrimClickListener cropClicks = new TrimClickListener(this, 1);
        view.findViewById(R.id.hvid_crop).setOnClickListener(cropClicks);
        view.findViewById(R.id.hvid_crop_done).setOnClickListener(cropClicks);
        view.findViewById(R.id.hvid_crop_cancel).setOnClickListener(cropClicks);
        view.findViewById(R.id.hvid_speed).setOnClickListener(new ContextClickListener(1));
        saveButton.setOnClickListener(v -> save());
        // Saving stays off and dimmed to 0.4 until setReady(true) is called when loading ends.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.4f);

        // The strip's size is known only after layout.
        trimBar.post(this::startStrip);
    }

    /** Places the handles at both ends and starts making the strip's frames and loading the player. */
    public void startStrip() {
        // The posted call can run after onDestroyView, and the flag set there keeps it from
        // touching released views.
        if (destroyed) {
            return;
        }
        int handleWidth = startHandle.getWidth();
        touchListener.handleWidth = handleWidth;
        touchListener.thumbOffset = handleWidth;
        touchListener.thumbWidth = middleHandle.getWidth();
        touchListener.minBound = 0f;
        // Example: a 1000 px bar with 40 px handles gives maxBound 960, so the end handle's right
        // edge sits on the bar's end; a bar narrower than a handle gives 0.
        touchListener.maxBound = Math.max(0, trimBar.getWidth() - handleWidth);
        startHandle.setX(touchListener.minBound);
        endHandle.setX(touchListener.maxBound);
        // The middle handle is centred on the start handle's right edge: with 40 px handles and a
        // 20 px middle one, x is 0 + 40 - 10 = 30.
        middleHandle.setX(touchListener.minBound + handleWidth - touchListener.thumbWidth / 2f);
        HandleTouchListener.applyClipBounds(this, touchListener, touchListener.minBound, touchListener.maxBound);
        int count = 8;
        // Eight frames share the container's width, so 800 px gives 100 px each; the max with 1
        // keeps sizes positive when layout gave 0.
        int frameWidth = Math.max(1, rangeContainer.getWidth() / count);
        int frameHeight = Math.max(1, rangeContainer.getHeight());
        // Frames are made on AppUtils2's executor, off the main thread.
        AppUtils2.executor().execute(new ThumbnailGenerator(clip, this, frameWidth, frameHeight, count, 1.0f));
    }

    /** Whether the clip could be read: it has a length. */
    public boolean hasValidFiles() {
        // durationMs is set outside this class, and until it is positive save does nothing.
        return clip != null && clip.durationMs > 0;
    }

    /** Loading ended: saving is allowed when ready, and back may close the editor either way. */
    public void setReady(boolean ready) {
        saveButton.setEnabled(ready);
        saveButton.setAlpha(ready ? 1f : 0.4f);
        // Cleared whether or not loading succeeded, so a failed load can still be closed with
        // back.
        loadingDepth = 0;
    }

    /** Shows the selected length; the handles call it whenever the range changes. */
    public void seekTo(long span) {
        durationLabel.setText(MediaActions.formatTime(timeBuilder, timeFormatter, span));
    }

    public void setPausedState(boolean paused) {
        playPauseIcon.setImageResource(paused ? R.drawable.paap_ic_action_play : R.drawable.paap_ic_action_pause);
    }

    public void updateCropLabel() {
        CropState crop = clip.crop;
        cropLabel.setText(crop == null ? "" : "Crop " + crop.width + " x " + crop.height);
    }

    /** Opens the save dialog for the selected range, as a GIF when the editor was opened for one. */
    public void save() {
        FragmentActivity activity = getActivity();
        // Without an AppCompatActivity host or a known length, the press is ignored and no message
        // is shown.
        if (!(activity instanceof AppCompatActivity) || !hasValidFiles()) {
            return;
        }
        playback.player.setPlayWhenReady(false);
        boolean gif = "gif".equals(toType);
        // Example: toType gif gives action gif; otherwise a video clip gives video and anything
        // else gives mp3, which ConvertOptions turns into a .mp4 or .mp3 output.
        String action = gif ? "gif" : clip.isVideo() ? "video" : "mp3";
        DialogTexts texts = gif ? new DialogTexts("Convert to GIF", "Save GIF", 4)
                : clip.isVideo() ? new DialogTexts("Save Video", "Save", 4) : new DialogTexts("Save Audio", "Save", 4);
        // The source goes over as a uri string: the content uri when there is one, or else a file
        // uri of clip.file, which ConvertOptions parses back.
        String data = clip.uri != null ? clip.uri.toString() : Uri.fromFile(clip.file).toString();
        // The constructor shows the dialog itself, so the object is not kept; onComplete is null
        // and clip carries the range and the crop.
        new ConvertOptions((AppCompatActivity) activity, data, clip.mimeType, 1, action, null, texts, clip);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playback != null) {
            playback.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        loadingDepth = 0;
        if (handler != null) {
            // Removes every pending callback and message on this handler, so nothing queued runs
            // after the views are gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (playback != null) {
            // The progress task is removed and the view detached before the player is released, so
            // neither touches a released player.
            playerView.removeCallbacks(playback.progressTask);
            playerView.setPlayer(null);
            playback.player.release();
        }
        // The player screen gets its own player back.
        FragmentActivity activity = getActivity();
        if (activity instanceof NewExoAct) {
            new ResetTask((NewExoAct) activity, 0).call();
        }
        super.onDestroyView();
    }
}
