// Stand-in for ML Kit com.google.mlkit.vision.barcode.common.Barcode: a scanned barcode's raw value.
package com.google.mlkit.vision.barcode.common;

public class Barcode {
    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
