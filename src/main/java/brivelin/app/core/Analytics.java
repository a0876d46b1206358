/*
 * Keeps one lazily created Analytics holding a FirebaseAnalytics handle and logs events through
 * it; each static method creates it from the given context if it is missing. logAppEvent runs a
 * BackgroundTask for an event at once, except for "app_zoom". For that event it hands the pending
 * timer to DownloadTask.cancelTimer and schedules the task again 2 s later. The hd_site and
 * hd_stream methods send the event name as an "event" parameter under a fixed event name.
 */
package brivelin.app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzez;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;

import brivelin.app.lee.dlqwert.DownloadTask;

public final class Analytics
{
	public Object firebaseAnalytics;
	public Object timer;
	public long startTime;
	
	public static Analytics instance;
	
	public Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
	
	public static void logAppEvent(Context context, String event)
    {
        if (instance == null) {
            instance = new Analytics(context);
        }
    	
    	if ("app_start".equals(event)) {
            // startTime holds the wall-clock ms of the latest "app_start".
            instance.startTime = System.currentTimeMillis();
    	}
    	
    	BackgroundTask task = new BackgroundTask(event, 0);
    	if ("app_zoom".equals(event)) {
    		DownloadTask.cancelTimer((Timer) instance.timer);
    		Analytics current = instance;
    		DispatchTimerTask timerTask = new DispatchTimerTask(2, task);
    		// try up to three times to schedule the delayed event
    		int attempt = 0;
    		Timer timer;
    		while (true) {
    			if (attempt >= 3) {
    				timer = null;
    				break;
    			}
    			timer = new Timer();
    			try {
    				timer.schedule(timerTask, 2000L);
    			} catch (IllegalStateException e) {
    				DownloadTask.cancelTimer(timer);
    				attempt++;
    				continue;
    			}
    			break;
    		}
    		current.timer = timer;
    	} else {
    		// Events other than "app_zoom" run synchronously on the caller's thread.
    		task.run();
    	}
    }
	
	public static void logHdSiteEvent(Context context, String event)
    {
        if (instance == null) {
            instance = new Analytics(context);
        }
        Bundle eventParams = new Bundle();
        eventParams.putString("event", event);
        zzez measurement = ((FirebaseAnalytics) instance.firebaseAnalytics).a;
        measurement.a(new com.google.android.gms.internal.measurement.r1_2(
            measurement, null, "hd_site", eventParams, false));
    }
    
    public static void logHdStreamEvent(
    	Context context,
    	String event)
    {
        if (instance == null) {
            instance = new Analytics(context);
        }
        Bundle eventParams = new Bundle();
        eventParams.putString("event", event);
        zzez measurement = ((FirebaseAnalytics) instance.firebaseAnalytics).a;
        measurement.a(new com.google.android.gms.internal.measurement.r1_2(
            measurement, null, "hd_stream", eventParams, false));
    }

    public Analytics() {}
}
