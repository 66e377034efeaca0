package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Codes drawn for the tests, and a live scan of one through the scanner screen.
 */
final class TestCodes {
    private TestCodes() {
    }

    static Bitmap qr(String text) throws Exception {
        return draw(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    /** A code of any format, drawn black on white with a white border. */
    static Bitmap draw(String text, BarcodeFormat format, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Starts the scanner screen with the camera permission held, its camera bound. */
    static ActivityController<ScannerActivity> startScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static ProcessCameraProvider camera() throws Exception {
        return ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get();
    }

    /** Hands the frame to the bound camera and gives the activity that the scanner started, or null. */
    static Intent scan(ScannerActivity scanner, Bitmap frame) throws Exception {
        camera().deliverFrame(frame, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(scanner).getNextStartedActivity();
    }
}
