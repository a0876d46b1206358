/*
 * Maps names and cache keys to files in the app's cache folder and decodes a cached image; the
 * system may remove files there when space runs low.
 */
package cache;

import android.content.Context;

import java.io.File;

/** Where the LAN transfer keeps the video thumbnails it made, one file per cache key. */
public final class PathResolver {
    public static File getThumbnailFile(Context context, String cacheKey) {
        File dir = new File(context.getCacheDir(), "ph_video_thumb");
        // The folder is made on first use, so callers can write the returned file directly; key
        // "ab" gives ph_video_thumb/thumb_ab.jpg.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "thumb_" + cacheKey + ".jpg");
    }

    /** A work file of the given name in the app's cache folder (the editor's frames). */
    public static File getFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /** The bitmap decoded from getFile(context, name), or null. */
    public static android.graphics.Bitmap loadBitmap(Context context, String name) {
        // decodeFile returns null when the file is missing or is not an image.
        return android.graphics.BitmapFactory.decodeFile(getFile(context, name).getAbsolutePath());
    }
}
