/*
 * Captures, at the start of a drag, the clip being trimmed and the x range [startX, endX] the
 * dragged handle may move in. That range comes from the current handle positions and the
 * controller's bounds. Building a snapshot clears the tags of all three handles, which later moves
 * use to record pushed times.
 */
package app.media;

public final class DragSnapshot {
   public final FileInfo range;
   public float startX;
   public float endX;
   public final float span;

   public DragSnapshot(HandleTouchListener controller) {
      ConvertFragment holder = controller.holder;
      int thumbWidth = controller.thumbWidth;
      int thumbOffset = controller.thumbOffset;
      // The current media item must exist and carry a FileInfo tag; PlayerSetupRunnable sets it,
      // and both touch listeners check for the item first.
      this.range = (FileInfo)holder.playback.player.getCurrentMediaItem().localConfiguration.tag;
      // For the middle handle, start handle x 100, thumbOffset 10 and thumbWidth 20 give startX
      // 110 - 10 = 100; end handle x 300 gives endX 300 - 20 + 10 = 290.
      if (controller.dragMiddle) {
         float startPx = holder.startHandle.getX() + thumbOffset;
         float width = thumbWidth;
         float half = width / 2.0F;
         startX = startPx - half;
         endX = holder.endHandle.getX() - width + half;
      } else if (controller.dragLeft) {
         startX = controller.minBound;
         endX = controller.maxBound - thumbOffset + holder.handleMargin * 2;
      } else if (controller.dragRight) {
         startX = controller.minBound + thumbOffset - holder.handleMargin * 2;
         endX = controller.maxBound;
      }
      // span is fixed here, while startX and endX stay writable.
      span = endX - startX;
      holder.middleHandle.setTag(null);
      holder.startHandle.setTag(null);
      holder.endHandle.setTag(null);
   }
}
