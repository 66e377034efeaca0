/*
 * Robolectric tests for how ScannerActivity's static adsInitialized flag gates ads. The first test
 * starts the scanner with consent UNKNOWN and checks that the consent dialog survives an outside
 * touch. It then checks that each of the two buttons saves its ConsentStatus, closes the dialog
 * and starts ads, and that a later start with consent saved opens no new dialog. The second test
 * opens the result screen before and after ads start and expects the banner hidden, with no
 * request, until then.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    @Before
    public void adsNotStarted() {
        // The flag is static and outlives each test's activities; resetting it keeps one test's ad
        // start from leaking into the next.
        ScannerActivity.adsInitialized = false;
    }

    /** Waits a little for initAds' thread; gives whether ads have started. */
    private static boolean adsStarted() throws InterruptedException {
        // Polls up to 50 times at 10 ms, about half a second, because the flag is set from another
        // thread.
        for (int i = 0; i < 50 && !ScannerActivity.adsInitialized; i++) {
            Thread.sleep(10);
        }
        return ScannerActivity.adsInitialized;
    }

    @Test
    public void firstStartAsksConsentUntilAButtonSavesIt() throws Exception {
        // Index i pairs a button with the status it must save: btpads with PERSONALIZED, btnpads
        // with NON_PERSONALIZED.
        int[] buttons = {R.id.btpads, R.id.btnpads};
        ConsentStatus[] saved = {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED};
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        Dialog dialog = null;
        for (int i = 0; i < buttons.length; i++) {
            // Setting UNKNOWN again makes the scanner ask anew after the previous pass saved a
            // choice.
            consent.setConsentStatus(ConsentStatus.UNKNOWN);
            ScannerActivity.adsInitialized = false;
            TestCodes.startScanner();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            long now = SystemClock.uptimeMillis();
            // An ACTION_UP at -500,-500 lands outside the dialog window, so the dialog staying
            // open means an outside touch does not close it.
            dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -500, -500, 0));
            ShadowLooper.idleMainLooper();
            assertTrue(dialog.isShowing());

            // Ads already start while the dialog is open, so the flag is cleared before the click
            // to prove the click starts them as well.
            assertTrue(adsStarted());
            ScannerActivity.adsInitialized = false;
            dialog.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertEquals(saved[i], consent.getConsentStatus());
            assertTrue(adsStarted());
        }
        TestCodes.startScanner();
        // Consent is saved now, so no new dialog appears and the latest is still the one from the
        // last pass.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void resultAdLoadsOnlyOnceAdsStarted() throws Exception {
        ScanResult result = new ScanResult();
        result.setType(7);
        result.setContent("x");
        Intent show = new Intent(CamScanResultActivity.ACTION_SEND_DATA)
                .putExtra(CamScanResultActivity.EXTRA_BARCODE_DATA, result);
        AdView ad = Robolectric.buildActivity(CamScanResultActivity.class, show).setup().get().findViewById(R.id.adView);
        // No scanner has started yet, so the flag is false and the banner stays hidden with no ad
        // request.
        assertEquals(View.GONE, ad.getVisibility());
        assertNull(ad.getAdRequest());

        TestCodes.startScanner();
        assertTrue(adsStarted());
        // A new result screen is built so it sees the started state.
        ad = Robolectric.buildActivity(CamScanResultActivity.class, show).setup().get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getAdRequest());
    }
}
