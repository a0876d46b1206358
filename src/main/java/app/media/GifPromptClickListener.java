/*
 * Handles the confirm button of the GIF prompt. It tags the confirm view, stores the choice when
 * the remember box is checked, and then opens the editor in "gif" mode for the file.
 */
package app.media;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.CheckBox;

import brivelin.app.core.AppUtils2;

import java.io.File;

public final class GifPromptClickListener implements DialogInterface.OnClickListener {
   public final View confirmView;
   public final CheckBox rememberCheck;
   public final AppCompatActivity host;
   public final File file;
   public final View anchor;

   public GifPromptClickListener(View confirmView, CheckBox rememberCheck, AppCompatActivity host, File file, View anchor) {
      this.confirmView = confirmView;
      this.rememberCheck = rememberCheck;
      this.host = host;
      this.file = file;
      this.anchor = anchor;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A non-null tag is what DismissCleanupListener checks on its anchor before hiding the
      // controls.
      confirmView.setTag("action_confirmed");
      boolean checked = rememberCheck.isChecked();
      AppCompatActivity host = this.host;
      if (checked) {
         // Only a checked box writes "yes"; an unchecked box leaves any earlier value as it was.
         AppUtils2.pref(host, "sp_exo_gif_promt", "yes");
      }
      MediaActions.openEditor(host, file, "gif");
   }
}
