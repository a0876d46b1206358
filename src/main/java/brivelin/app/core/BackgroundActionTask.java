/*
 * Runnable whose mode picks the job. Mode 1 opens the WvqwertActivityQw screen and mode 0 shows a
 * message, each with fileName and url passed through. Any other mode passes fileName to
 * DownloadJob.writeBase64File, writes to the file that url names inside the save location, and
 * sends the result back on the UI thread.
 */
package brivelin.app.core;

import android.app.Activity;

import brivelin.app.lee.dlqwert.DownloadJob;
import brivelin.app.browser.WvqwertActivityQw;

import java.io.File;

public final class BackgroundActionTask implements Runnable {

    public final ActivityHolder task;
    public final String fileName;
    public final int mode;
    public final String url;

    public BackgroundActionTask(ActivityHolder task, String fileName, String url, int mode) {
        this.mode = mode;
        this.task = task;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public void run() {
        final Activity activity;
        switch (mode){
            case 1: {
                WvqwertActivityQw.open(task.activity, fileName, url);
                break;
            }case 0: {
                AppUtils2.showMessage(task.activity, fileName, url);
                break;
            }default: {
                activity = task.activity;
                String saveLocation = MainActivity.getSaveLocation(activity);

                // url is resolved under the save location, so a save location of /d and a url of
                // a.mp4 give /d/a.mp4.
                File file = new File(saveLocation, url);
                final String absolutePath = file.getAbsolutePath();

                // The write blocks whatever thread calls run, and it finishes before any hop to
                // the UI thread.
                String writeResult = DownloadJob.writeBase64File(fileName, absolutePath);

                // The result goes to DeferredTask kind 14 only while the activity is not gone. The
                // file is still written when it is gone, but nothing reports it.
                if(!AppUtils2.isActivityGone(activity)){
                    DeferredTask r = new DeferredTask(14, this, writeResult);
                    activity.runOnUiThread(r);
                }
            }
        }
    }
}
