/*
 * Drives the trim bar: touches on the left, middle or right handle move it within a DragSnapshot
 * range, resize the dimming overlays, and turn its x into a time through TrimHandleTime. DOWN
 * picks the handle, takes a snapshot and primes the shared PlaybackTracker with a start action.
 * Each MOVE clamps and moves the view, pushes the opposite handle when the two would cross, and
 * stores the pushed time in that handle's tag. UP or CANCEL writes the times into the clip's
 * FileInfo and gives the tracker an end action. RangeDragListener reuses these fields and the
 * static helpers.
 */
package app.media;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.TrimHandleTime;

import brivelin.app.core.R;


import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.PlayerMessage;

public final class HandleTouchListener implements View.OnTouchListener {
   public ConvertFragment holder;
   /**
    * Set on DOWN and cleared on UP; MOVE dereferences it, so a move needs a DOWN before it.
    */
   public DragSnapshot snapshot;
   /**
    * Outer x limits for the handles, read by DragSnapshot and RangeDragListener and not written in
    * this class.
    */
   public float minBound;
   public float maxBound;
   public boolean dragLeft;
   public boolean dragRight;
   public boolean dragMiddle;
   /**
    * Touch x at DOWN, relative to the touched view.
    */
   public float lastTouchX;
   public boolean moved;
   /**
    * Time in ms of the dragged handle; -1 means no move has happened in the current gesture.
    */
   public long pendingPosition;
   public int thumbOffset;
   public int thumbWidth;
   public int handleWidth;

   /**
    * Moves the inner edges of the two overlays to follow the handles, and -1 for a side leaves
    * that overlay alone. With left 100, thumbOffset 10, margin 4 and handleWidth 12, the left
    * overlay's right edge goes to round(100 + 10 - 4 - 6) = 100. Both results are floored at 0.
    */
   public static void applyClipBounds(ConvertFragment holder, HandleTouchListener controller, float left, float right) {
      if (left != -1.0F) {
         int round = Math.round(left + controller.thumbOffset - holder.handleMargin - controller.handleWidth / 2.0F);
         int clamped = round < 0 ? 0 : round;
         holder.leftOverlay.setRight(clamped);
      }
      if (right != -1.0F) {
         float edge = right + holder.handleMargin;
         int round = Math.round(controller.handleWidth / 2.0F + edge);
         int clamped = round >= 0 ? round : 0;
         holder.rightOverlay.setLeft(clamped);
      }
   }

   /**
    * The primary message is always cancelled; the end-of-range message is cancelled only when
    * neither handle flag is set.
    */
   public static void cancelSeekTasks(PlaybackController playback, boolean leftHandle, boolean rightHandle) {
      PlayerMessage primary = playback.primaryMessage;
      if (primary != null) {
         primary.cancel();
         playback.primaryMessage = null;
      }
      if (!leftHandle && !rightHandle) {
         PlayerMessage secondary = playback.secondaryMessage;
         if (secondary != null) {
            secondary.cancel();
            playback.secondaryMessage = null;
         }
      }
   }

   /**
    * Sets up preview playback after a drag. A range shorter than 1 ms cancels both messages and
    * pauses. Otherwise, a left drag gets a one-shot message, a new end-of-range message is always
    * created, and the player seeks and plays.
    */
   public static void scheduleSeek(PlaybackController playback, DragSnapshot snapshot, long position, boolean leftHandle, boolean rightHandle) {
      FileInfo info = snapshot.range;
      if (info.getEndOrDuration() - info.getStartOrZero() < 1L) {
         cancelSeekTasks(playback, false, false);
         playback.fragment.setPausedState(true);
         return;
      }
      ExoPlayer player = playback.player;
      if (leftHandle) {
         // The preview stops 2 s after the new start but not past the range end: position 5000
         // with end 6000 gives 6000.
         long target = Math.min(position + 2000L, info.getEndOrDuration());
         PlayerMessage primary = playback.primaryMessage;
         if (primary != null) {
            primary.cancel();
         }
         PlayerStateListener listener = new PlayerStateListener(player);
         PlayerMessage primaryHandle = player.createMessage(listener);
         Looper mainLooper = Looper.getMainLooper();
         primaryHandle.setLooper(mainLooper);
         primaryHandle.setPosition(target);
         // Deleted after one delivery, unlike the end-of-range message.
         primaryHandle.setDeleteAfterDelivery(true);
         primaryHandle.send();
         playback.primaryMessage = primaryHandle;
      }
      PlayerMessage secondary = playback.secondaryMessage;
      if (secondary != null) {
         secondary.cancel();
      }
      // message delivered when playback reaches the end of the range
      u0.TrimEndTarget action = new u0.TrimEndTarget(18, player, playback);
      PlayerMessage secondaryHandle = player.createMessage(action);
      Looper mainLooper = Looper.getMainLooper();
      secondaryHandle.setLooper(mainLooper);
      long end = info.getEndOrDuration();
      secondaryHandle.setPosition(end);
      // Kept after delivery, so it can fire again whenever playback reaches the range end.
      secondaryHandle.setDeleteAfterDelivery(false);
      secondaryHandle.send();
      playback.secondaryMessage = secondaryHandle;
      // A right drag starts 2 s before the new end, but not before the range start: position 9000
      // with start 8000 gives 8000. Other drags start at the position itself.
      player.seekTo(rightHandle ? Math.max(position - 2000L, info.getStartOrZero()) : position);
      player.setPlayWhenReady(true);
   }

   /**
    * Sets the overlays' layout widths, measured from the container's edges. applyClipBounds only
    * moves view edges, and these widths are the values layout uses.
    */
   public static void updateHandleWidth(ConvertFragment holder, HandleTouchListener controller, boolean leftHandle) {
      if (leftHandle) {
         int round = Math.round(holder.startHandle.getX() + controller.thumbOffset - holder.rangeContainer.getLeft() - holder.handleMargin - controller.handleWidth / 2.0F);
         int clamped = round >= 0 ? round : 0;
         ViewGroup.LayoutParams layoutParams = holder.leftOverlay.getLayoutParams();
         layoutParams.width = clamped;
         holder.leftOverlay.setLayoutParams(layoutParams);
         return;
      }
      int round = Math.round(holder.rangeContainer.getRight() - holder.endHandle.getX() - holder.handleMargin - controller.handleWidth / 2.0F);
      int clamped = round >= 0 ? round : 0;
      ViewGroup.LayoutParams layoutParams = holder.rightOverlay.getLayoutParams();
      layoutParams.width = clamped;
      holder.rightOverlay.setLayoutParams(layoutParams);
   }

   /**
    * Clears all three flags and sets the one matching the view's id, so null or any other id
    * leaves none set. The mix of return and break behaves the same, since nothing follows the
    * switch.
    */
   public final void selectHandle(View view) {
      dragLeft = false;
      dragMiddle = false;
      dragRight = false;
      if (view != null) {
         switch (view.getId()) {
            case R.id.hvid_drag_left:
               dragLeft = true;
               break;
            case R.id.hvid_drag_middle:
               dragMiddle = true;
               return;
            case R.id.hvid_drag_right:
               dragRight = true;
               return;
            default:
               break;
         }
      }
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      int thumbOffset = this.thumbOffset;
      ConvertFragment holder = this.holder;
      // Without a current media item, no event is handled and false is returned, because
      // DragSnapshot reads that item's tag.
      if (holder.playback.player.getCurrentMediaItem() != null) {
         int actionMasked = event.getActionMasked();
         if (actionMasked == MotionEvent.ACTION_DOWN) {
            PlaybackController playback = holder.playback;
            selectHandle(view);
            this.snapshot = new DragSnapshot(this);
            this.pendingPosition = -1L;
            this.lastTouchX = event.getX();
            this.moved = false;
            PlaybackTracker tracker = playback.playbackState;
            long duration = playback.durationMs;
            boolean isLeft = this.dragLeft;
            boolean isMiddle = this.dragMiddle;
            boolean isRight = this.dragRight;
            PlaybackStartAction start = new PlaybackStartAction(playback, isLeft, isMiddle, isRight);
            // The shared tracker is reset field by field and given a start action built from the
            // handle just selected.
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
         // A cancelled gesture ends like a lifted one, where the handle stands.
         if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            this.lastTouchX = 0.0F;
            this.moved = false;
            holder.dragLabel.setVisibility(View.GONE);
            // Times are written only for an edge drag that actually moved; a pushed opposite
            // handle, known by its tag, also gets its overlay width updated.
            if (this.pendingPosition != -1L && !this.dragMiddle) {
               if (this.dragLeft || holder.startHandle.getTag() != null) {
                  updateHandleWidth(holder, this, true);
               }
               if (this.dragRight || holder.endHandle.getTag() != null) {
                  updateHandleWidth(holder, this, false);
               }
               // After a left drag, a pushed end handle's tagged time becomes the new end before
               // the start is written. The other branch is reached only by a right drag and
               // mirrors this for the start.
               if (this.dragLeft) {
                  Object tag = holder.endHandle.getTag();
                  if (tag != null) {
                     long value = (Long)tag;
                     FileInfo info = this.snapshot.range;
                     if (value != info.endMs) {
                        info.endMs = value;
                        holder.playback.showTimeLabels(false, info.endMs);
                     }
                  }
                  long startMs = this.snapshot.range.startMs = this.pendingPosition;
                  holder.playback.showTimeLabels(true, startMs);
               } else {
                  Object tag = holder.startHandle.getTag();
                  if (tag != null) {
                     long value = (Long)tag;
                     FileInfo info = this.snapshot.range;
                     if (value != info.startMs) {
                        info.startMs = value;
                        holder.playback.showTimeLabels(true, info.startMs);
                     }
                  }
                  long endMs = this.snapshot.range.endMs = this.pendingPosition;
                  holder.playback.showTimeLabels(false, endMs);
               }
            }
            // Edge drags pass the selected length on, even when nothing moved.
            if (!this.dragMiddle) {
               long span = this.snapshot.range.getEndOrDuration() - this.snapshot.range.getStartOrZero();
               holder.seekTo(span);
            }
            PlaybackController playback = holder.playback;
            DragSnapshot snapshot = this.snapshot;
            long position = this.pendingPosition;
            boolean isLeft = this.dragLeft;
            boolean isMiddle = this.dragMiddle;
            boolean isRight = this.dragRight;
            // The end action receives pendingPosition, which is still -1 if the gesture had no
            // MOVE.
            PlaybackEndAction end = new PlaybackEndAction(playback, snapshot, position, isLeft, isMiddle, isRight);
            PlaybackTracker tracker = playback.playbackState;
            tracker.ended = false;
            tracker.position = position;
            tracker.onCompleteAction = end;
            // If playback for this gesture never started, the tracker is stopped at once;
            // otherwise it is only marked paused.
            if (!tracker.started) {
               tracker.stop();
            } else {
               tracker.paused = true;
            }
            this.pendingPosition = -1L;
            selectHandle(null);
            this.snapshot = null;
            return true;
         }
         if (actionMasked == MotionEvent.ACTION_MOVE) {
            // Event x is relative to the handle, which follows the finger, so lastTouchX stays the
            // grab point from DOWN and is not updated on each move.
            float delta = event.getX() - lastTouchX;
            float newX = view.getX() + delta;
            DragSnapshot snapshot = this.snapshot;
            float minX = snapshot.startX;
            // Example: startX 100, endX 290 and newX 320 pin the handle at 290.
            if (newX < minX) {
               newX = minX;
            } else {
               float maxX = snapshot.endX;
               if (newX > maxX) {
                  newX = maxX;
               }
            }
            // a dragged handle pushes the opposite handle along when they would overlap
            int endTagSet;
            int startTagSet;
            int middleTagSet;
            if (this.dragLeft) {
               // On a left drag, thumbOffset 10, newX 200 and margin 4 give 202 for the end
               // handle's limit; an end handle at 190 is pushed to 202.
               float rightEdge = thumbOffset + newX - holder.handleMargin * 2;
               if (rightEdge > holder.endHandle.getX()) {
                  holder.endHandle.setX(rightEdge);
                  applyClipBounds(holder, this, -1.0F, rightEdge);
                  endTagSet = 1;
               } else {
                  endTagSet = 0;
               }
               startTagSet = 0;
               middleTagSet = 0;
            } else if (this.dragRight) {
               float leftEdge = newX - thumbOffset + holder.handleMargin * 2;
               if (holder.startHandle.getX() > leftEdge) {
                  holder.startHandle.setX(leftEdge);
                  applyClipBounds(holder, this, leftEdge, -1.0F);
                  startTagSet = 1;
               } else {
                  startTagSet = 0;
               }
               endTagSet = 0;
               middleTagSet = 0;
            } else if (this.dragMiddle) {
               startTagSet = 0;
               endTagSet = 0;
               middleTagSet = 1;
            } else {
               startTagSet = 0;
               endTagSet = 0;
               middleTagSet = 0;
            }
            view.setX(newX);
            if (this.dragLeft) {
               applyClipBounds(holder, this, newX, -1.0F);
            } else if (this.dragRight) {
               applyClipBounds(holder, this, -1.0F, newX);
            }
            // The middle handle's time is relative, so the range start is added: 1500 plus start
            // 4000 gives 5500.
            long position = this.pendingPosition = (this.pendingPosition = new TrimHandleTime(this.dragMiddle, newX, this.snapshot).timeMs) + (this.dragMiddle ? this.snapshot.range.getStartOrZero() : 0L);
            String s = MediaActions.formatTime(holder.timeBuilder, holder.timeFormatter, position);
            if (this.dragMiddle) {
               holder.positionLabel.setText(s);
            }
            // Runs once per gesture: it hides the middle handle on edge drags and shows the drag
            // label.
            if (!this.moved) {
               if (!this.dragMiddle) {
                  holder.middleHandle.setVisibility(View.INVISIBLE);
               }
               this.moved = true;
               holder.dragLabel.setVisibility(View.VISIBLE);
            }
            holder.dragLabel.setText(s);
            // A pushed handle gets the dragged handle's time as its tag, which UP and later moves
            // read.
            if (startTagSet != 0) {
               holder.startHandle.setTag(Long.valueOf(this.pendingPosition));
               holder.playback.showTimeLabels(true, this.pendingPosition);
            }
            if (middleTagSet != 0) {
               holder.middleHandle.setTag(Long.valueOf(this.pendingPosition));
            }
            if (endTagSet != 0) {
               holder.endHandle.setTag(Long.valueOf(this.pendingPosition));
               holder.playback.showTimeLabels(false, this.pendingPosition);
            }
            boolean isLeft = this.dragLeft;
            // The length shown uses the opposite handle's tagged time if it was pushed, else the
            // snapshot range, and a negative length is shown as 0.
            if (isLeft || this.dragRight) {
               holder.playback.showTimeLabels(isLeft, this.pendingPosition);
               long end;
               long start;
               if (this.dragLeft) {
                  Object tag = holder.endHandle.getTag();
                  end = tag != null ? ((Long)tag).longValue() : this.snapshot.range.getEndOrDuration();
                  start = this.pendingPosition;
               } else {
                  Object tag = holder.startHandle.getTag();
                  end = this.pendingPosition;
                  start = tag != null ? ((Long)tag).longValue() : this.snapshot.range.getStartOrZero();
               }
               long span = end - start;
               holder.seekTo(span >= 0L ? span : 0L);
            }
            // The tracker gets the new time on every move.
            holder.playback.playbackState.updatePosition(this.pendingPosition);
            return true;
         }
      }
      return false;
   }
}
