/*
 * Builds and shows a conversion's save dialog straight away, then fills it in once the source has
 * been probed. The constructor works out whether the source is a file path or a uri, then picks a
 * default output name and an extension from the action. It shows the dialog, attaches the confirm
 * handler, and finally queues ProbeTask. ProbeTask runs on AppUtils2's executor and writes
 * durationMs, videoWidth and videoHeight back onto this object. It also gathers the dialog text
 * and the thumbnail into a MediaProbeResult for the main thread. When fileInfo is given, it
 * narrows the length to the trimmed range and the size to the crop.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.ads.DialogTexts;
import com.google.android.gms.internal.ads.MediaProbe;

import app.dialog.DispatchRunnable;
import cache.PathResolver;
import media.MediaReader;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;
import brivelin.app.lee.dlqwert.DialogClickHandler;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The save dialog of a conversion: output name, size, frame rate and ratio. It opens at once with
 * a loading view; the source is probed off the main thread and DispatchRunnable 15 fills the
 * dialog. Its confirm button runs DialogClickHandler kind 1, which builds the FFmpeg command and
 * starts HvidFFmpegService. action is "mp3", "mp4", "resize", "gif" or "video"; mode 1 with
 * "resize" is the compress preset.
 */
public final class ConvertOptions {
    public final AppCompatActivity activity;
    public final Context context;
    public final String action;
    public final int mode;
    public final String mimeType;
    public final String extension;
    public final Uri uri;
    public final File file;
    /**
     * The constructor sets keepAudio to true and copyAudio to false before the dialog is built.
     */
    public final ExportOptions exportOptions = new ExportOptions();
    public final StringBuilder timeBuilder = new StringBuilder();
    public final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

    // the trimmed or cropped range from the editor, or null for the whole file
    public FileInfo fileInfo;
    public long durationMs;
    // the source's size (the crop's, when one was chosen)
    public int videoWidth, videoHeight;
    // the chosen output ratio, or null for the source's
    public int[] aspectRatio;
    public boolean closed;

    public AlertDialog dialog;
    public View rootView, loadingView, contentView, actionRow, frameRateRow, ratioRow, sizeRow, sizeLabel;
    public ImageView thumbnailView;
    public TextView titleView, resolutionView, durationView, ratioLabel;
    public EditText nameInput, widthInput, heightInput, fpsInput;
    public CheckBox blurCheck;
    public CompoundButton keepRatioSwitch;

    /**
     * Opens the dialog for the whole file, with no editor clip.
     */
    public ConvertOptions(AppCompatActivity activity, String data, String type, int mode, String action, Callable onComplete, DialogTexts texts) {
        this(activity, data, type, mode, action, onComplete, texts, null);
    }

    /** clip is the editor's range (and crop), or null for the whole file. */
    public ConvertOptions(AppCompatActivity activity, String data, String type, int mode, String action, Callable onComplete, DialogTexts texts, FileInfo clip) {
        this.fileInfo = clip;
        this.activity = activity;
        this.context = activity;
        this.action = action;
        this.mode = mode;
        this.mimeType = type != null ? type : "video/*";
        Uri parsed = Uri.parse(data);
        // A file uri is used through its path; any other uri is handed to FFmpeg as it is.
        if ("file".equals(parsed.getScheme())) {
            this.file = new File(parsed.getPath());
            this.uri = null;
        } else {
            // For a content uri, file only carries a name: the uri's last path segment, or media
            // when it has none.
            this.file = new File(parsed.getLastPathSegment() != null ? parsed.getLastPathSegment() : "media");
            this.uri = parsed;
        }
        // Example: action gif gives .gif and mp3 gives .mp3, while resize, mp4 and video all give
        // .mp4.
        this.extension = "gif".equals(action) ? ".gif" : "mp3".equals(action) ? ".mp3" : ".mp4";
        exportOptions.keepAudio = true;
        exportOptions.copyAudio = false;

        rootView = LayoutInflater.from(activity).inflate(R.layout.hvid_convert_options_dia, null);
        loadingView = rootView.findViewById(R.id.hvid_conv_loading);
        contentView = rootView.findViewById(R.id.hvid_conv_content);
        actionRow = rootView.findViewById(R.id.hvid_conv_action_row);
        thumbnailView = rootView.findViewById(R.id.hvid_conv_thumb);
        titleView = rootView.findViewById(R.id.hvid_conv_title);
        resolutionView = rootView.findViewById(R.id.hvid_conv_resolution);
        durationView = rootView.findViewById(R.id.hvid_conv_duration);
        nameInput = rootView.findViewById(R.id.hvid_conv_name);
        sizeLabel = rootView.findViewById(R.id.hvid_conv_size_label);
        sizeRow = rootView.findViewById(R.id.hvid_conv_size_row);
        widthInput = rootView.findViewById(R.id.hvid_conv_width);
        heightInput = rootView.findViewById(R.id.hvid_conv_height);
        frameRateRow = rootView.findViewById(R.id.hvid_conv_fps_row);
        fpsInput = rootView.findViewById(R.id.hvid_conv_fps);
        keepRatioSwitch = rootView.findViewById(R.id.hvid_conv_keep_ratio);
        ratioRow = rootView.findViewById(R.id.hvid_conv_ratio_row);
        ratioLabel = rootView.findViewById(R.id.hvid_conv_ratio_label);
        blurCheck = rootView.findViewById(R.id.hvid_conv_blur);

        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Example: holiday.mp4 with action gif proposes holiday_gif; a name whose only dot comes
        // first, such as .hidden, is kept whole and gives .hidden_gif.
        nameInput.setText((dot > 0 ? name.substring(0, dot) : name) + "_" + action);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(texts.title)
                .setView(rootView)
                .setPositiveButton(texts.button, null)
                .setNegativeButton("Cancel", null);
        dialog = builder.create();
        dialog.setOnDismissListener(new DismissCallbackListener(this, rootView, onComplete));
        dialog.show();
        // Set after show, so a rejected entry keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new DialogClickHandler(this, activity, rootView, dialog, texts));

        // Queued last, after every view field is set, because ProbeTask and the result it posts
        // read this object.
        AppUtils2.executor().execute(new ProbeTask(this));
    }

    /** Reads the source's size, length and a frame, then posts DispatchRunnable 15 to fill the dialog. */
    public static final class ProbeTask implements Runnable {
        public final ConvertOptions options;

        public ProbeTask(ConvertOptions options) {
            this.options = options;
        }

        @Override
        public void run() {
            ConvertOptions options = this.options;
            MediaProbeResult result = new MediaProbeResult();
            result.options = options;
            // gif output also counts as resize mode, and compress mode needs both the resize
            // action and mode 1.
            result.gifMode = "gif".equals(options.action);
            result.resizeMode = "resize".equals(options.action) || "mp4".equals(options.action) || "video".equals(options.action) || result.gifMode;
            result.compressMode = "resize".equals(options.action) && options.mode == 1;
            // The title prefers the editor clip's file name, which for a content uri is the
            // bundle_name it was opened with.
            result.title = options.fileInfo != null && options.fileInfo.file != null ? options.fileInfo.file.getName() : options.file.getName();
            try {
                String source = options.uri != null ? options.uri.toString() : Uri.fromFile(options.file).toString();
                MediaProbe probe = MediaReader.readMetadata(options.context, source);
                int width = probe.width;
                int height = probe.height;
                String rotation = MediaReader.readRotation(options.context, Uri.parse(source));
                // A rotation of 90 or 270 swaps the sides, so a 1920 x 1080 stream reported at 90
                // degrees is shown as 1080 x 1920.
                if ("90".equals(rotation) || "270".equals(rotation)) {
                    width = probe.height;
                    height = probe.width;
                }
                long duration = probe.durationMs;
                if (options.fileInfo != null) {
                    // a trimmed range gives the length of the range
                    duration = options.fileInfo.getEndOrDuration() - options.fileInfo.getStartOrZero();
                    if (options.fileInfo.crop != null) {
                        width = options.fileInfo.crop.width;
                        height = options.fileInfo.crop.height;
                    }
                }
                // These fields are written on the worker thread before the DispatchRunnable is
                // posted below.
                options.durationMs = duration;
                options.videoWidth = width;
                options.videoHeight = height;
                // A frame is grabbed only when both sides are known, and because the name
                // convert_thumb.jpg is fixed, each probe overwrites the previous thumbnail.
                if (width > 0 && height > 0) {
                    result.resolution = width + " x " + height;
                    File frame = PathResolver.getFile(options.context, "convert_thumb.jpg");
                    // The thumbnail is loaded only when extractFrame reports success; otherwise
                    // result.thumbnail stays unset.
                    if (MediaReader.extractFrame(options.context, source, 320, width >= height, "00:00:00.000", frame.getAbsolutePath())) {
                        result.thumbnail = PathResolver.loadBitmap(options.context, "convert_thumb.jpg");
                    }
                }
                // A zero or negative length, as from a failed read or an empty range, leaves
                // result.duration unset.
                if (duration > 0) {
                    StringBuilder builder = new StringBuilder();
                    result.duration = MediaActions.formatTime(builder, new Formatter(builder, Locale.getDefault()), duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted on every path, even after an exception, so the dialog is always filled.
            options.activity.runOnUiThread(new DispatchRunnable(15, result));
        }

    }
}
