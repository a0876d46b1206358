/*
 * Runs one of two jobs chosen by kind, with the same generic fields holding different objects for
 * each constructor. Kind 0 looks up the cached download item for a video JSON and then updates an
 * AdsFragment's duration label, list and thumbnail, or switches it to its empty view. Kind 1
 * performs an HTTP request described by a RequestOptions, gathers the body or an error text into
 * an HttpResult tagged with the callback name, and posts a DeferredTask to the activity's UI
 * thread. Before the first kind 1 request in the process, it runs a one-time check against the
 * package name and installs a default CookieManager.
 */
package brivelin.app.core;

import android.app.Activity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.l_2;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.CallbackHandler;

import com.google.android.gms.internal.measurement.HttpResult;

import androidx.appcompat.app.AlertDialog;

import brivelin.app.lee.dlqwert.DownloadItem;
import brivelin.app.lee.dlqwert.ThumbnailUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import network.RequestOptions;

import org.json.JSONObject;

import text.StringUtils;

public final class HttpRequestTask implements Runnable {
    /**
     * run casts each field back according to kind, so a field must only be read as the type the
     * matching constructor stored in it.
     */
    public final Object callbackHolder;
    public final Object context;
    public final KeyEvent.Callback imageView;
    public final Object label;
    public final int kind;
    public final Object owner;
    public final Object url;

    /**
     * Kind 0 stores the handler in owner, the video JSON in context, the info JSON in url, the
     * duration label in label, the list in callbackHolder and the thumbnail in imageView.
     */
    public HttpRequestTask(CallbackHandler callbackState, JSONObject videoItem, JSONObject info, TextView durationText, RecyclerView list, ImageView thumb) {
        this.kind = 0;
        this.owner = callbackState;
        this.context = videoItem;
        this.url = info;
        this.label = durationText;
        this.callbackHolder = list;
        this.imageView = thumb;
    }

    /**
     * Kind 1 stores the activity in context, the URL in url, the callback name in label, the
     * options in callbackHolder, the dialog in imageView and the message in owner.
     */
    public HttpRequestTask(Activity activity, String url, String callbackName, RequestOptions options, AlertDialog dialog, String message) {
        this.kind = 1;
        this.context = activity;
        this.url = url;
        this.label = callbackName;
        this.callbackHolder = options;
        this.imageView = dialog;
        this.owner = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The handler's target must be an AdsFragment, or the cast throws.
                AdsFragment fragment = (AdsFragment) ((CallbackHandler) this.owner).target;
                // Does nothing when there is no controller or the fragment is being removed.
                if (fragment.optionsAdapter != null && !fragment.isRemoving()) {
                    // A null result means nothing is cached, and then both later checks fail, so
                    // nothing is updated.
                    DownloadItem item = ThumbnailUtils.findCached((JSONObject) this.context);
                    if (item != null && item.probeInfo != null) {
                        // The empty view is shown only when the item needs no download and
                        // removeNv is true; every other cached item keeps the content view.
                        if (item.probeInfo.needsDownload() || !item.removeNv) {
                            // The label is set only when probeInfo.url is non-null and info has no
                            // non-empty "duration" entry; for example, info {"duration":"3:05"}
                            // leaves the label untouched.
                            if (!(item.probeInfo.url == null || !((JSONObject) this.url).optString("duration").isEmpty())) {
                                ((TextView) this.label).setText("Duration: " + item.probeInfo.url);
                            }
                            ((RecyclerView) this.callbackHolder).post(new l_2(22, this));
                        } else {
                            // The empty view replaces the content view.
                            fragment.noVideosView.setVisibility(View.VISIBLE);
                            fragment.contentView.setVisibility(View.GONE);
                            return;
                        }
                    }
                    // This is also reached after the list update is posted, so the thumbnail loads
                    // only while item.loading is true.
                    if (!(item == null || !item.loading)) {
                        ThumbnailUtils.loadThumbnail((ImageView) this.imageView, item, null, fragment);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                // Any kind other than 0 is treated as an HTTP request.
                Activity context = (Activity) this.context;
                String str = (String) this.url;
                String contentType = (String) this.label;
                RequestOptions co = (RequestOptions) this.callbackHolder;
                // AppUtils2.verified is a static flag, so the block below runs for the first
                // request in the process and is skipped afterwards.
                if (!AppUtils2.verified) {
                    // The key is every third character of this string
                    String format = "";
                    // Indices 0, 3, up to 45 pick 16 characters, which gives a 16-byte key when
                    // those characters are single-byte.
                    for (int i = 0; i < 46; i++) {
                        if (i % 3 == 0) {
                            format = StringUtils.toBuilder(format).append("AFd%sYD=r*ElFu4-ZCJQdar]NkMdteRiIg{=UBYkb4X0qp".charAt(i)).toString();
                        }
                    }
                    boolean veriy = false;
                    SecretKeySpec secretKey = new SecretKeySpec(format.getBytes(), "AES");
                    String text = null;
                    String id = null;
                    byte[] encrypted = Base64.decode("8XXSNz/TIAPf6QztwZjhTgkNWASYDLHLzvqWnlevwiw=", 0);
                    try {
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        // Mode 2 is Cipher.DECRYPT_MODE, and a fixed IV of 16 zero bytes is used.
                        cipher.init(2, secretKey, new IvParameterSpec(new byte[16]));
                        text = new String(cipher.doFinal(encrypted));
                        // The package name is read only after decryption succeeds, so any crypto
                        // exception leaves id null.
                        id = context.getApplicationContext().getPackageName();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e2) {
                        e2.printStackTrace();
                    } catch (InvalidKeyException e3) {
                        e3.printStackTrace();
                    } catch (BadPaddingException e4) {
                        e4.printStackTrace();
                    } catch (IllegalBlockSizeException e5) {
                        e5.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e6) {
                        e6.printStackTrace();
                    }
                    // The check passes only when the decrypted text equals the trimmed,
                    // lower-cased package name; a null text or id counts as a failure.
                    if (!(text == null || id == null || !text.equals(id.trim().toLowerCase()))) {
                        veriy = true;
                    }
                    if (!veriy) {
                        // On failure the content script becomes an empty immediately-invoked
                        // function, so injecting it has no effect.
                        AppUtils2.contentScript = "(function(){}())";
                    }
                    // The check runs only once, whatever its result
                    AppUtils2.verified = true;
                    CookieManager cookieManager = new CookieManager();
                    // Installing a default cookie handler makes every later HttpURLConnection in
                    // the process store cookies and send them again on later requests.
                    CookieHandler.setDefault(cookieManager);
                }
                // The callback name travels with the result so the UI side can route the response.
                HttpResult result = new HttpResult(5, false);
                result.callbackName = contentType;
                HttpURLConnection connection = null;
                InputStream inStream = null;
                OutputStream outStream = null;
                try {
                    connection = (HttpURLConnection) new URL(str).openConnection();
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    if (co != null) {
                        result.requestTag = (String) co.requestId;
                        // Headers are added with addRequestProperty, which appends rather than
                        // replaces a value for the same key.
                        HashMap<String, String> headers = (HashMap) co.headers;
                        if (headers != null) {
                            for (Map.Entry<String, String> pair : headers.entrySet()) {
                                connection.addRequestProperty((String) pair.getKey(), (String) pair.getValue());
                                String key = (String) pair.getKey();
                                String value = (String) pair.getValue();
                            }
                        }
                        String cookies = (String) co.cookies;
                        if (cookies != null) {
                            connection.addRequestProperty("Cookie", cookies);
                        }
                        // The method has to be set before the output stream is opened, because
                        // HttpURLConnection rejects setRequestMethod once it is connected.
                        String requestMethod = (String) co.method;
                        if (requestMethod != null) {
                            connection.setRequestMethod(requestMethod);
                        }
                        String postData = (String) co.body;
                        if (postData != null) {
                            // A body forces output mode, and chunk length 0 selects the default
                            // chunk size; the body is written as UTF-8 and closed before the
                            // response is read.
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setChunkedStreamingMode(0);
                            outStream = new BufferedOutputStream(connection.getOutputStream());
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, StandardCharsets.UTF_8));
                            writer.write(postData);
                            writer.flush();
                            writer.close();
                        }
                    }
                    // getInputStream throws for statuses of 400 and above, so those end in the
                    // IOException branch with its generic message, and the else branch below only
                    // sees other non-200 codes such as 204.
                    inStream = connection.getInputStream();
                    int status = connection.getResponseCode();
                    if (status == 200) {
                        // Lines are joined without separators, so "a\nb" becomes "ab"; the reader
                        // uses the platform's default charset.
                        BufferedReader reader2 = new BufferedReader(new InputStreamReader(inStream));
                        StringBuilder jsonContent = new StringBuilder();
                        while (true) {
                            String line = reader2.readLine();
                            if (line == null) {
                                break;
                            }
                            jsonContent.append(line);
                        }
                        result.body = jsonContent.toString();
                    } else {
                        result.error = "HTTP response code - " + status;
                    }
                } catch (MalformedURLException ex) {
                    // This must come before the IOException catch, since MalformedURLException is
                    // a subclass of it.
                    result.error = "MalformedURLException on Http[@HTTP_CALL]";
                } catch (IOException exc) {
                    exc.printStackTrace();
                    result.error = "IOException on Http[@HTTP_CALL]";
                } finally {
                    // Errors while closing are ignored, so they cannot replace the result already
                    // built.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e7) {
                        }
                    }
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e8) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The result is delivered only while the activity is still alive; otherwise it is
                // discarded.
                if (!AppUtils2.isActivityGone(context)) {
                    // DeferredTask kind 9 receives this task and the result on the UI thread.
                    context.runOnUiThread(new DeferredTask(9, this, result));
                }
                return;
        }
    }
}
