/*
 * Handles clicks for an AdsFragment in two modes chosen by the constructor: the constructor with
 * the extra string selects mode 0, and the shorter one selects mode 1. Mode 0 checks that a
 * quality is selected and sends pro-only options to billing when nothing has been purchased. An
 * HLS link that has no finished download yet goes to the page's m3u8 parser script while the
 * button is locked by its tag, and any other link opens the download dialog. Mode 1 passes the
 * JSON to the web view. release clears the button's tag, which ends the lock.
 */
package brivelin.app.core;

import android.view.View;

import app.bridge.CallbackHandler;
import brivelin.app.lee.dlqwert.DownloadJob;
import brivelin.app.browser.WvqwertActivityQw;
import text.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class DownloadClickListener implements View.OnClickListener {
    public final int mode;
    public final CallbackHandler owner;
    public final JSONObject json;
    
    public DownloadClickListener(CallbackHandler owner, JSONObject json) {
        mode = 1;
        this.owner = owner;
        this.json = json;
    }

    public DownloadClickListener(CallbackHandler owner, JSONObject json, String dummy) {
        mode = 0;
        this.owner = owner;
        this.json = json;
    }

    /**
     * The delay after a click on an HLS entry is over: the download button works again.
     */
    public static void release(DownloadClickListener listener) {
        AdsFragment fragment = (AdsFragment) listener.owner.target;
        if (fragment.downloadButton != null) {
            fragment.downloadButton.setTag(null);
        }
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode) {
            case 0: {
                AdsFragment frag = (AdsFragment) owner.target;
                DownloadOptionsAdapter adapter = frag.optionsAdapter;

                // selectedPosition is -1 while no quality is chosen, and then an alert is shown
                // instead of starting a download.
                int index = adapter.selectedPosition;
                if (index == -1) {
                    AppUtils2.showMessage(frag.hostActivity, "Alert", "Select a quality to begin downloading.");
                    return;
                }

                QualityOption option = adapter.qualityItems[index].config;

                String contentType = option.contentType;
                String link = option.url;
                
                if (option.proOnly && AppUtils2.isNotPurchased(frag.hostActivity)) {
                    BillingManager.prepareBilling(frag.hostActivity, true, false, true);
                } else {

                    // The hashed link is the key. The parser script runs only when the key is not
                    // in completedMap and no output file exists; otherwise the key is marked true
                    // and the dialog opens below.
                    if (DownloadJob.isM3u8Url(link)) {
                        String filename = DownloadJob.hashName(link);
                        HashMap map = DownloadJob.completedMap;
                        boolean completed = map.containsKey(filename);
                        if (!completed && !DownloadJob.getOutputFile(frag.hostActivity, link, null).exists()) {
            				// While the tag is set, further clicks return here, so each lock
            				// period sends at most one parser call.
            				if (frag.downloadButton.getTag() != null) {
                                return;
                            }
            				frag.downloadButton.setTag("clicked");

                            frag.downloadButton.postDelayed(new androidx.fragment.app.l_2(23, this),
                                AdsFragment.adDelayMillis);
            
            				frag.progressBar.setVisibility(View.VISIBLE);

                            String movieUrls = option.movieUrls;
                            String audioUrls = option.urlExtra;
                            
                            this.json.toString();

                            // quotes are sent as a placeholder token to the page script
                            String m3u8Link = link.replaceAll("'", "<|ph|>");
                            // Each value goes in as a quoted JSON string literal, so quotes and
                            // backslashes stay inside it; the link's and content's single quotes
                            // still go as "<|ph|>", e.g. a'b becomes "a<|ph|>b".
                            String m3u8Content = option.m3u8Content;
                            if (m3u8Content != null) {
                                m3u8Content = m3u8Content.replaceAll("'", "<|ph|>");
                            }

                            // The arguments go in the order link, movie urls, m3u8 content and
                            // audio urls, and a missing one is skipped, so with no content the
                            // audio urls come third. For example, link a'b with no movie urls
                            // gives "a<|ph|>b",null.
                            String args = StringUtils.newBuilder(
                                    JSONObject.quote(m3u8Link), ",")
                                .append(movieUrls == null ? "null"
                                    : JSONObject.quote(movieUrls))
                                .toString();
                            if (m3u8Content != null) {
                                args = args + "," + JSONObject.quote(m3u8Content);
                            }
                            String js = com.google.android.gms.internal.play_billing.r0_2.q(
                                "(function(){window.ph_fn_m3u8_parser(",
                                audioUrls != null ? args + "," + JSONObject.quote(audioUrls) : args,
                                ")}())");

                            // The script goes into the host's web view, and return skips the
                            // download dialog for this click.
                            WvqwertActivityQw.injectScript(frag.hostActivity.webView, js);
                            return;
                        }
                        map.put(filename, Boolean.TRUE);
                    }

                    DownloadFragment.showDownloadDialog(frag.hostActivity, option.name, option.url, null, option.urlExtra,
                        option.sizeLong, this.json);
                }
                break;
            }

            // Any mode other than 0 forwards the stored JSON to the host activity's web view.
            default: DownloadFragment.sendDataToWebView(((AdsFragment) owner.target).hostActivity,
                json);
        }
    }
}
