package app.media;

import android.net.Uri;

import com.google.android.gms.internal.ads.w1_2;

import java.util.Collections;
import java.util.List;

import app.report.encoding.Preconditions2;

import pa.u0_2;

/**
 * Kind 0 reports invalid files. Any other kind loads the clip's selected range into the player.
 */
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
               ConvertFragment activity = target.activity;
               brivelin.app.core.AppUtils2.showMessageDialog(activity.context, "Message", "Invalid Files detected");
               activity.setReady(activity.hasValidFiles());
               return;
            }
         default:
            {
               FileInfo info = target.clip;
               boolean video = info.isVideo();
               ConvertFragment activity = target.activity;
               // For a video the range strip is cleared; otherwise the empty view is shown.
               if (video) {
                  activity.rangeContainer.removeAllViews();
               } else {
                  activity.emptyView.setVisibility(0);
               }
               activity.placeholderView.setVisibility(8);
               String s = MediaActions.formatTime(activity.timeBuilder, activity.timeFormatter, 0L);
               activity.positionLabel.setText(s);
               // The labels show 0 and the full duration even when the playback below is clipped
               // to a narrower range.
               activity.playback.showTimeLabels(true, 0L);
               activity.playback.showTimeLabels(false, info.durationMs);
               activity.seekTo(info.durationMs);
               y1.z_2 player = activity.playback.player;
               pa.z_2 sourceFactory = pa.c0_2.b;
               u0_2 loadControl = u0_2.e;
               List emptyList = Collections.EMPTY_LIST;
               u0_2 renderers = u0_2.e;
               p1.v_2 factory = new p1.v_2();
               p1.y_2 tracker = p1.y_2.a;
               Uri uri = info.uri;
               // Without a content uri, the clip's file is used.
               if (uri == null) {
                  uri = Uri.fromFile(info.file);
               }
               long startMs = info.getStartOrZero();
               long endMs = info.getEndOrDuration();
               // clip playback to the selected range
               w1_2 clipBuilder = new w1_2(3);
               long start = s1.x_2.H(startMs);
               // The start must be non-negative. The end must be non-negative or Long.MIN_VALUE;
               // anything else fails the check.
               Preconditions2.checkState(start >= 0L);
               clipBuilder.a = start;
               long end = s1.x_2.H(endMs);
               Preconditions2.checkState(end == Long.MIN_VALUE || end >= 0L);
               clipBuilder.b = end;
               w1_2 clipConfig = new p1.t_2(clipBuilder).a();
               p1.x_2 source = uri != null ? new p1.x_2(uri, null, null, emptyList, null, renderers, info, -9223372036854775807L) : null;
               player.P(new p1.a0_2("", new p1.u_2(clipConfig), source, new p1.w_2(factory), p1.d0_2.B, tracker));
               // G runs only after the new source is set with P.
               player.G();
               return;
            }
      }
   }
}
