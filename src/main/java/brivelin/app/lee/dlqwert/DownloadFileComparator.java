package brivelin.app.lee.dlqwert;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Modes 0 and 1 order files by the integer before the first "-". Any other mode uses the integer
 * between the last "_" and the last ".". target must be a DownloadInfo, DownloadTask or
 * DownloadJob respectively, and it receives the message of a failed parse.
 */
public final class DownloadFileComparator implements Comparator {

    public final int sortMode;
    public final Object target;

    public DownloadFileComparator(int sortMode, Object target) {
        this.sortMode = sortMode;
        this.target = target;
    }

    @Override
    public final int compare(Object left, Object right) {

        switch (this.sortMode) {

            case 0:
                File downloadFile = (File) left;
                File nameFile = (File) right;
                String fileName = downloadFile.getName();

                String[] filedNames = fileName.split(Pattern.quote("-"));

                String ourName = filedNames[0];
                String otherName = nameFile.getName().split(Pattern.quote("-"))[0];
                long ourTimeStamp = 0;
                long otherTimeStamp = 0;

                // Offsets are longs, as chunks of a file over 2 GiB start beyond Integer.MAX_VALUE.
                // If either name fails to parse, both compare as 0, in either order.
                // For example, "12-a.ts" vs "x-b.ts" compares 0 with 0.
                try {
                    ourTimeStamp = Long.parseLong(ourName);
                    otherTimeStamp = Long.parseLong(otherName);
                } catch (NumberFormatException exception) {
                    ourTimeStamp = otherTimeStamp = 0;
                    exception.printStackTrace();
                    ((DownloadInfo) this.target).error = "Error: " + exception.getMessage();
                }

                if (ourTimeStamp != otherTimeStamp) {
                    if (ourTimeStamp < otherTimeStamp) {
                        return -1;
                    }
                    return 1;
                }
                return 0;
            case 1:
                File sourceFile = (File) left;
                File destinationFile = (File) right;
                String sourceName = sourceFile.getName();

                String[] nameParts = sourceName.split(Pattern.quote("-"));
                String downloadName = nameParts[0];
                String ourDownloadName = destinationFile.getName().split(Pattern.quote("-"))[0];
                long downloadNumber1 = 0, downloadNumber2 = 0;
                try {
                    downloadNumber1 = Long.parseLong(downloadName);
                    downloadNumber2 = Long.parseLong(ourDownloadName);
                } catch (NumberFormatException exception) {
                    downloadNumber1 = downloadNumber2 = 0;
                    exception.printStackTrace();
                    (((DownloadTask) this.target)).download.error = exception.getMessage();
                }

                if (downloadNumber1 != downloadNumber2) {
                    if (downloadNumber1 < downloadNumber2) {
                        return -1;
                    }
                    return 1;
                }
                return 0;
            default:
                File leftFile = (File) left;
                File rightFile = (File) right;
                File nameFile1 = leftFile;
                String leftName = nameFile1.getName();
                File nameFile2 = rightFile;
                String nameWithoutExt2 = nameFile2.getName();
                // Names need a "." after the last "_", or substring throws outside the try. For
                // example, "seg_12.ts" gives "12", and with no "_" the name is cut from its start.
                String dot1 = leftName.substring(leftName.lastIndexOf("_") + 1, leftName.lastIndexOf("."));
                String dot2 = rightFile.getName().substring(nameWithoutExt2.lastIndexOf("_") + 1, nameWithoutExt2.lastIndexOf("."));
                try {
                    final int j = Integer.parseInt(dot1);
                    final int k = Integer.parseInt(dot2);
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
