/*
 * Makes thumbnails in two ways. make() finds a video's name and size, either from a file: URI or
 * from a content resolver query, derives a cache file from them, and unless force is set returns
 * early when that file already exists; otherwise it grabs a frame, shrinks it to the service's
 * limits and writes a JPEG there. createThumbnail() builds a bitmap for a folder-list row by MIME
 * type and writes nothing. Both methods release their MediaMetadataRetriever and swallow failures,
 * so a bad file yields no thumbnail instead of an exception.
 */
package thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import brivelin.app.core.RemoteService;
import cache.PathResolver;
import files.FileUtils;

/**
 * Makes the thumbnail of the video at uri for the LAN transfer: a frame about one second in,
 * scaled to fit the service's thumbnail size, saved as JPEG under the video's cache key (name and
 * size, as the media list reports it). An existing thumbnail is kept unless force is set.
 */
public final class Thumbnails {
    public static void make(Context context, Uri uri, boolean force) {
        String name = null;
        long size = -1L;
        // A file: URI is read directly; any other scheme is asked for its display name and size.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            name = file.getName();
            size = file.length();
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                    size = cursor.getLong(1);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Returns when the query found no row or failed, since no cache key can be formed.
        if (name == null) {
            return;
        }
        // The key combines name and size, so two videos with the same name but different sizes get
        // separate thumbnails.
        File out = PathResolver.getThumbnailFile(context, FileUtils.cacheKey(name, size));
        if (out.exists() && !force) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // The time is in microseconds, so this asks for the frame at one second; if none comes
            // back, a frame of the retriever's own choosing is tried.
            Bitmap frame = retriever.getFrameAtTime(1000000L);
            if (frame == null) {
                frame = retriever.getFrameAtTime();
            }
            if (frame == null) {
                return;
            }
            RemoteService service = RemoteService.instance;
            // Falls back to 320 per side when there is no service or its size is not positive.
            int maxW = service != null && service.thumbWidth > 0 ? service.thumbWidth : 320;
            int maxH = service != null && service.thumbHeight > 0 ? service.thumbHeight : 320;
            // Never scales up because of the outer min with 1. A 1920x1080 frame with 320x320
            // limits gives min(0.167, 0.296) = 0.167, so the thumbnail is 320x180; Math.max keeps
            // each side at least 1 px.
            float scale = Math.min(1f, Math.min(maxW / (float) frame.getWidth(), maxH / (float) frame.getHeight()));
            Bitmap thumb = scale < 1f ? Bitmap.createScaledBitmap(frame,
                    Math.max(1, Math.round(frame.getWidth() * scale)), Math.max(1, Math.round(frame.getHeight() * scale)), true) : frame;
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(out);
                // JPEG at quality 90, written over any existing thumbnail.
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                RemoteService.closeQuietly(stream);
            }
        } catch (RuntimeException e) {
            // Catches retriever and bitmap failures and logs them, so no thumbnail is written.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The Glide thumbnail of a file in the folder list (ThumbnailFetcher kind 1): images are
     * decoded down to about 256 px (512 px when small is false), videos give a frame about one
     * second in, audio its embedded picture; null for anything else or on failure.
     */
    public static Bitmap createThumbnail(Context context, app.folder.FileItem item, boolean small) {
        String mime = FileUtils.getMimeType(item.file.getName());
        // Names with no known type get no thumbnail.
        if (mime == null) return null;
        int target = small ? 256 : 512;
        try {
            if (mime.startsWith("image")) {
                android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(item.file.getAbsolutePath(), bounds);
                int sample = 1;
                while (bounds.outWidth / (sample * 2) >= target && bounds.outHeight / (sample * 2) >= target) sample *= 2;
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inSampleSize = sample;
                return android.graphics.BitmapFactory.decodeFile(item.file.getAbsolutePath(), options);
            }
            if (mime.startsWith("video") || mime.startsWith("audio")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(item.file.getAbsolutePath());
                    // Unlike make(), there is no fallback frame, so a video shorter than one
                    // second may give null.
                    if (mime.startsWith("video")) return retriever.getFrameAtTime(1000000L);
                    byte[] picture = retriever.getEmbeddedPicture();
                    return picture == null ? null : android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and gives null, as do types other than image, video and audio.
            e.printStackTrace();
        }
        return null;
    }
}
