package garsano.qr_code_scanner_barcode_reader.barcodescanner;

import android.content.Context;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * Decodes camera frames with the barcode scanner and reports the first barcode found, once.
 * After stop() it closes the scanner and ignores further frames.
 */
public class BarcodeScannerProcessor implements BarcodeImageProcessor {
    private static final String TAG = "BarcodeProcessor";

    private final BarcodeScanner barcodeScanner;
    private final BarcodeResultListener listener;
    private boolean isShutdown;
    private boolean resultReported;

    public BarcodeScannerProcessor(Context context, BarcodeResultListener listener) {
        this.listener = listener;
        this.barcodeScanner = BarcodeScanning.getClient();
    }

    /**
     * Decodes the frame turned upright; the frame is closed once decoding completes. A frame
     * that cannot be read is closed and reported as an MlKitException.
     */
    @Override
    public void processImage(final ImageProxy image, GraphicOverlay graphicOverlay)
            throws MlKitException {
        if (isShutdown || resultReported) {
            image.close();
            return;
        }
        InputImage inputImage;
        try {
            inputImage = InputImage.fromBitmap(image.toBitmap(),
                    image.getImageInfo().getRotationDegrees());
        } catch (RuntimeException e) {
            image.close();
            throw new MlKitException("Can not read the frame: " + e.getMessage(),
                    MlKitException.INVALID_ARGUMENT);
        }
        barcodeScanner.process(inputImage)
                .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(List<Barcode> barcodes) {
                        // A frame with no code reports nothing; later finds are ignored.
                        if (!isShutdown && !resultReported && !barcodes.isEmpty()) {
                            resultReported = true;
                            listener.onScanResult(barcodes.get(0));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Barcode detection failed", e);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                    @Override
                    public void onComplete(Task<List<Barcode>> task) {
                        image.close();
                    }
                });
    }

    @Override
    public void stop() {
        isShutdown = true;
        barcodeScanner.close();
    }
}
