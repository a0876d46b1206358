/*
 * Carries a folder walk's settings and tallies: the four flags fixed at construction say what the
 * walk gathers, while the counters and currentName are mutable fields updated in place as files
 * are found and, later, as a transfer moves through them.
 */
package app.folder;

import java.util.ArrayList;

/**
 * What a walk of a folder found: its plain files (in files), their count and total size, and,
 * while a transfer runs, how much of that was done.
 */
public final class ScanResult {
    public final boolean includeFolders;
    public final boolean countFiles;
    public final boolean countSize;
    public final boolean collectFiles;
    public final ArrayList files = new ArrayList();
    public int fileCount;
    public long totalSize;
    public int doneCount;
    public long doneSize;
    public String currentName;

    public ScanResult(boolean includeFolders, boolean countFiles, boolean countSize, boolean collectFiles) {
        this.includeFolders = includeFolders;
        this.countFiles = countFiles;
        this.countSize = countSize;
        this.collectFiles = collectFiles;
    }
}
