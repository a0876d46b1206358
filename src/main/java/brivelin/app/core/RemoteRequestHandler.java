/*
 * Answers the JSON requests that a paired client sends to the app's HTTP service, and posts
 * file-transfer notifications. handleRequest parses the body into a TRANSFER, matches it to a
 * PairingEntry in RemoteService.instance.entries, and then dispatches on the action number:
 * pairing, unpairing, redirects to a file, subtitle or thumbnail, MediaStore listings paged by
 * query parameters, and uploads. Each outcome goes into a TransferResult whose error stays set
 * unless a branch succeeds. Listings are kept in the static mediaCache between requests, so a
 * request without start rebuilds the list and later pages read the stored one.
 */
package brivelin.app.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.folder.StorageAccessHelper;
import cache.PathResolver;
import app.report.encoding.HttpExchange;
import brivelin.app.lee.dlqwert.DlqwertActivityRe;
import brivelin.app.lee.dlqwert.ReceivedFile;
import files.FileUtils;
import loader.FileListLoader;
import thumbnail.Thumbnails;
import transfer.TransferResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and made only of static members, so it is used without an instance.
 */
public abstract class RemoteRequestHandler {

    /**
     * Gives a null item the fixed value 1726 and otherwise the hash of its key, so item.key must
     * not be null when item is not.
     */
    public static int stateHash(ReceivedFile item) {
        return item != null ? item.key.hashCode() : 1726;
    }

    // Media lists per action, reused while paging
    public static final HashMap<Integer, ArrayList<MediaEntry>> mediaCache
            = new HashMap<>();


    /**
     * The result starts with a generic error, and each successful branch clears it. Any path that
     * clears nothing, such as an action number with no branch, returns that error with no body.
     * Order matters: the service check and the OPTIONS shortcut come before body parsing, and the
     * pairing match comes before any action runs.
     */
    public static TransferResult handleRequest(
            HttpMyService service,
            Uri requestUri,
            String body,
            HttpExchange request) {

        TransferResult result = new TransferResult();
        // Default error, kept when a branch fails silently, for example when a JSONException is
        // swallowed below.
        result.error = "Error: Handle response error";

        // This covers only the moment of entry; RemoteService.instance is read again in the
        // branches below.
        if (RemoteService.instance == null) {
            result.error = "Error: RemoteService Terminated";
            return result;
        }

        String method = request.getMethod();
        // OPTIONS requests succeed with "ok" before the body is parsed or the client is matched,
        // so they need neither valid JSON nor pairing.
        if ("OPTIONS".equalsIgnoreCase(method)) {
            result.body = "ok";
            result.error = null;
            return result;
        }

        Gson gson = new Gson();
        RemoteTransfer.TRANSFER transfer;
        try {
            // A malformed body ends the request, with the parser's message as the error.
            transfer = gson.fromJson(body, RemoteTransfer.TRANSFER.class);
        } catch (JsonParseException e) {
            result.error = e.getMessage();
            return result;
        }

        String name = requestUri.getQueryParameter("name");

        // The X-Random-Int header carries the one-time pairing token matched against
        // PairingEntry.token below.
        String randomInt = request.getTransport().headers.getFirst("X-Random-Int");

        String remote = request.getRemoteAddress().getHostString();

        int id = transfer.cid;
        double sessionId = transfer.sid;

        PairingEntry client = null;

        // Find the paired device that sent this request
        if (RemoteService.instance != null) {
            // A missing header leaves token at 0. That can never match on the token path, because
            // entries whose token is 0 are skipped there.
            long token = 0;
            if (randomInt != null) {
                token = AppUtils2.parseLong(randomInt);
            }
            // An entry matches when cid and sid are both equal, and then either its nonzero token
            // equals the header value or the remote address equals its stored host. The first
            // match wins. Example: an entry with clientId 5, sessionId 0.25 and token 42 matches a
            // request carrying cid 5, sid 0.25 and header 42, from any address.
            for (PairingEntry entry : RemoteService.instance.entries) {
                if (id == entry.clientId) {
                    if (sessionId == entry.sessionId) {
                        if (entry.token != 0 && token == entry.token) {
                            client = entry;
                            break;
                        } else if (remote != null && remote.equals(entry.host)) {
                            client = entry;
                            break;
                        }
                    }
                }
            }
            // A matched entry that still holds a token gives it up here: its host becomes the
            // caller's address and its token becomes 0. From then on only host matching applies,
            // so later requests must come from that same address.
            if (client != null) {
                if (client.token != 0) {
                    client.host = remote;
                    client.token = 0;
                }
            }
        }

        int action = transfer.action;

        // Every action after this point requires a matched pairing.
        if (client == null) {
            result.error = "Error: Unauthorised Access[action:" + action + "]";
            return result;
        }

        // Action 7 unpairs by dropping the matched entry, so further requests from that client
        // fail as unauthorised.
        if (action == 7) {
            RemoteService.instance.entries.remove(client);
            result.error = null;
            result.body = "ok";
            return result;
        }

        // Action 1 completes pairing. A trimmed, blank name counts as absent, so the caller's
        // address becomes the display name.
        if (action == 1) {
            if (name != null) {
                name = name.trim();
                if (name.isEmpty()) {
                    name = null;
                }
            }
            client.name = name != null ? name : remote;
            // finished is set only below, so the success alert appears once per entry even if
            // action 1 is repeated.
            if (!client.finished) {
                String dialogTitle = "CONNECTION SUCCESSFUL";
                String alertMsg = "Device connected successfully to " + client.name +
                        ".\nYou can now seamlessly access files between your connected devices.";
                RemoteDia.showSimpleAlert(service, dialogTitle, alertMsg, "OK", true, true);
            }
            // Walking backwards lets remove(i) run without skipping unvisited entries. Other
            // pairings from the same address are dropped, so one host keeps only this client.
            for (int i = RemoteService.instance.entries.size() - 1; i >= 0; i--) {
                PairingEntry entry = RemoteService.instance.entries.get(i);
                if (remote.equals(entry.host) && entry.clientId != client.clientId) {
                    RemoteService.instance.entries.remove(i);
                }
            }
            client.finished = true;
            // The reply echoes the action and gives this device's name; a JSONException leaves the
            // default error in place.
            JSONObject obj = new JSONObject();
            try {
                obj.put("action", transfer.action);
                obj.put("name", RemoteService.getDeviceName());
                result.body = obj.toString();
                result.error = null;
            } catch (JSONException e) {
            }
        } else if (action == 14) {
            // Action 14 redirects only when the decoded path ends in /subtitle.srt and the file
            // exists. The q parameter carries filePath exactly as sent, not the decoded path.
            if (transfer.filePath != null) {
                String path = Uri.parse(transfer.filePath).getPath();
                if (path != null && path.endsWith("/subtitle.srt") && new File(path).exists()) {
                    Uri.Builder urb = requestUri.buildUpon();
                    urb.appendQueryParameter("q", transfer.filePath);
                    result.redirect = urb.build();
                    result.error = null;
                } else {
                    result.error = "Error: srt error";
                }
            } else {
                result.error = "File Path missing, required for viewing.";
            }
        } else if (action == 9) {
            // Action 9 adds filePath as q exactly as given, without the name and existence checks
            // of action 14.
            if (transfer.filePath != null) {
                Uri.Builder urb = requestUri.buildUpon();
                urb.appendQueryParameter("q", transfer.filePath);
                result.redirect = urb.build();
                result.error = null;
            } else {
                result.error = "File Path missing, required for viewing.";
            }
        } else if (action == 5) {
            // Action 5 needs the cache key, the address and a nonzero type all present; a missing
            // one returns the message below.
            String cacheKey = transfer.cacheKey;
            String address = transfer.filePath;
            int type = transfer.fileType;

            if (cacheKey != null && address != null && type != 0) {
                RemoteHttp.CRONET_REQUEST_DATA requestData = new RemoteHttp.CRONET_REQUEST_DATA(0);

                requestData.action = 0;
                requestData.fileCacheKey = cacheKey;
                // When isServable rejects the address, filePath becomes null. Then no source is
                // decoded, and only a thumbnail already in the cache can be served.
                requestData.filePath = isServable(service, address) ? Uri.parse(address).getPath() : null;
                requestData.fileType = type;

                final String key = requestData.fileCacheKey;
                final String path = requestData.filePath;
                final int filetype = requestData.fileType;

                final String detectedMime = FileUtils.getMimeType(path);

                File thumbFile;

                // Type 1, or a MIME type starting with "image", takes the image path; every other
                // type is handled as video.
                final boolean isImage =
                        (filetype == 1) ||
                                (detectedMime != null && detectedMime.startsWith("image"));

                if (isImage) {
                    // Image caching/thumbnail handling
                    File cacheDir = new File(service.getCacheDir(), "ph_image_thumb");
                    if (!cacheDir.exists()) cacheDir.mkdirs();
                    thumbFile = new File(cacheDir, "thumb_" + key + ".jpg");

                    // Canonical paths make sure the key cannot place the file outside
                    // ph_image_thumb. Example: key "a/b" gives the parent ph_image_thumb/thumb_a,
                    // which is not the cache directory, so it is rejected.
                    if (!isDirectChild(cacheDir, thumbFile)) {
                        result.error = "Error: invalid cache key";
                        return result;
                    }

                    // A thumbnail is made only when none is cached. With no source path, the
                    // redirect still points at the thumbnail file, even if it does not exist.
                    if (!thumbFile.exists() && path != null) {

                        // Normalize path: remove "file:" prefix if needed
                        String imagePath = path.startsWith("file:")
                                ? Uri.parse(path).getPath()
                                : path;

                        Bitmap srcBmp = null;

                        if (imagePath != null && RemoteService.instance != null) {
                            int reqW = RemoteService.instance.thumbWidth;
                            int reqH = RemoteService.instance.thumbHeight;
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode reads only the image size into options and
                            // allocates no pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);

                            int srcH = options.outHeight;
                            int srcW = options.outWidth;
                            int inSampleSize = 1;

                            // The sample size doubles while half the source, divided by it, still
                            // reaches the requested size on both sides. Example: 4000x3000 against
                            // 200x150 gives halves 2000 and 1500. The loop reaches 16, because
                            // 1500/16 = 93 < 150, so decoding gives about 250x187.
                            if (srcH > reqH || srcW > reqW) {
                                final int halfH = srcH / 2;
                                final int halfW = srcW / 2;
                                while ((halfH / inSampleSize) >= reqH &&
                                        (halfW / inSampleSize) >= reqW) {
                                    inSampleSize *= 2;
                                }
                                // A source larger than the target but less than twice its size
                                // never enters the loop, and forcing 2 still halves it. Example:
                                // 300x200 against 200x150 becomes 150x100, smaller than requested.
                                if (inSampleSize == 1) {
                                    inSampleSize = 2;
                                }
                            }

                            options.inSampleSize = inSampleSize;
                            options.inJustDecodeBounds = false;
                            // The real decode returns null for an unreadable or non-image file;
                            // then nothing is written, and the redirect names a missing file.
                            srcBmp = BitmapFactory.decodeFile(imagePath, options);
                        }

                        if (srcBmp != null) {
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(thumbFile);
                                // JPEG at quality 100 is written straight to the cache name, so
                                // the next request for this key reuses it.
                                srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } finally {
                                // Runs whether or not compress or opening the stream failed.
                                RemoteService.closeQuietly(out);
                            }
                        }
                    }
                } else {
                    // Video thumbnail
                    thumbFile = PathResolver.getThumbnailFile(service, requestData.fileCacheKey);

                    // The source is passed to Thumbnails.make as a content URI. The redirect below
                    // points at thumbFile whether or not this call has produced it.
                    if (!thumbFile.exists() && path != null) {
                        String sanitizedPath = path.startsWith("file:")
                                ? Uri.parse(path).getPath()
                                : path;

                        Uri contentUri = FileUtils.toUri(
                                service, new File(sanitizedPath));
                        Thumbnails.make(service, contentUri, false);
                    }
                }

                // The thumbnail is handed back as a file URI in q, in the same redirect form as
                // actions 9 and 14.
                String thumbUriString = Uri.fromFile(thumbFile).toString();
                Uri.Builder urb = requestUri.buildUpon();
                urb.appendQueryParameter("q", thumbUriString);
                result.redirect = urb.build();
                result.error = null;
            } else {
                result.error = "Cache Key/File Path/File Type missing, required for generating thumbnails.";
            }
        } else if (action == 2 || action == 3 || action == 4) {
            // Actions 2, 3 and 4 list video, audio and image files from MediaStore, paged and
            // filtered by these query parameters.
            String start = requestUri.getQueryParameter("start");
            String limit = requestUri.getQueryParameter("limit");
            String sort = requestUri.getQueryParameter("sort");
            String search = requestUri.getQueryParameter("search");

            String folder = requestUri.getQueryParameter("folder");
            // parseBoolean is true only for "true", ignoring case; null or any other text gives
            // false.
            final boolean useFolders = Boolean.parseBoolean(folder);

            String systemP = requestUri.getQueryParameter("system");
            final boolean systemDir = Boolean.parseBoolean(systemP);

            // Search is lowercased once here and compared against lowercased titles; blank text
            // disables it.
            if (search != null) {
                search = search.trim().toLowerCase();
                if (search.isEmpty()) {
                    search = null;
                }
            }

            // Defaults: start -1 forces a rebuild, limit 0 means no paging, and sort -1 means
            // unsorted. A parse failure keeps the values parsed before it. Example: start "10",
            // limit "x", sort "2" gives startI 10, limitI 0 and sortI -1.
            int startI = -1;
            int limitI = 0;
            int sortI = -1;

            try {
                if (start != null) {
                    startI = Integer.parseInt(start);
                }
                if (limit != null) {
                    limitI = Integer.parseInt(limit);
                }
                if (sort != null) {
                    sortI = Integer.parseInt(sort);
                }
            } catch (NumberFormatException ignored) {
            }

            Integer key = transfer.action;

            ArrayList<MediaEntry> entries = mediaCache.get(key);
            // The list is rebuilt when start is absent or not a number, or when nothing is cached
            // for this action; otherwise a later page reuses the stored list.
            boolean reload = startI == -1 || entries == null;

            Uri extUri;

            if (reload) {
                entries = new ArrayList<>();
                if (transfer.action == 2) {
                    // From Android Q on, the external volume's content URI is used; older releases
                    // use the fixed EXTERNAL_CONTENT_URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        extUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    } else {
                        extUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    // The getString indexes below depend on this order: 1 size, 2 date added, 3
                    // file path, 4 MIME type, 7 duration and 8 display name.
                    final String[] projection = {
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.DISPLAY_NAME
                    };
                    final String selection = null;
                    final String[] selectionArgs = null;
                    final String sortOrder = null;
                    final ContentResolver resolver = service.getContentResolver();
                    Cursor cursor = resolver.query(extUri, projection,
                            selection, selectionArgs, sortOrder);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Video and audio entries are built with true and images with false;
                            // grouping copies this flag through hasDuration.
                            MediaEntry entry = new MediaEntry(true);
                            entry.path = cursor.getString(3);
                            // Rows with no path, or whose file no longer exists, are skipped, so
                            // the list holds only files present at build time.
                            if (entry.path == null) continue;

                            File file = new File(entry.path);

                            if (!file.exists()) {
                                continue;
                            }

                            entry.size = AppUtils2.parseLong(cursor.getString(1));
                            // MediaStore stores DATE_ADDED in seconds; multiplying by 1000 gives
                            // milliseconds, the unit of File.lastModified used as the folder
                            // fallback.
                            entry.dateAdded = 1000L *
                                    AppUtils2.parseLong(cursor.getString(2));

                            entry.mimeType = cursor.getString(4);

                            if (entry.mimeType == null) {
                                entry.mimeType = FileUtils.getMimeType(entry.path);
                            }

                            // Duration is kept as text and parsed only when the reply is built.
                            entry.duration = cursor.getString(7);

                            final String display = cursor.getString(8);
                            // An empty or missing display name falls back to the file name, so
                            // every entry has a title for searching.
                            entry.title = (display != null && !display.isEmpty()) ? display : file.getName();
                            entries.add(entry);

                        }
                        cursor.close();
                    }
                } else if (transfer.action == 3) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        extUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    } else {
                        extUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // The Video.Media constants name the same column strings as the audio table.
                    // Without width and height, duration moves to index 5 and display name to 6.
                    final String[] projection = {
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.DISPLAY_NAME
                    };
                    final String selection = null;
                    final String[] selectionArgs = null;
                    final String sortOrder = null;
                    final ContentResolver resolver = service.getContentResolver();
                    Cursor cursor = resolver.query(extUri, projection,
                            selection, selectionArgs, sortOrder);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            MediaEntry entry = new MediaEntry(true);
                            entry.path = cursor.getString(3);
                            if (entry.path == null) continue;
                            File file = new File(entry.path);

                            if (!file.exists()) {
                                continue;
                            }

                            entry.size = AppUtils2.parseLong(cursor.getString(1));
                            entry.dateAdded = 1000L *
                                    AppUtils2.parseLong(cursor.getString(2));

                            entry.mimeType = cursor.getString(4);

                            if (entry.mimeType == null) {
                                entry.mimeType = FileUtils.getMimeType(entry.path);
                            }

                            entry.duration = cursor.getString(5);

                            final String display = cursor.getString(6);
                            entry.title = (display != null && !display.isEmpty()) ? display : file.getName();
                            entries.add(entry);

                        }
                        cursor.close();
                    }
                } else if (transfer.action == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        extUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    } else {
                        extUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    // Images have no duration column, so the display name sits at index 7 and
                    // duration stays unset.
                    final String[] projection = {
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.DISPLAY_NAME
                    };
                    final String selection = null;
                    final String[] selectionArgs = null;
                    final String sortOrder = null;
                    final ContentResolver resolver = service.getContentResolver();
                    Cursor cursor = resolver.query(extUri, projection,
                            selection, selectionArgs, sortOrder);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            MediaEntry entry = new MediaEntry(false);
                            entry.path = cursor.getString(3);
                            if (entry.path == null) continue;

                            File file = new File(entry.path);

                            if (!file.exists()) {
                                continue;
                            }

                            entry.size = AppUtils2.parseLong(cursor.getString(1));
                            entry.dateAdded = 1000L *
                                    AppUtils2.parseLong(cursor.getString(2));

                            entry.mimeType = cursor.getString(4);

                            if (entry.mimeType == null) {
                                entry.mimeType = FileUtils.getMimeType(entry.path);
                            }


                            final String display = cursor.getString(7);
                            entry.title = (display != null && !display.isEmpty()) ? display : file.getName();
                            entries.add(entry);

                        }
                        cursor.close();
                    }
                }
                // Sorting happens once when the list is built, so cached pages keep the order of
                // the request that built them.
                if (sortI != -1) {
                    Collections.sort(entries, new MediaEntryComparator(sortI, 0));
                }
                // The new list replaces whatever was cached for this action, for every later page.
                mediaCache.put(transfer.action, entries);
            }

            int folderCount = 0;

            ArrayList<MediaEntry> page = new ArrayList<MediaEntry>();
            // Folder mode runs whenever the folder parameter is present. "true" groups files by
            // directory; any other value is read as a file URI whose directory selects the files.
            if (folder != null) {
                final String dirPath;

                if (useFolders) {
                    if (sortI == 0) {
                        Collections.sort(entries, new MediaEntryComparator(sortI, 0));
                    }
                    if (entries.size() > 0) {
                        // Group entries by their parent directory
                        HashMap<Integer, ArrayList<MediaEntry>> byFolder = new HashMap<>();
                        for (int i = 0, n = entries.size(); i < n; i++) {
                            MediaEntry media = entries.get(i);
                            File file = new File(media.path);
                            String parent = file.getParent();
                            if (parent != null) {
                                int dirHash = parent.toLowerCase().hashCode();
                                ArrayList<MediaEntry> sub = byFolder.get(dirHash);
                                if (sub == null) {
                                    sub = new ArrayList<MediaEntry>();
                                    sub.add(media);
                                    byFolder.put(dirHash, sub);
                                } else {
                                    sub.add(media);
                                }
                            }
                        }
                        // Each group yields one entry, copied from its first file. The title
                        // becomes the directory name, size is reused for the file count, and a
                        // zero date falls back to the directory's last-modified time.
                        for (Map.Entry<Integer, ArrayList<MediaEntry>> group : byFolder.entrySet()) {
                            ArrayList<MediaEntry> video = group.getValue();
                            int count = video.size();
                            if (count > 0) {
                                MediaEntry media = video.get(0);
                                MediaEntry folderEntry = new MediaEntry(media.hasDuration);

                                folderEntry.size = media.size;
                                folderEntry.dateAdded = media.dateAdded;
                                folderEntry.path = media.path;
                                folderEntry.mimeType = media.mimeType;
                                folderEntry.duration = media.duration;
                                folderEntry.title = media.title;

                                File file = new File(folderEntry.path);
                                File parent = file.getParentFile();
                                if (parent == null) continue;
                                folderEntry.title = parent.getName();
                                folderEntry.size = count;
                                if (folderEntry.dateAdded == 0) {
                                    folderEntry.dateAdded = parent.lastModified();
                                }
                                page.add(folderEntry);
                            }
                        }
                        // In grouped mode, total reports the number of directories rather than the
                        // number of files.
                        folderCount = byFolder.size();
                    }
                } else {
                    String decode = Uri.parse(folder).getPath();
                    if (decode != null) {
                        dirPath = new File(decode).getParent();
                        if (dirPath != null) {
                            int dirHash = dirPath.toLowerCase().hashCode();
                            for (int i = 0, n = entries.size(); i < n; i++) {
                                MediaEntry media = entries.get(i);
                                File file = new File(media.path);
                                String parent = file.getParent();
                                if (parent != null && parent.toLowerCase().hashCode() == dirHash) {
                                    page.add(media);
                                }
                            }
                        }
                    }
                }

                // Copying into a new list keeps the sort below and the later filtering from
                // changing the list held in mediaCache; page is emptied for reuse.
                entries = new ArrayList<MediaEntry>(page);
                if (sortI != -1) {
                    Collections.sort(entries, new MediaEntryComparator(sortI, 0));
                }
                page.clear();
            }

            // Search applies only with a positive limit. It resets folderCount so that total
            // counts matches, and start then indexes into the matches.
            if (search != null && limitI > 0) {
                // A search pages through its matches: start and the total count matches only.
                ArrayList<MediaEntry> matches = new ArrayList<MediaEntry>();
                for (MediaEntry media : entries) {
                    if (media.title != null && media.title.toLowerCase().contains(search)) {
                        matches.add(media);
                    }
                }
                entries = matches;
                folderCount = 0;
            }

            final int size = entries.size();

            // Up to limitI entries are taken from startI. Example: start 20, limit 10 and 25
            // entries give entries 20 to 24. A start past the end gives an empty page.
            if (limitI > 0) {
                int count = 0;
                if (search == null) {
                    if (startI < 0) {
                        startI = 0;
                    }
                    for (int j = startI; j < size; j++) {
                        MediaEntry media = entries.get(j);
                        page.add(media);
                        count++;
                        if (count >= limitI) {
                            break;
                        }
                    }
                } else {
                    for (int i = startI < 0 ? 0 : startI; i < size; i++) {
                        final MediaEntry fileItem = entries
                                .get(i);
                        final String item = fileItem.title;
                        if (item != null && item.toLowerCase().contains(search)) {
                            page.add(fileItem);
                            count++;
                            if (count >= limitI) {
                                break;
                            }
                        }
                    }
                }
            } else {
                // A limit of zero or below returns the whole list and ignores both start and
                // search.
                page = new ArrayList<MediaEntry>(entries);
            }

            final int format;

            // The file_type code sent to the client: 3 for video (action 2), 2 for audio and 1 for
            // images.
            if (action == 3) {
                format = 2;
            } else if (action == 4) {
                format = 1;
            } else {
                format = 3;
            }
            JSONArray files = new JSONArray();
            for (MediaEntry media : page) {
                JSONObject obj = new JSONObject();
                File file = new File(media.path);
                // Files unreadable or removed since the list was built are dropped, so a page can
                // hold fewer than limit items while total still counts them.
                if (!file.canRead() || !file.exists()) {
                    continue;
                }
                String fileName;
                long fileSize;
                String uri;
                try {
                    fileName = file.getName();
                    fileSize = file.length();
                    uri = Uri.fromFile(file).toString();

                    obj.put("path", uri);
                    obj.put("title", media.title != null ? media.title : fileName);
                    obj.put("cache_key", FileUtils.cacheKey(fileName, fileSize));
                    obj.put("size", Formatter.formatFileSize(service, fileSize));
                } catch (JSONException e) {
                    // If one of these puts fails, the partly filled object is still added, so the
                    // array keeps one slot per readable file.
                    files.put(obj);
                    continue;
                }
                try {
                    obj.put("added",
                            FileUtils.formatDate(media.dateAdded));
                    obj.put("added_long", media.dateAdded);
                    obj.put("size_long", fileSize);

                    if (useFolders) {
                        // In grouped mode, size holds the group's file count, not a byte length.
                        obj.put("folder_size", media.size);
                    }

                    if (format == 3 || format == 2) {
                        // Duration is parsed from the stored text for video and audio only, the
                        // formats that carry it.
                        long duration = AppUtils2.parseLong(media.duration);

                        obj.put("duration", FileUtils.formatDuration(duration));
                    }

                    String mimetype = media.mimeType;

                    if (mimetype == null) {
                        mimetype = FileUtils.getMimeType(fileName);
                    }

                    obj.put("file_type", format);
                    obj.put("type", mimetype);

                } catch (JSONException e) {

                }
                files.put(obj);
            }
            JSONObject reply = new JSONObject();
            try {
                reply.put("action", transfer.action);
                reply.put("data", files);
                // A positive folderCount is reported only in grouped mode; otherwise total is the
                // size of the filtered list before paging.
                if (folderCount <= 0) {
                    folderCount = size;
                }
                reply.put("total", folderCount);
                if (folder != null) {
                    // The folder parameter is echoed back, so the client can tell which view this
                    // page belongs to.
                    reply.put("folder", folder);
                }
                result.body = reply.toString();
                result.error = null;
            } catch (JSONException e) {
                result.error = e.getMessage();
            }
        } else if (action == 6) {
            // Action 6 leaves the body and error to handleUpload, which fills the same result
            // object.
            AppUtils2.handleUpload(service, request, result);
        }

        return result;
    }



    /**
     * Canonical forms resolve "..", and an IOException counts as not a child, so a path that
     * cannot be resolved is rejected.
     */
    private static boolean isDirectChild(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether a served address names what the LAN page is given: a file under a storage volume's
     * root (the media it lists, received files) or one of the thumbnails made here, or a MediaStore
     * item.
     */
    public static boolean isServable(HttpMyService service, String address) {
        Uri uri = Uri.parse(address);
        if (!address.startsWith("file:")) {
            return MediaStore.AUTHORITY.equals(uri.getAuthority());
        }
        if (uri.getPath() == null) {
            return false;
        }
        // storageRoots is read straight after this call, so initRoots must run first.
        FileListLoader.initRoots(service);
        ArrayList<String> dirs = new ArrayList<>(Arrays.asList(StorageAccessHelper.storageRoots));
        dirs.add(new File(service.getCacheDir(), "ph_image_thumb").getPath());
        // The video thumbnail directory comes from the parent of the file that getThumbnailFile
        // returns for an empty key.
        dirs.add(PathResolver.getThumbnailFile(service, "").getParent());
        try {
            String path = new File(uri.getPath()).getCanonicalPath();
            for (String dir : dirs) {
                // Adding the separator keeps a sibling such as /storage/emulated/01 from passing
                // as inside /storage/emulated/0. It also means a root directory itself never
                // passes.
                if (path.startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Posts or replaces the transfer notification with this id. Without the notification
     * permission it returns at once and posts nothing. Tapping it opens DlqwertActivityRe with
     * downloadId; a progress of -1 gives a dismissible notice, and any other value gives an
     * ongoing bar out of 100.
     */
    public static void showTransferNotification(
            HttpMyService service,
            String hostDevice,
            String info,
            int notificationId,
            int icon,
            int progress,
            String downloadId) {
        NotificationManager notificationManager = null;
        NotificationManagerCompat notificationPoster = null;
        int permission = ContextCompat.checkSelfPermission(service, Manifest.permission.POST_NOTIFICATIONS);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        PendingIntent contentIntent = null;

        String title = hostDevice;
        String message = info;
        String channelId = "FILE_TRANSFER_ID";
        String channelName = "File Transfer";
        String channelDesc = "This notification channel notifies the progress of file transfer";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationCompat.Builder notificationBuilder;

        // Notification channels exist only from Android O; creating one with an existing id does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, importance);

            notificationChannel.setDescription(channelDesc);

            notificationManager = service.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(service, DlqwertActivityRe.class);

        intent.putExtra("intent_dl_id", downloadId);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (AppUtils2.needsImmutableFlag()) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }

        // The request code comes from downloadId, so each download gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras for the same id. downloadId must not be null.
        int requestCode = downloadId.hashCode();
        contentIntent = PendingIntent.getActivity(service, requestCode, intent, flag);

        notificationPoster = NotificationManagerCompat.from(service);

        notificationBuilder =
                new NotificationCompat.Builder(service, channelId);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);

        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationBuilder.setContentIntent(contentIntent);

        notificationBuilder.setAutoCancel(true);
        // Repeated progress updates under the same id then sound only the first time.
        notificationBuilder.setOnlyAlertOnce(true);

        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // A progress bar makes the notification ongoing and turns off auto-cancel, so it stays
        // until it is posted again with -1 or removed.
        if (progress != -1) {
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
        }
        Notification notification = notificationBuilder.build();

        notificationPoster.notify(notificationId, notification);
    }
}
