/*
 * Dialog-styled activity with two modes picked by its launch intent. With a memory alert extra it
 * shows the alert text, an icon and a manage button wired to a storage listener that reports back
 * through an activity result handler. Otherwise it shows a read-only link field that takes the
 * clipboard on tap, a reset button, and buttons to open the link, cancel, or stop the clipboard
 * service. openVideoUrl is the shared exit: it normalizes the URL and hands it to the browser
 * activity.
 */
package brivelin.app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import brivelin.app.browser.UrlUtils;
import brivelin.app.browser.WvqwertActivityQw;

import java.util.regex.Pattern;

public class InstafbFbDlDia extends AppCompatActivity {

    public EditText linkEdit;
    public long totalBytes;
    public ImageButton resetButton;

    /**
     * A null URL is ignored; any other URL is normalized and then passed in the intent_uri_str
     * extra.
     */
    public static void openVideoUrl(Context context, String videoUrl){
        if(videoUrl == null)return;
        videoUrl = UrlUtils.normalize(videoUrl);

        Intent intent = new Intent(context, WvqwertActivityQw.class);
        intent.putExtra("intent_uri_str", videoUrl);
        // NEW_TASK is needed because the context may be a service or application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Window features must be requested before any setContentView call, so this runs first.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        Drawable background = getDrawable(R.drawable.rounded_corner);
        window.setBackgroundDrawable(background);

        Intent intent = getIntent();
        String memoryAlert = intent.getStringExtra("intent_memory_alert");

        if(memoryAlert != null){

            Context context = this;
            StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);

            String memoryStats = intent.getStringExtra("intent_memory_stat");
            String storageRoot = intent.getStringExtra("intent_memory_root");

            if(memoryStats != null){
                // Pattern.quote is needed because split takes a regex, where a bare | would match
                // everywhere; the value needs at least two fields, e.g. "512|2048" gives
                // totalBytes 2048 and the first field is parsed and dropped.
                String[] parts = memoryStats.split(Pattern.quote("|"));
                AppUtils2.parseLong(parts[0]);
                totalBytes = AppUtils2.parseLong(parts[1]);
            }

            // registerForActivityResult has to be called before the activity starts, which is why
            // the launcher is made here in onCreate.
            ManageStorageClickListener listener = new ManageStorageClickListener(this, storageManager, storageRoot, registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new PathRequestHandler(3, this, storageRoot,false)));

            setContentView(R.layout.memory_alert);
            TextView textView = findViewById(R.id.alert_text);

            ImageView imageView = findViewById(R.id.alert_img);
            String label = intent.getStringExtra("intent_memory_label");

            // A label gives the warning icon tinted with the error color; without one, a storage
            // icon tinted with the theme's secondary text color.
            if(label != null){
                TextView labelView = findViewById(R.id.alert_label);
                labelView.setText(label);

                imageView.setImageResource(R.drawable.warning_24px);
                imageView.setImageTintList(ColorStateList.valueOf(getColor(R.color.papp_error_color)));
            } else {
                imageView.setImageResource(R.drawable.sd_card_alert_24px);
                imageView.setImageTintList(ColorStateList.valueOf(getColor(AppUtils2.resolveAttribute(context, android.R.attr.textColorSecondary))));
            }

            // The alert text is rendered as HTML, so tags in the extra show as formatting.
            textView.setText(Html.fromHtml(memoryAlert, Html.FROM_HTML_MODE_COMPACT));
            View manageButton = findViewById(R.id.alert_manager);
            // Without a storage root the manage button is hidden, though it still gets the
            // listener.
            if(storageRoot == null)manageButton.setVisibility(View.GONE);
            manageButton.setOnClickListener(listener);

            // Returns early so the link layout below is never inflated in alert mode.
            return;
        }

        setContentView(R.layout.instafb_download_dia);

        resetButton = findViewById(R.id.copy_link_reset);
        linkEdit = findViewById(R.id.copy_link_edit);
        // TYPE_NULL keeps the soft keyboard closed, so text comes in only through the clipboard
        // tap.
        linkEdit.setInputType(InputType.TYPE_NULL);
        linkEdit.requestFocus();
    }

    /**
     * Fills the field only while it is blank; it reads the first clip item as text, falls back to
     * its URI, and ignores a result that is blank after trimming.
     */
    public void copy_link_tap(View v)
    {
        EditText linkField = (EditText) v;

        String currentText = linkField.getText().toString();
        if(!currentText.trim().isEmpty()){
            return;
        }

        ClipData clip = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();

        if (clip != null) {
            CharSequence text="";
            boolean handled = false;

            ClipData.Item item = clip.getItemAt(0);
            CharSequence clipText = item.getText();
            if (clipText != null) {
                text = clipText;
                handled = true;
            }
            if(!handled) { // no text, fall back to the URI
                Uri clipUri = item.getUri();
                if (clipUri != null) {
                    text = clipUri.toString();
                    handled = true;
                }
            }
            if(handled && text != null && !text.toString().trim().equals("")){
                linkField.setText(text);
                resetButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the field and hides the clicked reset button until a paste shows it again.
     */
    public void copy_link_reset(View v)
    {
        linkEdit.setText(null);
        v.setVisibility(View.GONE);
    }

    public void copy_link_go(View v)
    {
        // Stops before reading the field when initialization has not finished.
        if(!MainActivity.checkInitialized(this)){
            return;
        }

        String urlStr = linkEdit.getText().toString();

        // Only an empty string is rejected; whitespace alone still goes to openVideoUrl.
        if(urlStr.isEmpty()) {
            AppUtils2.showMessage(this,"Message", "No video URL given to download");
            return;
        }

        InstafbFbDlDia.openVideoUrl(this, urlStr);
        finish();
    }

    public void copy_link_cancel(View v)
    {
        finish();
    }

    /**
     * Stops the clipboard service, which also removes its notification, then closes the dialog.
     */
    public void copy_link_confirm(View v)
    {
        Intent intent = new Intent(this, InstafbClipboardServiceQw.class);
        stopService(intent);
        finish();
    }

}
