package garsano.qr_code_scanner_barcode_reader.barcodescanner;

import com.google.mlkit.vision.barcode.common.Barcode;

/**
 * Gets the barcode a processor found.
 */
public interface BarcodeResultListener {
    void onScanResult(Barcode barcode);
}
