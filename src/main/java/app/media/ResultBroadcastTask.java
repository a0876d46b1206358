/*
 * Finishes a conversion on the owner's Timer thread. It builds the result notification from the
 * owner's session id, command, path and tag together with the error text, then posts it and
 * broadcasts the outcome. The broadcast carries the stage, the output path and the error text,
 * which is null on success.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import brivelin.app.lee.phed.HvidFFmpegService;

import java.util.TimerTask;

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
      NotificationCompat.Builder builder = HvidFFmpegService.buildNotification(context, owner.sessionId, -2, owner.command, owner.path, errorText, owner.notificationTag);
      NotificationManagerCompat manager = NotificationManagerCompat.from(context);
      // The notification is posted only when POST_NOTIFICATIONS is granted. The broadcast is sent
      // regardless.
      if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
         // The session id serves as the notification id, so this replaces any notification already
         // posted under that id.
         manager.notify(owner.sessionId, builder.build());
      }
      Intent intent = new Intent("intent_filer_action_brivelin.app.lee");
      intent.putExtra("intent_which", this.stage);
      intent.putExtra("intent_success_file", owner.path);
      intent.putExtra("intent_error", this.errorText);
      context.sendBroadcast(intent);
      // owner.timer is assigned in the same statement that schedules this task, so it is set when
      // the task runs two seconds later.
      owner.timer.cancel();
   }
}
