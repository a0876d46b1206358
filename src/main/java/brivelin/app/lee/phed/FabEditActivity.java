/*
 * Shows the conversion editor for a file path passed in the starting intent, and closes at once
 * when the path is missing or the file does not exist. onCreate registers a receiver for the
 * conversion broadcast before it builds the ConvertFragment, so results can reach onUpdate, which
 * turns error and success updates into a dialog. onDestroy unregisters the receiver again. The
 * back key first deals with an open countdown banner and only otherwise finishes.
 */
package brivelin.app.lee.phed;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.DispatchReceiver;
import app.media.ConvertFragment;
import app.media.CountdownBanner;
import app.media.MediaActions;
import brivelin.app.core.R;
import download.DownloadCallback;

import java.io.File;

/**
 * The editor opened from the file manager: hosts ConvertFragment for "intent_file", aimed at
 * "intent_to_type" ("gif", or null). It listens to the conversion broadcast and tells the end.
 */
public class FabEditActivity extends AppCompatActivity implements DownloadCallback {
    public File file;
    public ConvertFragment convertFragment;
    public CountdownBanner countdownBanner;
    public DispatchReceiver resultReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("intent_file");
        // The assignment inside the condition runs only when path is non-null, so file stays null
        // on the early exit. finish plus return skips the layout and the receiver, which is why
        // onDestroy checks resultReceiver for null.
        if (path == null || !(file = new File(path)).exists()) {
            finish();
            return;
        }
        setContentView(R.layout.hvid_fab_edit_activity);
        resultReceiver = new DispatchReceiver();
        resultReceiver.target = this;
        IntentFilter filter = new IntentFilter("intent_filer_action_brivelin.app.lee");
        // From Tiramisu on, registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
        // A recreated activity has a saved state, so the fragment is built only on the first start
        // and not a second time.
        if (savedInstanceState == null) {
            convertFragment = MediaActions.createConvertFragment(this, Uri.fromFile(file).toString(), file.getName(),
                    HvidFFmpegService.mimeTypeOf(file.getName()), getIntent().getStringExtra("intent_to_type"));
        }
    }

    @Override
    public void onUpdate(String which, int progress, String error, String file) {
        // The parameter file here is the saved path and hides the field of the same name; values
        // of which other than these two leave the screen unchanged.
        if ("intent_error".equals(which)) {
            MediaActions.showMessageDialog(this, "Error", error != null ? error : "Saving failed.");
        } else if ("intent_success".equals(which)) {
            MediaActions.showMessageDialog(this, "Saved", file);
        }
    }

    /** The countdown banner is closed first; leaving the editor closes the screen. */
    @Override
    public void onBackPressed() {
        // While a banner is set, back is consumed even when its button is hidden; only a visible
        // button is clicked, and then the banner reference is dropped so the next back press
        // finishes.
        if (countdownBanner != null) {
            if (countdownBanner.actionButton.getVisibility() == View.VISIBLE) {
                countdownBanner.actionButton.performClick();
                countdownBanner = null;
            }
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the early-exit path from onCreate must skip it.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
        super.onDestroy();
    }
}
