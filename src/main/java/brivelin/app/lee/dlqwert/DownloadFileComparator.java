/*
 * Comparator that orders downloaded part files by a number in their file names. Modes 0 and 1
 * compare, as longs, the text before the first '-'. Any other mode compares, as ints, the text
 * between the last '_' and the last '.'. A parse failure makes the pair compare equal and writes
 * the error message onto target.
 */
package brivelin.app.lee.dlqwert;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Pattern;

public final class DownloadFileComparator implements Comparator {

    public final int sortMode;
    /**
     * The type of target depends on sortMode, as the casts in the catch blocks require:
     * DownloadInfo for mode 0, DownloadTask for mode 1, and DownloadJob for any other mode.
     */
    public final Object target;

    public DownloadFileComparator(int sortMode, Object target) {
        this.sortMode = sortMode;
        this.target = target;
    }

    @Override
    public final int compare(Object left, Object right) {

        switch (this.sortMode) {

            case 0:
                File leftFile = (File) left;
                File rightFile = (File) right;
                String fileName = leftFile.getName();

                String[] leftParts = fileName.split(Pattern.quote("-"));

                // When a name has no '-', split returns the whole name, so a file called "300"
                // yields "300".
                String leftName = leftParts[0];
                String rightName = rightFile.getName().split(Pattern.quote("-"))[0];
                long leftOffset = 0;
                long rightOffset = 0;

                // Offsets are longs, as chunks of a file over 2 GiB start beyond Integer.MAX_VALUE.
                // If either name fails to parse, both compare as 0, in either order.
                // For example, "12-a.ts" vs "x-b.ts" compares 0 with 0.
                try {
                    leftOffset = Long.parseLong(leftName);
                    rightOffset = Long.parseLong(rightName);
                } catch (NumberFormatException exception) {
                    leftOffset = rightOffset = 0;
                    exception.printStackTrace();
                    ((DownloadInfo) this.target).error = "Error: " + exception.getMessage();
                }

                // The values are compared directly rather than subtracted, since subtracting longs
                // could overflow and flip the sign, e.g. 1048576 against 0 returns 1.
                if (leftOffset != rightOffset) {
                    if (leftOffset < rightOffset) {
                        return -1;
                    }
                    return 1;
                }
                return 0;
            case 1:
                File leftChunk = (File) left;
                File rightChunk = (File) right;
                String leftChunkName = leftChunk.getName();

                String[] nameParts = leftChunkName.split(Pattern.quote("-"));
                String leftStart = nameParts[0];
                String rightStart = rightChunk.getName().split(Pattern.quote("-"))[0];
                // Mode 1 uses the same rule as mode 0, except that the error message is stored on
                // the task's download instead of on a DownloadInfo.
                long leftNumber = 0, rightNumber = 0;
                try {
                    leftNumber = Long.parseLong(leftStart);
                    rightNumber = Long.parseLong(rightStart);
                } catch (NumberFormatException exception) {
                    leftNumber = rightNumber = 0;
                    exception.printStackTrace();
                    (((DownloadTask) this.target)).download.error = exception.getMessage();
                }

                if (leftNumber != rightNumber) {
                    if (leftNumber < rightNumber) {
                        return -1;
                    }
                    return 1;
                }
                return 0;
            default:
                File leftSegment = (File) left;
                File rightSegment = (File) right;
                String leftSegmentName = leftSegment.getName();
                String rightSegmentName = rightSegment.getName();
                // For "seg_12.ts" this extracts "12". A name without '_' gives lastIndexOf -1, so
                // extraction starts at 0, e.g. "7.ts" yields "7".
                String leftIndex = leftSegmentName.substring(leftSegmentName.lastIndexOf("_") + 1, leftSegmentName.lastIndexOf("."));
                String rightIndex = rightSegment.getName().substring(rightSegmentName.lastIndexOf("_") + 1, rightSegmentName.lastIndexOf("."));
                try {
                    // These are ints, unlike the longs in the other modes, and equal values fall
                    // through to return 0.
                    final int j = Integer.parseInt(leftIndex);
                    final int k = Integer.parseInt(rightIndex);
                    if (j != k) {
                        return j < k ? -1 : 1;
                    }
                } catch (final Exception error) {
                    error.printStackTrace();
                    ((DownloadJob) target).error = error.getMessage();
                }
                return 0;
        }
    }
}
