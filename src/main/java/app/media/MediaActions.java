/*
 * Static helpers that start media operations on a file: the GIF prompt, the editor or player
 * conversion fragment, and the resize, MP3 or MP4 option dialogs, plus parsing and formatting of
 * playback times. When the caller is a NewExoAct, each entry point first pauses its player and
 * stops and releases its controls before opening the next screen. The resize and conversion
 * starters also pass a ResetTask bound to that activity. Any other activity gets no player
 * handling and a null completion task.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.ads.DialogTexts;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.DialogClickListener2;
import brivelin.app.core.DismissListener;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.phed.FabEditActivity;

import files.FileUtils;

import java.io.File;
import java.util.Formatter;
import java.util.regex.Pattern;

public abstract class MediaActions {
    /**
     * Fixed argument pieces in ffmpeg's option syntax: errors-only logging with progress stats,
     * and a block size with packet flushing.
     */
    public static final String[] LOG_ARGS = new String[]{"-loglevel", "error", "-stats"};
    public static final String[] BLOCK_ARGS = new String[]{"-blocksize", "50000", "-flush_packets", "1"};

    public static void showMessageDialog(Context context, String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DismissListener(29));
        builder.create().show();
    }

    public static void openEditor(AppCompatActivity activity, File input, String convertTo) {
        // A FileqwertFolderActivityQw caller instead starts FabEditActivity with the absolute path
        // and target type, and returns before any player handling.
        if (activity instanceof FileqwertFolderActivityQw) {
            final String path = input.getAbsolutePath();
            final Intent intent = new Intent(activity, FabEditActivity.class);
            intent.putExtra("intent_file", path);
            intent.putExtra("intent_to_type", convertTo);
            activity.startActivity(intent);
            return;
        }
        // this launches exo player convert fragment
        final NewExoAct playerActivity;

        if (activity instanceof NewExoAct) {
            playerActivity = (NewExoAct) activity;
        } else {
            playerActivity = null;
        }

        if (playerActivity != null) {
            playerActivity.controls.stop();
            playerActivity.controls.release();
            playerActivity.pausePlayer();
            playerActivity.converting = true;
        }

        final String name = input.getName();
        final String type = FileUtils.getMimeType(name);

        final ConvertFragment convertFragment =
                createConvertFragment(activity, Uri.fromFile(input).toString(), name, type, convertTo);

        // The new fragment is stored on the player activity; other callers get the fragment added
        // without a kept reference.
        if (playerActivity != null) {
            playerActivity.convertFragment = convertFragment;
        }
    }

    /**
     * Returns -1 both for blank text and for text that is not an int, so these can't be told apart
     * from a real "-1"; " 42 " gives 42. A null argument throws NullPointerException at trim.
     */
    public static int parseIntOrDefault(String text) {

        int out = -1;

        text = text.trim();

        if (!text.isEmpty()) {
            try {
                out = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    public static void showGifDialog(
            final AppCompatActivity activity,
            final File input,
            final View progress) {

        // Any stored value for this key skips the prompt and goes straight to the editor with
        // target "gif".
        final String gifConfirmed = AppUtils2.pref(activity, "sp_exo_gif_promt", null);

        if (gifConfirmed != null) {
            openEditor(activity, input, "gif");
            return;
        }

        final NewExoAct playerActivity;

        if (activity instanceof NewExoAct) {
            playerActivity = (NewExoAct) activity;
        } else {
            playerActivity = null;
        }

        if (playerActivity != null) {
            playerActivity.pausePlayer();
            playerActivity.controls.stop();
            playerActivity.controls.release();
        }

        final View layout = LayoutInflater.from(activity).inflate(R.layout.hvid_gif_dialog, null);
        final CheckBox promt = layout.findViewById(R.id.hvid_gif_promt);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(layout);

        builder.setNegativeButton("Cancel", new DialogClickListener2(6,
                playerActivity));

        // Proceed hands the layout, checkbox, file and progress view to GifPromptClickListener.
        // Cancel's listener receives the player activity, which may be null.
        builder.setPositiveButton("Proceed", new GifPromptClickListener(
                layout, promt, activity, input, progress));

        final AlertDialog dialog = builder.create();

        // The dismiss listener is set on the created dialog and gets that dialog and its layout.
        // After being shown, the dialog is also tracked in the player activity's dialogs list.
        dialog.setOnDismissListener(new DismissCleanupListener(
                activity, playerActivity, dialog, layout));
        dialog.show();
        if (playerActivity != null) {
            playerActivity.dialogs.add(dialog);
        }
    }

    public static long parseTimeToMillis(final String input) {

        // Turns the first dot into a field of its own so the fraction parses as a float with its
        // leading dot. For example, "3:04.5" becomes "3:04:.5", three parts, giving 3 minutes, 4
        // seconds and 0.5 seconds.
        final String timeValue = input.replaceFirst(Pattern.quote("."), ":.");
        final String[] parts = timeValue.split(Pattern.quote(":"));

        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        float millis = 0;

        // an unparsable leading field makes the whole value 0
        switch (parts.length) {
            // A lone field has no dot, so it is parsed whole as seconds: "45" gives 45000.
            case 1:
                try {
                    millis = Float.parseFloat(parts[0]);
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    seconds = Long.parseLong(parts[0]);
                } catch (Exception e) {
                    break;
                }
                try {
                    millis = Float.parseFloat(parts[1]);
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    minutes = Long.parseLong(parts[0]);
                } catch (Exception e) {
                    break;
                }

                // A failure in this block keeps the fields already parsed and leaves the rest at
                // 0.
                try {
                    seconds = Long.parseLong(parts[1]);
                    millis = Float.parseFloat(parts[2]);
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    hours = Long.parseLong(parts[0]);
                } catch (Exception e) {
                    break;
                }

                try {
                    minutes = Long.parseLong(parts[1]);
                    seconds = Long.parseLong(parts[2]);
                    millis = Float.parseFloat(parts[3]);
                } catch (Exception e) {
                }
                break;
        }

        // millis holds seconds as a float, so it is scaled by 1000 and rounded. "01:02:03.5" gives
        // 3600000 + 120000 + 3000 + 500 = 3723500, and more than four fields match no case and
        // give 0.
        return hours * 3600_000 +
                minutes * 60_000 +
                seconds * 1000 +
                Math.round(millis * 1000);
    }

    /**
     * Always pads hours, minutes and seconds to two digits and milliseconds to three: 3723500
     * gives "01:02:03.500". showTimeLabels relies on the single dot to split the main part from
     * the milliseconds.
     */
    public static String formatTimeWithMillis(StringBuilder formatBuilder, Formatter formatter, long timeLongMs) {

        final long timeLong = timeLongMs / 1000;

        long seconds = timeLong % 60,
                minutes = (timeLong / 60) % 60,
                hours = timeLong / 3600;

        final long millis = timeLongMs % 1000;

        // Clearing formatBuilder resets the output only if formatter writes into that same
        // builder. The caller must pair them so that each call returns just the new text.
        formatBuilder.setLength(0);

        return formatter.format("%02d:%02d:%02d.%03d",
                hours, minutes, seconds, millis).toString();
    }

    /**
     * Drops the hours field when it is zero and does not pad minutes: 123000 gives "2:03" and
     * 3723500 gives "1:02:03".
     */
    public static String formatTime(StringBuilder formatBuilder, Formatter formatter, long timeLongMs) {

        final long timeLong = timeLongMs / 1000;

        long seconds = timeLong % 60,
                minutes = (timeLong / 60) % 60,
                hours = timeLong / 3600;

        formatBuilder.setLength(0);

        return hours > 0
                ? formatter.format("%d:%02d:%02d",
                hours, minutes, seconds).toString()
                : formatter.format("%d:%02d",
                minutes, seconds).toString();
    }

    public static ConvertFragment createConvertFragment(
            AppCompatActivity activity
            , String inputValue
            , String name
            , String type
            , String convertTo) {

        ConvertFragment convertFragment = new ConvertFragment();

        final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction supportFragmentTransaction = supportFragmentManager.beginTransaction();

        // The back stack count plus one is the depth once this transaction's own entry is added.
        convertFragment.loadingDepth = supportFragmentManager.getBackStackEntryCount() + 1;

        final Bundle arguments = new Bundle();

        arguments.putString("bundle_data", inputValue);
        arguments.putString("bundle_name", name);
        arguments.putString("bundle_type", type);
        arguments.putString("bundle_to_type", convertTo);

        convertFragment.setArguments(arguments);

        // commit only schedules the transaction, so the fragment is returned before it is
        // attached.
        supportFragmentTransaction.add(R.id.papp_id_exo_fragment_cont,
                convertFragment, null);
        supportFragmentTransaction.addToBackStack(null);
        supportFragmentTransaction.commit();

        return convertFragment;
    }

    /**
     * Opens the resize/compress options with mode 1 and reset code 2. startMp3Conversion and
     * startMp4Conversion follow the same steps with their own mode, reset code and texts.
     */
    public static void startResize(AppCompatActivity activity, File file) {

        final NewExoAct playerActivity;
        final ResetTask onComplete;

        if (activity instanceof NewExoAct) {
            playerActivity = (NewExoAct) activity;
        } else {
            playerActivity = null;
        }

        if (playerActivity != null) {

            playerActivity.pausePlayer();

            playerActivity.controls.stop();
            playerActivity.controls.release();

            onComplete = new ResetTask(playerActivity, 2);

        } else {
            onComplete = null;
        }

        final String data = Uri.fromFile(file).toString();
        final String type = FileUtils.getMimeType(file.getName());

        final DialogTexts texts = new DialogTexts("Resize/Compress Video", "save resize", 4);

        // Only the constructor is called; the ConvertOptions object is not stored here.
        new ConvertOptions(activity, data, type, 1, "resize", onComplete, texts);
    }

    public static void startMp3Conversion(AppCompatActivity activity, File file) {

        final NewExoAct playerActivity;
        final ResetTask onComplete;

        if (activity instanceof NewExoAct) {
            playerActivity = (NewExoAct) activity;
        } else {
            playerActivity = null;
        }

        if (playerActivity != null) {

            playerActivity.controls.stop();
            playerActivity.controls.release();

            playerActivity.pausePlayer();

            onComplete = new ResetTask(playerActivity, 0);

        } else {
            onComplete = null;
        }

        final String data = Uri.fromFile(file).toString();
        final String type = FileUtils.getMimeType(file.getName());

        final DialogTexts texts = new DialogTexts("Convert to MP3", "Save MP3", 4);

        new ConvertOptions(activity, data, type, 1, "mp3", onComplete, texts);
    }

    public static void startMp4Conversion(AppCompatActivity activity, File file) {

        final NewExoAct playerActivity;
        final ResetTask onComplete;

        if (activity instanceof NewExoAct) {
            playerActivity = (NewExoAct) activity;
        } else {
            playerActivity = null;
        }

        if (playerActivity != null) {

            playerActivity.controls.stop();
            playerActivity.controls.release();

            playerActivity.pausePlayer();

            onComplete = new ResetTask(playerActivity, 1);

        } else {
            onComplete = null;
        }

        final String type = FileUtils.getMimeType(file.getName());
        final DialogTexts texts = new DialogTexts("Convert to MP4", "Save MP4", 4);

        // MP4 is the only one of the three starters passing 2 where the others pass 1.
        new ConvertOptions(activity, Uri.fromFile(file).toString(), type, 2, "mp4", onComplete, texts);
    }
}
