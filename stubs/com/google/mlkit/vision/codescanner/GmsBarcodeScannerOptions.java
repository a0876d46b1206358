// Stand-in for ML Kit com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions: the barcode formats
// and auto-zoom flag the scan is started with.
package com.google.mlkit.vision.codescanner;

public class GmsBarcodeScannerOptions {
    public final int formats;
    public final boolean autoZoom;

    /**
     * Public here; the real options are built through their Builder.
     */
    public GmsBarcodeScannerOptions(int formats, boolean autoZoom) {
        this.formats = formats;
        this.autoZoom = autoZoom;
    }
}
