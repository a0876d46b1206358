/*
 * Comparator for MediaEntry lists. The sort code given at construction picks one field and one
 * direction.
 */
package brivelin.app.core;

import java.util.Comparator;

/**
 * Orders media entries by the "sort" value of a LAN transfer list request: 0 newest first, 1
 * oldest first, 2 title A-Z, 3 title Z-A, 4 largest first, 5 smallest first. Other values keep the
 * order.
 */
public final class MediaEntryComparator implements Comparator<MediaEntry> {
    public final int sort;
    public final int kind;

    public MediaEntryComparator(int sort, int kind) {
        this.sort = sort;
        this.kind = kind;
    }

    @Override
    public int compare(MediaEntry a, MediaEntry b) {
        switch (sort) {
            case 0:
                // The arguments are swapped for descending order. With a.dateAdded 200 and
                // b.dateAdded 100 the result is negative, so the newer entry comes first.
                return Long.compare(b.dateAdded, a.dateAdded);
            case 1:
                return Long.compare(a.dateAdded, b.dateAdded);
            case 2:
                // Titles compare case-insensitively, so "apple" and "Apple" tie.
                return title(a).compareToIgnoreCase(title(b));
            case 3:
                return title(b).compareToIgnoreCase(title(a));
            case 4:
                return Long.compare(b.size, a.size);
            case 5:
                return Long.compare(a.size, b.size);
            default:
                // Returning 0 for every pair makes a stable sort keep the input order.
                return 0;
        }
    }

    /**
     * A null title sorts as empty, so it comes first in A-Z and last in Z-A.
     */
    private static String title(MediaEntry entry) {
        return entry.title != null ? entry.title : "";
    }
}
