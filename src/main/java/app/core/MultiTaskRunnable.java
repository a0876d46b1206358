/*
 * Carries an integer kind and two untyped arguments, and when run casts them to the types that
 * kind expects and performs one action. The actions cover player statistics and analytics posts,
 * audio output routing changes, single-assignment and lazily filled providers, fragment view
 * states, tasks run with thread settings or into futures, job completion, and calls to ad SDK
 * helpers. Kinds 2 and 3 form a chain: kind 2 reads the routed device and posts a kind 3 task to
 * the monitor's handler, where the change is handled.
 */
package app.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.ads.k00;
import com.google.android.gms.internal.ads.o00;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.media.Ai;
import com.inmobi.media.Bi;
import com.inmobi.media.Ej;
import com.inmobi.media.J3;
import com.inmobi.media.Qm;
import com.inmobi.media.Wl;
import com.inmobi.media.X1;
import com.inmobi.media.Xk;
import com.inmobi.media.k6_2;
import com.inmobi.media.o2_2;
import com.inmobi.media.ol;
import com.inmobi.media.s3_2;
import com.inmobi.media.tm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch taken in run and decides which types first and second must have.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Builds a kind 6 task over a pending operations list and one operation from it.
     */
    public MultiTaskRunnable(ArrayList pending, androidx.fragment.app.w0_2 operation, androidx.fragment.app.k_2 controller) {
        kind = 6;
        first = pending;
        second = operation;
    }

    // Runs the action selected by kind on the two stored arguments.
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HandlerListenerHolder holder = (HandlerListenerHolder) first;
                // Empty block only synchronizes with writers of the counters.
                synchronized ((player.DecodeStats) second) {
                }
                // Sends analytics event 1013, timed for the period currently playing in the
                // dispatcher's queue.
                player.PlayerEventRelay relay = holder.listener;
                String platform = util.PlatformInfo.summary;
                analytics.AnalyticsDispatcher dispatcher = relay.core.analyticsDispatcher;
                dispatcher.send(dispatcher.eventTimeFor((source.MediaPeriodKey) dispatcher.periodQueue.playingPeriod), 1013,
                        new analytics.EventCallback(5));
                return;
            }
            case 1: {
                HandlerListenerHolder holder = (HandlerListenerHolder) first;
                player.StatsUpdate update = (player.StatsUpdate) second;
                player.PlayerEventRelay relay = holder.listener;
                String platform = util.PlatformInfo.summary;
                common.Envelope.deliver(relay.core.statsSink, update);
                return;
            }
            case 2: {
                route.RouteMonitor monitor = (route.RouteMonitor) first;
                // Reads the routed device where the routing callback arrives and hands any
                // non-null device to the monitor's handler as a kind 3 task.
                AudioDeviceInfo routedDevice = ((AudioRouting) second).getRoutedDevice();
                if (routedDevice != null) {
                    ((Handler) monitor.handler).post(new MultiTaskRunnable(3, monitor, routedDevice));
                }
                return;
            }
            case 3: {
                route.RouteMonitor monitor = (route.RouteMonitor) first;
                AudioDeviceInfo device = (AudioDeviceInfo) second;
                // Acts only while a track is attached and a watcher exists. A device equal to the
                // one already recorded is ignored, so repeated notifications do not recompute
                // output capabilities.
                if ((RoutedTrack) monitor.track != null) {
                    AudioRouteWatcher watcher = ((AudioOutput) ((output.OutputRef) monitor.owner).output).routeWatcher;
                    if (watcher != null && !device.equals((AudioDeviceInfo) watcher.routedDevice)) {
                        watcher.routedDevice = device;
                        Context context = watcher.context;
                        format.AudioAttributesSpec attributes = (format.AudioAttributesSpec) watcher.attributes;
                        List list = watcher.deviceList();
                        collect.FrozenList defaults = AudioSupport.defaults;
                        // Registering a null receiver returns the current sticky HDMI audio plug
                        // intent without subscribing. That intent is combined with attributes,
                        // device and device list to refresh the watcher.
                        watcher.update(AudioSupport.resolve(context,
                                context.registerReceiver(null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG")),
                                attributes, device, list));
                    }
                }
                return;
            }
            case 4: {
                inject.DeferredValue deferred = (inject.DeferredValue) first;
                provider.Source supplied = (provider.Source) second;
                // Single assignment: the value must still be EMPTY, and a second provide fails
                // with an illegal-state error.
                if (deferred.value == inject.DeferredValue.EMPTY) {
                    provider.SourceHandler pendingHandler;
                    synchronized (deferred) {
                        // The pending handler is taken and cleared under the lock, then called
                        // outside it with the supplied source.
                        pendingHandler = deferred.handler;
                        deferred.handler = null;
                        deferred.value = supplied;
                    }
                    pendingHandler.handle(supplied);
                } else {
                    Failures.illegalState("provide() can be called only once.");
                }
                return;
            }
            case 5: {
                inject.LazySet set = (inject.LazySet) first;
                provider.Source supplied = (provider.Source) second;
                synchronized (set) {
                    // Before values exists, sources queue in pending; after that, each is resolved
                    // with get() at once. Both paths run under the set's lock, so a source
                    // arriving during the switch is not lost.
                    if (set.values == null) {
                        set.pending.add(supplied);
                    } else {
                        set.values.add(supplied.get());
                    }
                }
                return;
            }
            case 6: {
                ArrayList arrayList = (ArrayList) first;
                androidx.fragment.app.w0_2 operation = (androidx.fragment.app.w0_2) second;
                // Applies the final state only if the operation is still pending. Removing it
                // first means a second run for the same operation does nothing.
                if (arrayList.contains(operation)) {
                    arrayList.remove(operation);
                    View view = operation.c.H;
                    int finalState = operation.a;
                    view.getClass();
                    viewops.ViewState.apply(view, finalState);
                }
                return;
            }
            case 7: {
                exec.PriorityThreadFactory factory = (exec.PriorityThreadFactory) first;
                Runnable task = (Runnable) second;
                // Priority and any StrictMode policy are set on the current thread before the task
                // runs, so they govern the task's work.
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy policy = factory.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                task.run();
                return;
            }
            case 8: {
                Callable callable = (Callable) first;
                concurrent.SettableFuture target = (exec.TaskFuture) ((futures.FutureHolder) second).future;
                try {
                    // The callable's result, or any Exception it throws, completes the future.
                    // Errors are not caught and propagate out of run.
                    target.complete(callable.call());
                } catch (Exception e) {
                    target.fail(e);
                }
                return;
            }
            case 9: {
                activity.HostActivity host = (activity.HostActivity) first;
                activity.BackDispatcher dispatcher = (activity.BackDispatcher) second;
                // Each lifecycle event is forwarded, with the dispatcher and host, to
                // bindBackDispatcher.
                host.lifecycle.addObserver((androidx.lifecycle.q_2) (owner, event) ->
                        ((activity.HostActivity) null).bindBackDispatcher(dispatcher, host, owner, event));
                return;
            }
            case 10: {
                JobService service = (JobInfoSchedulerService) first;
                JobParameters params = (JobParameters) second;
                int classMarker = JobInfoSchedulerService.a;
                // Passing false tells the job scheduler the job is done and should not be
                // rescheduled.
                service.jobFinished(params, false);
                return;
            }
            case 11: {
                k00 ads = (k00) first;
                MultiTaskRunnable next = (MultiTaskRunnable) second;
                ((store.Trigger) ads.e).fire();
                o00 lockOwner = (o00) ads.d;
                // The trigger fires first, then lockOwner.b() and the next task both run while
                // holding lockOwner.b's monitor.
                synchronized (lockOwner.b) {
                    lockOwner.b();
                    next.run();
                }
                return;
            }
            case 12: {
                store.StateHolder holder = (store.StateHolder) first;
                common.Envelope message = (common.Envelope) second;
                // Merges the message into the current state with argument 0 and stores the result
                // as the pending state.
                holder.pending.set(holder.merge(message, holder.state, 0));
                return;
            }
            // Kinds 13 and 15 onward pass both arguments to helpers. Any kind above 28 falls to
            // the default branch, which requires first to be an Integer.
            case 13:
                InMobiBanner.a((InMobiBanner) first, (fn.Action) second);
                return;
            case 14:
                ((util.Callback) first).accept(second);
                return;
            case 15:
                ((source.ProgressiveSource) first).applySeekIndex((extract.SeekIndex) second);
                return;
            case 16:
                Bi.a((fn.Receiver) first, (Ai) second);
                return;
            case 17:
                Ej.d((Ej) first, (String) second);
                return;
            case 18:
                J3.a((s3_2) first, (J3) second);
                return;
            case 19:
                Qm.a((Qm) first, (AdMetaInfo) second);
                return;
            case 20:
                Qm.a((Qm) first, (String) second);
                return;
            case 21:
                Qm.a((Qm) first, (o2_2) second);
                return;
            case 22:
                Qm.a((Qm) first, (Map) second);
                return;
            case 23:
                Qm.a((Qm) first, (InMobiAdRequestStatus) second);
                return;
            case 24:
                Qm.a((Qm) first, (tm) second);
                return;
            case 25:
                Wl.a((Intent) first, (Context) second);
                return;
            case 26:
                X1.a((Context) first, (X1) second);
                return;
            case 27:
                Xk.a((ol) first, (Bitmap) second);
                return;
            case 28:
                k6_2.b((WindowInsets) first, (Context) second);
                return;
            default:
                k6_2.a((Integer) first, (Context) second);
                return;
        }
    }

    /**
     * General constructor. The argument types must match what run expects for the given kind, or
     * run throws ClassCastException.
     */
    public MultiTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
