/*
 * Handles the result of a QR scan that feeds a request to the running RemoteService. On failure it
 * asks AppUtils to install the scanner module, passing two ErrorDialogCallable prompts. On success
 * it recovers a base URL from the scanned text, finds the phone's IP through Wi-Fi or a hotspot,
 * and appends server, source, device name, a random token and ids. It then adds a PairingEntry to
 * the service, schedules a DispatchTimerTask for 10 seconds later, posts ShowErrorTask to the UI
 * thread, and runs a BackgroundTask on AppUtils2's executor.
 */
package brivelin.app.core;

import android.app.Activity;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Base64;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java.util.Timer;

public final class QrScannerListener implements OnSuccessListener, OnFailureListener {

    public final RemoteDia remoteDia;

    public QrScannerListener(RemoteDia remoteDia) {
        this.remoteDia = remoteDia;
    }

    @Override
    public void onFailure(Exception e) {
        AppUtils.installQrScannerModule(remoteDia,
                new ErrorDialogCallable(remoteDia, "QR SCANNER", "Please click the QR SCANNER button again"),
                new ErrorDialogCallable(remoteDia, "Error", "QR SCANNER module failed to install. Please restart the app again.")
        );
        e.printStackTrace();
    }

    @Override
    public void onSuccess(Object result) {
        Barcode barcode = (Barcode) result;
        String source = "wifi";
        RemoteService service = RemoteService.instance;
        Activity activity = remoteDia;
        // Without RemoteService.instance the scan is refused with an alert, and no entry or
        // request is created.
        if (service == null) {
            RemoteDia.showSimpleAlert(activity, "Error", "Remote Service is no longer running, please start the Remote Service first to proceed!", "ok", false, false);
        } else {
            // getRawValue can return null, and the scan is then ignored without any message.
            String scanned = barcode.getRawValue();
            if (scanned != null) {
                // The next steps reverse the scanned text before Base64 decoding: split("") yields
                // single characters, which are joined with commas, split again, reversed and
                // concatenated. Example: "abc" becomes "a,b,c", then [c, b, a], then "cba".
                String[] chars = scanned.split("");
                StringBuilder joined = new StringBuilder();
                if (chars.length > 0) {
                    joined.append(chars[0]);
                    for (int i = 1; i < chars.length; i++) {
                        joined.append(",");
                        joined.append(chars[i]);
                    }
                }
                String commaJoined = joined.toString();
                // A leading comma appears when split returns an empty first element, so it is
                // dropped before the second split.
                if (commaJoined.startsWith(",")) {
                    commaJoined = commaJoined.substring(1);
                }
                if (commaJoined.endsWith(",")) {
                    commaJoined = commaJoined.substring(0, commaJoined.length() - 2);
                }
                // Arrays.asList gives a fixed-size list backed by the array, which
                // Collections.reverse can reorder in place.
                List<String> list = Arrays.asList(commaJoined.split(","));
                Collections.reverse(list);
                StringBuilder builder = new StringBuilder();
                for (String part : list) {
                    builder.append(part);
                }
                String reversed = builder.toString();
                byte[] decoded = null;
                try {
                    // Invalid Base64 leaves decoded null, and the scan is then ignored without any
                    // message.
                    decoded = Base64.decode(reversed, Base64.DEFAULT);
                } catch (IllegalArgumentException ignored) {
                }
                // The decoded bytes are read as UTF-8 and become the base of the request URL.
                String url = decoded != null ? new String(decoded, StandardCharsets.UTF_8) : null;
                if (url != null) {
                    String ssid = null;
                    String ip;
                    // On Wi-Fi, source stays "wifi" and the IP and SSID come from WifiInfo;
                    // formatIpAddress reads the int little-endian, so 0x0100A8C0 becomes
                    // 192.168.0.1.
                    if (AppUtils2.isWifiConnected(activity)) {
                        WifiInfo connectionInfo = AppUtils2.getWifiManager(activity).getConnectionInfo();
                        ip = Formatter.formatIpAddress(connectionInfo.getIpAddress());
                        ssid = connectionInfo.getSSID();
                        // getSSID returns the name wrapped in double quotes; this strips them.
                        // Without location permission it is the unknown-SSID text: no name is sent.
                        ssid = ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1)
                                : WifiManager.UNKNOWN_SSID.equals(ssid) ? null : ssid;
                    } else {
                        // Off Wi-Fi the phone is taken as a hotspot host. With a local IP, the
                        // SSID is set to "<DEVICE>'s Wi-Fi Hotspot"; without one, source ends up
                        // "unknown".
                        source = "hotspot";
                        String fallbackSource;
                        if (!AppUtils.getLocalIpAddress().isEmpty()) {
                            StringBuilder hotspotName = new StringBuilder();
                            String manufacturer = Build.MANUFACTURER;
                            String model = Build.MODEL;
                            // The model is upper-cased and prefixed with the manufacturer unless
                            // it already starts with it, ignoring case. Manufacturer "Maker" with
                            // model "M2" gives "MAKER M2", model "Maker M2" gives the same, and
                            // either value being null gives PHONE_NAME.
                            if (model == null || manufacturer == null) {
                                model = "PHONE_NAME";
                            } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                                model = model.toUpperCase();
                            } else {
                                model = (manufacturer + " " + model).toUpperCase();
                            }
                            hotspotName.append(model);
                            hotspotName.append("'s Wi-Fi Hotspot");
                            ssid = hotspotName.toString();
                            fallbackSource = "hotspot";
                        } else {
                            fallbackSource = "unknown";
                        }
                        ip = AppUtils.getLocalIpAddress();
                        if (ip.isEmpty()) {
                            source = fallbackSource;
                        }
                    }
                    // An empty IP can come only from the non-Wi-Fi path, because formatIpAddress
                    // always returns dotted text; the user then gets connection instructions and
                    // nothing is sent.
                    if (ip.isEmpty()) {
                        RemoteDia.showSimpleAlert(activity, "IMPORTANT", "Either connect both devices to a Wi-Fi network, or create a Wi-Fi hotspot from your phone, and let your laptop/computer connect to your hotspot first, and then re-scan the QR code again.", "OK", false, false);
                    } else {
                        String deviceName = RemoteService.getDeviceName();
                        SecureRandom secureRandom = new SecureRandom();
                        // nextInt(99999999) returns 0 to 99999998, so the token starts in 1000000
                        // to 100999998, well within int range.
                        int token = secureRandom.nextInt(99999999) + 1000000;
                        // Shift the token so that it leaves remainder 265 modulo 7834
                        int remainder = token % 7834;
                        if (remainder != 265) {
                            // Subtracting remainder - 265 moves the token by at most 7833 in
                            // either direction. Example: 1000000 % 7834 = 5082, so the token
                            // becomes 1000000 - 4817 = 995183, and 995183 % 7834 = 265.
                            token -= remainder - 265;
                        }
                        // clientId uses the same range as the token, and sessionId lies in [0, 1).
                        int clientId = secureRandom.nextInt(99999999) + 1000000;
                        double sessionId = secureRandom.nextDouble();
                        StringBuilder query = new StringBuilder();
                        // The result reads base&server=…&source=…&name=…&t=…&response=write. Only
                        // server and name need Uri.encode, because source is always wifi, hotspot
                        // or unknown.
                        query.append(url);
                        query.append("&server=");
                        query.append(Uri.encode(ip));
                        query.append("&source=");
                        query.append(source);
                        query.append("&name=");
                        query.append(Uri.encode(deviceName));
                        query.append("&t=");
                        query.append(token);
                        query.append("&response=write");
                        url = query.toString();
                        String address = url + "&sid=" + sessionId + "&cid=" + clientId;
                        // ssid is added only when it is known, which excludes the unknown-SSID
                        // case and the non-Wi-Fi case with no local IP.
                        if (ssid != null) {
                            StringBuilder withSsid = new StringBuilder();
                            withSsid.append(address);
                            withSsid.append("&ssid=");
                            withSsid.append(Uri.encode(ssid));
                            address = withSsid.toString();
                        }
                        // A scheme is added only when the decoded text lacks one: https when
                        // RemoteService.instance.running is set, http otherwise. hdvideo is
                        // appended after this check.
                        if (!address.startsWith("http")) {
                            StringBuilder withScheme = new StringBuilder();
                            withScheme.append("http");
                            withScheme.append(RemoteService.instance.running ? "s" : "");
                            withScheme.append("://");
                            withScheme.append(address);
                            address = withScheme.toString();
                        }
                        String requestUrl = address + "&hdvideo=true";
                        // The entry holds the same token, clientId and sessionId sent in the URL
                        // and is added to the service's list before the request runs. Each scan
                        // creates a new java.util.Timer, which runs its own background thread, for
                        // the 10-second DispatchTimerTask on this entry.
                        PairingEntry entry = new PairingEntry();
                        entry.token = token;
                        entry.clientId = clientId;
                        entry.sessionId = sessionId;
                        RemoteService.instance.entries.add(entry);
                        new Timer().schedule(new DispatchTimerTask(5, entry), 10000L);
                        if (!AppUtils2.isActivityGone(activity)) {
                            // ShowErrorTask variant 7 is posted only while the activity is alive,
                            // but the request below is sent either way.
                            activity.runOnUiThread(new ShowErrorTask(7, activity));
                        }
                        BackgroundTask task = new BackgroundTask(requestUrl, 3);
                        AppUtils2.getExecutor().execute(task);
                    }
                }
            }
        }
    }
}
