/*
 * Collects the app's static helpers and shared state. Startup runs through handleMainResponse,
 * which parses the init config into the static fields, asks for consent, and continues in
 * continueStartup with ads, billing and the site icon row. Worker pools are built on demand, and
 * the synchronized getters build them again after a shutdown. The LAN-transfer helpers share the
 * stored "sp_receiving" list and DlqwertActivityRe's lists under a lock on the DlqwertActivityRe
 * class. handleUpload appends request bodies to partial files, so a transfer resumes across
 * requests. The remaining helpers wrap permission, connectivity, settings and dialog calls.
 */
package brivelin.app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared static helpers: preferences, worker pools, activity-state and permission
 * checks, simple dialogs, and the init-config state that handleMainResponse fills.
 * Preferences live in the file "brivelin.app.lee" (see com.bumptech.glide.f.intPref and f.stringPref): a null
 * string or -1 reads, "_remove" deletes, anything else is stored.
 */
public final class AppUtils2 {

    // init-config state, cleared by MainActivity.resetAndFetchInit
    public static JSONObject initData;
    public static JSONObject initFallback;
    public static JSONObject tutorialJson;
    public static JSONObject sharedConfig;
    public static JSONObject remoteConfig;
    public static JSONObject cachedConfig;
    public static JSONObject cachedAppData;
    public static JSONArray cachedList;
    public static String fbLink;
    /** The ConsentInformation (DelegateHolder kind 0) of the last consent request; InMobi gets its result once ads are set up. */
    public static app.wrapper.DelegateHolder consentHolder;
    public static BackAction backAction;
    public static Runnable pendingAction;
    public static JSONObject pendingOptions;
    public static boolean forceReload;
    public static boolean usePrefs;

    /**
     * The script injected into pages. The package-name checks in HttpRequestTask and
     * TabWebViewClient replace it with an empty function; the config only fills it while unset.
     */
    public static String contentScript;
    public static String jsTemplate;
    public static String webCallbackScript;
    public static String pendingScript;
    public static boolean verified;

    public static Object activeInstance;
    /** The download that stopped on MISMATCHED_ERROR; while set, its row offers "FIX ERROR". */
    public static brivelin.app.lee.dlqwert.DownloadTask mismatchHandler;
    /** Connection count chosen for slow downloads; null uses the stored preference. */
    public static config.SpeedConfig speedConfig;
    public static boolean sizeSwitchEnabled;
    public static boolean showSizeSwitch;

    // worker pools, shut down by MainActivity.onDestroy and made again on demand
    public static ExecutorService ioPool;
    public static ExecutorService netPool;
    public static ExecutorService jobPool;
    public static ExecutorService decodePool;
    public static ExecutorService scanPool;

    private AppUtils2() {
    }

    // ---- worker pools

    private static ExecutorService livePool(ExecutorService pool) {
        // A pool that was shut down counts as absent, so the getters build a fresh one instead of
        // handing out an executor that would reject every task.
        return pool == null || pool.isShutdown() ? null : pool;
    }

    /** General background work (a ThreadPoolExecutor). */
    public static synchronized ExecutorService executor() {
        // At most four jobs run at once, and any further ones queue without limit.
        if (livePool(jobPool) == null) jobPool = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        ((ThreadPoolExecutor) jobPool).allowCoreThreadTimeOut(true);
        return jobPool;
    }

    /** File and download work (a ThreadPoolExecutor). */
    public static synchronized ExecutorService getExecutor() {
        if (livePool(ioPool) == null) {
            // Eight threads for file and download work. The queue is unbounded, so while the pool
            // is live a submission is never rejected.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(8, 8, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            ioPool = pool;
        }
        return ioPool;
    }

    /** HTTP requests (a ThreadPoolExecutor). */
    public static synchronized ExecutorService httpExecutor() {
        if (livePool(netPool) == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            netPool = pool;
        }
        return netPool;
    }

    // ---- preferences (file "brivelin.app.lee")

    public static String pref(Context context, String name, String value) {
        return com.bumptech.glide.f.stringPref(context, name, value);
    }

    public static int intPref(Context context, String name, int value) {
        return com.bumptech.glide.f.intPref(context, name, value);
    }

    /** True until a purchase stored "ph_ads_removed_ok" under sp_ads_remove. */
    public static boolean isNotPurchased(Context context) {
        // With nothing stored, the comparison is false, so a fresh install counts as not
        // purchased.
        return !"ph_ads_removed_ok".equals(pref(context, "sp_ads_remove", null));
    }

    // ---- activity state: true when the activity is missing, finishing or destroyed

    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    // ---- platform and permission checks

    /** Scoped storage is enforced from API 30. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroid11Plus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean needsDocumentAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean needsImmutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Media read permissions are separate from API 33. */
    public static boolean needsMediaPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean hasMediaPermission(Context context) {
        // All three media permissions must be granted; a single missing one makes this false.
        return getMissingPermissions(context, new String[]{Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO}).length == 0;
    }

    /** The Wi-Fi name needs location from API 27. */
    public static boolean needsWifiDetails(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    public static boolean hasLocationPermission(Context context) {
        return getMissingPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}).length == 0;
    }

    public static boolean isLocationServiceOn(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // caps is null when there is no manager or no capabilities for the active network, and
        // that reads as not on Wi-Fi.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /** Opens the system settings page of what needs to be switched on ("location"). */
    public static void promptToEnable(Activity activity, String what) {
        // Any value other than "location" opens the general settings screen.
        Intent intent = new Intent("location".equals(what) ? Settings.ACTION_LOCATION_SOURCE_SETTINGS : Settings.ACTION_SETTINGS);
        // startActivity throws when nothing handles the intent. The failure is swallowed, so the
        // caller carries on and no screen opens.
        try {
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns only the ungranted entries, in input order. The has…Permission helpers treat an
     * empty result as everything held.
     */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** The permissions the main screen needs before anything else runs. */
    public static String[] storagePermissions() {
        // The checks run from the newest API down, so each device takes the first branch it
        // matches. For example, API 31 gets READ_EXTERNAL_STORAGE only, and API 28 gets both
        // storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * True when the main screen's permissions are held. Otherwise they are requested (code 12334;
     * MainActivity.onRequestPermissionsResult goes on once all are granted) and false is returned.
     */
    public static boolean hasStoragePermission(Activity activity) {
        String[] missing = getMissingPermissions(activity, storagePermissions());
        if (missing.length == 0) return true;
        new PermissionTask(activity, missing, 0).call();
        return false;
    }

    public static boolean isNotificationSettingsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private static void openSettings(Context context, Intent intent) {
        // NEW_TASK lets an application or service context start the screen, since such a context
        // is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // When the specific settings screen cannot be started, this app's details page opens
            // instead.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        openSettings(context, intent);
    }

    public static void openMediaSettings(Context context) {
        openSettings(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
    }

    public static void openStorageSettings(Context context) {
        openSettings(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * A fetch needs a network: without one a message is shown and the fetch is skipped.
     */
    public static boolean isBlocked(Activity activity) {
        // Returns false (not blocked) as soon as a connection exists; only the offline case shows
        // the message.
        if (isConnected(activity)) return false;
        showMessage(activity, "Message", "No internet connection. Please connect and retry.");
        // The retry view belongs to MainActivity; any other activity only gets the message.
        if (activity instanceof MainActivity && ((MainActivity) activity).retryView != null) {
            ((MainActivity) activity).retryView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    // ---- conversions

    public static long parseLong(String value) {
        try {
            // trim lets " 42 " parse as 42. A null value or non-numeric text such as "abc" lands
            // in the catch and gives -1.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1L;
        }
    }

    /** "#RRGGBB" of a colour, alpha dropped. */
    public static String toHexColor(int color) {
        // The mask drops alpha and %06X zero-pads. For example, 0xFF3366CC gives "#3366CC" and
        // 0x000000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** Time as Media3 shows it, "1:05" or "1:02:05". */
    public static String formatTime(StringBuilder builder, Formatter formatter, long timeMs) {
        return androidx.media3.common.util.Util.getStringForTime(builder, formatter, timeMs);
    }

    /** The resource id a theme attribute points at. */
    public static int resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // When the theme lacks the attribute, the TypedValue keeps its initial state and 0 is
        // returned.
        return value.resourceId;
    }

    // ---- dialogs

    /** A modal dialog with a spinner; the caller shows and dismisses it. */
    public static AlertDialog createProgressDialog(Context context) {
        ProgressBar bar = new ProgressBar(context);
        // 24 dp in pixels; at density 2.0 this is 48 px on each side.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        // Neither back nor an outside touch closes it; only the caller's dismiss does.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(bar).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** A title and message with an OK button; nothing is shown for a missing activity. */
    public static void showMessage(Context context, String title, String message) {
        // A non-activity context skips the lifecycle check.
        if (context == null || (context instanceof Activity && isActivityGone((Activity) context))) return;
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * A config message: title and text, and when url is given a button that opens it.
     */
    public static void showDialog(Activity activity, View view, String title, String message, String url,
                                  String buttonText, Runnable onClose) {
        if (isActivityGone(activity)) return;
        // A null message becomes empty text, and HTML in the message is rendered in compact mode,
        // so tags such as <b> show as formatting.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(android.text.Html.fromHtml(message == null ? "" : message, android.text.Html.FROM_HTML_MODE_COMPACT));
        if (view != null) builder.setView(view);
        if (url != null && !url.isEmpty()) {
            // With a URL, the positive button opens it and "Close" dismisses. A null buttonText
            // labels the button "Open".
            builder.setPositiveButton(buttonText != null ? buttonText : "Open", (d, w) -> openLink(activity, url));
            builder.setNegativeButton("Close", null);
        } else {
            builder.setPositiveButton("OK", null);
        }
        // The dismiss listener runs onClose however the dialog closes: back, "Close", or after the
        // link button.
        if (onClose != null) builder.setOnDismissListener(d -> onClose.run());
        builder.show();
    }

    /** The settings' "about" message, from the init config's "info" entry. */
    public static void showInfo(Activity activity) {
        // With no init config, or no "info" in it, a plain message with the app name is shown.
        JSONObject info = initData != null ? initData.optJSONObject("info") : null;
        if (info == null) {
            showMessage(activity, "Info", activity.getString(R.string.app_name));
            return;
        }
        // url defaults to null so that an absent URL gives the OK-only form; title and msg default
        // to empty text.
        showDialog(activity, null, info.optString("title"), info.optString("msg"), info.optString("url", null), null, null);
    }

    /** Tints the buttons of a shown dialog; kind 1 marks the positive button as the main one. */
    public static void styleDialog(android.app.AlertDialog dialog, View content, int kind) {
        int accent = ContextCompat.getColor(dialog.getContext(), R.color.colorAccent);
        // getButton returns null until the dialog has been shown, and the instanceof checks then
        // skip the tint.
        View positive = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        if (positive instanceof TextView) ((TextView) positive).setTextColor(accent);
        if (kind == 1) {
            View negative = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
            if (negative instanceof TextView) ((TextView) negative).setAlpha(0.8f);
        }
    }

    // ---- links

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app handles the URL, the exception is turned into an error message rather
            // than reaching the caller.
            showMessage(context, "Error", "No app can open this link.");
        }
    }

    public static void openHotspotSettings(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Targets the Settings app's tethering screen by class name. When that screen cannot be
        // started, openSettings falls back to this app's details page.
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        openSettings(context, intent);
    }

    // ---- remote file size

    /**
     * Asks the server for url's size. The result rides in an Analytics: startTime the length in
     * bytes (-1 when not given), timer the URL after redirects, firebaseAnalytics the error text
     * (null on success). options may carry request headers under "headers".
     */
    public static Analytics fetchFileInfo(String url, org.json.JSONObject options) {
        Analytics result = new Analytics();
        // -1 marks an unknown length. It is only overwritten when the response code is below 400.
        result.startTime = -1L;
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            org.json.JSONObject headers = options == null ? null : options.optJSONObject("headers");
            if (headers != null) {
                java.util.Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The caller's headers are set before Range, and setRequestProperty replaces
                    // an earlier value, so any "Range" in the options gives way to the one set
                    // next.
                    connection.setRequestProperty(key, headers.optString(key));
                }
            }
            // An open-ended range lets a server that supports ranges answer with Content-Range,
            // whose part after '/' gives the full size.
            connection.setRequestProperty("Range", "bytes=0-");
            int status = connection.getResponseCode();
            // Redirects have already been followed, so the code checked is the final one. An error
            // code leaves startTime at -1.
            if (status >= 400) {
                result.firebaseAnalytics = "HTTP response code - " + status;
            } else {
                // -1 when the server sends no Content-Length.
                long length = connection.getContentLengthLong();
                String range = connection.getHeaderField("Content-Range");
                if (range != null && range.lastIndexOf('/') >= 0) {
                    long total = parseLong(range.substring(range.lastIndexOf('/') + 1));
                    if (total > 0) length = total;
                }
                result.startTime = length;
                // Read after the response, so the URL is the address reached after redirects.
                result.timer = connection.getURL().toString();
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so the field is still non-null and
            // still marks a failure.
            result.firebaseAnalytics = String.valueOf(e.getMessage());
        } finally {
            // Runs on every path, including errors, so the connection is always released.
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    // ---- download options

    /** The options sheet preselects a quality while its screen is open. */
    public static boolean canAutoSelect(Activity activity) {
        return !isActivityGone(activity);
    }

    /** Preselects the first (best) quality when none is chosen yet. */
    public static void autoSelect(Activity activity, DownloadOptionsAdapter adapter) {
        // -1 means nothing is chosen; a choice the user already made is never replaced.
        if (adapter.selectedPosition == -1 && adapter.qualityItems != null && adapter.qualityItems.length > 0) {
            adapter.selectedPosition = 0;
            adapter.notifyDataSetChanged();
        }
    }

    // ---- main screen

    /** Runs the pending back action of the main screen. */
    public static void handleBack(MainActivity activity, BackAction action) {
        // Cleared before the action runs, so an action that sets a new backAction keeps it.
        backAction = null;
        action.onBack(activity);
    }

    /** The "remove ads" entry shows only while ads are not removed. */
    public static void setupMenu(MainActivity activity) {
        if (activity.removeAdsText != null) {
            // The view may be null; when present, it is visible exactly while isNotPurchased
            // holds.
            activity.removeAdsText.setVisibility(isNotPurchased(activity) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes the init config: keeps it, fills the state the screens read, then asks for consent
     * (UMP) and goes on with continueStartup. A body that is not JSON shows an error and the
     * retry button.
     */
    public static void handleMainResponse(MainActivity activity, String body) {
        JSONObject json;
        try {
            // A null body and malformed text both take the error path below.
            json = new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            MainActivity.readyFlag = false;
            activity.retryView.setVisibility(View.VISIBLE);
            showMessage(activity, "Error", "Invalid data received, please retry.");
            return;
        }
        initData = json;
        initFallback = json.optJSONObject("fallback");
        MainActivity.initArray = json.optJSONArray("sites");
        fbLink = json.optString("fb_link", null);
        tutorialJson = json.optJSONObject("tutorial");
        sharedConfig = json.optJSONObject("shared");
        remoteConfig = json.optJSONObject("remote");
        if (contentScript == null) contentScript = json.optString("content_script", null);
        jsTemplate = json.optString("callback_script", null);
        // webCallbackScript starts as the same string as jsTemplate.
        webCallbackScript = jsTemplate;
        pendingScript = json.optString("page_script", null);

        com.google.android.ump.ConsentInformation consent =
                com.google.android.ump.UserMessagingPlatform.getConsentInformation(activity);
        app.wrapper.DelegateHolder holder = consentHolder = new app.wrapper.DelegateHolder(0, consent);
        JSONObject ads = json.optJSONObject("ads");
        // On a successful update the form is shown if required, and ConsentResultCallback receives
        // the StartupContinuation and the ads block. An update error skips the form and calls
        // continueStartup directly with the same ads block.
        consent.requestConsentInfoUpdate(activity, new com.google.android.ump.ConsentRequestParameters.Builder().build(),
                () -> com.google.android.ump.UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        new ConsentResultCallback(holder, activity, new StartupContinuation(activity, ads), ads)),
                error -> continueStartup(activity, ads));
    }

    /**
     * After consent: ads and billing set-up, the "powered by" link, the app-open ad id, and the
     * site icon row.
     */
    public static void continueStartup(MainActivity activity, JSONObject ads) {
        if (isActivityGone(activity)) return;
        // When initData is null, an empty object makes every lookup below return null, so only the
        // unconditional steps run.
        JSONObject json = initData != null ? initData : new JSONObject();
        // Once ads are bought off (BillingManager.removeAds), a start sets up no ads.
        if (ads != null && isNotPurchased(activity)) {
            new AdsConfigTask(activity, ads, 1).run();
        }
        // The config's "billing" block (product_ids, product_types, allow_purchase) sets up the
        // purchase screen once per process.
        JSONObject billing = json.optJSONObject("billing");
        // The null check keeps a repeated startup, such as a retry, from replacing the existing
        // BillingManager.
        if (billing != null && BillingManager.instance == null) {
            BillingManager.instance = new BillingManager(billing);
        }
        // Runs whether or not the config had a "billing" block.
        BillingManager.prepareBilling(activity, false, false, false);
        JSONObject poweredBy = json.optJSONObject("powered_by");
        if (poweredBy != null) {
            // The "powered_by" block is handed over as JSON text.
            new MainTaskRunnable(activity, poweredBy.toString(), 0).run();
        }
        new MainActionRunnable(activity, 0).run();
    }

    /** A URL of the init config, relative ones taken from where the config came from. */
    public static String resolveConfigUrl(String url) {
        if (url == null) return null;
        try {
            // Relative values resolve against the config's own address; for example, a base ending
            // in /cfg/init.json with "img/a.png" gives …/cfg/img/a.png. Absolute values pass
            // through unchanged.
            return new java.net.URL(new java.net.URL(MainActivity.initUrl), url).toString();
        } catch (java.net.MalformedURLException e) {
            // A malformed base or value is returned as given.
            return url;
        }
    }

    /**
     * Fills the site icon row: one icon and name per entry of the config's "sites"
     * ({"name", "icon", "url"}, URLs may be relative to the config's); a tap opens the site in
     * the browser.
     */
    public static void showSiteIcons(MainActivity activity, LinearLayout container, JSONArray sites) {
        // Cleared first, so repeated calls replace the row instead of appending to it.
        container.removeAllViews();
        if (sites == null) return;
        float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (site == null) continue;
            final String url = resolveConfigUrl(site.optString("url", null));
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (8 * density);
            item.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(activity);
            int size = (int) (48 * density);
            // A 48 dp square; at density 3.0 this is 144 px.
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            String iconUrl = resolveConfigUrl(site.optString("icon", null));
            if (iconUrl != null) {
                Glide.with(activity).load(iconUrl).placeholder(R.drawable.site_icon_placeholder).into(icon);
            } else {
                icon.setImageResource(R.drawable.site_icon_placeholder);
            }
            TextView name = new TextView(activity);
            name.setText(site.optString("name"));
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(name);
            item.setTag(url);
            item.setOnClickListener(v -> {
                // The site opens only once checkInitialized allows it. url is null when the entry
                // has none.
                if (MainActivity.checkInitialized(activity)) InstafbFbDlDia.openVideoUrl(activity, url);
            });
            container.addView(item);
        }
    }

    // ---- LAN transfer: permissions, hotspot and the received-files list (pref "sp_receiving") ----

    /**
     * Asks for what a RemoteDia "intent_perm" screen is about: "intent_perm_ssid" the location
     * permission that reading the Wi-Fi name needs, any other type the media (or storage)
     * permissions. The answer is checked again when the screen resumes.
     */
    public static void requestPermission(Activity activity, String permType, boolean fromHotspot) {
        String[] wanted;
        if ("intent_perm_ssid".equals(permType)) {
            wanted = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        } else if (needsMediaPermission()) {
            wanted = new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            // Below API 33, this falls back to the main-screen list with its own API branches.
            wanted = storagePermissions();
        }
        String[] missing = getMissingPermissions(activity, wanted);
        if (missing.length > 0) {
            // Only the missing permissions are requested, and nothing is asked when all are held.
            // Code 1823 tags this request's answer.
            androidx.core.app.ActivityCompat.requestPermissions(activity, missing, 1823);
        }
    }

    /** Whether this phone's Wi-Fi hotspot is on; false where the platform does not tell. */
    public static boolean isHotspotEnabled(Context context) {
        try {
            WifiManager wifiManager = getWifiManager(context);
            // isWifiApEnabled is looked up by reflection. Any failure, such as a missing method or
            // a refused call, gives false.
            java.lang.reflect.Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return Boolean.TRUE.equals(method.invoke(wifiManager));
        } catch (Exception e) {
            return false;
        }
    }

    /** The stored receiving list: RemoteTransferUpload.SP_RECEIVING_CLASS entries, oldest first. */
    public static ArrayList loadReceivingList(Context context) {
        String json = com.bumptech.glide.f.stringPref(context, "sp_receiving", null);
        ArrayList list = null;
        if (json != null) {
            try {
                // RemoteTransferListType supplies the generic list type to Gson. A parse error
                // leaves list null, and the method then returns an empty list.
                list = (ArrayList) new com.google.gson.Gson().fromJson(json, new RemoteTransferListType().getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Never returns null, so callers can add to the result and save it without a check.
        return list != null ? list : new ArrayList();
    }

    /** Index of the entry whose id is key, or -1. */
    public static int indexOfKey(String key, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            RemoteTransferUpload.SP_RECEIVING_CLASS entry = (RemoteTransferUpload.SP_RECEIVING_CLASS) list.get(i);
            // A null key never matches.
            if (key != null && key.equals(entry.id)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of key among the transfers still being received, or -1. */
    public static int indexOfActiveTransfer(String key) {
        return brivelin.app.lee.dlqwert.DlqwertActivityRe.activeTransfers.indexOf(key);
    }

    /** Where an entry's bytes are collected until all totalSize bytes arrived. */
    public static java.io.File getPartialFile(Context context, String key, long totalSize) {
        // The total size in the name keeps apart partials of different sizes under the same key;
        // key "a1" with 1000 bytes gives receiving/a1_1000.part.
        return new java.io.File(new java.io.File(context.getFilesDir(), "receiving"), key + "_" + totalSize + ".part");
    }

    /** The folder received files are moved to once complete. */
    public static java.io.File getReceivedDir() {
        return new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "Received");
    }

    /**
     * Fills DlqwertActivityRe.downloads (and fileList) from the receiving list: one ReceivedFile
     * per entry, with filePath set once the file is complete.
     */
    public static void loadDownloads(Context context) {
        // Takes the same lock as handleUpload, so the rebuilt lists cannot interleave with an
        // upload registering its entry.
        synchronized (brivelin.app.lee.dlqwert.DlqwertActivityRe.class) {
            ArrayList entries = loadReceivingList(context);
            ArrayList items = new ArrayList();
            for (Object o : entries) {
                RemoteTransferUpload.SP_RECEIVING_CLASS entry = (RemoteTransferUpload.SP_RECEIVING_CLASS) o;
                brivelin.app.lee.dlqwert.ReceivedFile item =
                        new brivelin.app.lee.dlqwert.ReceivedFile(entry.fileSize, entry.id, entry.name);
                String done = com.bumptech.glide.f.stringPref(context, "sp_received_" + entry.id, null);
                // A path stored for a file that has since been deleted leaves the entry without
                // filePath.
                if (done != null && new java.io.File(done).exists()) {
                    item.filePath = done;
                }
                item.transferring = indexOfActiveTransfer(entry.id) != -1;
                items.add(item);
            }
            brivelin.app.lee.dlqwert.DlqwertActivityRe.downloads = items;
            // Both statics point at the same list object.
            brivelin.app.lee.dlqwert.DlqwertActivityRe.fileList = items;
        }
    }

    /**
     * LAN transfer action 6: the request body is (the rest of) a file sent from the browser. Query
     * parameters: file_id (the entry's key), file_name, file_size (total bytes), optional offset. Bytes are appended
     * to the entry's partial file, so a later request carries on where an interrupted one stopped;
     * the reply tells how many bytes are held ("received") and whether the file is complete
     * ("done"). A complete file moves to getReceivedDir() and shows in DlqwertActivityRe.
     */
    public static void handleUpload(HttpMyService service, app.report.encoding.HttpExchange request,
                                    transfer.TransferResult trs) {
        Uri uri = Uri.parse(request.getUri().toString());
        String key = uri.getQueryParameter("file_id");
        String name = uri.getQueryParameter("file_name");
        long size = parseLong(uri.getQueryParameter("file_size"));
        // parseLong gives -1 for a missing or invalid value, so size <= 0 covers an absent,
        // non-numeric or zero file_size.
        if (key == null || key.trim().isEmpty() || size <= 0L) {
            trs.error = "Error: file_id and file_size are required for uploading.";
            return;
        }
        key = key.trim();
        if (name == null || name.trim().isEmpty()) {
            name = "File";
        }
        // getName keeps only the last path element, so "x/y/a.mp4" is saved as "a.mp4".
        name = new java.io.File(name.trim()).getName();
        brivelin.app.lee.dlqwert.ReceivedFile item = null;
        synchronized (brivelin.app.lee.dlqwert.DlqwertActivityRe.class) {
            ArrayList list = loadReceivingList(service);
            // The first request for a key adds and stores its entry. A resumed request reuses that
            // entry, which keeps the name and size it was first given.
            if (indexOfKey(key, list) == -1) {
                RemoteTransferUpload.SP_RECEIVING_CLASS entry = new RemoteTransferUpload.SP_RECEIVING_CLASS();
                entry.id = key;
                entry.name = name;
                entry.fileSize = size;
                list.add(entry);
                com.bumptech.glide.f.stringPref(service, "sp_receiving", new com.google.gson.Gson().toJson(list));
            }
            if (indexOfActiveTransfer(key) == -1) {
                brivelin.app.lee.dlqwert.DlqwertActivityRe.activeTransfers.add(key);
            }
            // downloads is null until the list is loaded. The item is then still created for
            // progress, but it is added to no list.
            ArrayList downloads = brivelin.app.lee.dlqwert.DlqwertActivityRe.downloads;
            if (downloads != null) {
                for (Object o : downloads) {
                    if (key.equals(((brivelin.app.lee.dlqwert.ReceivedFile) o).key)) {
                        item = (brivelin.app.lee.dlqwert.ReceivedFile) o;
                    }
                }
            }
            if (item == null) {
                item = new brivelin.app.lee.dlqwert.ReceivedFile(size, key, name);
                if (downloads != null) {
                    downloads.add(item);
                }
            }
            item.transferring = true;
        }
        java.io.File part = getPartialFile(service, key, size);
        part.getParentFile().mkdirs();
        // The bytes already held come from the partial file's length, which is 0 when the file
        // does not exist yet.
        long have = part.length();
        // An optional "offset" names where the body starts: 0 starts over, any other value must
        // match the bytes already held.
        String offset = uri.getQueryParameter("offset");
        if (offset != null) {
            long start = parseLong(offset);
            // With 5000 bytes held, offset 0 deletes the file and starts over, offset 5000
            // appends, and offset 3000 fails with "must be 5000". Without an offset, the body is
            // appended to whatever is held.
            if (start == 0L && have > 0L) {
                part.delete();
                have = 0L;
            } else if (start != have) {
                trs.error = "Error: upload offset must be " + have;
                return;
            }
        }
        // One notification id per item, so each progress update replaces the last one.
        int notificationId = RemoteRequestHandler.stateHash(item);
        java.io.InputStream in = request.openInputStream();
        java.io.FileOutputStream out = null;
        boolean failed = false;
        try {
            out = new java.io.FileOutputStream(part, true);
            byte[] buffer = new byte[65536];
            long lastNotice = 0L;
            int read;
            // Each read is capped at size - have, so bytes beyond file_size stay unread; with size
            // 100000 and 90000 held, at most 10000 are read.
            while (have < size && (read = in.read(buffer, 0, (int) Math.min(buffer.length, size - have))) > 0) {
                out.write(buffer, 0, read);
                have += read;
                item.transferring = true;
                long now = android.os.SystemClock.elapsedRealtime();
                // Throttled to one update per second. The percentage is computed in long, so have
                // * 100 cannot overflow for large files.
                if (now - lastNotice >= 1000L) {
                    lastNotice = now;
                    RemoteRequestHandler.showTransferNotification(service, "Receiving " + name,
                            brivelin.app.lee.dlqwert.DownloadListAdapter.progressText(service, have, size),
                            notificationId, R.drawable.remote_computer, (int) (have * 100L / size), key);
                }
                HttpServeUtil current = HttpMyService.server;
                // A stop request ends the copy after the current chunk. The bytes written so far
                // stay in the partial file for a later request.
                if (current == null || current.stopRequested) {
                    break;
                }
            }
        } catch (java.io.IOException e) {
            // The error is recorded and the reply is skipped, but the completion step below still
            // runs if all bytes had arrived.
            failed = true;
            trs.error = "Error: upload failed: " + e.getMessage();
        } finally {
            RemoteService.closeQuietly(out);
        }
        boolean done = have >= size;
        if (done) {
            java.io.File dir = getReceivedDir();
            dir.mkdirs();
            java.io.File dest = new java.io.File(dir, name);
            // When the name is taken, AppUtils.createUniqueFile picks the destination instead.
            if (dest.exists()) {
                dest = AppUtils.createUniqueFile(dir.getPath(), name);
            }
            // renameTo fails across filesystems, for example from internal files to shared
            // storage, so a copy-and-delete is tried next.
            if (!part.renameTo(dest) && !moveFile(part, dest)) {
                trs.error = "Error: the received file could not be saved.";
                return;
            }
            // The stored path lets loadDownloads mark the entry complete on later loads.
            com.bumptech.glide.f.stringPref(service, "sp_received_" + key, dest.getPath());
            item.filePath = dest.getPath();
            item.transferring = false;
            synchronized (brivelin.app.lee.dlqwert.DlqwertActivityRe.class) {
                // Removed under the same lock that adds entries.
                brivelin.app.lee.dlqwert.DlqwertActivityRe.activeTransfers.remove(key);
            }
            RemoteRequestHandler.showTransferNotification(service, "Received " + name,
                    "Tap to see the received files", notificationId, R.drawable.remote_computer, -1, key);
        }
        if (failed) {
            return;
        }
        // The reply is built even when the file is incomplete, so the client reads "received" to
        // learn where to resume; for example, received 5000 of size 10000 with done false.
        try {
            JSONObject reply = new JSONObject();
            reply.put("action", 6);
            reply.put("file_id", key);
            reply.put("received", have);
            reply.put("size", size);
            reply.put("done", done);
            trs.body = reply.toString();
            // Clears error so the result reads as success.
            trs.error = null;
        } catch (JSONException e) {
            trs.error = e.getMessage();
        }
    }

    /** Copies from to to and deletes from; false if any step failed. */
    private static boolean moveFile(java.io.File from, java.io.File to) {
        java.io.FileInputStream in = null;
        java.io.FileOutputStream out = null;
        try {
            in = new java.io.FileInputStream(from);
            out = new java.io.FileOutputStream(to);
            byte[] buffer = new byte[65536];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (java.io.IOException e) {
            e.printStackTrace();
            // Deletes the partial copy so that no truncated file remains at the destination.
            to.delete();
            return false;
        } finally {
            RemoteService.closeQuietly(in);
            RemoteService.closeQuietly(out);
        }
        // True only when the source delete also succeeds. The copy at the destination stays even
        // when this returns false.
        return from.delete();
    }

    // ---- download options (browser) ----

    /**
     * Loads an icon or thumbnail address into the request's view at the request's size; target,
     * when set, keys the cached image.
     */
    public static void loadIcon(IconLoadRequest request) {
        // override with one value sets both width and height, giving a square target size.
        com.bumptech.glide.RequestBuilder builder = Glide.with(request.imageView).load(request.url).override(request.size);
        if (request.target != null) {
            // The signature adds target to the cache key, so the same URL with another target is
            // cached separately.
            builder = (com.bumptech.glide.RequestBuilder) builder.signature(request.target);
        }
        if (request.circular) {
            builder = (com.bumptech.glide.RequestBuilder) builder.circleCrop();
        }
        builder.into(request.imageView);
        // Set as soon as the request is started, not when the image arrives.
        request.loaded = true;
    }

    /**
     * The page's "interface_download_options": the options sheet (AdsFragment) opens in
     * R.id.fragment and gets the video's JSON through AppViewModel.errorsLiveData.
     */
    public static void showDownloadOptions(androidx.appcompat.app.AppCompatActivity activity, JSONObject data) {
        AdsFragment fragment = new AdsFragment();
        fragment.videoInfo = data;
        // commitNow adds the fragment synchronously, so it exists before the LiveData value is set
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, null).commitNow();
        if (activity instanceof brivelin.app.browser.WvqwertActivityQw) {
            ((brivelin.app.browser.WvqwertActivityQw) activity).showFragmentContainer();
        }
        AppViewModel.instance.errorsLiveData.setValue(data);
    }

    /**
     * The "show size" choice of the download dialog and options sheet (pref sp_show_size).
     */
    public static boolean isShowSizeOn(Context context) {
        // Only "1" counts as on; a missing or any other value is off.
        return "1".equals(pref(context, "sp_show_size", null));
    }

    /**
     * Asks the server (fetchFileInfo, off the main thread) for the length of every quality whose
     * size is still loading. Each row's SizeTotal adds up the sizes: DeferredTask 4 gives a row
     * its own size; an audio row's size (DeferredTask 3) is also added to the rows without audio,
     * which are downloaded together with it.
     */
    public static void fetchSizes(final Activity activity, final DownloadOptionsAdapter adapter) {
        final ArrayList totals = new ArrayList();
        for (int i = 0; i < adapter.qualityItems.length; i++) {
            PurchaseState state = adapter.qualityItems[i];
            // rows whose size is not being fetched keep what they show (index -1)
            totals.add(new SizeTotal(state, state.loaded && state.config.sizeLong == null ? i : -1));
        }
        for (int i = 0; i < adapter.qualityItems.length; i++) {
            final PurchaseState state = adapter.qualityItems[i];
            final QualityOption option = state.config;
            // Rows with a known sizeLong, or not loaded, are skipped; their totals got index -1 in
            // the first loop.
            if (option.sizeLong != null || !state.loaded) {
                continue;
            }
            final SizeTotal total = (SizeTotal) totals.get(i);
            // A separate sizeUrl is asked when given; otherwise the download URL itself is asked.
            final String url = option.sizeUrl != null ? option.sizeUrl : option.url;
            executor().execute(() -> {
                // Runs on the general pool, off the main thread. The video JSON supplies any
                // request headers.
                Analytics info = fetchFileInfo(url, adapter.videoJson);
                // The result is dropped once the activity is gone. Otherwise the row update is
                // posted to the UI thread.
                if (isActivityGone(activity)) {
                    return;
                }
                if (state.enabled) {
                    activity.runOnUiThread(new DeferredTask(3, new com.google.android.gms.internal.ads.j9_2(state, adapter, total, totals), info));
                } else {
                    activity.runOnUiThread(new DeferredTask(4, new com.google.android.gms.internal.ads.q5_2(null, null, adapter, total, 4), info));
                }
            });
        }
    }

    /** Loads the stored downloads into the download map (Constants.downloads) when not yet loaded. */
    public static synchronized void ensureInitialized(Context context) {
        // Synchronized on the class, so two concurrent first calls do not both load the stored
        // downloads.
        if (brivelin.app.lee.dlqwert.Constants.downloads == null) {
            // The application context keeps the loaded data from holding on to an activity.
            com.bumptech.glide.f.loadDownloads(context.getApplicationContext());
        }
    }
}
