/*
 * Adapts many unrelated callbacks onto one class: each instance holds an untyped delegate, and
 * every method casts it to the type that call expects, so an instance only works through the
 * methods matching how it was built. The kind field, set by the constructors, is read only by then
 * to choose between a barcode-scanner path and a crash-report path. The largest part is a small
 * HTTP server lifecycle: create binds a listening socket and builds the ServerState, addContext
 * registers handlers, start launches the dispatcher thread, and shutdown closes the channel,
 * connections and timers.
 */
package app.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.common.C;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.zabu;
import com.google.android.gms.common.internal.service.zab;
import com.google.android.gms.common.internal.service.zaj;
import com.google.android.gms.common.internal.service.zaq;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.internal.play_billing.m0;
import com.google.android.gms.internal.play_billing.zzfa;
import com.google.android.gms.internal.play_billing.zzfp;
import com.google.android.gms.internal.play_billing.zzhr;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;

import checks.Failures;

import collectors.ForwardingCollector;

import common.DataHolder;

import kotlin.coroutines.Continuation;

import crash.CrashController;
import crash.CrashHandler;

import di.Provider;
import di.ScopedProvider;

import drm.DrmSessionHandle;

import flow.Flow;
import flow.FlowCollector;

import httphandler.RequestHandler;

import httpimpl.Connection;
import httpimpl.DefaultExecutor;
import httpimpl.HttpContextImpl;
import httpimpl.ServerState;
import httpimpl.ServerTimerTask;

import install.ModuleInstaller;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import media.CryptoConfig;
import media.EventDispatcher;

import model.Repository;
import model.RepositoryHolder;

import profile.InstallResultCallback;

import recycler.BoundsCallback;

import scanner.ScanResultListener;

import settings.AppSettings;

import shape.FixedTransform;
import shape.OffsetTransform;
import shape.Transform;
import shape.TransformSource;

import spi.ProviderLookup;
import spi.ServerProvider;

import storage.SizedStore;

import upstream.UpstreamFlow;

import widget.WidgetCallback;
import widget.WidgetListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;


public final class DelegateAdapter
        implements Flow, SuccessContinuation, zabu,
        DrmSessionHandle, RemoteCall, InstallResultCallback, BoundsCallback, Provider,
        WidgetCallback, WidgetListener {
    // Selects which role this instance plays for the wrapped delegate.
    public final int kind;
    /**
     * Its runtime type depends on the constructor or on create; calling a method whose cast does
     * not fit this type fails with ClassCastException.
     */
    public Object delegate;

    /**
     * Copies options.a into a new HashMap before wrapping it, so later changes to options.a do not
     * show through this read-only view.
     */
    public DelegateAdapter(com.bumptech.glide.j_2 options) {
        kind = 12;
        delegate = Collections.unmodifiableMap(new HashMap(options.a));
    }

    /**
     * Builds a server bound to address and returns it wrapped in an adapter of kind 26; it accepts
     * nothing until start is called. An IOException from binding or selector setup closes what was
     * opened and is rethrown.
     */
    public static DelegateAdapter create(final InetSocketAddress address)
            throws IOException {
        ServerProvider provider;
        synchronized (ServerProvider.lock) {
            provider = ServerProvider.provider;
            if (provider == null) {
                provider = (ServerProvider) AccessController.doPrivileged(new ProviderLookup());
            }
        }
        DelegateAdapter helper = new DelegateAdapter(26);
        ServerState server = new ServerState();
        server.lock = new Object();
        server.finished = false;
        server.terminating = false;
        server.bound = false;
        server.started = false;
        server.exchangeCount = 0;
        server.protocol = "http";
        Logger logger = server.logger = Logger.getLogger("com.sun.net.httpserver");
        server.https = false;
        // Registered contexts live in this holder's LinkedList; addContext appends to it while
        // synchronized on the holder.
        DataHolder contexts = new DataHolder(21, false);
        contexts.data = new LinkedList<>();
        server.contexts = contexts;
        ServerSocketChannel channel = ServerSocketChannel.open();
        server.channel = channel;
        try {
            // A backlog of 0 leaves the pending-connection queue length to the socket
            // implementation's default.
            channel.socket().bind(address, 0);
            server.bound = true;
            Selector selector = server.selector = Selector.open();
            // Non-blocking mode has to be set before register, because a selector rejects a
            // channel that is still in blocking mode.
            channel.configureBlocking(false);
            // The selector reports incoming connections on the listening socket.
            server.listenerKey = channel.register(selector, SelectionKey.OP_ACCEPT);
        } catch (IOException e) {
            // a failed start leaves no open channel or selector behind
            if (server.selector != null) {
                server.selector.close();
            }
            channel.close();
            throw e;
        }
        server.dispatcher = new androidx.fragment.app.l_2(13, server);
        // Synchronized wrappers make single operations on these sets atomic; iterating still needs
        // a lock on the set itself, which shutdown takes.
        server.idleConnections = Collections.synchronizedSet(new HashSet<>());
        server.allConnections = Collections.synchronizedSet(new HashSet<>());
        server.requestConnections = Collections.synchronizedSet(new HashSet<>());
        server.responseConnections = Collections.synchronizedSet(new HashSet<>());
        server.createdAt = System.currentTimeMillis();
        // The timer thread is a daemon, so it does not keep the process alive, and its task first
        // runs after one CLOCK_TICK and then every CLOCK_TICK milliseconds.
        long period;
        (server.timer = new Timer("server-timer", true))
                .schedule(new ServerTimerTask(server, 1), period = ServerState.CLOCK_TICK, period);
        // The second timer exists only when TIMER1_ENABLED; shutdown tests the same flag before
        // cancelling it, so timer1 must be present whenever the flag is set at shutdown.
        if (ServerState.TIMER1_ENABLED) {
            long period1;
            (server.timer1 = new Timer("server-timer1", true))
                    .schedule(new ServerTimerTask(server, 0), period1 = ServerState.TIMER1_TICK, period1);
        }
        server.events = new LinkedList<>();
        logger.config("HttpServer created http " + address);
        helper.delegate = server;
        return helper;
    }

    /**
     * Stops the server in a fixed order: mark it terminating and close the listening channel, wake
     * the selector so the dispatcher sees the change, then mark it finished, close every tracked
     * connection and cancel the timers. Calling it on an adapter not made by create fails at the
     * cast.
     */
    public void shutdown() {
        ServerState server = (ServerState) delegate;
        server.terminating = true;
        try {
            server.channel.close();
        } catch (IOException e) {
        }
        server.selector.wakeup();
        // The added delay is zero, so the deadline is the current time and the wait loop normally
        // ends without sleeping; finished is then forced true below.
        long deadline = System.currentTimeMillis() + 0;
        while (System.currentTimeMillis() < deadline) {
            Thread.yield();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
            }
            if (server.finished) {
                break;
            }
        }
        server.finished = true;
        server.selector.wakeup();
        // The connections are closed while holding the synchronized set's lock, which iterating it
        // requires so no other thread changes it midway.
        synchronized (server.allConnections) {
            for (Connection connection : (Set<Connection>) server.allConnections) {
                connection.close();
            }
        }
        server.allConnections.clear();
        server.idleConnections.clear();
        server.timer.cancel();
        if (ServerState.TIMER1_ENABLED) {
            server.timer1.cancel();
        }
    }

    /**
     * Calls the m0 delegate in a set order: s with the field number and 2, u with the value
     * group.c(writer) returns, then writer.c with the group and this adapter itself.
     */
    public void writeGroup(int fieldNumber, Object obj, com.google.android.gms.internal.play_billing.e1_2 writer) {
        m0 output = (m0) delegate;
        zzfa group = (zzfa) obj;
        output.s(fieldNumber, 2);
        output.u(group.c(writer));
        writer.c(group, this);
    }

    /**
     * Both branches open with u(11) and t(2, fieldNumber) and close with u(12); a zzfp value goes
     * in through h(3, value), anything else is cast to zzhr and written through u(26) and p, so
     * another type fails with ClassCastException.
     */
    public void writeField(int fieldNumber, Object obj) {
        boolean isZzfp = obj instanceof zzfp;
        m0 output = (m0) delegate;
        if (isZzfp) {
            zzfp zzfpValue = (zzfp) obj;
            output.u(11);
            output.t(2, fieldNumber);
            output.h(3, zzfpValue);
            output.u(12);
            return;
        }
        zzhr zzhrValue = (zzhr) obj;
        output.u(11);
        output.t(2, fieldNumber);
        output.u(26);
        output.p(zzhrValue);
        output.u(12);
    }

    public void onWindowInsets(EventDispatcher dispatcher) {
    }

    /**
     * A FixedTransform is returned as is; any other operation is wrapped with the delegate's
     * amount negated, so an amount of 5 gives OffsetTransform(-5, operation).
     */
    public Transform negateTransform(Transform operation) {
        if (operation instanceof FixedTransform) {
            return operation;
        }
        return new OffsetTransform(-((TransformSource) this.delegate).amount(), operation);
    }

    /**
     * Forwards each upstream value to collector through a ForwardingCollector; if the upstream
     * collect suspends, the COROUTINE_SUSPENDED marker is passed back so the caller resumes later,
     * otherwise collection has finished and Unit is returned.
     */
    @Override
    public Object collect(FlowCollector collector, Continuation frame) {
        Object collect = ((UpstreamFlow) delegate).collect(new ForwardingCollector(0, collector),
                frame);
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }

    /**
     * The child's left edge including decorations but excluding its left margin, e.g. decorated
     * left 40 and margin 8 give 32.
     */
    @Override
    public int getLeftOffset(View view) {
        return ((RecyclerView.LayoutManager) delegate).getDecoratedLeft(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    /**
     * Maps the code to a name used only as the log message, logs an error for codes 6 to 8, and
     * always passes the raw code on to the BroadcastReceiver delegate. Code 9 and unknown codes
     * get an empty message.
     */
    @Override
    public void onInstallResult(int resultCode, Object data) {
        String message;
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                message = "";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only these codes log data, so for them data must be a Throwable or null, or the cast
        // throws.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }

        ((android.content.BroadcastReceiver) delegate).setResultCode(resultCode);
    }

    /**
     * Each call asks the scoped provider for its Repository and wraps it in a new
     * RepositoryHolder, so two calls never return the same holder object.
     */
    @Override
    public Object get() {
        Repository repository = (Repository) ((ScopedProvider) delegate).get();
        return new RepositoryHolder(repository);
    }

    /**
     * The layout manager's left padding; getOffset gives the matching right bound.
     */
    @Override
    public int getCurrentPosition() {
        return ((RecyclerView.LayoutManager) this.delegate).getPaddingLeft();
    }

    /**
     * Runs under the client's lock l, and the early return on the success path still releases it
     * through finally. On the reset path b is notified before j and i are cleared.
     */
    @Override
    public void j(int cause) {
        com.google.android.gms.common.api.internal.f apiClient = (com.google.android.gms.common.api.internal.f) this.delegate;
        apiClient.l.lock();
        try {
            // When k is already set, or j is null or fails isSuccess(), the state is reset and the cause
            // goes to b instead of d.
            if (!apiClient.k) {
                ConnectionResult result = apiClient.j;
                if (result != null && result.isSuccess()) {
                    apiClient.k = true;
                    apiClient.d.onConnectionSuspended(cause);
                    return;
                }
            }
            apiClient.k = false;
            apiClient.b.j(cause);
            apiClient.j = null;
            apiClient.i = null;
        } finally {
            apiClient.l.unlock();
        }
    }

    /**
     * Takes the server's monitor and then the contexts holder's monitor, in that order, while
     * appending the new context.
     */
    public void addContext(String path, RequestHandler handler) {
        ServerState server = (ServerState) delegate;
        synchronized (server) {
            HttpContextImpl httpContextImpl = new HttpContextImpl(server.protocol, path, handler, server);
            DataHolder contexts = server.contexts;
            synchronized (contexts) {
                ((LinkedList) contexts.data).add(httpContextImpl);
            }
            server.logger.config("context created: ".concat(path));
        }
    }

    public CryptoConfig getDefaultHandle() {
        return null;
    }

    /**
     * Only kind 8 takes the barcode path; every other kind treats response as AppSettings and the
     * delegate as a CrashHandler.
     */
    @Override
    public Task then(Object response) {
        Task task;
        switch (kind) {
            case 8:
                GmsBarcodeScanner client = (GmsBarcodeScanner) delegate;
                boolean moduleReady = false;
                // The scanner counts as ready only when the availability response flag a is set
                // and Google Play services has an activity for the barcode scan action.
                if (((ModuleAvailabilityResponse) response).a) {
                    PackageManager packageManager = client.context.getApplicationContext().getPackageManager();
                    if (new Intent()
                            .setPackage("com.google.android.gms")
                            .setAction("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE")
                            .resolveActivity(packageManager) != null) {
                        moduleReady = true;
                    }
                }
                synchronized (GmsBarcodeScanner.lock) {
                    // Both clocks are read once here and shared by the failure log and the result
                    // listener, so timing for this request starts at one moment.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long currentTimeMillis = System.currentTimeMillis();
                    if (!moduleReady) {
                        // The static installRequested flag stops repeat calls from asking for the
                        // module again while it stays set; each such call still gets a failed task
                        // with code 200.
                        if (!GmsBarcodeScanner.installRequested) {
                            ModuleInstaller.requestInstall(client.context);
                            GmsBarcodeScanner.installRequested = true;
                        }
                        client.logResult(200, elapsedRealtime, currentTimeMillis);
                        task = Tasks.forException(new MlKitException("Waiting for the Barcode UI module to be downloaded.", 200));
                    } else {
                        // Cancels a scan that is still pending before starting a new one.
                        AtomicReference atomicReference = GmsBarcodeScanner.pendingRequest;
                        Pair pair = (Pair) atomicReference.getAndSet(null);
                        if (pair != null) {
                            ((CancellationTokenSource) pair.second).a.a.trySetResult(null);
                        }
                        // A fresh token and completion source become the new pending request so
                        // the next call can cancel this one; the returned task is completed
                        // through that source.
                        CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
                        TaskCompletionSource completionSource = new TaskCompletionSource(cancellationTokenSource.a);
                        atomicReference.set(new Pair(completionSource, cancellationTokenSource));
                        Intent intent = new Intent(client.context, GmsBarcodeScanningDelegateActivity.class);
                        intent.putExtra("extra_supported_formats", client.options.formats);
                        client.options.getClass();
                        intent.putExtra("extra_allow_manual_input", false);
                        intent.putExtra("extra_enable_auto_zoom", client.options.autoZoom);
                        // A new task is needed when client.context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        client.context.startActivity(intent);
                        task = completionSource.a;
                        task.addOnCompleteListener(new ScanResultListener(client, elapsedRealtime, currentTimeMillis));

                    }
                    return task;

                }

            default:
                AppSettings appSettings = (AppSettings) response;
                CrashController controller = ((CrashHandler) delegate).controller;
                // A null settings object still yields a completed task, with a null result, so
                // callers waiting on it do not hang.
                if (appSettings == null) {
                    Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
                    return Tasks.forResult(null);
                }
                // The returned task completes only when both the controller's report submission
                // and the report manager's send have completed.
                return Tasks.whenAll(Arrays.asList(CrashController.submitReports(controller),
                        controller.reportManager.sendReports(null, controller.worker.executor)));
        }
    }

    /**
     * End bound of the usable width: width minus right padding, e.g. 1080 and 16 give 1064.
     */
    @Override
    public int getOffset() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.delegate;
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    /**
     * The delegate itself is the session exception.
     */
    public DrmSession.DrmSessionException getSessionException() {
        return (DrmSession.DrmSessionException) delegate;
    }

    /**
     * While h is null the incoming bundle is stored as is, even when null; once h exists, later
     * non-null bundles are merged into it with putAll, overwriting equal keys. Then i is set to
     * success and g runs, all under lock l.
     */
    @Override
    public void q(Bundle bundle) {
        com.google.android.gms.common.api.internal.f apiClient = (com.google.android.gms.common.api.internal.f) delegate;
        apiClient.l.lock();
        try {
            if (apiClient.h == null) {
                apiClient.h = bundle;
            } else if (bundle != null) {
                apiClient.h.putAll(bundle);
            }
            apiClient.i = ConnectionResult.RESULT_SUCCESS;
            apiClient.g();
        } finally {
            apiClient.l.unlock();
        }
    }


    public UUID getUuid() {
        return C.UUID_NIL;
    }

    /**
     * Records the result as i and runs g under lock l; unlike q it leaves h untouched.
     */
    @Override
    public void s(ConnectionResult connectionResult) {
        com.google.android.gms.common.api.internal.f apiClient = (com.google.android.gms.common.api.internal.f) delegate;
        apiClient.l.lock();
        try {
            apiClient.i = connectionResult;
            apiClient.g();
        } finally {
            apiClient.l.unlock();
        }
    }

    /**
     * Marshals the delegate payload into a parcel obtained from the service and sends it with
     * transaction code 1 and flag 1, Binder's one-way flag, so no reply parcel is passed. The
     * parcel is recycled even if transact throws, the task gets its null result only after a
     * successful send, and any throwable is rethrown unchanged.
     */
    @Override
    public void accept(Api.AnyClient anyClient, TaskCompletionSource taskCompletionSource) {
        try {
            Api api = zaq.k;
            zaa service = (zaj) ((zab) anyClient).getService();
            com.google.android.gms.common.internal.zab payload = (com.google.android.gms.common.internal.zab) this.delegate;
            Parcel parcel = service.t();
            zac.b(parcel, payload);
            try {
                service.a.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            taskCompletionSource.setResult(null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public View getChildView(int index) {
        return ((RecyclerView.LayoutManager) this.delegate).getChildAt(index);
    }

    /**
     * Right edge including decorations plus the right margin, e.g. decorated right 300 and margin
     * 8 give 308.
     */
    @Override
    public int getEndOffset(View view) {
        return ((RecyclerView.LayoutManager) delegate).getDecoratedRight(view) + ((RecyclerView.LayoutParams) view.getLayoutParams()).rightMargin;
    }

    public int getApiVersion() {
        return 1;
    }

    public void onWindowInsetsDelta(EventDispatcher dispatcher) {
    }

    /**
     * Starts only a server that is bound, not yet started and not finished, so a second call or a
     * call after shutdown reaches Failures.illegalState. A missing executor is replaced by
     * DefaultExecutor(0), and started is set before the thread runs.
     */
    public void start() {
        ServerState server = (ServerState) delegate;
        if (server.bound && !server.started && !server.finished) {
            if (server.executor == null) {
                server.executor = new DefaultExecutor(0);
            }
            Thread thread = new Thread(server.dispatcher);
            server.started = true;
            thread.start();
            return;
        }
        Failures.illegalState("server in wrong state");
    }

    /**
     * Keeps only uuid as the delegate, with kind 21.
     */
    public DelegateAdapter(UUID uuid, int version, byte[] data, UUID[] uuids) {
        kind = 21;
        delegate = uuid;
    }

    public DelegateAdapter(CrashHandler handler, String name) {
        kind = 24;
        delegate = handler;
    }

    /**
     * Links both ways: this adapter wraps output and output.a points back to it; writeGroup and
     * writeField rely on the delegate being this m0.
     */
    public DelegateAdapter(m0 output) {
        kind = 13;
        delegate = output;
        output.a = this;
    }

    public DelegateAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Leaves delegate null; create assigns it once the server is built.
     */
    public DelegateAdapter(int kind) {
        this.kind = kind;
    }

    public DelegateAdapter() {
        kind = 20;
        delegate = new SizedStore(13);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original throwable propagates unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
