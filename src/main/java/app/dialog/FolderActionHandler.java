/*
 * One class that fills many callback roles, each of which casts the single target field to its own
 * type. The target depends on the constructor used: a zzji from fromSingleChar, a zzpg for event
 * logging, a FolderAdapter for the file list's contextual action bar, a CountDownLatch for task
 * listeners, a ByteBuffer for cache key digests, a DispatchRunnable for FFmpeg log progress, an
 * InstanceFactory for get, a zzic for debug logging, or a ModelCache for build. Calling a method
 * whose role does not match the target throws ClassCastException.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.internal.ads.q5_2;
import com.google.android.gms.measurement.internal.zzgm;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzji;
import com.google.android.gms.measurement.internal.zzjl;
import com.google.android.gms.measurement.internal.zzjs;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.load.model.ModelCache;
import app.core.SaveRequest;
import app.decode.DecodeHelper;
import com.bumptech.glide.load.Option;
import app.factory.ContextFactory;
import com.arthenica.ffmpegkit.LogCallback;
import files.FileUtils;
import app.folder.DialogButtonListener;
import app.folder.FileItem;
import app.folder.FolderAdapter;
import app.folder.ImageDecodeTask;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import di.InstanceFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.media.MediaActions;
import app.media.MediaInfo;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import di.Provider;
import tasks.ResultRunnable;
import loader.FileListLoader;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.BillingSetupListener;
import brivelin.app.core.DismissListener;
import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.phed.HvidFFmpegService;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FolderActionHandler implements
        zzgm, EventHandler,
        ActionMode.Callback,
        ModelLoaderFactory,
        Option.CacheKeyUpdater,
        Provider,
        LogCallback,
        OnSuccessListener,
        OnFailureListener,
        OnCanceledListener
{
    /**
     * Holds the role object; every method casts it to the type its role expects.
     */
    public final Object target;

    public FolderActionHandler(Object target) {
        this.target = target;
    }

    /**
     * Null, empty or multi-character codes map to zzji.UNINITIALIZED. Only a single character is
     * passed to zzjl.e; for example "ab" gives UNINITIALIZED.
     */
    public static FolderActionHandler fromSingleChar(final String code) {
        zzji type = (TextUtils.isEmpty(code) || code.length() > 1)
                ? zzji.UNINITIALIZED
                : zzjl.e(code.charAt(0));
        return new FolderActionHandler(type);
    }

    @Override
    public void a(String appId, Bundle bundle, String eventName) {
        if (TextUtils.isEmpty(appId)) {
            zzic l = ((zzpg) this.target).l;
            if (l != null) {
                zzgu f = l.f;
                zzic.m(f);
                f.f.b(eventName, "AppId not known when logging event");
                return;
            }
            return;
        }
        ((zzpg) this.target).d().z(new q5_2(this, appId, eventName, bundle, 24, false));
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        FolderAdapter adapter = (FolderAdapter) target;
        final int id = menuItem.getItemId();
        if (id == R.id.lxfm_fol_act_info_menu) {
            ArrayList selected = adapter.selected;
            FileqwertFolderActivityQw activity = adapter.activity;
            if (selected.size() > 0) {
                int position = ((Integer) adapter.selected.get(0)).intValue();
                FileItem fileItem = (FileItem) adapter.items.get(position);
                if (fileItem.selectionIndex == position) {
                    // Details are one string of "<|>"-separated key=value fields, which
                    // showInfoDialog receives.
                    String details = "File=" + fileItem.path;
                    boolean async = fileItem.isDirectory;
                    String mimeType = FileUtils.getMimeType(fileItem.path);
                    // Folders and audio or video files load on the executor behind the loading
                    // view. Other files, including those with an unknown mime type, show their details directly.
                    if (async) {
                        // Only the first "File" is replaced, and that is the prefix, so "File=/x"
                        // becomes "Folder=/x".
                        details = details.replaceFirst("File", "Folder");
                        async = true;
                    } else if (mimeType == null || (!mimeType.startsWith("audio") && !mimeType.startsWith("video"))) {
                        async = false;
                    } else {
                        async = true;
                    }
                    if (async) {
                        // The progress bar is shown before the work is queued. ResultRunnable mode
                        // 19 gets the adapter, the details so far and the item, so it can finish
                        // the dialog off the UI thread.
                        activity.progressBar.setVisibility(View.VISIBLE);
                        ((ThreadPoolExecutor) AppUtils2.getExecutor()).execute(new ResultRunnable(19, adapter, details, fileItem));
                    } else {
                        // Example of the built string:
                        // "File=/a.txt<|>Type=text/plain<|>Size=...<|>Modified=...<|>Storage=/".
                        FileUtils.showInfoDialog(activity, details + "<|>Type=" + mimeType + "<|>Size=" + android.text.format.Formatter.formatFileSize(activity, fileItem.size) + "<|>Modified=" + FileUtils.formatDate(fileItem.modified) + "<|>Storage=" + fileItem.file.getParent(), null);
                    }
                }
            }
            return true;
        }
        else if (id == R.id.lxfm_fol_act_share_menu) {
            if (adapter.selected.size() > 0) {
                int position = ((Integer) adapter.selected.get(0)).intValue();
                FileItem fileItem = (FileItem) adapter.items.get(position);
                if (fileItem.selectionIndex == position) {
                    File file = fileItem.file;
                    String mimeType = FileUtils.getMimeType(fileItem.path);
                    // The true flag requests sharing rather than plain opening, and the item's
                    // shareTarget is passed through.
                    FileUtils.openFile(adapter.activity, file, true, null, mimeType, fileItem.shareTarget);
                }
            }
            return true;
        }
        else if (id == R.id.lxfm_fol_act_ctx_copy) {
            // Copy and move share FileListLoader.transfer; only the boolean differs, false for
            // copy and true for move.
            FileListLoader.transfer(adapter, false);
            return true;
        }
        else if (id == R.id.lxfm_fol_act_ctx_move) {
            FileListLoader.transfer(adapter, true);
            return true;
        }
        else if (id == R.id.lxfm_fol_act_ctx_rename) {
            if (adapter.selected.size() > 0) {
                int position = ((Integer) adapter.selected.get(0)).intValue();
                FileItem fileItem = (FileItem) adapter.items.get(position);
                if (fileItem.selectionIndex == position) {
                    FileqwertFolderActivityQw activity = adapter.activity;
                    BillingSetupListener billing = activity.billingListener;
                    // Starts the rename flow with the folder currently shown and the chosen item.
                    SaveRequest.start(activity, null, activity.getCurrentPath(), fileItem);
                    return true;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        else if (id == R.id.lxfm_fol_act_delete_menu) {
            FileqwertFolderActivityQw activity = adapter.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("DELETE");
            builder.setMessage("Selected item/s will be deleted.");
            builder.setNegativeButton("Cancel", new DismissListener(20));
            // Confirm gets no listener here. DialogButtonListener receives the dialog, activity
            // and adapter when the dialog is shown, and handles the deletion from there.
            builder.setPositiveButton("Confirm", null);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogButtonListener(dialog, activity, adapter));
            dialog.show();
            return true;
        }
        else if (id == R.id.lxfm_fol_act_ctx_all) {
            // Select-all only runs when fewer than totalCount items are selected. When everything
            // is already selected the click is reported as not handled.
            if (adapter.selected.size() != adapter.totalCount) {
                com.bumptech.glide.FolderListHelpers.selectAll(adapter);
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    @Override
    public void onSuccess(Object object) {
        ((CountDownLatch)target).countDown();
    }

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        // value must be a non-null Long because it is unboxed below.
        Long l = (Long) value;
        messageDigest.update(keyBytes);
        // The 8-byte buffer is shared by every call on this instance. The lock keeps the reset,
        // write and array read together, and position(0) makes putLong overwrite the same 8 bytes
        // each time instead of overflowing.
        synchronized ((ByteBuffer) target) {
            ((Buffer) (ByteBuffer) target).position(0);
            messageDigest.update(((ByteBuffer) target).putLong(l.longValue()).array());
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.fileqwert_context_qw, menu);
        if (((FolderAdapter) this.target).activity.whatsappMode) {
            menu.findItem(R.id.lxfm_fol_act_ctx_move).setVisible(false);
        }
        return true;
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch)target).countDown();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * Converts FFmpeg log lines into progress for the job at the head of
     * HvidFFmpegService.jobQueue. It ignores lines when the queue is null or empty and log events
     * of type 5.
     */
    public void apply(com.arthenica.ffmpegkit.Log event) {
        String line = event.message;
        ArrayList queue = HvidFFmpegService.jobQueue;
        if (queue != null && queue.size() != 0 && event.type != 5) {
            MediaInfo mediaInfo = (MediaInfo) HvidFFmpegService.jobQueue.get(0);
            String outputFile = mediaInfo.path;
            String title = mediaInfo.title;
            String mimeType = mediaInfo.mimeType;
            long duration = mediaInfo.duration;
            // Keying the notification by the output path's hash makes every progress update for
            // the same job replace one notification.
            int notificationId = outputFile.hashCode();
            HvidFFmpegService service = (HvidFFmpegService)((DispatchRunnable)target).payload;
            // Captures the text after "time=", starting with a digit and ending before the next
            // whitespace. A line whose time value has no whitespace after it does not match and is
            // ignored.
            Matcher matcher = Pattern.compile("(?i).*time=(\\d.*?)\\s.*").matcher(line);
            if (matcher.find()) {
                String group = matcher.group(1);
                if (group != null) {
                    // Progress is the parsed time divided by the job's duration, times 100,
                    // floored. For example, 30000 over 120000 gives 25. A zero duration gives
                    // infinity, which clamps to 100, or NaN, which casts to 0.
                    int progress = (int) Math.floor((MediaActions.parseTimeToMillis(group) / (duration * 1.0f)) * 100.0f);
                    if (progress > 100) {
                        progress = 100;
                    } else if (progress < 0) {
                        progress = 0;
                    }
                    NotificationCompat.Builder notificationBuilder = HvidFFmpegService.buildNotification(service, notificationId, progress, title, outputFile, null, mimeType);
                    NotificationManagerCompat notifier = NotificationManagerCompat.from(service);
                    // Without the permission the notification is skipped, but the broadcast below
                    // is still sent.
                    if (ContextCompat.checkSelfPermission(service, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                        notifier.notify(notificationId, notificationBuilder.build());
                    }
                    // Listeners on this action get the output file and the clamped progress under
                    // the intent_progress extra.
                    Intent intent = new Intent("intent_filer_action_brivelin.app.lee");
                    intent.putExtra("intent_which", "intent_progress");
                    intent.putExtra("intent_success_file", outputFile);
                    intent.putExtra("intent_progress", progress);
                    service.sendBroadcast(intent);
                    return;
                }
                return;
            }
        }
    }

    public FolderActionHandler(zzjs zzjsVar, zzic zzic) {
        // Keeps only the zzic as the target, which isDebugLoggable casts.
        this.target = zzic;
    }

    @Override
    public Object get() {
        Context context = (Context) ((InstanceFactory) target).instance;
        DecodeHelper decodeHelper = new DecodeHelper(9);
        ContextFactory contextFactory = new ContextFactory(9);
        return new ImageDecodeTask(1, context, decodeHelper, contextFactory);
    }

    public boolean isDebugLoggable() {
        zzic zzic = (zzic) this.target;
        // zzic.m is applied to the host's zzgu before its tag is read.
        zzgu zzgu = zzic.f;
        zzic.m(zzgu);
        // checked against the tag returned by zzgu.A()
        return Log.isLoggable(zzgu.A(), Log.DEBUG);
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch)target).countDown();
    }

    /**
     * kind picks the role: 7 for update (cache key digest), 8 for the latch callbacks, and anything else for
     * build (model loader).
     */
    public FolderActionHandler(int kind) {
        switch (kind) {
            case 7:
                // Holds exactly one long, matching the single putLong in update.
                this.target = ByteBuffer.allocate(8);
                break;
            case 8:
                this.target = new CountDownLatch(1);
                break;
            default:
                // ModelCache is created with size 25 and later shared by every HttpGlideUrlLoader
                // that build returns.
                this.target = new ModelCache(25);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        FolderAdapter adapter = (FolderAdapter) this.target;
        int size = adapter.selected.size();
        int i = 0;
        while (i < size) {
            int position = ((Integer) adapter.selected.get(i)).intValue();
            FileItem fileItem = (FileItem) adapter.items.get(position);
            if (fileItem.selectionIndex != -1) {
                fileItem.selectionIndex = -1;
                adapter.refreshItem(position);
            }
            i++;
        }
        adapter.selected.clear();
        if (adapter.copySelection == null) {
            adapter.activity.pasteBar.setVisibility(View.GONE);
        }
        adapter.actionMode = null;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        return new HttpGlideUrlLoader((ModelCache) target);
    }

    @Override
    public void teardown() {
    }
}
