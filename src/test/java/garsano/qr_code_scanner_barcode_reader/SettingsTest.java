/*
 * Robolectric tests that the scanner's info button opens the settings screen with both checkboxes
 * checked, and that unchecking each box stops its effect: the beep on a scan and the automatic
 * clipboard copy of a shown result. The box helper reaches a checkbox the way a user does, so each
 * call starts a fresh settings activity from the intent the scanner started. A click on a checkbox
 * must reach screens built afterwards in the same test, since those screens read the setting and
 * not the checkbox.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToneGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings screen as the scanner's info button does and gives its checkbox of that key. */
    private static CheckBoxPreference box(ScannerActivity scanner, String key) {
        scanner.findViewById(R.id.info).performClick();
        Intent settings = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MyPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        MyPreferenceActivity screen = Robolectric.buildActivity(MyPreferenceActivity.class, settings).setup().get();
        // Runs pending main-looper work so the preference fragment is in place before it is looked
        // up by its container id.
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Null when no preference has this key, and callers then fail on isChecked or
        // performClick.
        return fragment.findPreference(key);
    }

    @Test
    public void infoOpensSettingsWithBothBoxesChecked() {
        ScannerActivity scanner = TestCodes.startScanner().get();
        assertTrue(box(scanner, "checkbox_beep").isChecked());
        assertTrue(box(scanner, "checkbox_saveclipboard").isChecked());
    }

    @Test
    public void beepPlaysOnlyWhileChecked() throws Exception {
        ActivityController<ScannerActivity> controller = TestCodes.startScanner();
        assertNotNull(TestCodes.scan(controller.get(), TestCodes.qr("one")));
        // Played tones pile up over the test, so one tone here means the first scan beeped exactly
        // once.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // The scanner is paused while the settings screen is open and resumed afterwards, as when
        // the user leaves it and comes back.
        controller.pause();
        box(controller.get(), "checkbox_beep").performClick();
        controller.resume();
        ShadowLooper.idleMainLooper();
        // The scan must still start a result screen, and the tone count staying at 1 shows it did
        // so without beeping.
        assertNotNull(TestCodes.scan(controller.get(), TestCodes.qr("two")));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    private static void showResult(String content) {
        ScanResult result = new ScanResult();
        result.setType(7);
        result.setContent(content);
        // setup drives the result screen through create, start and resume, so anything it does
        // when shown has happened by the time this returns.
        Robolectric.buildActivity(CamScanResultActivity.class, new Intent(CamScanResultActivity.ACTION_SEND_DATA)
                .putExtra(CamScanResultActivity.EXTRA_BARCODE_DATA, result)).setup();
    }

    @Test
    public void autoCopyOnlyWhileChecked() {
        ScannerActivity scanner = TestCodes.startScanner().get();
        ClipboardManager clipboard = (ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        showResult("first");
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The scanner serves only to reach the settings screen, and clicking unchecks the box,
        // which defaults to checked.
        box(scanner, "checkbox_saveclipboard").performClick();
        showResult("second");
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
