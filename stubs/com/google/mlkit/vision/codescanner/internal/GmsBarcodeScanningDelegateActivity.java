// Stand-in for ML Kit com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity: the
// camera here is a device, and what it "scans" is the text a test puts in scannedText before the activity
// starts. On create it completes the pending scan (GmsBarcodeScanner.pendingRequest) with a Barcode of that
// text, or, when scannedText is null, fails it as cancelled (MlKitException 201); then it finishes.
package com.google.mlkit.vision.codescanner.internal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;

public class GmsBarcodeScanningDelegateActivity extends Activity {
    /** The text the stand-in camera reads; set by a test. */
    public static volatile String scannedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pair pending = GmsBarcodeScanner.pendingRequest.getAndSet(null);
        if (pending != null) {
            TaskCompletionSource source = (TaskCompletionSource) pending.first;
            // The options' formats and autoZoom are never read: any text comes back as the
            // barcode, whatever format was asked for.
            String text = scannedText;
            if (text != null) {
                source.setResult(new Barcode(text));
            } else {
                source.trySetException(new MlKitException("Scan was cancelled.", MlKitException.CODE_SCANNER_CANCELLED));
            }
        }
        finish();
    }
}
