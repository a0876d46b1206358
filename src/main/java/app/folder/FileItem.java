/*
 * Takes a snapshot of a File's name, size, date and type once, at construction. Later changes on
 * disk show only in a newly built FileItem. The mime type from FileUtils sets kind, previewable
 * and cacheKey. versionKey joins path, modified time and size, so any edit to the file changes the
 * key.
 */
package app.folder;

import android.net.Uri;

import java.io.File;

/**
 * One row of the folder list. selectionIndex is the row's own position while it is selected and
 * -1 otherwise; cut is set while the row waits in the clipboard of a cut.
 */
public final class FileItem {
    public final File file;
    public final String path;
    public final String name;
    public final boolean isDirectory;
    public final long size;
    public final long modified;
    /** 1 video, 2 audio, 3 image, 4 gif, 0 anything else. */
    public int kind;
    public boolean previewable;
    public String versionKey;
    public int selectionIndex = -1;
    public boolean cut;
    /** Extra text for the info dialog. */
    public String details;
    /** A content uri standing for the file (the status folder under scoped storage), or null. */
    public Uri uri;
    public Uri shareTarget;
    /** Key of the thumbnail that the LAN transfer cached for this file, or null. */
    public String cacheKey;

    public FileItem(File file, Uri uri) {
        this.file = file;
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        this.isDirectory = file.isDirectory();
        // Folders report size 0, so length is never called on a directory.
        this.size = this.isDirectory ? 0L : file.length();
        this.modified = file.lastModified();
        this.uri = uri;
        this.shareTarget = uri;
        if (!this.isDirectory) {
            String mime = files.FileUtils.getMimeType(this.name);
            if (mime != null) {
                // gif is tested before the general image prefix; otherwise a .gif would get kind
                // 3.
                if (mime.equals("image/gif")) {
                    this.kind = 4;
                } else if (mime.startsWith("video")) {
                    this.kind = 1;
                } else if (mime.startsWith("audio")) {
                    this.kind = 2;
                } else if (mime.startsWith("image")) {
                    this.kind = 3;
                }
            }
            // Audio (kind 2) and unknown types (kind 0) are not previewable.
            this.previewable = this.kind == 1 || this.kind == 3 || this.kind == 4;
            this.cacheKey = files.FileUtils.cacheKey(this.name, this.size);
        }
        // For example, path "/a/b.mp4", modified 1000 and size 42 concatenate to "/a/b.mp4100042".
        this.versionKey = this.path + this.modified + this.size;
    }
}
