/*
 * Saves a download record off the calling thread. Action 0 saves it with its final path. Any other
 * action saves it without a path and also puts the download into Constants.downloads under its id.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import storage.DownloadRecords;

public final class DownloadRunnable implements Runnable {
  public final int action;
  public final DownloadTask owner;
  
  public DownloadRunnable(DownloadTask owner, int action) {
    this.action = action;
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    DownloadTask task;
    Context context;
    DownloadInfo download;
    switch (this.action) {
    case 0:
      task = this.owner;
      context = task.context;
      download = task.download;
      DownloadRecords.saveDownload(context, download, download.finalPath);
      return;
    default:
      task = this.owner;
      context = task.context;
      download = task.download;
      DownloadRecords.saveDownload(context, download, null);
      // The shared map may be null, and the put is then skipped.
      ConcurrentHashMap downloads = Constants.downloads;
      if (downloads != null)
        downloads.put(download.id, download); 
      return;
    } 
  }
}
