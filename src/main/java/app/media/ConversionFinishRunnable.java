/*
 * Runs one FFmpeg job on the calling thread and then reports how it ended. The callback is first
 * registered in the service's shared job queue, then the session runs and its return code becomes
 * an error text or none. Afterwards the queue and the session list are cleared, a successful media
 * output is handed to the media scanner, and a failed output file is deleted. A
 * ResultBroadcastTask is then scheduled two seconds later to post the notification and the
 * broadcast.
 */
package app.media;

import android.media.MediaScannerConnection;

import app.folder.MediaScanCallback;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.phed.HvidFFmpegService;

import com.arthenica.ffmpegkit.FFmpegSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public final class ConversionFinishRunnable implements Runnable {
   public final HvidFFmpegService service;
   public final MediaInfo callback;
   public final String[] args;
   public final String path;
   public final int sessionId;
   public final String command;
   public final String notificationTag;
   // Runs ResultBroadcastTask once; the task cancels it, which ends its thread.
   public Timer timer;

   public ConversionFinishRunnable(HvidFFmpegService service, MediaInfo callback, String[] args, String path, int sessionId, String command, String notificationTag) {
      this.service = service;
      this.callback = callback;
      this.args = args;
      this.path = path;
      this.sessionId = sessionId;
      this.command = command;
      this.notificationTag = notificationTag;
   }

   @Override
   public final void run() {
      // The queue is static and may be null, and the callback is added only if it is not already
      // there, so a repeated run does not duplicate it.
      ArrayList active = HvidFFmpegService.jobQueue;
      if (active != null) {
         if (!active.contains(callback)) {
            HvidFFmpegService.jobQueue.add(callback);
         }
      }
      String error = null;
      try {
         FFmpegSession session = com.bumptech.glide.f.runFFmpeg(args);
         int code = session.returnCode.value;
         // 255 is the return code of a cancelled session
         if (code != 0 && code != 255) {
            // Any other non-zero code keeps the session's output text as the error.
            error = session.getOutput();
         } else if (code == 255) {
            error = "Saving process cancelled by user.";
         }
      } catch (Exception | UnsatisfiedLinkError failure) {
         failure.printStackTrace();
         // UnsatisfiedLinkError is caught along with exceptions, so a missing native library ends
         // as a reported error instead of propagating out of run.
         error = String.valueOf(failure);
      }
      ArrayList tasks = HvidFFmpegService.jobQueue;
      if (tasks != null) {
         tasks.clear();
      }
      if (error == null) {
         String mimeType = HvidFFmpegService.mimeTypeOf(path);
         // Only audio, video and image types are scanned; a null type, such as for an unknown
         // extension, skips the scan.
         if (mimeType != null && (mimeType.startsWith("audio") || mimeType.startsWith("video") || mimeType.startsWith("image"))) {
            MediaScannerConnection.scanFile(service.getApplicationContext(), new String[]{path}, new String[]{mimeType},
                  new MediaScanCallback());
         }
      }
      // The stage string becomes the "intent_which" extra of the broadcast that
      // ResultBroadcastTask sends.
      String stage = error != null ? "intent_error" : "intent_success";
      AppUtils2.pref(service, "sp_conv_file", "_remove");
      if (error != null) {
         // The output file is removed on any error, a user cancellation included.
         new File(path).delete();
      }
      com.bumptech.glide.f.ffmpegSessions().clear();
      (this.timer = new Timer()).schedule(new ResultBroadcastTask(this, service, error, stage), 2000L);
      // Passing false leaves the current notification in place while the service leaves the
      // foreground.
      service.stopForeground(false);
   }
}
