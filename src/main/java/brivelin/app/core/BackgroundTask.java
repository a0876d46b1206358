package brivelin.app.core;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzez;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import files.FileUtils;

/**
 * Small background job whose action picks the work: 0 logs an analytics event, 1 passes parsed
 * JSON on, 2 deletes a file, anything else makes a bare HTTP request.
 */
public final class BackgroundTask implements Runnable {
    public final int action;
    public final String value;

    public BackgroundTask(String str, int i) {
        this.action = i;
        this.value = str;
    }

    @Override
    public final void run() {
        int i = this.action;
        if (i == 0) {
            Bundle params = new Bundle();
            params.putString("event", this.value);
            if ("app_stop".equals(this.value)) {
                // Only "app_stop" carries how long has passed since Analytics.instance.startTime.
                params.putString("duration", FileUtils.formatDuration(System.currentTimeMillis() - Analytics.instance.startTime));
            }
            params.toString();
            FirebaseAnalytics firebaseAnalytics = (FirebaseAnalytics) Analytics.instance.firebaseAnalytics;
            zzez client = firebaseAnalytics.a;
            // getClass() throws NullPointerException when the client is null, so no event is
            // queued.
            client.getClass();
            // Every event goes out under the one name "hd_general", with the real event in the
            // "event" parameter.
            client.a(new com.google.android.gms.internal.measurement.r1_2(client, null, "hd_general", params, false));
        } else if (i == 1) {
            try {
                // Malformed JSON and any failure inside handle are swallowed.
                AppViewModel.instance.errorsLiveData.postValue(new JSONObject(this.value));
            } catch (Exception e) {
            }
        } else if (i != 2) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(this.value).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // The request is only sent once the response code is asked for; the body is never
                // read.
                conn.getResponseCode();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            // Whether the delete succeeded is ignored.
            new File(this.value).delete();
        }
    }
}
