// Stand-in for the ML Kit code scanner client, com.google.mlkit.vision.codescanner.GmsBarcodeScanner (with
// the state of its implementation that the code reaches: the shared lock, the install-requested flag and
// the pending scan, a pair of TaskCompletionSource and CancellationTokenSource). The scan itself is done by
// the stand-in GmsBarcodeScanningDelegateActivity (see there).
package com.google.mlkit.vision.codescanner;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A class holding shared state here, with no startScan, unlike the real GmsBarcodeScanner
 * interface, whose startScan returns a Task of Barcode.
 */
public class GmsBarcodeScanner implements OptionalModuleApi {
    public static final Object lock = new Object();
    public static boolean installRequested;
    public static final AtomicReference<Pair> pendingRequest = new AtomicReference<>();

    public final Context context;
    public final GmsBarcodeScannerOptions options;

    public GmsBarcodeScanner(Context context, GmsBarcodeScannerOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Records a scan's outcome for the SDK's own logging; nothing is sent. */
    public void logResult(int errorCode, long elapsedRealtime, long currentTimeMillis) {
    }

    /** Records a failure before a scan starts; nothing is sent. */
    public void recordFailure(int errorCode, long elapsedRealtime, long currentTimeMillis) {
    }
}
