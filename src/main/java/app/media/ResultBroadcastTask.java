package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import brivelin.app.lee.phed.HvidFFmpegService;

import java.util.TimerTask;

/**
 * Runs on a Timer after a conversion ends. It posts a notification, then broadcasts the outcome.
 */
public final class ResultBroadcastTask extends TimerTask {
   public final ConversionFinishRunnable owner;
   public final Context context;
   public final String errorText;
   public final String stage;

   public ResultBroadcastTask(ConversionFinishRunnable owner, Context context, String errorText, String stage) {
      this.owner = owner;
      this.context = context;
      this.errorText = errorText;
      this.stage = stage;
   }

   @Override
   public final void run() {
      ConversionFinishRunnable owner = this.owner;
      int sessionId = owner.sessionId;
      String command = owner.command;
      String path = owner.path;
      String errorText = this.errorText;
      String notificationTag = owner.notificationTag;
      Context context = this.context;
      NotificationCompat.Builder builder = HvidFFmpegService.buildNotification(context, sessionId, -2, command, path, errorText, notificationTag);
      int notificationId = owner.sessionId;
      NotificationManagerCompat manager = NotificationManagerCompat.from(context);
      // The notification is posted only when POST_NOTIFICATIONS is granted. The broadcast is sent
      // regardless.
      if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
         manager.notify(notificationId, builder.build());
      }
      Intent intent = new Intent("intent_filer_action_brivelin.app.lee");
      intent.putExtra("intent_which", this.stage);
      intent.putExtra("intent_success_file", path);
      // errorText is null on success, and "intent_which" tells receivers which case applies.
      intent.putExtra("intent_error", this.errorText);
      context.sendBroadcast(intent);
      owner.timer.cancel();
   }
}
