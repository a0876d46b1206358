/*
 * Each collect call appends a file's absolute path and its MIME type, taken from the name, at the
 * same index, so the two lists always stay the same length.
 */
package mediascan;

import files.FileUtils;

import java.io.File;
import java.util.ArrayList;

/** Gathers the files a media scan should look at, each with its MIME type. */
public final class FileTypeScanner {

    /** Adds file's path and MIME type (null when unknown) to the two parallel lists. */
    public static void collect(File file, ArrayList paths, ArrayList mimeTypes) {
        paths.add(file.getAbsolutePath());
        mimeTypes.add(FileUtils.getMimeType(file.getName()));
    }
}
