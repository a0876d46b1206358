/*
 * Runs one small background job chosen by the action code, with value as its input: 0 logs an
 * analytics event named by value, 1 parses value as JSON and publishes it as an error, 2 deletes
 * the file at path value, and any other code sends a request to value as a URL.
 */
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

public final class BackgroundTask implements Runnable {
    /**
     * Every code other than 0, 1 and 2 falls through to the URL request branch.
     */
    public final int action;
    public final String value;

    public BackgroundTask(String value, int action) {
        this.action = action;
        this.value = value;
    }

    @Override
    public final void run() {
        int action = this.action;
        if (action == 0) {
            Bundle params = new Bundle();
            params.putString("event", this.value);
            // Only the "app_stop" event gets a duration, which is the time from
            // Analytics.instance.startTime to now, formatted by FileUtils.formatDuration.
            if ("app_stop".equals(this.value)) {
                params.putString("duration", FileUtils.formatDuration(System.currentTimeMillis() - Analytics.instance.startTime));
            }
            FirebaseAnalytics firebaseAnalytics = (FirebaseAnalytics) Analytics.instance.firebaseAnalytics;
            zzez client = firebaseAnalytics.a;
            client.getClass();
            // All events share the single logged name "hd_general", and the specific event travels
            // in the "event" entry of params.
            client.a(new com.google.android.gms.internal.measurement.r1_2(client, null, "hd_general", params, false));
        } else if (action == 1) {
            try {
                // postValue lets this worker thread hand the object to LiveData observers on the
                // main thread; text that is not valid JSON is silently dropped.
                AppViewModel.instance.errorsLiveData.postValue(new JSONObject(this.value));
            } catch (Exception e) {
            }
        } else if (action != 2) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(this.value).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Reading the response code makes the request complete; the body is never read,
                // and an IOException is only printed.
                connection.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            // The result of delete is ignored, so a missing file is not reported.
            new File(this.value).delete();
        }
    }
}
