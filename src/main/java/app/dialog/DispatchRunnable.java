/*
 * Runs one of many small jobs on a payload, with taskId choosing the job, so a single Runnable
 * class serves unrelated work. Ids 0 to 7 drive measurement components: clearing stored elapsed
 * times, binding the measurement service, handling the move to the background, building the upload
 * controller and registering triggers. Ids 8 to 21 update the file browser and the media converter
 * screens, and any other id fires a cancel listener. Each case casts payload to the type it
 * expects, so a mismatched id and payload makes run() throw ClassCastException.
 */
package app.dialog;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.ads.FittedSize;
import com.google.android.gms.internal.ads.kd;
import com.google.android.gms.internal.ads.o10;
import com.google.android.gms.internal.ads.o2_2;
import com.google.android.gms.internal.ads.sz;
import com.google.android.gms.internal.ads.yz;
import com.google.android.gms.measurement.internal.zzal;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzhe;
import com.google.android.gms.measurement.internal.zzhk;
import com.google.android.gms.measurement.internal.zzht;
import com.google.android.gms.measurement.internal.zzhz;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zznf;
import com.google.android.gms.measurement.internal.zznl;
import com.google.android.gms.measurement.internal.zznn;
import com.google.android.gms.measurement.internal.zzoc;
import com.google.android.gms.measurement.internal.zzok;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.measurement.internal.zzph;
import com.google.android.gms.measurement.internal.zzpp;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.gms.measurement.internal.zzw;
import com.google.android.gms.tasks.OnCanceledListener;

import app.core.SaveRequest;
import app.folder.FastScrollHelper;
import app.folder.FileTransferTask;
import app.folder.FolderAdapter;
import app.media.ConvertOptions;
import app.media.CropState;
import app.media.DimensionWatcher;
import app.media.MediaProbeResult;
import app.media.PlaybackController;
import app.media.RatioOption;
import app.media.RatioToggleListener;
import app.media.CountdownBanner;
import app.state.StateController;
import app.tasks.CanceledCallback;
import app.view.ViewUpdater;
import brivelin.app.core.ExoTouchController;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int taskId;
    public final Object payload;

    /**
     * taskId should be an id that run() handles, and payload must have the type that case casts
     * to. Ids outside 0 to 21 go to the cancel-listener branch.
     */
    public DispatchRunnable(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Fixes the id at 5 with the controller as payload, so run() builds that controller's
     * database, stores and upload parts.
     */
    public DispatchRunnable(zzpg controller, zzph settings) {
        this.taskId = 5;
        this.payload = controller;
    }

    /**
     * Fixes the id at 1 with the handle as payload, so run() calls N() on the handle's controller.
     */
    public DispatchRunnable(ControllerHandle handle, boolean flag) {
        this.taskId = 1;
        this.payload = handle;
    }

    @Override
    public final void run() {
        // The task id selects which work is done with the payload.
        switch (taskId) {
            // Sets elapsed_time to 0 on every raw_events row, because the where clause is null. An
            // SQLiteException is logged rather than rethrown, so the runnable still finishes.
            case 0: {
                MeasurementDatabase store = (MeasurementDatabase) payload;
                try {
                    SQLiteDatabase database = store.getDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("elapsed_time", 0L);
                    database.update("raw_events", contentValues, null, null);
                } catch (SQLiteException e) {
                    zzgu log = ((zzic) store.a).f;
                    zzic.m(log);
                    log.f.b(e, "Failed to remove elapsed times from raw events table");
                }
                return;
            }
            case 1: {
                ControllerHandle handle = (ControllerHandle) payload;
                handle.controller.N();
                return;
            }
            case 2: {
                zznf connection = (zznf) payload;
                zznl client = connection.c;
                Context context = ((zzic) client.a).a;
                // The ComponentName points at the AppMeasurementService class inside this app's
                // own package, using the context held by the client's core.
                client.B(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            }
            // The client is not called directly here. It is wrapped in a mode-0 ClientTask and
            // passed to z() on the core's g object, reached through the sz holder's c field.
            case 3: {
                sz holder = (sz) payload;
                zznf connection = (zznf) holder.c;
                zznl client = connection.c;
                zzhz worker = ((zzic) client.a).g;
                zzic.m(worker);
                worker.z(new ClientTask(client, 0));
                return;
            }
            // The source's c field is cast to the zzoc tracker. The payload also supplies
            // elapsedMillis, used for the session step, and timestampMillis, used only in the log
            // line.
            case 4: {
                BackgroundEvent event = (BackgroundEvent) payload;
                zzoc tracker = (zzoc) event.source.c;
                tracker.q();
                zzic core = (zzic) tracker.a;
                zzgu log = core.f;
                Context appContext = core.a;
                zzic.m(log);
                log.m.a("Application going to the background");
                MeasurementPrefs prefs = core.e;
                zzic.k(prefs);
                prefs.inBackground.b(true);
                tracker.q();
                tracker.d = true;
                zzal config = core.d;
                // The session step runs only when config.F() is false. It calls c(false, false,
                // elapsed) with the event's elapsed time and then cancels the ScheduledTask held
                // in session.c.
                if (!config.F()) {
                    long elapsed = event.elapsedMillis;
                    o2_2 session = tracker.f;
                    session.c(false, false, elapsed);
                    ((ScheduledTask) session.c).cancel();
                }
                long timestamp = event.timestampMillis;
                zzic.m(log);
                log.l.b(timestamp, "Application backgrounded at: timestamp_millis");
                zzlj engine = core.m;
                zzic.l(engine);
                engine.q();
                zzic engineCore = (zzic) engine.a;
                engine.r();
                // The client is fetched through p() twice, once for the support check and once for
                // the call. Both are reached from the engine's core rather than from core
                // directly.
                zznl client = engineCore.p();
                client.q();
                client.r();
                // This starts as true, so the service call is made whenever client.x() is false.
                // Only when x() is true must b0() reach 242600.
                boolean supported = true;
                if (client.x()) {
                    zzpp clientUtils = ((zzic) client.a).i_2;
                    zzic.k(clientUtils);
                    supported = clientUtils.b0() >= 242600;
                }
                if (supported) {
                    zznl serviceClient = engineCore.p();
                    serviceClient.q();
                    serviceClient.r();
                    // G(true) builds the zzr app info that goes with a mode-0 ServiceCallTask
                    // handed to E().
                    zzr appInfo = serviceClient.G(true);
                    serviceClient.E(new ServiceCallTask(serviceClient, appInfo, 0));
                }
                // Scheduling is gated on config.B(null, zzfy.N0). Latency is 1000 ms when
                // V(packageName, config.c) is true; otherwise it is the value config.y reads for
                // zzfy.E. For example, if V is true, u(1000) is called on core.u.
                if (config.B(null, zzfy.N0)) {
                    zzpp utils = core.i_2;
                    zzic.k(utils);
                    long latency = 1000;
                    if (!utils.V(appContext.getPackageName(), config.c)) {
                        latency = config.y(appContext.getPackageName(), zzfy.E);
                    }
                    zzic.m(log);
                    log.n.b(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    zzic.j(core.u);
                    core.u.u(latency);
                    return;
                }
                return;
            }
            // Components are created in a fixed order. Each one is constructed, has s() called on
            // it, and only then is stored on the controller. The database comes first because the
            // later steps in this case read controller.c.
            case 5: {
                zzpg controller = (zzpg) payload;
                controller.d().q();
                controller.k = new zzhk(controller);
                MeasurementDatabase database = new MeasurementDatabase(controller);
                database.s();
                controller.c = database;
                zzht bridge = controller.a;
                zzal controllerConfig = controller.f0();
                Preconditions.checkNotNull(bridge);
                // The bridge must be non-null before it is written into the controller config's d
                // field; checkNotNull throws otherwise.
                controllerConfig.d = bridge;
                zznn sessionStore = new zznn(controller);
                sessionStore.s();
                controller.i_2 = sessionStore;
                UploadSupport support = new UploadSupport(controller);
                support.s();
                controller.f_2 = support;
                UploadScheduler scheduler = new UploadScheduler(controller);
                scheduler.s();
                controller.h = scheduler;
                zzok service = new zzok(controller);
                service.s();
                controller.e = service;
                controller.d = new ControllerHandle(controller);
                // When r and s differ, both values are logged, but setup still continues to the
                // end.
                if (controller.r != controller.s) {
                    controller.b().f.c(controller.r, controller.s, "Not all upload components initialized");
                }
                // m is set to true only after every component above has been stored, and the ready
                // message follows.
                controller.m.set(true);
                controller.b().n.a("UploadController is now fully initialized");
                controller.d().q();
                MeasurementDatabase database2 = controller.c;
                zzpg.U(database2);
                // After setup, expired rows are removed first. Trigger URIs are pruned next, but
                // only when the table has any and u0 is non-zero.
                database2.deleteExpired();
                MeasurementDatabase database3 = controller.c;
                zzpg.U(database3);
                database3.q();
                database3.r();
                if (database3.hasTriggerUris() && ((Long) zzfy.u0.a(null)).longValue() != 0) {
                    SQLiteDatabase sqliteDatabase = database3.getDatabase();
                    zzic databaseCore = (zzic) database3.a;
                    databaseCore.k.getClass();
                    String[] args = {String.valueOf(System.currentTimeMillis()), String.valueOf(((Long) zzfy.u0.a(null)).longValue())};
                    // A row is stale when its timestamp_millis lies more than u0's value away from
                    // now, in either direction. For example, with u0 at 1000 and now at 50000,
                    // rows at 48999 or 51001 are deleted and a row at 49000 stays. The delete
                    // count is logged only when it is positive.
                    int deleted = sqliteDatabase.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", args);
                    if (deleted > 0) {
                        zzgu databaseLog = databaseCore.f;
                        zzic.m(databaseLog);
                        databaseLog.n.b(deleted, "Deleted stale trigger uris. rowsDeleted");
                    }
                }
                // The h value is written only while it still reads 0, so the first recorded
                // wall-clock time is kept on later runs.
                if (controller.i_2.h.a() == 0) {
                    zzhe firstRun = controller.i_2.h;
                    ((DefaultClock) controller.c()).getClass();
                    firstRun.b(System.currentTimeMillis());
                }
                // N() runs last, once the database and every component are in place.
                controller.N();
                return;
            }
            case 6: {
                zzw source = (zzw) payload;
                zzic sourceCore = source.a;
                zzic.j(sourceCore.u);
                // Passes zzfy.D's long value to u() on core.u, the same call that id 4 makes with
                // its computed latency.
                sourceCore.u.u(((Long) zzfy.D.a(null)).longValue());
                return;
            }
            case 7: {
                zzic triggerCore = (zzic) payload;
                zzpp triggerUtils = triggerCore.i_2;
                zzlj triggerEngine = triggerCore.m;
                zzic.k(triggerUtils);
                triggerUtils.q();
                // Only when N() on the utils returns 1 is the engine's existing TriggerTask
                // cancelled and a mode-3 TransferUtils started on a new Thread. Any other result
                // only logs that the app is not eligible.
                if (triggerUtils.N() == 1) {
                    zzic.l(triggerEngine);
                    triggerEngine.q();
                    TriggerTask triggerTask = triggerEngine.l;
                    // l may be null. When it is not, the task is cancelled, but the field itself
                    // is left unchanged.
                    if (triggerTask != null) {
                        triggerTask.cancel();
                    }
                    zzic.l(triggerEngine);
                    TransferUtils transferUtils = new TransferUtils(triggerEngine, 3);
                    new Thread(transferUtils).start();
                    return;
                }
                zzgu triggerLog = triggerCore.f;
                zzic.m(triggerLog);
                triggerLog.i.a("registerTrigger called but app not eligible");
                return;
            }
            case 8: {
                FileqwertFolderActivityImageViewerQw1 viewer = (FileqwertFolderActivityImageViewerQw1) payload;
                // The header is hidden first, then ExoTouchController hides the system UI for the
                // same viewer.
                viewer.header.setVisibility(View.GONE);
                ExoTouchController.hideSystemUi(viewer);
                return;
            }
            case 9: {
                // The listener is finished first. Then any open action mode on the host adapter is
                // finished; it is null when none is active. Finally the adapter is passed to
                // FolderListHelpers.redraw.
                FileTransferTask task = (FileTransferTask) payload;
                task.listener.finish();
                FolderAdapter folderAdapter = task.host;
                androidx.appcompat.view.ActionMode actionMode = folderAdapter.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                com.bumptech.glide.FolderListHelpers.redraw(folderAdapter);
                return;
            }
            case 10: {
                ((FileqwertFolderActivityQw) payload).pathScroll.fullScroll(View.FOCUS_RIGHT);
                return;
            }
            case 11: {
                FastScrollHelper fastScrollHelper = (FastScrollHelper) payload;
                // pending is cleared before refresh() runs, so the helper no longer reports a
                // queued refresh while refreshing.
                fastScrollHelper.pending = false;
                fastScrollHelper.refresh();
                return;
            }
            case 12: {
                // The search activity is the second element of the o10 pair. Its progress bar is
                // hidden and it is marked as open.
                FileqwertFolderActivitySearchQw searchActivity = (FileqwertFolderActivitySearchQw) ((o10) payload).second;
                searchActivity.progressBar.setVisibility(View.GONE);
                searchActivity.isSearchOpen = true;
                return;
            }
            case 13: {
                // The context is held only weakly. If it has been collected, nothing is written;
                // otherwise the static cachedPaths are passed to writeJson under the file name
                // dur_file.txt.
                Context context = (Context) ((WeakReference) payload).get();
                if (context != null) {
                    com.bumptech.glide.h_2.writeJson(context, "dur_file.txt", null, FileqwertFolderActivityQw.cachedPaths);
                    return;
                }
                return;
            }
            case 14: {
                androidx.emoji2.text.PositionTask scrollRequest = (androidx.emoji2.text.PositionTask) payload;
                ((RecyclerView) ((SaveRequest) ((yz) scrollRequest.target).first).view).scrollToPosition(scrollRequest.position);
                return;
            }
            case 15: {
                MediaProbeResult result = (MediaProbeResult) payload;
                boolean compress = result.compressMode;
                boolean resize = result.resizeMode;
                boolean gif = result.gifMode;
                ConvertOptions convertOptions = result.options;
                // If the options dialog is already closed, the whole update is skipped and no view
                // is touched.
                if (!convertOptions.closed) {
                    convertOptions.thumbnailView.setImageBitmap(result.thumbnail);
                    convertOptions.titleView.setText(result.title);
                    convertOptions.titleView.setVisibility(View.VISIBLE);
                    // Resolution text is built only when both dimensions are positive; for
                    // example, 1920 and 1080 give "1920 x 1080". Otherwise any resolution already
                    // on the result is kept.
                    if (convertOptions.videoWidth > 0) {
                        if (convertOptions.videoHeight > 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(convertOptions.videoWidth);
                            sb.append(" x ");
                            sb.append(convertOptions.videoHeight);
                            result.resolution = sb.toString();
                        }
                    }
                    // The resolution row stays hidden for the mp3 and audio actions, even when a
                    // resolution is known.
                    if (result.resolution != null && !convertOptions.action.equals("mp3") && !convertOptions.action.equals("audio")) {
                        convertOptions.resolutionView.setVisibility(View.VISIBLE);
                        convertOptions.resolutionView.setText("Resolution : " + result.resolution);
                    }
                    if (result.duration != null) {
                        convertOptions.durationView.setText("Duration : " + result.duration);
                        convertOptions.durationView.setVisibility(View.VISIBLE);
                    }
                    if (gif) {
                        // GIF output starts with a frame rate of 10 in the input, and the
                        // frame-rate row is shown.
                        convertOptions.fpsInput.setText(String.valueOf(10));
                        convertOptions.frameRateRow.setVisibility(View.VISIBLE);
                    }
                    if (result.resolution != null) {
                        if (gif || resize) {
                            boolean mp4 = "mp4".equals(convertOptions.action);
                            if (gif || compress || mp4) {
                                int width = convertOptions.videoWidth;
                                int height = convertOptions.videoHeight;
                                // limit caps the longer output side: 380 for GIF, otherwise 720
                                // when compressing, otherwise 1080.
                                int limit = 380;
                                if (!gif) {
                                    if (compress) {
                                        limit = 720;
                                    } else {
                                        limit = 1080;
                                    }
                                }
                                // The longer source side is capped at limit, and the other side is
                                // scaled to match. For 1920x1080 with limit 720, scaled is
                                // floor(720/1920*1080) = 405, giving 720 x 405. For 1080x1920,
                                // scaled is 1280, which exceeds 720, so the sides swap: the width
                                // becomes floor(720/1920*1080) = 405 and the height 720.
                                int min = Math.min(limit, Math.max(width, height));
                                int scaled;
                                if (width == height) {
                                    scaled = min;
                                } else {
                                    scaled = (int) Math.floor(((float) min) / (width * 1.0f) * height);
                                    if (scaled > min) {
                                        int scaledWidth = (int) Math.floor(((float) min) / (height * 1.0f) * width);
                                        scaled = min;
                                        min = scaledWidth;
                                    }
                                }
                                convertOptions.widthInput.setText(String.valueOf(min));
                                convertOptions.heightInput.setText(String.valueOf(scaled));
                            }
                            // A plain resize to a non-mp4 action without compression starts from
                            // the unchanged source size instead.
                            if (resize && !compress && !mp4) {
                                convertOptions.widthInput.setText(String.valueOf(convertOptions.videoWidth));
                                convertOptions.heightInput.setText(String.valueOf(convertOptions.videoHeight));
                            }
                            if (resize) {
                                convertOptions.keepRatioSwitch.setVisibility(View.VISIBLE);
                                convertOptions.ratioRow.setVisibility(View.VISIBLE);
                                Context context = convertOptions.context;
                                ArrayList options = RatioOption.OPTIONS;
                                // The shared static list is cleared before the register calls, so
                                // each run builds it from scratch. Entry 0, Same as Source, is
                                // then shown as the current choice.
                                options.clear();
                                RatioOption.register("Same as Source", null);
                                RatioOption.register("1:1 Square(for Fb,Insta,etc)", new int[]{1, 1});
                                RatioOption.register("16:9 Landscape(for Youtube)", new int[]{16, 9});
                                RatioOption.register("9:16 Portrait(for Stories, Statuses, TikTok)", new int[]{9, 16});
                                RatioOption.register("4:3 Landscape", new int[]{4, 3});
                                Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                                Point point = new Point();
                                defaultDisplay.getRealSize(point);
                                int screenWidth = point.x;
                                int screenHeight = point.y;
                                // The screen's real size is divided by the divisor from
                                // CropState.gcd and offered in both orientations. For example, a
                                // divisor of 120 on a 1080x2400 screen gives 9:20 Portrait and
                                // 20:9 Landscape.
                                int divisor = CropState.gcd(Math.max(screenWidth, screenHeight), Math.min(screenWidth, screenHeight));
                                int ratioWidth = screenWidth / divisor;
                                int ratioHeight = screenHeight / divisor;
                                int longSide = Math.max(ratioWidth, ratioHeight);
                                int shortSide = Math.min(ratioWidth, ratioHeight);
                                RatioOption.register(shortSide + ":" + longSide + " Portrait(This phone)", new int[]{shortSide, longSide});
                                RatioOption.register(longSide + ":" + shortSide + " Landscape(This phone)", new int[]{longSide, shortSide});
                                RatioOption.register("Custom Ratio", null);
                                RatioOption ratioOption = (RatioOption) options.get(0);
                                TextView textView = convertOptions.ratioLabel;
                                textView.setText(ratioOption.label);
                                convertOptions.ratioRow.setOnClickListener(new com.google.android.material.datepicker.j_2(23, convertOptions));
                            }
                            convertOptions.sizeRow.setVisibility(View.VISIBLE);
                            convertOptions.sizeLabel.setVisibility(View.VISIBLE);
                            // One kd guard is shared by both dimension watchers and the keep-ratio
                            // listener. Its rewriting flag starts false here, and id 16 sets it
                            // back to false later.
                            kd guard = new kd(7);
                            guard.rewriting = false;
                            EditText widthInput = convertOptions.widthInput;
                            EditText heightInput = convertOptions.heightInput;
                            // Both watchers and the switch listener get the same source size, so
                            // ratio handling works from the original video dimensions.
                            FittedSize sourceSize = new FittedSize(convertOptions.videoWidth, convertOptions.videoHeight);
                            widthInput.addTextChangedListener(new DimensionWatcher(guard, convertOptions, widthInput, heightInput, sourceSize, 0));
                            heightInput.addTextChangedListener(new DimensionWatcher(guard, convertOptions, heightInput, widthInput, sourceSize, 1));
                            convertOptions.keepRatioSwitch.setOnCheckedChangeListener(new RatioToggleListener(guard, convertOptions, heightInput, sourceSize, widthInput));
                        }
                    }
                    // The loading view is swapped for the content and action rows whenever the
                    // dialog is open, even when no resolution was found.
                    convertOptions.loadingView.setVisibility(View.GONE);
                    convertOptions.contentView.setVisibility(View.VISIBLE);
                    convertOptions.actionRow.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 16: {
                ((RatioToggleListener) payload).guard.rewriting = false;
                return;
            }
            case 17: {
                // Counts down by posting itself again on root every 1000 ms. It shows secondsLeft
                // and then decrements it; once 0 has been shown, the next run sees -1 and swaps
                // the timer for the action button. Starting at 3, it shows 3, 2, 1, 0 over four
                // runs and hides the timer on the fifth.
                CountdownBanner countdownBanner = (CountdownBanner) payload;
                int secondsLeft = countdownBanner.secondsLeft;
                if (secondsLeft < 0) {
                    countdownBanner.timerContainer.setVisibility(View.GONE);
                    countdownBanner.actionButton.setVisibility(View.VISIBLE);
                    return;
                }
                TextView textView = countdownBanner.timerView;
                countdownBanner.secondsLeft = secondsLeft - 1;
                textView.setText(String.valueOf(secondsLeft));
                // removeCallbacks drops any copy of this runnable still queued on root, so only
                // one tick stays pending.
                countdownBanner.root.removeCallbacks(this);
                countdownBanner.root.postDelayed(this, 1000L);
                return;
            }
            case 18: {
                // Assigns a FolderActionHandler wrapping this runnable to FFmpegKit's static
                // global log callback field, replacing whatever callback was there before.
                FFmpegKitConfig.globalLogCallbackFunction = new FolderActionHandler(this);
                return;
            }
            case 19: {
                ((ViewUpdater) payload).update();
                return;
            }
            case 20: {
                PlaybackController.updateProgress((PlaybackController) payload);
                return;
            }
            case 21: {
                ((StateController) payload).setState(0);
                return;
            }
            default: {
                // Every id not matched above lands here. The listener is read and invoked while
                // holding the callback's lock, and a null listener is skipped.
                CanceledCallback canceledCallback = (CanceledCallback) payload;
                synchronized (canceledCallback.lock) {
                    OnCanceledListener onCanceledListener = (OnCanceledListener) canceledCallback.listener;
                    if (onCanceledListener != null) {
                        onCanceledListener.onCanceled();
                    }
                }
                return;
            }
        }
    }
}
