/*
 * A TimerTask that does one of eight jobs chosen by kind, and each job casts target to its own
 * type. The caller has to pair each kind with an object of the matching class, or run throws
 * ClassCastException. Kind 6 is the download-progress sampler. It measures the bytes on disk,
 * derives a speed from the change since the previous run, fills in the DownloadInfo progress,
 * status, description and time left, and then reports the state. The default kind clears the
 * browser's pending timer and posts follow-up work to the UI thread.
 */
package brivelin.app.core;

import android.app.Service;
import android.content.Context;
import android.text.Html;
import android.text.format.Formatter;

import app.report.encoding.HttpExchange;
import storage.DownloadRecords;
import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.dlqwert.DownloadTask;
import brivelin.app.lee.dlqwert.ProgressTask;
import brivelin.app.browser.TabsPostRunnable;
import brivelin.app.browser.WvqwertActivityQw;

import java.io.File;
import java.util.TimerTask;

public final class DispatchTimerTask extends TimerTask
{
	public final int kind;
	public final Object target;
	
	public DispatchTimerTask(int kind, Object target) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run()
	{
		switch (this.kind) {
			case 0: {
				InterstitialAds ads = (InterstitialAds) target;
				// Ends the interstitial event window: the timer is released and dropped, and the
				// event count starts again from 0.
				DownloadTask.cancelTimer(ads.timer);
				ads.timer = null;
				ads.interEventCount = 0;
				break;
			}
            case 1: {
                InMobiConfig config = (InMobiConfig) target;
                // Clears the InMobi loading flag, so a new load can be recognised.
                config.loading = false;
                break;
            }
            case 2: {
                BackgroundTask task = (BackgroundTask) target;
                task.run();
                break;
            }
            case 3: {
            	Service service = (InstafbClipboardServiceQw) target;
                // Stopping the foreground state with true removes its notification before the
                // service stops itself.
                service.stopForeground(true);
                service.stopSelf();
            	break;
        	}
            case 4: {
                // The showing flag is cleared first. app_used is written only when the activity is
                // still alive and has no earlier value, so it keeps the first-use time.
                AppOpenAdManager.isShowingAd = false;

                MainActivity mainActivity = (MainActivity) target;

        		boolean isFirstRun = AppUtils2.isActivityGone(mainActivity) ? false
                    : AppUtils2.pref(mainActivity, "app_used", null) == null;

                if (isFirstRun) {
                    AppUtils2.pref(mainActivity, "app_used",
                        String.valueOf(System.currentTimeMillis()));
                }
                break;
            }
            case 5: {
                RemoteService service = RemoteService.instance;
                if (service != null) {
                    PairingEntry entry =
                        (PairingEntry) target;
                    // The entry is dropped only when it has not finished, and only while a
                    // service instance exists.
                    if (!entry.finished) {
                        service.entries.remove(entry);
                    }
                }
                break;
            }
            case 6: {
                ProgressTask progressTask = (ProgressTask) target;

                Context context = progressTask.context;
                DownloadTask task = progressTask.task;
                DownloadInfo info = task.download;

                // Progress is refreshed only while the task is not cancelled and info.active is
                // set. Otherwise updates are stopped.
                if (!task.cancelled && info.active) {
                    int state = info.state;
                    if (state == 1) { // download

                        long downloaded = 0;

                        // A resumable download counts the total size of all its chunk files, while
                        // any other download uses the length of its single part file.
                        if (info.resumable) {
                            // approximation of the downloaded size from the chunk files
                            File chunkDir = new File(DownloadTask.chunkDirPath(info));
                            if (chunkDir.exists()) {
                                File[] chunks = chunkDir.listFiles();
                                if (chunks != null)
                                    for (File chunk : chunks) {
                                        downloaded += chunk.length();
                                    }
                            }
                        } else {
                            downloaded = new File(DownloadTask.partFilePath(info, task.phase)).length();
                        }

                        // Speed is the number of bytes gained since the previous run: with 1000000
                        // bytes before and 1250000 now it is 250000, shown through formatFileSize
                        // with "/s".
                        long prevDownloaded = progressTask.lastDownloaded;
                        progressTask.lastDownloaded = downloaded;
                        long downloadSpeed = downloaded - prevDownloaded;
                        // no previous sample yet
                        if (downloadSpeed == downloaded) {
                            downloadSpeed = 0;
                        }

                        info.status = (downloadSpeed > 0) ? Formatter.formatFileSize(context, downloadSpeed)
                                + "/s"
                                : "0 b/s";

                        long totalSize = info.totalBytes;
                        String statusTxt = null;
                        // Progress is rounded and clamped to 0..100, so 250 of 1000 bytes gives
                        // 25. An unknown total (0 or less) sets progress to -1 and leaves only the
                        // "downloaded..." text.
                        if (totalSize > 0) {
                            int progress = Math.round(
                                    ((float) (downloaded) / totalSize) * 100);
                            if (progress < 0) progress = 0;
                            else if (progress > 100) progress = 100;

                            info.progress = progress;

                            String totalLabel = Formatter.formatFileSize(context,
                                info.totalBytes);

                            statusTxt = progress + "% &#9679; "
                                + DownloadRecords.formatProgress(Formatter
                                    .formatFileSize(context, downloaded), totalLabel);

                            if (downloadSpeed > 0) {
                                long remainingBytes = info.totalBytes
                                        - downloaded;
                                        
                                // The time left is remainingBytes divided by speed: 5000000 bytes
                                // at 250000 gives 20 for formatRemaining. When one interval's
                                // worth or less is left, "1s left" is shown.
                                if (remainingBytes <= downloadSpeed) {
                                    info.timeLeft = "1s left";
                                } else {
                                    String remaining = DownloadRecords
                                            .formatRemaining(Math.round(1.0F / downloadSpeed * remainingBytes));

                                    info.timeLeft = remaining;
                                }
                            } else {
                                info.timeLeft = null;
                            }
                        } else {
                            info.progress = -1;
                            info.timeLeft = null;
                        }

                        if (statusTxt == null) {
                            statusTxt = Formatter.formatFileSize(context,
                                downloaded) + " downloaded...";
                        }

                        // The text holds the HTML entity &#9679;, so it is parsed rather than
                        // shown raw.
                        info.description = Html.fromHtml(statusTxt, Html.FROM_HTML_MODE_LEGACY);

                        com.bumptech.glide.DownloadHelpers.reportState(task, 3, true);

                    } else if (state == 3 || state == 50) {
                        long totalSize = info.totalBytes;
                        // State 3 measures the part file, and state 50 measures the file whose
                        // name HttpExchange.buildFileName gives.
                        File sizeUsageFile = (state == 3) ? new File(
                            DownloadTask.partFilePath(info, task.phase))
                                : new File(HttpExchange.buildFileName(info));
                        long downloaded = sizeUsageFile.length();
                        String statusTxt = null;
                        // totalSize is not checked here. With a total of 0, a positive size
                        // divides to Infinity and clamps to 100, while 0/0 gives NaN, which rounds
                        // to 0.
                        int progress = Math.round(
                                ((float) (downloaded) / totalSize) * 100);
                        if (progress < 0) progress = 0;
                        else if (progress > 100) progress = 100;

                        info.progress = progress;

                        String downloadedTxt = Formatter.formatFileSize(
                            task.context, downloaded);
                        String totalSizeTxt = Formatter.formatFileSize(task.context,
                            totalSize);
                        statusTxt = progress + "% &#9679; "
                            + DownloadRecords.formatProgress(downloadedTxt, totalSizeTxt);

                        info.description = Html.fromHtml(statusTxt, Html.FROM_HTML_MODE_LEGACY);

                        // This branch measures against lastLength, which only it updates, so its
                        // samples do not mix with those of state 1.
                        long downloadSpeed = downloaded - progressTask.lastLength;
                        if (downloadSpeed > 0) {
                            long remainingBytes = totalSize - downloaded;
                            
                            if (remainingBytes <= downloadSpeed) {
                                info.timeLeft = "1s left";
                            } else {
                                String remaining = DownloadRecords.formatRemaining(Math.round(1.0F / downloadSpeed * remainingBytes));

                                info.timeLeft = remaining;
                            }
                        } else {
                            info.timeLeft = null;
                        }
                        progressTask.lastLength = downloaded;

                        com.bumptech.glide.DownloadHelpers.reportState(task, 3, true);
                    }
                } else {
                    // Once the task is cancelled or info.active is cleared, the periodic updates
                    // stop.
                    task.stopProgressUpdates();
                }
                break;
            }
            default: {
            	WvqwertActivityQw browser = (WvqwertActivityQw) target;
            	// The reference is cleared first. The tab work is posted to the UI thread, because
            	// this runs on the timer's thread, and it is skipped when the activity has gone.
            	browser.pendingTimer = null;
        		if (!AppUtils2.isActivityGone(browser)) {
        			browser.runOnUiThread(new TabsPostRunnable(6, this));
        		}
        		break;
			}
		}
	}
}
