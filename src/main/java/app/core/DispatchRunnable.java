/*
 * Packs thirty unrelated deferred jobs into one Runnable. The kind, fixed at construction, selects
 * a case in run(), and that case casts target to the type it needs, so a kind paired with the
 * wrong target fails with ClassCastException. Jobs include audio-route refresh, lifecycle pause
 * and stop dispatch, emoji font loading, activity recreation, one frame of spring animation,
 * attribute flushing and several single-call delegations. Kinds 0 to 28 have their own case, and
 * every other value reaches the default. Only the spring-frame case schedules further work, the
 * scheduler's frame runnable, and only while animators remain.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;

import actions.OneShotAction;
import actions.PendingHandler;
import activities.ActivityRecreator;
import activities.RecreationCallbacks;
import callbacks.DownloadCallback;
import choreography.RunnableFrameCallback;
import collections.SimpleMap;
import com.google.android.gms.internal.ads.o00;
import com.google.android.gms.internal.ads.o10;
import com.google.android.gms.internal.ads.sz;
import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.media.Aq;
import com.inmobi.media.C0;
import com.inmobi.media.Ej;
import com.inmobi.media.Jj;
import com.inmobi.media.W2;
import com.inmobi.media.e5_2;
import com.inmobi.media.p2_2;
import com.inmobi.media.r6_2;
import com.inmobi.media.v9_2;
import dragging.DragHelper;
import emoji.EmojiMetadata;
import endicons.ClearIconDelegate;
import endicons.DropdownIconDelegate;
import events.EventDispatcher;
import fonts.FontInfo;
import loaders.TypefaceFactory;
import metadata.AttributeMap;
import metadata.AttributeWriter;
import sheets.SheetSettleTask;
import spring.AnimationScheduler;
import spring.MotionState;
import spring.SpringAnimator;
import spring.SpringForce;
import tasks.TaskQueue;
import tracing.TraceHelper;
import typefaces.TypefaceSupport;
import updates.PendingUpdate;
import views.RefreshTarget;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Counts down the pending total k under lock b, and does nothing once l is set. Only the step
     * that lands exactly on zero calls a(); a count driven below zero records an
     * IllegalStateException in m instead. Example: with k = 2, the first run leaves 1 and returns,
     * the second reaches 0 and calls a(), and a third would reach -1 and store the exception. The
     * inner lock on b is the same monitor and simply re-enters.
     */
    private final void releasePending() {
        o00 counter = (o00) this.target;
        synchronized (counter.b) {
            if (!counter.l) {
                long remaining = counter.k -= 1L;
                if (remaining > 0L) {
                    return;
                }
                if (remaining < 0L) {
                    IllegalStateException exception = new IllegalStateException();
                    synchronized (counter.b) {
                        counter.m = exception;
                    }
                    return;
                }
                counter.a();
            }
        }
    }

    /**
     * Writes out the marked AttributeMap at most once per marking. d is cleared before anything
     * else. Under the owner's lock, a marked map is copied into an unmodifiable snapshot while its
     * own lock is held, and the mark is cleared while the reference stays. The write through the
     * DownloadCallback's AttributeWriter happens after the lock is released, using the callback's
     * key and owner.b; an unmarked map writes nothing.
     */
    private final void flushPendingAttributes() {
        androidx.fragment.app.c0_2 owner = (androidx.fragment.app.c0_2) this.target;
        AtomicReference pending = (AtomicReference) owner.d;
        Map map = null;
        pending.set(null);
        synchronized (owner) {
            if (((AtomicMarkableReference) owner.c).isMarked()) {
                AttributeMap attributes = (AttributeMap) ((AtomicMarkableReference) owner.c).getReference();
                synchronized (attributes) {
                    map = Collections.unmodifiableMap(new HashMap<>(attributes.values));
                }
                AtomicMarkableReference reference = (AtomicMarkableReference) owner.c;
                reference.set((AttributeMap) reference.getReference(), false);
            }
        }
        if (map != null) {
            DownloadCallback callback = (DownloadCallback) owner.e;
            ((AttributeWriter) callback.writer).write((String) callback.key, map, owner.b);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AudioRouteHolder) this.target).refresh();
                return;
            case 1: {
                EventDispatcher dispatcher = (EventDispatcher) this.target;
                // From any other thread this case does nothing; event 2 is sent only on the
                // dispatcher's owner thread.
                if (Thread.currentThread() == (Thread) dispatcher.ownerThread) {
                    dispatcher.send(-1, new ListenerEvent(2));
                }
                return;
            }
            case 2: {
                PlaybackWatchdog watchdog = (PlaybackWatchdog) this.target;
                // 300000 ms is five minutes of idleness; the counter is reset after flagging, so
                // the stall is raised once per crossing rather than on every run.
                if (watchdog.idleMillis >= 300000L) {
                    ((PlayerState) watchdog.host.state).stalled = true;
                    watchdog.idleMillis = 0L;
                }
                return;
            }
            case 3: {
                androidx.emoji2.text.s_2 loader = (androidx.emoji2.text.s_2) this.target;
                // Without a registered callback h there is nobody to notify, so loading is skipped
                // entirely.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    FontInfo font = loader.c();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any non-zero code, 2 included, becomes a RuntimeException that the catch
                    // below reports through x().
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadata metadata;
                    try {
                        int traceState = TraceHelper.state;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.a;
                        FontInfo[] fonts = {font};
                        TypefaceFactory factory = TypefaceSupport.impl;
                        com.bumptech.glide.f.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = factory.create(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = com.bumptech.glide.d_2.w(loader.a, font.uri);
                        // A font that built no Typeface, or whose file could not be mapped, is
                        // reported as a failure rather than as empty metadata.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new EmojiMetadata(typeface, com.bumptech.glide.f.readMetadataTable(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (loader.d) {
                        // h is read again under lock d at delivery time, so a callback cleared
                        // after the early check receives nothing.
                        com.bumptech.glide.d_2 callback = loader.h;
                        if (callback != null) {
                            callback.y(metadata);
                        }
                    }
                    // a() runs after both success and failure, each time after the callback has
                    // been told.
                    loader.a();
                    return;
                } catch (Throwable th) {
                    failure = th;
                }
                synchronized (loader.d) {
                    com.bumptech.glide.d_2 callback = loader.h;
                    if (callback != null) {
                        callback.x(failure);
                    }
                }
                loader.a();
                return;
            }
            case 4: {
                androidx.fragment.app.t_2 fragment = (androidx.fragment.app.t_2) this.target;
                androidx.fragment.app.t0_2 manager = fragment.Q;
                Bundle savedState = fragment.d;
                // The saved-state Bundle is handed over once and then dropped, so running this
                // case again passes null.
                manager.f.l(savedState);
                fragment.d = null;
                return;
            }
            case 5: {
                androidx.lifecycle.e0_2 owner = (androidx.lifecycle.e0_2) this.target;
                androidx.lifecycle.u_2 registry = owner.f;
                // b == 0 dispatches ON_PAUSE and sets c; a == 0 then dispatches ON_STOP only once
                // c is set, which keeps pause before stop. Example: a = 0 and b = 0 give ON_PAUSE
                // then ON_STOP in the same run, while a = 0 with b = 1 gives ON_STOP only if an
                // earlier run already set c.
                if (owner.b == 0) {
                    owner.c = true;
                    registry.d(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.d(androidx.lifecycle.m_2.ON_STOP);
                    owner.d = true;
                }
                return;
            }
            case 6: {
                SheetSettleTask task = (SheetSettleTask) this.target;
                // pending is cleared before any rescheduling. While the drag helper reports more
                // settling, settleTo runs again with the same targetState. Once settling stops, a
                // behavior whose h is 2 gets targetState through s(); otherwise nothing happens.
                task.pending = false;
                SideSheetBehavior behavior = (SideSheetBehavior) task.behavior;
                DragHelper dragHelper = behavior.i_2;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    task.settleTo(task.targetState);
                } else if (behavior.h == 2) {
                    behavior.s(task.targetState);
                }
                return;
            }
            case 7: {
                OneShotAction oneShot = (OneShotAction) this.target;
                // Runs the action at most once across repeated runs. It is nulled afterwards, but
                // only when run() returns normally, so a throwing action stays set.
                Runnable runnable = oneShot.action;
                if (runnable != null) {
                    runnable.run();
                    oneShot.action = null;
                }
                return;
            }
            case 8:
                PendingHandler.dispatch((PendingHandler) this.target);
                return;
            case 9: {
                EmojiMetadata metadata = (EmojiMetadata) this.target;
                ((TaskQueue) metadata.executor).submit(new MediaEntry(4, metadata));
                return;
            }
            case 10:
                releasePending();
                return;
            case 11:
                InMobiAudio.a((InMobiAudio) this.target);
                return;
            case 12: {
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone. From API 28 up, recreate() is used directly;
                // below that, lifecycle callbacks are registered around the recreation when the
                // needed reflective members exist.
                if (!activity.isFinishing()) {
                    Handler handler = ActivityRecreator.mainHandler;
                    Method relaunchMethod = ActivityRecreator.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // Any missing piece or failure of the reflective path ends in a plain recreate().
                        if (((sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1) || relaunchMethod != null)
                                && (ActivityRecreator.stopMethod != null || ActivityRecreator.legacyStopMethod != null)) {
                            try {
                                Object token = ActivityRecreator.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = ActivityRecreator.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        Application application = activity.getApplication();
                                        RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        handler.post(new o10(2, callbacks, token));
                                        // True only on API 26 and 27, where the earlier check
                                        // guarantees relaunchMethod is non-null; there the
                                        // relaunch is invoked with zero config changes and false
                                        // flags.
                                        boolean useRelaunch = sdk == 26 || sdk == 27;
                                        try {
                                            if (useRelaunch) {
                                                Integer configChanges = 0;
                                                Boolean bool = Boolean.FALSE;
                                                relaunchMethod.invoke(mainThread, token, null, null, configChanges, bool, null, null, bool, bool);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted even when the invocation throws; the outer
                                            // catch then swallows the error, and the plain
                                            // recreate() below runs as well.
                                            handler.post(new sz(5, application, callbacks));
                                        }
                                        return;
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                        activity.recreate();
                    }
                }
                return;
            }
            case 13:
                ((ClearIconDelegate) this.target).animateIcon(true);
                return;
            case 14: {
                DropdownIconDelegate delegate = (DropdownIconDelegate) this.target;
                // Popup state is read once and used both for the icon and as the remembered state,
                // so the two cannot disagree.
                boolean popupShowing = delegate.autoCompleteView.isPopupShowing();
                delegate.setIconChecked(popupShowing);
                delegate.wasPopupShowing = popupShowing;
                return;
            }
            case 15:
                ((TextInputLayout) this.target).e.requestLayout();
                return;
            case 16: {
                // Runs one animation frame for each registered SpringAnimator of the scheduler
                // reached through target's provider.
                AnimationScheduler scheduler = (AnimationScheduler) ((AnimationScheduler) this.target).provider.scheduler;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList callbacks = scheduler.callbacks;
                long now = SystemClock.uptimeMillis();
                for (int i = 0; i < callbacks.size(); i++) {
                    SpringAnimator animator = (SpringAnimator) callbacks.get(i);
                    if (animator != null) {
                        SimpleMap startTimes = scheduler.delayedStartTimes;
                        Long startTime = (Long) startTimes.get(animator);
                        // Once its start time has passed, the entry is removed, so this animator's
                        // delay is not checked again.
                        if (startTime != null) {
                            // Delayed callbacks are skipped until their start time has passed.
                            if (startTime >= now) {
                                continue;
                            }
                            startTimes.remove(animator);
                        }
                        long lastFrameTime = animator.lastFrameTime;
                        // A lastFrameTime of 0 marks a first frame: only the time is recorded and
                        // the current value applied, with no physics step.
                        if (lastFrameTime == 0L) {
                            animator.lastFrameTime = frameTime;
                            animator.setPropertyValue(animator.value);
                        } else {
                            animator.lastFrameTime = frameTime;
                            float scale = SpringAnimator.getScheduler().durationScale;
                            // Elapsed time is divided by the duration scale. Example: 16 ms at
                            // scale 0.5 gives 32 ms. A scale of 0 gives Integer.MAX_VALUE ms, so
                            // one huge step is taken.
                            long deltaT = scale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / scale);
                            boolean endRequested = animator.endRequested;
                            float pendingPosition = animator.pendingPosition;
                            boolean finished;
                            // An end request snaps to the final position, first adopting any
                            // pending one, sets velocity to 0 and finishes now.
                            if (endRequested) {
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animator.spring.finalPosition = pendingPosition;
                                    animator.pendingPosition = Float.MAX_VALUE;
                                }
                                animator.value = (float) animator.spring.finalPosition;
                                animator.velocity = 0.0F;
                                animator.endRequested = false;
                                finished = true;
                            } else {
                                SpringForce spring = animator.spring;
                                float value = animator.value;
                                float velocity = animator.velocity;
                                if (pendingPosition != Float.MAX_VALUE) {
                                    // A new final position arriving mid-flight splits the step:
                                    // half toward the old target, then half toward the new one.
                                    // Example: deltaT 33 gives two steps of 16 ms, the odd
                                    // millisecond lost to integer division.
                                    long halfDeltaT = deltaT / 2L;
                                    MotionState state = spring.update(value, velocity, halfDeltaT);
                                    SpringForce spring1 = animator.spring;
                                    spring1.finalPosition = animator.pendingPosition;
                                    animator.pendingPosition = Float.MAX_VALUE;
                                    MotionState state1 = spring1.update(state.value, state.velocity, halfDeltaT);
                                    animator.value = state1.value;
                                    animator.velocity = state1.velocity;
                                } else {
                                    MotionState state = spring.update(value, velocity, deltaT);
                                    animator.value = state.value;
                                    animator.velocity = state.velocity;
                                }
                                // The value is clamped to the float range before the rest test.
                                float clamped = animator.value = Math.min(animator.value = Math.max(animator.value, -3.4028235E38F), Float.MAX_VALUE);
                                float currentVelocity = animator.velocity;
                                SpringForce spring2 = animator.spring;
                                // Finished only when both speed and distance to the target are
                                // below their thresholds; the negated comparisons also treat NaN
                                // as unfinished. A finished spring snaps exactly to its target.
                                if (!(Math.abs(currentVelocity) < spring2.velocityThreshold)
                                        || !(Math.abs(clamped - (float) spring2.finalPosition) < spring2.valueThreshold)) {
                                    finished = false;
                                } else {
                                    animator.value = (float) animator.spring.finalPosition;
                                    animator.velocity = 0.0F;
                                    finished = true;
                                }
                            }
                            animator.setPropertyValue(animator.value = Math.max(animator.value = Math.min(animator.value, Float.MAX_VALUE), -3.4028235E38F));
                            if (finished) {
                                ArrayList endListeners = animator.endListeners;
                                animator.running = false;
                                AnimationScheduler current = SpringAnimator.getScheduler();
                                current.delayedStartTimes.remove(animator);
                                ArrayList currentCallbacks = current.callbacks;
                                int indexOf = currentCallbacks.indexOf(animator);
                                if (indexOf >= 0) {
                                    // The slot is nulled rather than removed so the indices of the
                                    // outer loop over callbacks stay valid; listDirty defers
                                    // compaction until after the loop.
                                    currentCallbacks.set(indexOf, null);
                                    current.listDirty = true;
                                }
                                // Resetting lastFrameTime makes a restarted animator begin with a
                                // first frame instead of a step spanning the idle gap.
                                animator.lastFrameTime = 0L;
                                for (int j = 0; j < endListeners.size(); j++) {
                                    if (endListeners.get(j) != null) {
                                        throw com.google.android.gms.internal.play_billing.r0_2.l(j, endListeners);
                                    }
                                }
                                for (int j = endListeners.size() - 1; j >= 0; j--) {
                                    if (endListeners.get(j) == null) {
                                        endListeners.remove(j);
                                    }
                                }
                            }
                        }
                    }
                }
                if (scheduler.listDirty) {
                    // Nulls are removed back to front so the remaining indices do not shift under
                    // the loop. On API 33 and up, an empty list also unregisters the scale
                    // listener.
                    for (int i = callbacks.size() - 1; i >= 0; i--) {
                        if (callbacks.get(i) == null) {
                            callbacks.remove(i);
                        }
                    }
                    if (callbacks.size() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        scheduler.scaleListener.unregister();
                    }
                    scheduler.listDirty = false;
                }
                // The next frame is requested only while animators remain, so an idle scheduler
                // stops asking for frames.
                if (callbacks.size() > 0) {
                    f2_2 choreographerHolder = scheduler.choreographerHolder;
                    DispatchRunnable frameRunnable = scheduler.frameRunnable;
                    ((Choreographer) choreographerHolder.a).postFrameCallback(new RunnableFrameCallback(frameRunnable));
                }
                return;
            }
            // Kinds 17 to 24 and 26 only pass target to a static a() of the matching class; case
            // 24 passes an r6_2 to v9_2.a.
            case 17:
                Aq.a((Aq) this.target);
                return;
            case 18:
                C0.a((C0) this.target);
                return;
            case 19:
                Ej.a((Ej) this.target);
                return;
            case 20:
                Jj.a((Jj) this.target);
                return;
            case 21:
                W2.a((W2) this.target);
                return;
            case 22:
                e5_2.a((e5_2) this.target);
                return;
            case 23:
                p2_2.a((p2_2) this.target);
                return;
            case 24:
                v9_2.a((r6_2) this.target);
                return;
            case 25:
                ((PendingUpdate) this.target).apply();
                return;
            case 26:
                MaterialButton.a((MaterialButton) this.target);
                return;
            case 27:
                // Kind 27 expects an androidx.fragment.app.c0_2 as target, just as kind 10 expects
                // an o00 for releasePending.
                flushPendingAttributes();
                return;
            case 28:
                ((CarouselLayoutManager) this.target).r0();
                return;
            // Every kind without its own case, including negatives and values above 28, lands here
            // and notifies the RefreshTarget's observer.
            default:
                ((RefreshTarget) this.target).observer.notifyChanged();
                return;
        }
    }
}
