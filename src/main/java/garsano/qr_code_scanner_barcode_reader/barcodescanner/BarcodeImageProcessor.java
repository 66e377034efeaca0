package garsano.qr_code_scanner_barcode_reader.barcodescanner;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;

/**
 * Processes camera frames until it is stopped.
 */
public interface BarcodeImageProcessor {
    /**
     * Processes one frame and closes it when done.
     */
    void processImage(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException;

    /**
     * Stops processing and releases the detector.
     */
    void stop();
}
