/*
 * Builds and shows the download confirmation dialog for a URL, and hands JSON payloads to the
 * in-app browser page. showDownloadDialog collects the context, cookies, referer, options, size
 * and the dialog's progress bar into one SaveRequest, then gives that same request to the confirm,
 * show and more-qualities listeners, so they all act on shared state. sendDataToWebView stores a
 * payload in ActivityHolder.DATA_HOLDER under a random key and injects a script that carries only
 * that key. The fragment part hides its title once its view exists and shows a message asking the
 * user to return to the home page.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;

import app.core.SaveRequest;

import brivelin.app.lee.dlqwert.DialogClickHandler;
import brivelin.app.lee.dlqwert.DismissClickListener;
import brivelin.app.lee.dlqwert.DismissListener;
import brivelin.app.lee.dlqwert.DownloadClickListener;
import brivelin.app.lee.dlqwert.DownloadDialogs;
import brivelin.app.lee.dlqwert.NameFocusListener;
import brivelin.app.lee.dlqwert.SaveLocationShowListener;
import brivelin.app.lee.dlqwert.ShowSizeSwitchListener;
import brivelin.app.browser.WvqwertActivityQw;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class DownloadFragment extends Fragment {
    public TextView titleView;

    /**
     * fileName and options may be null; fileSize, when given, is a decimal byte count as text.
     */
    public static void showDownloadDialog(Context context, String fileName, String url, String referer, String cookies, String fileSize, JSONObject options) {
        Uri uri = Uri.parse(url);
        SaveRequest saveRequest = new SaveRequest();
        saveRequest.context = context;
        saveRequest.cookies = cookies;
        saveRequest.referer = referer;
        saveRequest.options = options;
        // Both error checks return before any view is inflated, so a bad URL or name shows only a
        // message dialog.
        if (uri == null) {
            DownloadDialogs.showMessage(context, "Error", "Invalid URL detected.");
            return;
        }
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
            if (fileName == null) {
                DownloadDialogs.showMessage(context, "Error", "Invalid file name detected");
                return;
            }
        }
        // With no options, or no "show_more_q_dl" key, the more-qualities button stays hidden.
        boolean showMoreQualities = options != null ? options.optBoolean("show_more_q_dl", false) : false;
        if (options != null) {
            String altTitle = options.optString("title_alt");
            // optString gives an empty string for a missing key, so only a non-empty "title_alt"
            // replaces the name, even one the caller passed in.
            if (!altTitle.isEmpty()) {
                fileName = altTitle;
            }
        }
        saveRequest.fileSize = fileSize;
        int dotIndex = fileName.lastIndexOf(".");
        // The extension keeps its dot: "clip.mp4" gives ".mp4", while "README" gives "" because
        // lastIndexOf returns -1.
        String extension = dotIndex != -1 ? fileName.substring(dotIndex) : "";
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dlqwert_dl_dia_qw, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
        saveRequest.progressBar = dialogView.findViewById(R.id.fxdl_dl_dia_loading);
        final Button button = dialogView.findViewById(R.id.show_more_qualities);
        button.setVisibility(View.GONE);
        // The button appears only when the flag is set and the context is the browser activity,
        // whose instance the click listener needs.
        if (showMoreQualities && context != null) {
            if (context instanceof WvqwertActivityQw) {
                WvqwertActivityQw browser = (WvqwertActivityQw) context;
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new DownloadClickListener(saveRequest, dialog, browser));
            }
        }
        View qualityRow = dialogView.findViewById(R.id.dl_options_quality);
        TextView qualityType = dialogView.findViewById(R.id.dl_options_quality_type);
        TextView qualityLabel = dialogView.findViewById(R.id.dl_options_quality_label);
        // Quality and duration rows start hidden and nothing in this method shows them again.
        qualityRow.setVisibility(View.GONE);
        View durationRow = dialogView.findViewById(R.id.dl_options_duration);
        TextView durationText = durationRow.findViewById(R.id.dl_options_duration_text);
        durationRow.setVisibility(View.GONE);
        View sizeRow = dialogView.findViewById(R.id.dl_options_size_simple);
        TextView sizeText = sizeRow.findViewById(R.id.dl_options_size_text);
        Button retryButton = sizeRow.findViewById(R.id.dl_options_size_retry);
        ProgressBar sizeProgress = sizeRow.findViewById(R.id.dl_options_size_pb);
        sizeRow.setVisibility(View.GONE);
        // The size row is shown when a size is already known, when the show-size switch feature is
        // on, or both; each of its parts starts hidden and is revealed case by case.
        if (fileSize != null || AppUtils2.sizeSwitchEnabled) {
            SwitchCompat sizeSwitch = sizeRow.findViewById(R.id.dl_options_size_show);
            sizeText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            sizeProgress.setVisibility(View.GONE);
            sizeSwitch.setVisibility(View.GONE);
            if (fileSize != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("File Size: ");
                // An unparsable size is shown as zero.
                long size = 0L;
                try {
                    size = Long.parseLong(fileSize);
                } catch (Exception e) {
                }
                // formatFileSize turns the byte count into a short human-readable string in the
                // device's locale.
                sizeText.setText(sb.append(Formatter.formatFileSize(context, size)).toString());
                sizeText.setVisibility(View.VISIBLE);
            }
            if (AppUtils2.sizeSwitchEnabled) {
                // The switch reflects the stored show-size preference; ShowSizeSwitchListener
                // reacts to later toggles.
                if (AppUtils2.isShowSizeOn(context)) {
                    sizeSwitch.setChecked(true);
                }
                sizeSwitch.setOnCheckedChangeListener(new ShowSizeSwitchListener());
                sizeSwitch.setVisibility(View.VISIBLE);
            }
            sizeRow.setVisibility(View.VISIBLE);
        }
        EditText nameField = dialogView.findViewById(R.id.fxdl_dl_dia_name);
        EditText urlField = dialogView.findViewById(R.id.fxdl_dl_dia_url);
        nameField.setText(fileName);
        urlField.setText(uri.toString());
        TextView saveLocationText = dialogView.findViewById(R.id.fxdl_dl_dia_save_loc);
        saveLocationText.setVisibility(View.GONE);
        // Selecting all on focus lets typing replace the whole suggested name in one step.
        nameField.setSelectAllOnFocus(true);
        nameField.setOnFocusChangeListener(new NameFocusListener(nameField));
        // The confirm handler gets the fields themselves and the extension worked out above.
        dialogView.findViewById(R.id.fxdl_dl_dia_confirm).setOnClickListener(new DialogClickHandler(saveRequest, dialog, nameField, urlField, extension));
        dialogView.findViewById(R.id.fxdl_dl_dia_cancel).setOnClickListener(new DismissClickListener(dialog, 0));
        // Only the cancel button or the listeners can close the dialog; a tap outside it is
        // ignored.
        dialog.setCanceledOnTouchOutside(false);
        // Save-location display and size lookup are deferred until the dialog is on screen, with
        // every size view handed over so the listener can show progress, the result or the retry
        // button.
        dialog.setOnShowListener(new SaveLocationShowListener(saveRequest, saveLocationText, fileSize, uri, sizeText, sizeProgress, retryButton, sizeRow));
        dialog.setOnDismissListener(new DismissListener(sizeRow, 1));
        dialog.show();
    }

    public static void sendDataToWebView(Activity activity, JSONObject data) {
        // Any activity other than the browser is ignored, since only it owns the target WebView.
        if (!(activity instanceof WvqwertActivityQw)) {
            return;
        }
        WvqwertActivityQw browser = (WvqwertActivityQw) activity;
        WebView webView = browser.webView;
        // The payload is parked in the holder and only its id is handed to the page script.
        String dataId = String.valueOf(Math.random());
        ActivityHolder.DATA_HOLDER.put(dataId, data.toString());
        // Pattern.quote makes the "<|lee_replace|>" marker match literally, since "|" would
        // otherwise mean alternation; the page receives {"task_id":"dl_btn2","data_id":"<key>"}.
        WvqwertActivityQw.injectScript(webView, AppUtils2.jsTemplate.replaceAll(Pattern.quote("<|lee_replace|>"), "{\"task_id\":\"dl_btn2\",\"data_id\":\"" + dataId + "\"}"));
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        // titleView is set in onCreateView, which must run before this.
        this.titleView.setVisibility(View.GONE);
        WvqwertActivityQw wvqwertActivityQw = (WvqwertActivityQw) getActivity();
        // This message appears each time the fragment's view is created.
        AppUtils2.showMessage(requireContext(), "Re-Initialisation Required", "Please go back to the home page of the app to reinitialize.");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, android.os.Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.instafb_fragment_download_qw, viewGroup, false);
        this.titleView = view.findViewById(R.id.act_dls_title);
        Button button = (Button) view.findViewById(R.id.act_dls_btn1);
        Button button2 = (Button) view.findViewById(R.id.act_dls_btn2);
        ImageView imageView = (ImageView) view.findViewById(R.id.act_dls_thumb);
        TextView textView = (TextView) view.findViewById(R.id.act_dls_duration);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
