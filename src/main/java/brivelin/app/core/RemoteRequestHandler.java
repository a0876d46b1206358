package brivelin.app.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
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
import app.report.encoding.Preconditions2;
import brivelin.app.lee.dlqwert.DlqwertActivityRe;
import brivelin.app.lee.dlqwert.DownloadItem2;
import files.FileUtils;
import loader.FileListLoader;
import thumbnail.MediaScanner;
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

public abstract class RemoteRequestHandler {

    public static int stateHash(DownloadItem2 item) {
        return item != null ? item.key.hashCode() : 1726;
    }

    // Media lists per action, reused while paging
    public static final HashMap<Integer, ArrayList<MediaEntry>> mediaCache
            = new HashMap<>();

    static {
        new HashMap<>();
    }


    public static TransferResult handleRequest(
            HttpMyService service,
            Uri filePath,
            String body,
            Preconditions2 request) {

        TransferResult trs = new TransferResult();
        trs.error = "Error: Handle response error";

        if (RemoteService.instance == null) {
            trs.error = "Error: RemoteService Terminated";
            return trs;
        }

        String method = request.getMethod();
        if ("OPTIONS".equalsIgnoreCase(method)) {
            trs.body = "ok";
            trs.error = null;
            return trs;
        }

        Gson gson = new Gson();
        RemoteTransfer.TRANSFER tr;
        try {
            tr = gson.fromJson(body, RemoteTransfer.TRANSFER.class);
        } catch (JsonParseException e) {
            trs.error = e.getMessage();
            return trs;
        }

        String name = filePath.getQueryParameter("name");

        String ra = request.getTransport().headers.getFirst("X-Random-Int");

        String remote = request.getRemoteAddress().getHostString();

        int id = tr.cid;
        double rs = tr.sid;

        PairingEntry r = null;

        // Find the paired device that sent this request
        if (RemoteService.instance != null) {
            long ira = 0;
            if (ra != null) {
                ira = AppUtils2.parseLong(ra);
            }
            for (PairingEntry u : RemoteService.instance.entries) {
                if (id == u.clientId) {
                    if (rs == u.sessionId) {
                        if (u.token != 0 && ira == u.token) {
                            r = u;
                            break;
                        } else if (remote != null && remote.equals(u.host)) {
                            r = u;
                            break;
                        }
                    }
                }
            }
            if (r != null) {
                if (r.token != 0) {
                    r.host = remote;
                    r.token = 0;
                }
            }
        }

        int action = tr.action;

        if (r == null) {
            trs.error = "Error: Unauthorised Access[action:" + action + "]";
            return trs;
        }

        if (action == 7) {
            RemoteService.instance.entries.remove(r);
            trs.error = null;
            trs.body = "ok";
            return trs;
        }

        if (action == 1) {
            if (name != null) {
                name = name.trim();
                if (name.isEmpty()) {
                    name = null;
                }
            }
            r.name = name != null ? name : remote;
            if (!r.finished) {
                String dialogTitle = "CONNECTION SUCCESSFUL";
                String alertMsg = "Device connected successfully to " + r.name +
                        ".\nYou can now seamlessly access files between your connected devices.";
                RemoteDia.showSimpleAlert(service, dialogTitle, alertMsg, "OK", true, true);
            }
            for (int i = RemoteService.instance.entries.size() - 1; i >= 0; i--) {
                PairingEntry u = RemoteService.instance.entries.get(i);
                if (remote.equals(u.host) && u.clientId != r.clientId) {
                    RemoteService.instance.entries.remove(i);
                }
            }
            r.finished = true;
            JSONObject obj = new JSONObject();
            try {
                obj.put("action", tr.action);
                obj.put("name", RemoteService.getDeviceName());
                trs.body = obj.toString();
                trs.error = null;
            } catch (JSONException e) {
            }
        } else if (action == 14) {
            if (tr.filePath != null) {
                String path = Uri.parse(tr.filePath).getPath();
                if (path != null && path.endsWith("/subtitle.srt") && new File(path).exists()) {
                    Uri.Builder urb = filePath.buildUpon();
                    urb.appendQueryParameter("q", tr.filePath);
                    trs.redirect = urb.build();
                    trs.error = null;
                } else {
                    trs.error = "Error: srt error";
                }
            } else {
                trs.error = "File Path missing, required for viewing.";
            }
        } else if (action == 9) {
            if (tr.filePath != null) {
                Uri.Builder urb = filePath.buildUpon();
                urb.appendQueryParameter("q", tr.filePath);
                trs.redirect = urb.build();
                trs.error = null;
            } else {
                trs.error = "File Path missing, required for viewing.";
            }
        } else if (action == 5) {
            String cachekey = tr.cacheKey;
            String filePathS = tr.filePath;
            int type = tr.fileType;

            if (cachekey != null && filePathS != null && type != 0) {
                RemoteHttp.CRONET_REQUEST_DATA requestData = new RemoteHttp.CRONET_REQUEST_DATA(0);

                requestData.action = 0;
                requestData.fileCacheKey = cachekey;
                requestData.filePath = isServable(service, filePathS) ? Uri.parse(filePathS).getPath() : null;
                requestData.fileType = type;

                final String key = requestData.fileCacheKey;
                final String path = requestData.filePath;
                final int filetype = requestData.fileType;

                final String detectedMime = FileUtils.getMimeType(path);

                File thumbFile;

                final boolean isImage =
                        (filetype == 1) ||
                                (detectedMime != null && detectedMime.startsWith("image"));

                if (isImage) {
                    // Image caching/thumbnail handling
                    File cacheDir = new File(service.getCacheDir(), "ph_image_thumb");
                    if (!cacheDir.exists()) cacheDir.mkdirs();
                    thumbFile = new File(cacheDir, "thumb_" + key + ".jpg");

                    if (!isDirectChild(cacheDir, thumbFile)) {
                        trs.error = "Error: invalid cache key";
                        return trs;
                    }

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
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);

                            int srcH = options.outHeight;
                            int srcW = options.outWidth;
                            int inSampleSize = 1;

                            if (srcH > reqH || srcW > reqW) {
                                final int halfH = srcH / 2;
                                final int halfW = srcW / 2;
                                while ((halfH / inSampleSize) >= reqH &&
                                        (halfW / inSampleSize) >= reqW) {
                                    inSampleSize *= 2;
                                }
                                if (inSampleSize == 1) {
                                    inSampleSize = 2;
                                }
                            }

                            options.inSampleSize = inSampleSize;
                            options.inJustDecodeBounds = false;
                            srcBmp = BitmapFactory.decodeFile(imagePath, options);
                        }

                        if (srcBmp != null) {
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(thumbFile);
                                srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } finally {
                                RemoteService.closeQuietly(out);
                            }
                        }
                    }
                } else {
                    // Video thumbnail
                    thumbFile = PathResolver.getThumbnailFile(service, requestData.fileCacheKey);

                    if (!thumbFile.exists() && path != null) {
                        String sanitizedPath = path.startsWith("file:")
                                ? Uri.parse(path).getPath()
                                : path;

                        Uri contentUri = FileUtils.toUri(
                                service, new File(sanitizedPath));
                        MediaScanner.scan(service, contentUri, false);
                    }
                }

                String thumbUriString = Uri.fromFile(thumbFile).toString();
                Uri.Builder urb = filePath.buildUpon();
                urb.appendQueryParameter("q", thumbUriString);
                trs.redirect = urb.build();
                trs.error = null;
            } else {
                trs.error = "Cache Key/File Path/File Type missing, required for generating thumbnails.";
            }
        } else if (action == 2 || action == 3 || action == 4) {
            String start = filePath.getQueryParameter("start");
            String limit = filePath.getQueryParameter("limit");
            String sort = filePath.getQueryParameter("sort");
            String search = filePath.getQueryParameter("search");

            String folder = filePath.getQueryParameter("folder");
            final boolean useFolders = Boolean.parseBoolean(folder);

            String systemP = filePath.getQueryParameter("system");
            final boolean systemDir = Boolean.parseBoolean(systemP);

            if (search != null) {
                search = search.trim().toLowerCase();
                if (search.isEmpty()) {
                    search = null;
                }
            }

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

            Integer key = tr.action;

            ArrayList<MediaEntry> tempd = mediaCache.get(key);
            boolean reload = startI == -1 || tempd == null;

            Uri extUri;

            if (reload) {
                tempd = new ArrayList<>();
                if (tr.action == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        extUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    } else {
                        extUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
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
                            MediaEntry tra = new MediaEntry(true);
                            tra.path = cursor.getString(3);
                            if (tra.path == null) continue;
                            final String ath = cursor.getString(0);
                            final long idv = AppUtils2.parseLong(ath);

                            File file = new File(tra.path);

                            if (!file.exists()) {
                                continue;
                            }

                            tra.size = AppUtils2.parseLong(cursor.getString(1));
                            tra.dateAdded = 1000L *
                                    AppUtils2.parseLong(cursor.getString(2));

                            tra.mimeType = cursor.getString(4);

                            if (tra.mimeType == null) {
                                tra.mimeType = FileUtils.getMimeType(tra.path);
                            }

                            cursor.getString(5);
                            cursor.getString(6);
                            tra.duration = cursor.getString(7);

                            final String display = cursor.getString(8);
                            tra.title = (display != null && !display.isEmpty()) ? display : file.getName();
                            tempd.add(tra);

                        }
                        cursor.close();
                    }
                } else if (tr.action == 3) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        extUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    } else {
                        extUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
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
                            MediaEntry tra = new MediaEntry(true);
                            tra.path = cursor.getString(3);
                            if (tra.path == null) continue;
                            final String ath = cursor.getString(0);
                            final long idv = AppUtils2.parseLong(ath);
                            File file = new File(tra.path);

                            if (!file.exists()) {
                                continue;
                            }

                            tra.size = AppUtils2.parseLong(cursor.getString(1));
                            tra.dateAdded = 1000L *
                                    AppUtils2.parseLong(cursor.getString(2));

                            tra.mimeType = cursor.getString(4);

                            if (tra.mimeType == null) {
                                tra.mimeType = FileUtils.getMimeType(tra.path);
                            }

                            tra.duration = cursor.getString(5);

                            final String display = cursor.getString(6);
                            tra.title = (display != null && !display.isEmpty()) ? display : file.getName();
                            tempd.add(tra);

                        }
                        cursor.close();
                    }
                } else if (tr.action == 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        extUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    } else {
                        extUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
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
                            MediaEntry tra = new MediaEntry(false);
                            tra.path = cursor.getString(3);
                            if (tra.path == null) continue;
                            final String ath = cursor.getString(0);
                            final long idv = AppUtils2.parseLong(ath);

                            File file = new File(tra.path);

                            if (!file.exists()) {
                                continue;
                            }

                            tra.size = AppUtils2.parseLong(cursor.getString(1));
                            tra.dateAdded = 1000L *
                                    AppUtils2.parseLong(cursor.getString(2));

                            tra.mimeType = cursor.getString(4);

                            if (tra.mimeType == null) {
                                tra.mimeType = FileUtils.getMimeType(tra.path);
                            }

                            cursor.getString(5);
                            cursor.getString(6);

                            final String display = cursor.getString(7);
                            tra.title = (display != null && !display.isEmpty()) ? display : file.getName();
                            tempd.add(tra);

                        }
                        cursor.close();
                    }
                }
                if (sortI != -1) {
                    Collections.sort(tempd, new MediaEntryComparator(sortI, 0));
                }
                mediaCache.put(tr.action, tempd);
            }

            int folderCount = 0;

            ArrayList<MediaEntry> fi = new ArrayList<MediaEntry>();
            if (folder != null) {
                final String dirPath;

                if (useFolders) {
                    if (sortI == 0) {
                        Collections.sort(tempd, new MediaEntryComparator(sortI, 0));
                    }
                    if (tempd.size() > 0) {
                        // Group entries by their parent directory
                        HashMap<Integer, ArrayList<MediaEntry>> mediaaws = new HashMap<>();
                        for (int i = 0, n = tempd.size(); i < n; i++) {
                            MediaEntry media = tempd.get(i);
                            File file = new File(media.path);
                            String parDir = file.getParent();
                            if (parDir != null) {
                                int haa = parDir.toLowerCase().hashCode();
                                ArrayList<MediaEntry> sub = mediaaws.get(haa);
                                if (sub == null) {
                                    sub = new ArrayList<MediaEntry>();
                                    sub.add(media);
                                    mediaaws.put(haa, sub);
                                } else {
                                    sub.add(media);
                                }
                            }
                        }
                        for (Map.Entry<Integer, ArrayList<MediaEntry>> u : mediaaws.entrySet()) {
                            ArrayList<MediaEntry> video = u.getValue();
                            int gSize = video.size();
                            if (gSize > 0) {
                                MediaEntry media = video.get(0);
                                MediaEntry fold = new MediaEntry(media.hasDuration);

                                fold.size = media.size;
                                fold.dateAdded = media.dateAdded;
                                fold.path = media.path;
                                fold.mimeType = media.mimeType;
                                fold.duration = media.duration;
                                fold.title = media.title;

                                File file = new File(fold.path);
                                File parDir = file.getParentFile();
                                if (parDir == null) continue;
                                fold.title = parDir.getName();
                                fold.size = gSize;
                                if (fold.dateAdded == 0) {
                                    fold.dateAdded = parDir.lastModified();
                                }
                                fi.add(fold);
                            }
                        }
                        folderCount = mediaaws.size();
                    }
                } else {
                    String decode = Uri.parse(folder).getPath();
                    if (decode != null) {
                        dirPath = new File(decode).getParent();
                        if (dirPath != null) {
                            int haa = dirPath.toLowerCase().hashCode();
                            for (int i = 0, n = tempd.size(); i < n; i++) {
                                MediaEntry media = tempd.get(i);
                                File file = new File(media.path);
                                String gDir = file.getParent();
                                if (gDir != null && gDir.toLowerCase().hashCode() == haa) {
                                    fi.add(media);
                                }
                            }
                        }
                    }
                }

                tempd = new ArrayList<MediaEntry>(fi);
                if (sortI != -1) {
                    Collections.sort(tempd, new MediaEntryComparator(sortI, 0));
                }
                fi.clear();
            }

            if (search != null && limitI > 0) {
                // A search pages through its matches: start and the total count matches only.
                ArrayList<MediaEntry> matches = new ArrayList<MediaEntry>();
                for (MediaEntry media : tempd) {
                    if (media.title != null && media.title.toLowerCase().contains(search)) {
                        matches.add(media);
                    }
                }
                tempd = matches;
                folderCount = 0;
            }

            final int size = tempd.size();

            if (limitI > 0) {
                int count = 0;
                if (search == null) {
                    if (startI < 0) {
                        startI = 0;
                    }
                    for (int j = startI; j < size; j++) {
                        MediaEntry media = tempd.get(j);
                        fi.add(media);
                        count++;
                        if (count >= limitI) {
                            break;
                        }
                    }
                } else {
                    for (int i = startI < 0 ? 0 : startI; i < size; i++) {
                        final MediaEntry fileItem = tempd
                                .get(i);
                        final String item = fileItem.title;
                        if (item != null && item.toLowerCase().contains(search)) {
                            fi.add(fileItem);
                            count++;
                            if (count >= limitI) {
                                break;
                            }
                        }
                    }
                }
            } else {
                fi = new ArrayList<MediaEntry>(tempd);
            }

            final int format;

            if (action == 3) {
                format = 2;
            } else if (action == 4) {
                format = 1;
            } else {
                format = 3;
            }
            JSONArray files = new JSONArray();
            for (MediaEntry u : fi) {
                JSONObject obj = new JSONObject();
                File temp = new File(u.path);
                if (!temp.canRead() || !temp.exists()) {
                    continue;
                }
                String fileName;
                long fileSize;
                String uri;
                try {
                    fileName = temp.getName();
                    fileSize = temp.length();
                    uri = Uri.fromFile(temp).toString();

                    obj.put("path", uri);
                    obj.put("title", u.title != null ? u.title : fileName);
                    obj.put("cache_key", FileUtils.cacheKey(fileName, fileSize));
                    obj.put("size", Formatter.formatFileSize(service, fileSize));
                } catch (JSONException e) {
                    files.put(obj);
                    continue;
                }
                try {
                    obj.put("added",
                            FileUtils.formatDate(u.dateAdded));
                    obj.put("added_long", u.dateAdded);
                    obj.put("size_long", fileSize);

                    if (useFolders) {
                        obj.put("folder_size", u.size);
                    }

                    if (format == 3 || format == 2) {
                        long duration = AppUtils2.parseLong(u.duration);

                        obj.put("duration", FileUtils.formatDuration(duration));
                    }

                    String mimetype = u.mimeType;

                    if (mimetype == null) {
                        mimetype = FileUtils.getMimeType(fileName);
                    }

                    obj.put("file_type", format);
                    obj.put("type", mimetype);

                } catch (JSONException e) {

                }
                files.put(obj);
            }
            JSONObject ob = new JSONObject();
            try {
                ob.put("action", tr.action);
                ob.put("data", files);
                if (folderCount <= 0) {
                    folderCount = size;
                }
                ob.put("total", folderCount);
                if (folder != null) {
                    ob.put("folder", folder);
                }
                trs.body = ob.toString();
                trs.error = null;
            } catch (JSONException e) {
                trs.error = e.getMessage();
            }
        } else if (action == 6) {
            AppUtils2.handleUpload(service, request, trs);
        }

        return trs;
    }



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
        FileListLoader.initRoots(service);
        ArrayList<String> dirs = new ArrayList<>(Arrays.asList(StorageAccessHelper.storageRoots));
        dirs.add(new File(service.getCacheDir(), "ph_image_thumb").getPath());
        dirs.add(PathResolver.getThumbnailFile(service, "").getParent());
        try {
            String path = new File(uri.getPath()).getCanonicalPath();
            for (String dir : dirs) {
                if (path.startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
        }
        return false;
    }

    public static void showTransferNotification(
            HttpMyService service,
            String hostDevice,
            String info,
            int notificationId,
            int icon,
            int progress,
            String dl2id) {
        NotificationManager notificationManager = null;
        NotificationManagerCompat notificationPoster = null;
        int reqa = ContextCompat.checkSelfPermission(service, Manifest.permission.POST_NOTIFICATIONS);
        // 0 == PackageManager.PERMISSION_GRANTED
        if (reqa != 0) {
            return;
        }
        PendingIntent pI = null;

        String title = hostDevice;
        String message = info;
        String channelId = "FILE_TRANSFER_ID";
        String channelName = "File Transfer";
        String channelDesc = "This notification channel notifies the progress of file transfer";
        int importance = 4;
        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, importance);

            notificationChannel.setDescription(channelDesc);

            notificationManager = service.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent tmpa = new Intent(service, DlqwertActivityRe.class);

        tmpa.putExtra("intent_dl_id", dl2id);

        tmpa.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (AppUtils2.needsImmutableFlag()) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }

        int requestCode = dl2id.hashCode();
        pI = PendingIntent.getActivity(service, requestCode, tmpa, flag);

        notificationPoster = NotificationManagerCompat.from(service);

        notificationBuilder =
                new NotificationCompat.Builder(service, channelId);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);

        notificationBuilder.setSmallIcon(icon);
        // high priority
        notificationBuilder.setPriority(1);

        notificationBuilder.setContentIntent(pI);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOnlyAlertOnce(true);

        notificationBuilder.setVisibility(1);/*public visibility*/
        if (progress != -1) {
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
        }
        Notification notification = notificationBuilder.build();

        notificationPoster.notify(notificationId, notification);
    }
}
