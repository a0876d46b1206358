/*
 * A Runnable for MainActivity whose kind picks one job: 0 filters the site list, hides the retry
 * view and redraws the site icons; 1 stops the HTTP service; 2 installs the QR scanner module and
 * then queues Task2(10) on the shared executor; any other kind opens the browser.
 */
package brivelin.app.core;

import android.view.View;


import brivelin.app.lee.dlqwert.Task2;
import brivelin.app.lee.dlqwert.DownloadJob;
import brivelin.app.browser.BrowserLauncher;
import brivelin.app.browser.SearchFilter;

public final class MainActionRunnable implements Runnable {
  public MainActionRunnable(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        SearchFilter.apply(MainActivity.initArray);
        activity.retryView.setVisibility(View.GONE);
        AppUtils2.showSiteIcons(activity, activity.iconContainer, MainActivity.initArray);
        break;
      case 1:
        RemoteService.stopHttpService(activity);
        break;
      case 2:
        // If the install throws, the exception is swallowed and Task2 is never queued.
        try {
          AppUtils.installQrScannerModule(activity, null, null);
          boolean failed = DownloadJob.failed;
          AppUtils2.getExecutor().execute(new Task2(10, activity));
        } catch (Exception e) {
        }
        break;
      default:
        BrowserLauncher.open(activity);
        break;
    }
  }

  public final int kind;
  public final MainActivity activity;
}
