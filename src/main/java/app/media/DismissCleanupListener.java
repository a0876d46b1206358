package app.media;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.NewExoAct;

public final class DismissCleanupListener implements DialogInterface.OnDismissListener {
   public final AppCompatActivity host;
   public final NewExoAct activity;
   public final AlertDialog listener;
   public final View anchor;

   public DismissCleanupListener(AppCompatActivity host, NewExoAct activity, AlertDialog listener, View anchor) {
      this.host = host;
      this.activity = activity;
      this.listener = listener;
      this.anchor = anchor;
   }

   @Override
   public final void onDismiss(DialogInterface di) {
      // Nothing happens once the host is finishing or destroyed, or when no activity was given.
      if (!AppUtils2.isActivityGone(host)) {
         NewExoAct activity = this.activity;
         if (activity != null) {
            activity.dialogs.remove(listener);
            // The hide is scheduled only when the anchor has no tag.
            if (anchor.getTag() == null) {
               activity.scheduleHide();
            }
         }
      }
   }
}
