/*
 * Routes a popup menu choice for one media file to the matching MediaActions call, using the host
 * activity and, for the GIF choice only, the anchor view as well.
 */
package app.media;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.PopupMenu;

import brivelin.app.core.R;

import java.io.File;

public final class ActionMenuClickListener implements PopupMenu.OnMenuItemClickListener {
   public final AppCompatActivity host;
   public final File file;
   public final View anchor;

   public ActionMenuClickListener(AppCompatActivity host, File file, View anchor) {
      this.host = host;
      this.file = file;
      this.anchor = anchor;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      int itemId = item.getItemId();
      switch (itemId) {
         case R.id.to_compress:
            MediaActions.startResize(host, file);
            break;
         case R.id.to_crop:
            // Crop opens the editor with a null mode argument, where GifPromptClickListener passes
            // "gif" for the same call.
            MediaActions.openEditor(host, file, null);
            break;
         case R.id.to_gif:
            MediaActions.showGifDialog(host, file, anchor);
            break;
         case R.id.to_mp3:
            MediaActions.startMp3Conversion(host, file);
            break;
         case R.id.to_mp4:
            MediaActions.startMp4Conversion(host, file);
            break;
         default:
            break;
      }
      // Every click counts as consumed, including ids that match no case and do nothing.
      return true;
   }
}
