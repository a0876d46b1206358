/*
 * Compares list items for sorting, where kind picks the element type (DownloadOptions, FileItem or
 * File) and sortKey picks the field to compare. Numeric fields sort largest or newest first, names
 * sort alphabetically ignoring case, and an unknown sortKey makes all items compare as equal.
 */
package brivelin.app.core;

import app.folder.FileItem;

import java.io.File;
import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int kind;
    public final int sortKey;

    public ItemComparator(int sortKey, int kind) {
        this.kind = kind;
        this.sortKey = sortKey;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int r = 0;
        switch (this.kind) {
            case 0:
                DownloadOptions dl1 = (DownloadOptions) o1;
                DownloadOptions dl2 = (DownloadOptions) o2;
                if (this.sortKey == 0) {
                    // The arguments are swapped to get descending order, so a totalSize of 10
                    // comes before 5.
                    return Long.compare(dl2.totalSize, dl1.totalSize);
                }
                if (this.sortKey == 1) {
                    return dl1.errorMessage.compareToIgnoreCase(dl2.errorMessage);
                }
                if (this.sortKey == 2) {
                    // bytesRead is also sorted descending, with the larger count first.
                    return Long.compare(dl2.bytesRead, dl1.bytesRead);
                }
                return 0;
            case 1:
                FileItem a = (FileItem) o1;
                FileItem b = (FileItem) o2;
                int sortKey1 = this.sortKey;
                if (sortKey1 == 0) {
                    long aTime = a.modified;
                    long bTime = b.modified;
                    if (aTime == bTime) {
                        return 0;
                    }
                    // Returns 1 when a is older, so newer items come first; this matches
                    // Long.compare(bTime, aTime).
                    return aTime < bTime ? 1 : -1;
                } else if (sortKey1 == 1) {
                    return a.name.compareToIgnoreCase(b.name);
                } else {
                    if (sortKey1 != 2) {
                        return 0;
                    }
                    long aSize = a.size;
                    long bSize = b.size;
                    if (aSize == bSize) {
                        return 0;
                    }
                    // Larger sizes come first, for example 2048 before 512.
                    return aSize < bSize ? 1 : -1;
                }
            default:
                // Files support only sortKey 0 and 1; any other key leaves r at 0.
                File a2 = (File) o1;
                File b2 = (File) o2;
                int sortKey2 = this.sortKey;
                if (sortKey2 == 0) {
                    // File.lastModified returns 0 for a missing file, so missing files sort last
                    // in newest-first order.
                    long aTime2 = a2.lastModified();
                    long bTime2 = b2.lastModified();
                    if (aTime2 != bTime2) {
                        r = aTime2 < bTime2 ? 1 : -1;
                    }
                } else if (sortKey2 == 1) {
                    r = a2.getName().compareToIgnoreCase(b2.getName());
                }
                return r;
        }
    }
}
