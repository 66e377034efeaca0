package garsano.qr_code_scanner_barcode_reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** Taps picture, answers the picker with a PNG of the bitmap and gives the activity started then. */
    private static Intent pick(ScannerActivity scanner, Bitmap picture) throws Exception {
        // Each call overwrites the same cache file with the new picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the code's modules survive the round trip to the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.picture).performClick();
        Intent picker = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Feeds the picker's answer into the scanner's activity-result handling, as if the user
        // had picked that file.
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        // Whatever the scanner started after decoding, or null when it started nothing.
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void pickedPictureOpensResultOrFailsWithoutStoragePermissions() throws Exception {
        ScannerActivity scanner = TestCodes.startScanner().get();
        // Each row holds the encoded text, the expected getType value as a string, and the
        // expected SSID, which is null for the non-Wi-Fi code.
        String[][] codes = {{"https://example.com/a", "8", null}, {"WIFI:S:home;T:WPA;P:secret;;", "9", "home"}};
        for (String[] code : codes) {
            Intent result = pick(scanner, TestCodes.qr(code[0]));
            assertEquals(CamScanResultActivity.class.getName(), result.getComponent().getClassName());
            ScanResult scan = (ScanResult) result.getSerializableExtra(CamScanResultActivity.EXTRA_BARCODE_DATA);
            assertEquals(Integer.parseInt(code[1]), scan.getType());
            assertEquals(code[0], scan.getContent());
            assertEquals(code[2], scan.getSsid());
        }

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        // A plain white image holds no code, so the scanner starts no activity.
        assertNull(pick(scanner, blank));
        assertEquals(scanner.getString(R.string.scanfail), ShadowToast.getTextOfLatestToast());
    }
}
