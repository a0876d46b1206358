/*
 * When a dialog shown over the player is dismissed, removes it from the player activity's dialog
 * list. It also schedules the controls to hide, unless the anchor view carries a tag. Nothing
 * happens once the host activity is gone or when no player activity was given.
 */
package app.media;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.NewExoAct;

public final class DismissCleanupListener implements DialogInterface.OnDismissListener {
   public final AppCompatActivity host;
   public final NewExoAct playerActivity;
   public final AlertDialog dialog;
   public final View anchor;

   public DismissCleanupListener(AppCompatActivity host, NewExoAct playerActivity, AlertDialog dialog, View anchor) {
      this.host = host;
      this.playerActivity = playerActivity;
      this.dialog = dialog;
      this.anchor = anchor;
   }

   @Override
   public final void onDismiss(DialogInterface dismissed) {
      if (!AppUtils2.isActivityGone(host)) {
         NewExoAct activity = this.playerActivity;
         if (activity != null) {
            activity.dialogs.remove(dialog);
            // Any non-null tag on the anchor skips scheduleHide; GifPromptClickListener sets such
            // a tag on its confirm view.
            if (anchor.getTag() == null) {
               activity.scheduleHide();
            }
         }
      }
   }
}
