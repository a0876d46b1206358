/*
 * Runs one piece of browser work, chosen when run() reads kind: 22 goes to dispatch() and every
 * other kind goes to reportRequest(). The two constructors fill different fields: the
 * four-argument one carries a bridge target, action and data for dispatch(), while the
 * five-argument one carries the url, request and WebView for reportRequest(). dispatch() first
 * looks the action up in webTask, then parses data as a JSON object and switches on the action
 * name; names that match nothing there reach JsInterfaceTask with the id from jsTask. Most tasks
 * run inline on the calling thread, but the HTTP, save_links and save_base64 tasks go to the
 * shared executor.
 */
package tasks;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import brivelin.app.browser.JsBridge;
import brivelin.app.browser.WvqwertActivityQw;
import brivelin.app.core.ActivityHolder;
import brivelin.app.core.AnimationRunnable;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.BackgroundActionTask;
import brivelin.app.core.FragmentUpdateTask;
import brivelin.app.core.HttpTask;
import brivelin.app.core.JsInterfaceTask;
import brivelin.app.core.WebActionTask;
import brivelin.app.lee.dlqwert.SaveLinksTask;

/**
 * Browser work posted to the main thread. Kind 22 carries a call from the page through
 * JsBridge.parse_on_main(action, data) to the task that action names:
 * <ul>
 * <li>JsInterfaceTask, data as it is: ad_data 0, helper_load 1, helper_script 2, user_agent 3,
 * alert 4, interface 5, open_external 6, shortcut 7, site_ignored 8, bar_color 9, paste_link 10
 * (the paste-link dialog), open_url (any other id).</li>
 * <li>WebActionTask: fragment_back 0, progress_show 1, progress_hide 2, page_script 3,
 * helper_stop 4, restart_app 5, hide_top_bar 6.</li>
 * <li>FragmentUpdateTask, data {"title","subtitle","extra"}: download_options 0, info_bar 1,
 * fullscreen_ad 2.</li>
 * <li>HttpTask, data {"url","headers","method","body","key"}, on the executor: http_request 0,
 * http_headers 1; download, data {"name","url","referer","url_extra","size"}: the download dialog.</li>
 * <li>BackgroundActionTask: show_dialog {"title","text"} 0, open_browser {"title","url"} 1,
 * save_base64 {"data","name"} 2 (on the executor).</li>
 * <li>SaveLinksTask, on the executor: save_links {"url","key_url","key_data","variant_data",
 * "variant_name","segment_data","segment_name","playlist_data"}, the parsed HLS playlist of a
 * quality the options sheet sent to the page (window.ph_fn_m3u8_parser).</li>
 * <li>AnimationRunnable: animate {"animation","duration","repeat_count"} plays on the download button.</li>
 * </ul>
 * Kind 23 tells the page script about a request whose address matched watchedUrlPatterns.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * 22 selects dispatch(); any other value, not only 23, selects reportRequest().
     */
    public final int kind;
    /**
     * For kind 22 this must be a JsBridge, because dispatch() casts it without checking; the
     * second constructor sets it to the view.
     */
    public final Object target;
    public final String action;
    public final String data;
    public final String url;
    public final WebResourceRequest request;
    public final WebView view;
    public final boolean flag;

    /**
     * Leaves url, request and view null, so if an instance built here is run with a kind other
     * than 22, reportRequest() returns at once.
     */
    public DispatchRunnable(int kind, Object target, String action, String data) {
        this.kind = kind;
        this.target = target;
        this.action = action;
        this.data = data;
        this.url = null;
        this.request = null;
        this.view = null;
        this.flag = false;
    }

    public DispatchRunnable(String url, WebResourceRequest request, WebView view, int kind, boolean flag) {
        this.kind = kind;
        this.target = view;
        this.action = null;
        this.data = null;
        this.url = url;
        this.request = request;
        this.view = view;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22:
                dispatch();
                return;
            default:
                reportRequest();
        }
    }

    /**
     * Gives -1 for every name outside its list, and JsInterfaceTask treats that as its catch-all
     * id: "open_url" becomes -1. Names that dispatch()'s own switch handles never reach this
     * method.
     */
    private static int jsTask(String action) {
        switch (action) {
            case "ad_data": return 0;
            case "helper_load": return 1;
            case "helper_script": return 2;
            case "user_agent": return 3;
            case "alert": return 4;
            case "interface": return 5;
            case "open_external": return 6;
            case "shortcut": return 7;
            case "site_ignored": return 8;
            case "bar_color": return 9;
            case "paste_link": return 10;
            default: return -1;
        }
    }

    /**
     * Checked before data is parsed, so these seven actions never look at data.
     */
    private static int webTask(String action) {
        switch (action) {
            case "fragment_back": return 0;
            case "progress_show": return 1;
            case "progress_hide": return 2;
            case "page_script": return 3;
            case "helper_stop": return 4;
            case "restart_app": return 5;
            case "hide_top_bar": return 6;
            default: return -1;
        }
    }

    private void dispatch() {
        WvqwertActivityQw activity = ((JsBridge) target).activity;
        // A null action would throw in the string switches below. A missing or finished activity
        // drops the call without any effect.
        if (action == null || activity == null || AppUtils2.isActivityGone(activity)) {
            return;
        }
        ActivityHolder holder = activity.jsHolder;
        int web = webTask(action);
        if (web >= 0) {
            new WebActionTask(holder, web).run();
            return;
        }
        JSONObject json;
        // Only text that starts with "{" after trimming is parsed. Null, non-object or malformed
        // data gives an empty object, so every optString below returns its null default; for
        // example "[1]" and "{bad" both leave json empty.
        try {
            json = data != null && data.trim().startsWith("{") ? new JSONObject(data) : new JSONObject();
        } catch (Exception e) {
            json = new JSONObject();
        }
        switch (action) {
            case "download_options":
                // The last argument chooses the fragment update: 0 here, 1 for info_bar, 2 for
                // fullscreen_ad. Keys missing from data arrive as null.
                new FragmentUpdateTask(holder, json.optString("title", null), json.optString("subtitle", null), json.optString("extra", null), 0).run();
                return;
            case "info_bar":
                new FragmentUpdateTask(holder, json.optString("title", null), json.optString("subtitle", null), json.optString("extra", null), 1).run();
                return;
            case "fullscreen_ad":
                new FragmentUpdateTask(holder, json.optString("title", null), json.optString("subtitle", null), json.optString("extra", null), 2).run();
                return;
            case "http_request":
            // Both names share one HttpTask built on the executor, off the main thread; the final
            // argument is 0 for http_request and 1 for http_headers. The cast assumes
            // getExecutor() returns a ThreadPoolExecutor.
            case "http_headers":
                ((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(new HttpTask(holder, json.optString("url", null), json.optString("headers", null),
                        json.optString("method", null), json.optString("body", null), json.optString("key", null), "http_request".equals(action) ? 0 : 1));
                return;
            case "download":
                // The same HttpTask class, reached through its eight-argument constructor with two
                // trailing nulls, runs inline rather than on the executor.
                new HttpTask(holder, json.optString("name", null), json.optString("url", null), json.optString("referer", null),
                        json.optString("url_extra", null), json.optString("size", null), null, null).run();
                return;
            case "show_dialog":
                new BackgroundActionTask(holder, json.optString("title", null), json.optString("text", null), 0).run();
                return;
            case "open_browser":
                // The second text slot carries the url here, where show_dialog puts its text.
                new BackgroundActionTask(holder, json.optString("title", null), json.optString("url", null), 1).run();
                return;
            case "save_links":
                ((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(new SaveLinksTask(activity, json.optString("url", null),
                        json.optString("key_url", null), json.optString("key_data", null), json.optString("variant_data", null),
                        json.optString("variant_name", null), json.optString("segment_data", null),
                        json.optString("segment_name", null), json.optString("playlist_data", null)));
                return;
            case "animate":
                // optString without a default yields an empty string when "animation" is missing.
                // duration falls back to 1000 and repeat_count to 0.
                new AnimationRunnable(holder, json.optString("animation"), json.optInt("duration", 1000), json.optInt("repeat_count")).run();
                return;
            case "save_base64":
                ((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(new BackgroundActionTask(holder, json.optString("data", null), json.optString("name", null), 2));
                return;
            default:
                // Passes the raw data string, not the parsed object, so actions here read their
                // own format.
                new JsInterfaceTask(holder, data, jsTask(action)).run();
        }
    }

    private void reportRequest() {
        // With no template or no view there is nothing to inject into, so the request goes
        // unreported.
        String template = AppUtils2.jsTemplate;
        if (template == null || view == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("task_id", "req_watch");
            message.put("url", url);
            // Without a request object, the message carries only task_id and url, with no method
            // or headers keys.
            if (request != null) {
                message.put("method", request.getMethod());
                JSONObject headers = new JSONObject();
                Map<String, String> requestHeaders = request.getRequestHeaders();
                if (requestHeaders != null) {
                    for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                        headers.put(header.getKey(), header.getValue());
                    }
                }
                message.put("headers", headers);
            }
            // Pattern.quote makes the "|" characters in the placeholder literal, and
            // Matcher.quoteReplacement keeps "$" and "\" in the JSON from being read as group
            // references; for example, a header value of "$1" would otherwise be substituted or
            // throw. Every occurrence of the placeholder is replaced.
            WvqwertActivityQw.injectScript(view, template.replaceAll(Pattern.quote("<|lee_replace|>"), Matcher.quoteReplacement(message.toString())));
        } catch (Exception e) {
            // A JSON or injection failure is only logged, and nothing reaches the page.
            e.printStackTrace();
        }
    }
}
