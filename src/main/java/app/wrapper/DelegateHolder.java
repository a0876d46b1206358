/*
 * Keeps one `kind` tag and one untyped `value`, and implements many unrelated callback interfaces
 * on top of them. Each constructor picks what goes into `value`. Most methods cast `value` to the
 * one type they need and hand the call to it, so a method only works on an instance built with
 * that type. `build` is the only method that branches on `kind`. `unregister` is the only
 * synchronized method, and there is no other locking.
 */
package app.wrapper;

import androidx.appcompat.view.menu.MenuBuilder;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.hsdp.HsdpDeepLinkServiceWrapper;
import com.google.android.gms.ads.internal.client.hsdp.IHsdpServiceCallback;
import com.google.android.gms.ads.internal.util.client.zzf;
import com.google.android.gms.ads.internal.util.client.zzl;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nonagon.signalgeneration.zzap;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.g1_2;
import com.google.android.gms.internal.ads.q5_2;
import com.google.android.gms.internal.ads.zzbmj;
import com.google.android.gms.internal.ads.zzbmz;
import com.google.android.gms.internal.ads.zzhcf;
import com.google.android.gms.internal.ads.zzhcy;
import com.google.android.gms.internal.measurement.zzr;
import com.google.android.gms.measurement.internal.zzgs;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzht;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.bumptech.glide.load.model.AssetUriLoader;

import core.Logs;
import dialog.DialogCallback;
import dialog.DialogHandler;
import compat.CompatCallback;
import helper.HelperListener;
import helper.Helper;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import util.Util;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONObject;

import com.google.common.base.Throwables;
import common.Observer;

public class DelegateHolder implements MenuBuilder.Callback, MenuItemHoverListener, Mappable,
    HelperListener, hook.Hook, tracking.Tracker, zzbmj, CompatCallback, zzhcf,
    AssetUriLoader.AssetFetcherFactory, ModelLoaderFactory, zzr, DialogCallback, DialogHandler, OnTokenCanceledListener {
    /**
     * Set once by whichever constructor ran. `build` reads it to choose a loader, and no other
     * method checks it, so callers must invoke only the methods that match the type stored in
     * `value`.
     */
    public final int kind;
    /**
     * The single delegate for this instance. Its type depends on the constructor, and since the
     * field is public and not final, it can be replaced after construction.
     */
    public Object value;
    /**
     * Picks a default `value` from `kind`. Any kind not listed below, such as 0, ends up with an
     * empty `ConcurrentHashMap` of initial capacity 16.
     */
    public DelegateHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                this.value = new collection.Registry(8);
                return;
            case 10:
                this.value = new store.Store();
                return;
            case 12:
                // O is API 26. On 26 and above the tab helper is `ApiV26`, otherwise `Compat`, and
                // both receive this holder while its `value` is still null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.value = new tabs.ApiV26(this);
                    return;
                } else {
                    this.value = new tabs.Compat(this);
                    return;
                }
            case 16:
                // An insertion-ordered set that `unregister` later treats as the observer set.
                this.value = new LinkedHashSet();
                return;
            case 22:
                // Builds a Handler on the main looper whose messages are asynchronous, so
                // synchronization barriers on that looper do not hold them back.
                Looper myLooper = Looper.getMainLooper();
                Handler async;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    async = Handler.createAsync(myLooper);
                } else {
                    // Before API 28 the asynchronous variant is reached through the three-argument
                    // constructor (looper, callback, async flag) by reflection, with the flag set
                    // to true.
                    try {
                        Class<?>[] args = {Looper.class, Handler.Callback.class, Boolean.TYPE};
                        async = (Handler) Handler.class.getDeclaredConstructor(args)
                                .newInstance(myLooper, null, true);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        // If reflection cannot reach the constructor, this falls back to an
                        // ordinary Handler. Messages still run on the main thread, but without the
                        // asynchronous flag.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        async = new Handler(myLooper);
                    } catch (InvocationTargetException e2) {
                        // Unchecked causes from inside the constructor are rethrown unchanged, and
                        // any other cause goes to Throwables.propagate.
                        Throwable cause = e2.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        // Throwables.propagate always throws, wrapping a checked cause in a
                        // RuntimeException, so the next line is not reached.
                        Throwables.propagate(cause);
                        throw null;
                    }
                }

                this.value = async;
                return;
            default:
                this.value = new ConcurrentHashMap(16);
        }
    }

    /**
     * Kind 18 wraps a Helper built from the given context.
     */
    public DelegateHolder(Context context) {
        this.kind = 18;

        this.value = new Helper(context);
    }

    /**
     * Leaves `value` null. Only `hideKeyboard`, `focusFirstView` and the three HSDP callbacks
     * check for null and do nothing; the other methods dereference it.
     */
    public DelegateHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Only the callback is kept, under kind 5. The wrapper argument is not stored.
     */
    public DelegateHolder(HsdpDeepLinkServiceWrapper hsdpDeepLinkServiceWrapper, IHsdpServiceCallback iHsdpServiceCallback) {
        this.kind = 5;

        this.value = iHsdpServiceCallback;
    }

    public DelegateHolder(int kind, Object obj) {
        this.kind = kind;
        this.value = obj;
    }

    /**
     * `config.third` must be a File naming a directory. The settings cache file inside it is what
     * `readCachedSettings` later reads.
     */
    public DelegateHolder(setup.Config config) {
        this.kind = 6;
        this.value = new File((File) config.third, "com.crashlytics.settings.json");
    }

    /**
     * Kind 14. InputContentInfo exists from API 25 (N_MR1); older devices get a ValueHolder tagged
     * 15 that holds the same three arguments.
     */
    public DelegateHolder(Uri uri, ClipDescription description, Uri extraUri) {
        this.kind = 14;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.value = new android.view.inputmethod.InputContentInfo(uri, description, extraUri);
        } else {
            this.value = new data.ValueHolder(15, uri, description, extraUri);
        }
    }

    /**
     * Needs `value` to be the LinkedHashSet made for kind 16. Removing an observer that is not
     * present leaves the set unchanged.
     */
    public synchronized void unregister(Observer observer) {
        LinkedHashSet<Observer> observers = (LinkedHashSet) this.value;
        observers.remove(observer);
    }

    public AccessibilityNodeInfoCompat getTabView(int id) {
        return null;
    }

    public AccessibilityNodeInfoCompat getTabIcon(int id) {
        return null;
    }

    /**
     * Needs `value` to be a View or null. It hides the soft keyboard for that view's window, and
     * the flags argument 0 adds no extra conditions.
     */
    public void hideKeyboard() {
        View v = (View) this.value;
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public boolean onCommand(int command, int type, Bundle extras) {
        return false;
    }

    /**
     * Needs `value` to be a Registry. Unchecking passes a one-element collection to removeAll,
     * which removes every entry equal to the boxed position, matching by value rather than by
     * index.
     */
    public void setItemChecked(int position, boolean checked) {
        collection.Registry registry = (collection.Registry) this.value;
        if (checked) {
            registry.add(position);
        } else {
            registry.items.removeAll(java.util.Collections.singleton(position));
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder token, MenuItem item) {
        return false;
    }

    @Override
    public void onItemHoverExit(MenuBuilder token, MenuItem item) {
        // Cancels only the messages posted with this menu as their token, which is the token
        // `onItemHoverEnter` uses.
        Pager pager = (Pager) this.value;
        pager.handler.removeCallbacksAndMessages(token);
    }

    @Override
    public void onMenuModeChange(MenuBuilder token) {
        // The Toolbar's menu-host providers and menu callback that this notified belong to a newer
        // appcompat than the served 1.3.1, whose Toolbar has no menu host and keeps its callback private.
    }

    @Override
    public void onPageScrolled(int position, float offset) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Needs `value` to be a View or null. An editable view takes focus itself. Otherwise the
     * search falls back first to the root's focused view and then to the content frame, and a task
     * is posted only if the chosen view's window has focus.
     */
    public void focusFirstView() {
        View view = (View) this.value;
        if (view != null) {
            View focused;
            if (view.isInEditMode() || view.onCheckIsTextEditor()) {
                view.requestFocus();
                focused = view;
            } else {
                focused = view.getRootView().findFocus();
            }

            if (focused == null)
                focused = view.getRootView().findViewById(android.R.id.content);

            if (focused != null && focused.hasWindowFocus())
                focused.post(new ui.ViewTask(focused, 0));
        }
    }

    /**
     * Needs `value` to be a Pager. Passing null to removeCallbacksAndMessages clears every pending
     * message, so only the latest hover can fire.
     */
    @Override
    public void onItemHoverEnter(MenuBuilder token, MenuItem callback) {
        Pager pager = (Pager) this.value;
        Handler handler = pager.handler;
        handler.removeCallbacksAndMessages(null);

        ArrayList<? extends PageEntry> list = pager.entries;
        int indexNext = -1;
        // Searches for the entry whose token is this menu. For example, with three entries and a
        // match at index 2, indexNext becomes 3 and nextItem is null, but the task is still
        // posted.
        for (int i = 0; i < list.size(); ++i) {
            if (token == list.get(i).token) {
                indexNext = i+1;
                break;
            }
        }
        // indexNext is at least 1 when a match is found, so -1 means the menu is not in the list
        // and nothing is scheduled.
        if (indexNext == -1)
            return;

        PageEntry nextItem = list.size() > indexNext ?
                list.get(indexNext) : null;

        // Runs 200 ms from now on the uptime clock. The menu is the message token so that
        // `onItemHoverExit` can cancel it.
        handler.postAtTime(new q5_2(this, 
                nextItem, callback, token, 12, false), token, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Needs `value` to be a NativeAdView. The scale type is passed across as an ObjectWrapper. A
     * null delegate or null scale type skips the call, and a RemoteException is logged rather than
     * thrown.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        zzbmz delegate = ((NativeAdView) this.value).b;
        if (delegate != null && scaleType != null) {
            try {
                delegate.zzdC(new ObjectWrapper(scaleType));
            } catch (RemoteException e) {
                zzo.zzg("Unable to call setMediaViewImageScaleType on delegate", e);
            }
        }
    }

    /**
     * Needs `value` to be a File. It returns the parsed JSON, or null when the file is absent or
     * when any read or parse step throws.
     */
    public JSONObject readCachedSettings() {
        File settingsFile = (File)value;
        JSONObject cached = null;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
        }
        FileInputStream fileInputStream = null;
        try {
            if (settingsFile.exists()) {
                fileInputStream = new FileInputStream(settingsFile);
                cached = new JSONObject(Util.readFully(fileInputStream));
            } else {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            // Runs on every path, including when the file was missing and no stream was opened.
            Util.closeQuietly(fileInputStream, "Error while closing settings cache file.");
        }
        return cached;
    }

    /**
     * Needs `value` to be a Config whose seven slots hold, in order, four Workers, two
     * SettingsParts and a ValueHolder. A slot of any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    public Object buildSettingsData() {
        setup.Config config = (setup.Config) this.value;
        return new settings.Settings((worker.Worker) config.first, (worker.Worker) config.second,
                (worker.Worker) config.third, (worker.Worker) config.fourth, (settings.SettingsPart) config.fifth,
                (settings.SettingsPart) config.sixth, (data.ValueHolder) config.seventh);
    }

    /**
     * Needs `value` to be a byte array. It writes a `params` object holding either the Base64 body
     * or its digest, plus the raw byte count.
     */
    @Override
    public void writeParams(JsonWriter jsonWriter) throws IOException {
        // read only for its side effect of initializing zzl
        Object ignored = zzl.b;
        jsonWriter.name("params").beginObject();
        int length = ((byte[]) this.value).length;
        // Base64.DEFAULT wraps long output with line breaks.
        String encoded = Base64.encodeToString((byte[]) this.value, Base64.DEFAULT);
        // The threshold applies to the raw byte count, not the encoded length. A 5000-byte array
        // writes `body`; a 20000-byte array writes only `bodydigest`, and nothing at all if the
        // digest is null.
        if (length < 10000) {
            jsonWriter.name("body").value(encoded);
        } else {
            String digest = zzf.zzg(encoded);
            if (digest != null) {
                jsonWriter.name("bodydigest").value(digest);
            }
        }
        // Always the raw array length, even when the body itself was left out.
        jsonWriter.name("bodylength").value(length);
        jsonWriter.endObject();
    }

    /**
     * Needs `value` to be a zzlj. A null or empty name passes "auto", the bundle and "_err" to
     * `u`. Any other name only writes an error through Logs, and `extra` is never used.
     */
    @Override
    public void logEvent(String name, Bundle bundle, String extra) {
        zzlj measurement = (zzlj) this.value;
        if (TextUtils.isEmpty(name)) {
            measurement.u("auto", bundle, "_err");
            return;
        }

        Logs.error("Unexpected call on client side");
    }

    /**
     * Kind 23 builds an AssetUriLoader that uses this holder's `buildFetcher`. Every other kind
     * needs `value` to be Resources, wrapped around a Uri-to-AssetFileDescriptor loader taken from
     * the factory.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        switch (this.kind) {
            case 23:
                return new AssetUriLoader((AssetManager) this.value, this);
            default:
                return new com.bumptech.glide.load.model.ResourceLoader((Resources) this.value, factory.build(Uri.class, AssetFileDescriptor.class));
        }
    }

    @Override
    public void teardown() {
    }

    /**
     * Does not read `value`, so it works whatever the instance holds.
     */
    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.StreamAssetPathFetcher(assetManager, path);
    }

    /**
     * Needs `value` to be the HSDP callback or null. A null callback drops the event, and a
     * RemoteException is logged instead of reaching the caller. `onShown` and `onDismissed` follow
     * the same pattern.
     */
    @Override
    public void onError(Bundle bundle) {
        IHsdpServiceCallback service = (IHsdpServiceCallback) this.value;
        if (service != null) {
            try {
                service.onError(bundle);
            } catch (RemoteException e) {
                zzo.zzg("RemoteException in onError", e);
            }
        }
    }

    @Override
    public void onShown(Bundle bundle) {
        IHsdpServiceCallback service = (IHsdpServiceCallback) this.value;
        if (service != null) {
            try {
                service.onShown(bundle);
            } catch (RemoteException e) {
                zzo.zzg("RemoteException in onShown", e);
            }
        }
    }

    @Override
    public void onDismissed(Bundle bundle) {
        IHsdpServiceCallback service = (IHsdpServiceCallback) this.value;
        if (service != null) {
            try {
                service.onDismissed(bundle);
            } catch (RemoteException e) {
                zzo.zzg("RemoteException in onDismissed", e);
            }
        }
    }

    /**
     * Needs `value` to be a zzap. It calls G2 with the generator's own `b` field and the BANNER
     * format name, then zza on the result. Only a NullPointerException is turned into the returned
     * future through zzhcy.b; anything else propagates.
     */
    @Override
    public ListenableFuture zza() {
        zzap generator = (zzap) this.value;
        try {
            return generator.G2(
                    generator.b, null, AdFormat.BANNER.name(), null, null, new Bundle()).zza();
        } catch (NullPointerException e) {
            return zzhcy.b(e);
        }
    }

    /**
     * Needs `value` to be a zzpg, and passes all five arguments to B unchanged.
     */
    @Override
    public void onResponse(String appId, int status, Throwable error, byte[] content, Map headers) {
        zzpg service = (zzpg) this.value;
        service.B(appId, status, error, content, headers);
    }

    @Override
    public void onStateChanged(int state) {
    }

    // The boundary objects from the factory are wrapped through
    // BoundaryInterfaceReflectionUtil.castToSuppLibClass as the matching interface type.
    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) this.value).getStatics());
    }

    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.value).getSupportedFeatures();
    }

    /**
     * The WebView goes straight to the factory, and the returned provider is wrapped in the same
     * way as the statics.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) this.value).createWebView(webView));
    }

    /**
     * Needs `value` to be a zzht whose `a` field is a zzic. In every branch, zzic.m is called on
     * the monitor before one of its level fields is read.
     */
    @Override
    public void logAnalytics(int severity, String message, List args, boolean flag, boolean otherFlag) {
        g1_2 source = (zzht) this.value;
        zzgs level;
        zzgu monitor;
        // The case labels are offset by one, so severity 1 maps to case 0, 2 to case 1, 4 to case 3
        // and 5 to case 4. A severity of 3, or any value outside 1 to 5, takes the default level.
        switch (severity-1) {
            case 0:
                monitor = ((zzic) source.a).f;
                zzic.m(monitor);
                level = monitor.m;
                break;
            case 1:
                // For severities 2 and 5, `flag` is checked before `otherFlag`. For example,
                // severity 2 with flag false and otherFlag true selects level f, and both flags
                // false selects h.
                if (flag) {
                  monitor = ((zzic) source.a).f;
                  zzic.m(monitor);
                  level = monitor.g;
                } else {
                  if (!otherFlag) {
                    monitor = ((zzic) source.a).f;
                    zzic.m(monitor);
                    level = monitor.h;
                  } else {
                    monitor = ((zzic) source.a).f;
                    zzic.m(monitor);
                    level = monitor.f;
                  }
                }
                break;
            case 3:
                monitor = ((zzic) source.a).f;
                zzic.m(monitor);
                level = monitor.n;
                break;
            case 4:
                // The same pattern as severity 2: j when flag is set, k when both flags are false,
                // and i when only otherFlag is set.
                if (flag) {
                  monitor = ((zzic) source.a).f;
                  zzic.m(monitor);
                  level = monitor.j;
                } else {
                  if (!otherFlag) {
                    monitor = ((zzic) source.a).f;
                    zzic.m(monitor);
                    level = monitor.k;
                  } else {
                    monitor = ((zzic) source.a).f;
                    zzic.m(monitor);
                    level = monitor.i;
                  }
                }
                break;
            default:
                monitor = ((zzic) source.a).f;
                zzic.m(monitor);
                level = monitor.l;
                break;
        }
        // Only 1 to 3 args reach the log, and with three the message comes first. An empty
        // list, or one with more than three items, logs the message alone and drops the items.
        int size = args.size();
        switch (size) {
            case 1:
                level.b(args.get(0), message);
                return;
            case 2:
                level.c(args.get(0), args.get(1), message);
                return;
            case 3:
                level.d(message, args.get(0), args.get(1), args.get(2));
                return;
            default:
                level.a(message);
                return;
        }
    }
}
