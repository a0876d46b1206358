/*
 * Resets the player activity's controls and schedules them to hide, returning null as its Callable
 * result. Every kind value, 0, 1 or any other, takes the same two steps.
 */
package app.media;

import brivelin.app.core.NewExoAct;

import java.util.concurrent.Callable;

public final class ResetTask implements Callable {
   public final int kind;
   public final NewExoAct activity;

   public ResetTask(NewExoAct activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object call() {
      // kind selects a branch but does not change the result.
      switch (kind) {
         case 0:
            {
               NewExoAct activity = this.activity;
               activity.controls.reset();
               activity.scheduleHide();
               break;
            }
         case 1:
            {
               NewExoAct activity = this.activity;
               activity.controls.reset();
               activity.scheduleHide();
               break;
            }
         default:
            {
               NewExoAct activity = this.activity;
               activity.controls.reset();
               activity.scheduleHide();
               break;
            }
      }
      return null;
   }
}
