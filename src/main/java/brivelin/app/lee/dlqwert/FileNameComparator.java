/*
 * Comparator whose kind selects the rule; any kind other than 4 compares its arguments as Files by
 * name.
 */
package brivelin.app.lee.dlqwert;

import java.io.File;
import java.util.Comparator;

/**
 * Kind 4 orders DownloadInfo entries by queueOrder, the order they were queued in. Kind 11 orders
 * files by name, ignoring case.
 */
public final class FileNameComparator implements Comparator {
    public final int kind;

    public FileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 4:
                // Long.compare avoids the overflow that subtracting two longs can cause. Orders 5
                // and 2 give a positive result, so 2 sorts first, and an order of -1 sorts before
                // any order of 0 or more.
                return Long.compare(((DownloadInfo) left).queueOrder, ((DownloadInfo) right).queueOrder);
            default:
                // Covers kind 11 and every other kind: "b.txt" and "A.txt" put A.txt first.
                return ((File) left).getName().compareToIgnoreCase(((File) right).getName());
        }
    }
}
