// Stand-in for ML Kit's BarcodeScanning (ML Kit's native decoder cannot load here): hands out
// scanners that decode with zxing.
package com.google.mlkit.vision.barcode;

/**
 * Entry point for barcode scanners.
 */
public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    /**
     * A new scanner for all barcode formats.
     */
    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
