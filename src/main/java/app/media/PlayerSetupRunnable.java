/*
 * Performs one of two UI steps for ThumbnailGenerator, chosen by kind. Kind 0 reports invalid
 * files and updates the ready state, and any other value loads the generator's clip into the
 * player. Loading resets the trim UI to the full clip and builds a MediaItem clipped to the clip's
 * selected range, with the FileInfo as its tag. It then prepares the player, and the touch
 * listeners later read that tag back as the range they edit.
 */
package app.media;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import android.net.Uri;
import android.view.View;


import java.util.Collections;
import java.util.List;



public final class PlayerSetupRunnable implements Runnable {
   public final int kind;
   public final ThumbnailGenerator target;

   public PlayerSetupRunnable(ThumbnailGenerator target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      ThumbnailGenerator target = this.target;
      switch (kind) {
         case 0:
            {
               ConvertFragment fragment = target.fragment;
               brivelin.app.core.AppUtils2.showMessage(fragment.context, "Message", "Invalid Files detected");
               // setReady takes whatever hasValidFiles reports after the message is shown.
               fragment.setReady(fragment.hasValidFiles());
               return;
            }
         default:
            {
               FileInfo info = target.clip;
               boolean video = info.isVideo();
               ConvertFragment fragment = target.fragment;
               // A video clip clears the range container's views; any other clip shows the empty
               // view instead.
               if (video) {
                  fragment.rangeContainer.removeAllViews();
               } else {
                  fragment.emptyView.setVisibility(View.VISIBLE);
               }
               fragment.placeholderView.setVisibility(View.GONE);
               String s = MediaActions.formatTime(fragment.timeBuilder, fragment.timeFormatter, 0L);
               fragment.positionLabel.setText(s);
               // The labels and seekTo use 0 and the full durationMs, while the player below is
               // clipped to the selected start and end.
               fragment.playback.showTimeLabels(true, 0L);
               fragment.playback.showTimeLabels(false, info.durationMs);
               fragment.seekTo(info.durationMs);
               ExoPlayer player = fragment.playback.player;
               Uri uri = info.uri;
               // A clip without a uri falls back to one built from its file.
               if (uri == null) {
                  uri = Uri.fromFile(info.file);
               }
               long startMs = info.getStartOrZero();
               long endMs = info.getEndOrDuration();
               // clip playback to the selected range; the item's tag is the clip
               MediaItem.ClippingConfiguration clipConfig = new MediaItem.ClippingConfiguration.Builder()
                     .setStartPositionMs(startMs)
                     .setEndPositionMs(endMs)
                     .build();
               player.setMediaItem(new MediaItem.Builder().setUri(uri).setTag(info).setClippingConfiguration(clipConfig).build());
               // prepare runs only after the new item is set.
               player.prepare();
               return;
            }
      }
   }
}
