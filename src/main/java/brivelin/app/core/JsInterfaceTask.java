/*
 * Runs one call made from page JavaScript on the browser activity held by host. taskId chooses the
 * action and payload carries its input. The cases reach different state of WvqwertActivityQw: the
 * ad view model, the helper and main web views, dialogs, shortcuts, the ignore indicator and the
 * top bar. Case 5 parses payload as JSON and routes it a second time by interface_id, and any
 * other id goes to handleJsCall. Helper web view work is posted through l_2 rather than done
 * inline, and runOnHelper loads or scripts the helper view from a task's payload.
 */
package brivelin.app.core;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.EditText;

import brivelin.app.browser.SearchFilter;
import brivelin.app.browser.ShortcutHelper;
import brivelin.app.browser.TabWebViewClient;
import brivelin.app.browser.WvqwertActivityQw;

import network.RequestOptions;

import views.TopBarState;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsInterfaceTask implements Runnable {

    public JsInterfaceTask(ActivityHolder host, String data, int taskId) {
        this.taskId = taskId;
        this.host = host;
        this.payload = data;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                // The view model is scoped to the activity, so every observer of that activity's
                // adLiveData sees the value set here. The LiveData is created on first use.
                // setValue, here and in cases 5 and 7, must be called on the main thread.
                AdViewModel adViewModel = (new androidx.lifecycle.ViewModelProvider(host.activity)).get(AdViewModel.class);
                if (adViewModel.adLiveData == null)
                    adViewModel.adLiveData = new androidx.lifecycle.MutableLiveData();
                adViewModel.adLiveData.setValue(payload);
                break;
            }
            case 1: {
                WvqwertActivityQw activity = host.activity;

                // Stopping first means the posted step starts with no page still loading in the
                // helper view; case 2 posts its step without this stop.
                activity.helperWebView.stopLoading();
                activity.helperWebView.post(new androidx.fragment.app.l_2(25, this));
                break;
            }
            case 2: {
                host.activity.helperWebView.post(new androidx.fragment.app.l_2(26, this));
                break;
            }
            case 3: {
                WvqwertActivityQw activity = host.activity;

                WebSettings webSettings = activity.webView.getSettings();
                // The reload is what sends the new user agent to the site for the current page;
                // without it, only later requests would carry it.
                webSettings.setUserAgentString(payload);
                activity.webView.reload();
                break;
            }
            case 4: {
                AppUtils2.showMessage(host.activity, "Alert", payload);
                break;
            }
            case 5: {
                ActivityHolder host = this.host;

                androidx.appcompat.app.AppCompatActivity activity = host.activity;
                try {
                    JSONObject apiData = new JSONObject(payload);
                    // interface_id values other than the three below do nothing. A missing key or
                    // a value of the wrong type throws JSONException, which is shown in an Error
                    // dialog.
                    switch (apiData.getString("interface_id")) {
                        case "interface_download_options": {
                            JSONObject data = apiData.getJSONObject("data_obj");
                            // Download options are offered only when other_qualities is an array;
                            // without it the call is dropped silently.
                            if (data.optJSONArray("other_qualities") != null) {
                                AppUtils2.showDownloadOptions(activity, data);
                            }
                            break;
                        }
                        case "interface_fab": {
                            JSONArray videos = apiData.getJSONArray("data_arr");

                            int count = videos.length();
                            // Two or more videos: {"close":true} goes to errorsLiveData first,
                            // then a VideoListFragment is added into R.id.fragment. One video:
                            // that object itself goes to errorsLiveData. None: the user is told to
                            // refresh and try again.
                            if (count > 0) {
                                if (count > 1) {
                                    JSONObject closeActionsObj = new JSONObject();
                                    closeActionsObj.put("close", true);
                                    AppViewModel.instance.errorsLiveData.setValue(closeActionsObj);

                                    VideoListFragment fragment = new VideoListFragment();
                                    // videos and showActualVideo are set as fields before the add,
                                    // because VideoListFragment reads them when its view is built.
                                    fragment.showActualVideo = apiData.optBoolean("show_actual_video");
                                    fragment.videos = videos;
                                    androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.add(R.id.fragment, fragment, null);
                                    transaction.disallowAddToBackStack();
                                    // commitAllowingStateLoss lets the add go through even after
                                    // the activity has saved its state, at the cost of losing the
                                    // add if the activity is later restored.
                                    transaction.commitAllowingStateLoss();
                                } else {
                                    JSONObject video = videos.getJSONObject(0);
                                    AppViewModel.instance.errorsLiveData.setValue(video);
                                }
                            } else {
                                AppUtils2.showMessage(activity, "Message", "No downloadable videos found.\n\nIf there are videos but you are getting this message, then please refresh the page and click the download button again.");
                            }
                            break;
                        }
                        case "interface_http": {
                            JSONObject dataObj = apiData.getJSONObject("data");
                            String url = dataObj.getString("url");
                            String callbackId = dataObj.getString("callback_id");
                            JSONObject httpRequest = dataObj.optJSONObject("http_request");
                            RequestOptions options = null;
                            // Without http_request, options stays null and HttpRequestTask gets
                            // only the url and the callback id.
                            if (httpRequest != null) {
                                options = new RequestOptions(10);

                                if (httpRequest.optBoolean("cookies", false)) {
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    // getCookie returns the cookie string the web views hold for
                                    // this url, or null when there are none.
                                    String cookies = cookieManager.getCookie(url);
                                    options.cookies = cookies;
                                }
                                JSONObject headers = httpRequest.optJSONObject("headers");
                                if (headers != null) {
                                    options.headers = new HashMap<>();
                                    Iterator<String> it = headers.keys();
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        // optString turns non-string header values into text, so
                                        // {"X-Count": 3} is sent as "3".
                                        String value = headers.optString(key);
                                        ((HashMap) options.headers).put(key, value);
                                    }
                                }
                                // With a null fallback, these three stay null when their key is
                                // missing rather than becoming empty strings.
                                options.method = httpRequest.optString("method", null);
                                options.body = httpRequest.optString("data", null);
                                options.requestId = httpRequest.optString("id", null);
                            }
                            WvqwertActivityQw browser = host.activity;
                            // If the activity is gone, the request is skipped and no reply to
                            // callback_id is sent from here. Otherwise a progress dialog is shown
                            // and passed to HttpRequestTask, which runs through AppUtils2's
                            // executor.
                            if (!AppUtils2.isActivityGone(browser)) {
                                androidx.appcompat.app.AlertDialog progressDialog = AppUtils2.createProgressDialog(browser);
                                progressDialog.show();

                                Runnable task = new HttpRequestTask(browser, url, callbackId, options, progressDialog, null);
                                AppUtils2.getExecutor().execute(task);
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    AppUtils2.showMessage(host.activity, "Error", "JsInterface - " + e.getMessage());
                }
                break;
            }
            case 6: {
                WvqwertActivityQw browser = host.activity;
                TabWebViewClient.openExternalIntent(browser, payload);
                break;
            }
            case 7: {
                // data starts as an empty object, so a payload that doesn't parse, such as "abc",
                // still posts {} to progressLiveData. If home is true, ShortcutHelper.addShortcut
                // is tried with the icon and the trimmed title and site, and a missing key or
                // failed call is ignored. In that case the task returns before posting anything.
                JSONObject data = new JSONObject();
                try {
                    data = new JSONObject(payload);
                    if (data.optBoolean("home")) {
                        WvqwertActivityQw activity = host.activity;
                        try {
                            ShortcutHelper.addShortcut(activity, data.getString("icon"), data.getString("title").trim(), data.getString("site").trim());
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                } catch (Exception ignored) {
                }
                AppViewModel.instance.progressLiveData.setValue(data);
                break;
            }
            case 8: {
                WvqwertActivityQw activity = host.activity;

                // The indicator shows whether the key that SearchFilter.keyOf derives from payload
                // is present in ignoredKeys.
                boolean isIgnored = SearchFilter.ignoredKeys.containsKey(SearchFilter.keyOf(payload));
                activity.ignoreIndicator.setIgnored(isIgnored);
                break;
            }

            case 9: {
                TopBarState topBarState = host.activity.topBarState;
                // Without a top bar state there is no bar to colour. parseColor accepts forms such
                // as "#FF0000" or "#80FF0000".
                if (topBarState != null) {
                    View topBar = (View) topBarState.topBar;
                    try {
                        topBar.setBackgroundColor(Color.parseColor(payload));
                    } catch (IllegalArgumentException ignored) {
                        // a colour the parser can't read leaves the bar as it is
                    }
                }
                break;
            }

            case 10: {
                // The page's paste-link dialog: a tap on the field pastes the clipboard, the
                // button hands the link to window.ph_fn_copied.
                View view = LayoutInflater.from(host.activity).inflate(R.layout.wv_paste_link_dia, null, false);
                EditText linkEdit = view.findViewById(R.id.wv_paste_link_edit);
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(host.activity).setView(view).create();
                linkEdit.setOnClickListener(new ClickRouter(4, this, linkEdit));
                view.findViewById(R.id.wv_paste_link_go).setOnClickListener(new PasteLinkClickListener(this, linkEdit, dialog));
                dialog.show();
                break;
            }

            default: {
                // Any other taskId hands the raw payload to the activity.
                host.activity.handleJsCall(payload);
                break;
            }
        }
    }

    /**
     * load: the helper web view loads payload, stopped after WvqwertActivityQw.pageTimeout;
     * otherwise payload runs as a script there.
     */
    public static void runOnHelper(JsInterfaceTask task, boolean load) {
        WvqwertActivityQw activity = task.host.activity;
        if (load) {
            // pageLoading is set before the load starts. The old timeout is removed before a new
            // one is posted, so repeated loads keep a single pending pageTimeoutRunnable, timed
            // from the latest load. When currentWebView is null, no timeout is scheduled.
            activity.pageLoading = true;
            activity.helperWebView.loadUrl(task.payload);
            if (activity.currentWebView != null) {
                activity.currentWebView.removeCallbacks(activity.pageTimeoutRunnable);
                activity.currentWebView.postDelayed(activity.pageTimeoutRunnable, WvqwertActivityQw.pageTimeout);
            }
        } else {
            WvqwertActivityQw.injectScript(activity.helperWebView, task.payload);
        }
    }

    /**
     * taskId picks the case in run. payload is its string input, which runOnHelper reads as a URL
     * or a script.
     */
    public final int taskId;
    public final ActivityHolder host;
    public final String payload;
}
