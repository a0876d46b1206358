/*
 * Moves both trim handles together when the area between them is dragged, so their gap and the
 * range length stay fixed. It borrows HandleTouchListener's snapshot, bounds, lastTouchX and
 * static overlay helpers. DOWN refuses the gesture when the range is empty or covers the whole
 * clip. MOVE waits for 10 px of travel, and UP or CANCEL writes the shifted start and end into the
 * clip and gives the shared tracker an end action.
 */
package app.media;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.TrimHandleTime;

/**
 * Drags the whole selected range sideways and keeps its length.
 */
public final class RangeDragListener implements View.OnTouchListener {
   public HandleTouchListener controller;
   public ConvertFragment holder;
   /**
    * Pixel distance between the two handles, taken at DOWN and reset to 0 at UP.
    */
   public float handleGap;
   /**
    * Range length in ms, taken at DOWN; the end time is always the start plus this value.
    */
   public long rangeSpan;
   public long pendingPosition;
   /**
    * Travel summed before the drag threshold is reached.
    */
   public float movedDistance;
   public boolean moved;

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      HandleTouchListener controller = this.controller;
      ConvertFragment holder = this.holder;
      // Touches are handled only while the player has a media item. Otherwise the method returns false.
      if (holder.playback.player.getCurrentMediaItem() != null) {
         int actionMasked = event.getActionMasked();
         if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.pendingPosition = -1L;
            // Selecting startHandle sets dragLeft, so the snapshot uses left-drag bounds and the
            // start and end actions see a left drag.
            controller.selectHandle(holder.startHandle);
            FileInfo info = (controller.snapshot = new DragSnapshot(controller)).range;
            long span = info.getEndOrDuration() - info.getStartOrZero();
            this.rangeSpan = span;
            // the whole range can only be moved when it is shorter than the clip
            if (span != info.durationMs && span != 0L) {
               controller.lastTouchX = event.getX();
               this.handleGap = holder.endHandle.getX() - holder.startHandle.getX();
               this.moved = false;
               this.movedDistance = 0.0F;
               PlaybackController playback = holder.playback;
               PlaybackTracker tracker = playback.playbackState;
               long duration = playback.durationMs;
               boolean isLeft = controller.dragLeft;
               boolean isMiddle = controller.dragMiddle;
               boolean isRight = controller.dragRight;
               PlaybackStartAction start = new PlaybackStartAction(playback, isLeft, isMiddle, isRight);
               tracker.finished = true;
               tracker.position = 0L;
               tracker.startPosition = 0L;
               tracker.paused = false;
               tracker.started = false;
               tracker.ended = false;
               tracker.duration = duration;
               tracker.onStartAction = start;
               return true;
            }
            // A refused gesture drops the selection and snapshot again; returning false on DOWN
            // means the rest of the gesture is not delivered here.
            controller.selectHandle(null);
            controller.snapshot = null;
            return false;
         }
         // A cancelled gesture ends like a lifted one, where the handles stand.
         if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            this.moved = false;
            holder.dragLabel.setVisibility(View.GONE);
            controller.lastTouchX = 0.0F;
            // Both overlays are resized on release, even when nothing moved.
            HandleTouchListener.updateHandleWidth(holder, controller, true);
            HandleTouchListener.updateHandleWidth(holder, controller, false);
            long pending = this.pendingPosition;
            if (pending != -1L) {
               FileInfo info = controller.snapshot.range;
               // Example: pending 3000 and rangeSpan 2000 give start 3000 and end 5000.
               info.startMs = pending;
               info.endMs = pending + this.rangeSpan;
               holder.seekTo(info.getEndOrDuration() - info.getStartOrZero());
            }
            PlaybackController playback = holder.playback;
            DragSnapshot snapshot = controller.snapshot;
            long position = this.pendingPosition;
            boolean isLeft = controller.dragLeft;
            boolean isMiddle = controller.dragMiddle;
            PlaybackEndAction end = new PlaybackEndAction(playback, snapshot, position, isLeft, isMiddle, controller.dragRight);
            PlaybackTracker tracker = playback.playbackState;
            tracker.ended = false;
            tracker.position = position;
            tracker.onCompleteAction = end;
            if (!tracker.started) {
               tracker.stop();
            } else {
               tracker.paused = true;
            }
            controller.selectHandle(null);
            controller.snapshot = null;
            this.pendingPosition = -1L;
            this.handleGap = 0.0F;
            this.rangeSpan = 0L;
            return true;
         }
         if (actionMasked == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            if (!this.moved) {
               holder.middleHandle.setVisibility(View.INVISIBLE);
               float previous = this.movedDistance;
               // Each step adds its absolute distance: steps of 4 and then 7 px reach 11 and start
               // the drag. lastTouchX is updated on every event here.
               float distance = this.movedDistance = Math.abs(x - controller.lastTouchX) + previous;
               controller.lastTouchX = x;
               // ignore small movements until the drag threshold is reached
               if (distance < 10.0F) {
                  // Small moves are left unconsumed and move nothing.
                  return false;
               }
               this.moved = true;
               holder.dragLabel.setVisibility(View.VISIBLE);
            }
            // On the event that crosses the threshold, lastTouchX already equals x, so delta is 0
            // and the handles first move on the next event.
            float delta = x - controller.lastTouchX;
            float startX = holder.startHandle.getX();
            float endX = holder.endHandle.getX();
            float newStart = startX + delta;
            float newEnd = endX + delta;
            float minBound = controller.minBound;
            // A side that passes its bound is pinned there, and the other side is placed handleGap
            // away. For example, minBound 20, gap 150 and newStart 15 give 20 and 170.
            if (newStart < minBound) {
               newEnd = minBound + this.handleGap;
               newStart = minBound;
            } else {
               float maxBound = controller.maxBound;
               if (newEnd > maxBound) {
                  newStart = maxBound - this.handleGap;
                  newEnd = maxBound;
               }
            }
            holder.startHandle.setX(newStart);
            holder.endHandle.setX(newEnd);
            HandleTouchListener.applyClipBounds(holder, controller, newStart, newEnd);
            // The start time comes from TrimHandleTime with the middle flag false. The end label adds
            // rangeSpan to it.
            long position = this.pendingPosition = new TrimHandleTime(false, newStart, controller.snapshot).timeMs;
            holder.playback.showTimeLabels(true, position);
            holder.playback.showTimeLabels(false, this.pendingPosition + this.rangeSpan);
            controller.lastTouchX = x;
            String label = MediaActions.formatTime(holder.timeBuilder, holder.timeFormatter, this.pendingPosition);
            holder.dragLabel.setText(label);
            // The tracker gets the new start time on every move.
            holder.playback.playbackState.updatePosition(this.pendingPosition);
            return true;
         }
      }
      return false;
   }
}
