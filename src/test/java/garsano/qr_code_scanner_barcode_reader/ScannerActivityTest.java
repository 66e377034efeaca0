/*
 * Drives ScannerActivity with the fake camera from TestCodes. It checks launcher resolution and
 * that a denied camera permission is not asked for again. For each code kind, it checks the result
 * intent, the label, text and action buttons on CamScanResultActivity, and that one history row is
 * saved. It also checks that blank frames do not stop scanning and that torch, zoom, tap-to-focus
 * and lens switching reach the camera control. freshCamera unbinds everything before each test, so
 * the bound camera and analysis seen by a test are only those its own scanner set up.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.MeteringPoint;

import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Before
    public void freshCamera() throws Exception {
        // TestCodes.camera() keeps its bindings between tests, so they are cleared here.
        TestCodes.camera().unbindAll();
    }

    @Test
    public void launcherIsTheScannerScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Only the first activity matching MAIN with LAUNCHER in this package is checked.
        assertEquals(ScannerActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void deniedCameraIsNotAskedAgainOnResume() {
        // setup runs the start-up lifecycle, during which the screen asks for the camera
        // permission.
        ActivityController<ScannerActivity> c = Robolectric.buildActivity(ScannerActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Delivers a denial directly to the activity's permission callback.
        c.get().onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        c.pause().resume();
        // The same request object means pause and resume recorded no new permission request.
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());
    }

    @Test
    public void eachCodeKindOpensItsResultOnceAndIsSaved() throws Exception {
        // Months are zero-based, so this is 15 March 2027, 10:00 and 11:30 in the default zone.
        // These match the zoneless DTSTART and DTEND values below.
        Date start = new GregorianCalendar(2027, 2, 15, 10, 0).getTime();
        Date end = new GregorianCalendar(2027, 2, 15, 11, 30).getTime();
        String[][] table = {
                {"hello world", "TEXT", "hello world", "Share|Search web"},
                {"www.example.com/a", "URI", "http://www.example.com/a", "Share|Open URL"},
                {"jane@example.com", "E-MAIL", "jane@example.com", "Share|Send e-mail"},
                {"tel:+15551234", "TEXT", "+15551234", "Share|Call|Send SMS|Add contact"},
                {"SMSTO:+15557777:Hi there", "SMS", "Hi there", "Share|Call|Send SMS|Add contact"},
                {"WIFI:T:WPA;S:HomeNet;P:secret123;;", "WIFI", "WIFI:T:WPA;S:HomeNet;P:secret123;;", "Share|Connect"},
                {"geo:52.5,13.4", "GEO", "52.5,13.4", "Share|Open map"},
                {"BEGIN:VCARD\nVERSION:3.0\nFN:Jane Doe\nORG:Acme\nTITLE:Boss\nTEL:+15550001\n"
                        + "EMAIL:jane@acme.com\nADR:1 Main St\nURL:http://acme.com\nEND:VCARD", "CONTACT_INFO",
                        "Jane Doe\nBoss\nAcme\n+15550001\njane@acme.com\n1 Main St\nhttp://acme.com",
                        "Share|Send e-mail|Open map|Open URL|Call|Send SMS|Add contact"},
                {"MECARD:N:Doe,John;TEL:5550002;;", "CONTACT_INFO", "John Doe\n5550002\n\n\n",
                        "Share|Call|Send SMS|Add contact"},
                {"BEGIN:VEVENT\nSUMMARY:Launch\nLOCATION:Hall\nDESCRIPTION:Demo\nDTSTART:20270315T100000\n"
                        + "DTEND:20270315T113000\nEND:VEVENT", "CALENDAR_EVENT",
                        "Hall\n" + start + "\n" + end + "\nLaunch", "Share|Open map|Add event"},
                {"9780306406157", "ISBN", "9780306406157", "Share|Search web"},
                {"036000291452", "PRODUCT", "036000291452", "Share|Search web"},
                {"BEGIN:VEVENT\nSUMMARY:Talk\nLOCATION:Hall\nDTSTART:20270315T100000\nEND:VEVENT", "CALENDAR_EVENT",
                        "Hall\n" + start + "\n" + start + "\nTalk", "Share|Open map|Add event"},
        };
        List<ScanResult> scans = new ArrayList<>();
        for (String[] row : table) {
            ScannerActivity scanner = TestCodes.startScanner().get();
            // Thirteen digits are drawn as EAN-13, twelve as UPC-A, and anything else as a QR
            // code. matches needs the whole string, so the two digit patterns cannot overlap.
            Bitmap frame = row[0].matches("\\d{13}") ? TestCodes.draw(row[0], BarcodeFormat.EAN_13, 300, 120)
                    : row[0].matches("\\d{12}") ? TestCodes.draw(row[0], BarcodeFormat.UPC_A, 300, 120)
                    : TestCodes.qr(row[0]);
            Intent intent = TestCodes.scan(scanner, frame);
            assertNotNull(row[0], intent);
            assertEquals(CamScanResultActivity.ACTION_SEND_DATA, intent.getAction());
            // Scanning the same frame again on the same scanner must start nothing, so a code
            // opens its result only once.
            assertNull(row[0], TestCodes.scan(scanner, frame));
            scans.add((ScanResult) intent.getSerializableExtra(CamScanResultActivity.EXTRA_BARCODE_DATA));

            // Counted after the scan and before the result screen is set up, so the later check
            // requires exactly one new row.
            int saved = new ScannerDbHelper(scanner).getHistory().size();
            CamScanResultActivity shown = Robolectric.buildActivity(CamScanResultActivity.class, intent).setup().get();
            assertEquals(row[0], row[1], ((TextView) shown.findViewById(R.id.btype)).getText().toString());
            assertEquals(row[0], row[2], ((TextView) shown.findViewById(R.id.barcode)).getText().toString());
            List<String> buttons = new ArrayList<>();
            // Buttons are collected from daction1 then daction2, in child order, to match the
            // expected string.
            for (int id : new int[] {R.id.daction1, R.id.daction2}) {
                LinearLayout actions = shown.findViewById(id);
                for (int i = 0; i < actions.getChildCount(); i++) {
                    buttons.add(((TextView) actions.getChildAt(i)).getText().toString());
                }
            }
            assertEquals(row[0], row[3], String.join("|", buttons));
            assertEquals(row[0], saved + 1, new ScannerDbHelper(scanner).getHistory().size());
        }

        ScanResult phone = scans.get(3);
        assertEquals("+15551234", phone.getPhone());
        ScanResult wifi = scans.get(5);
        assertEquals("HomeNet", wifi.getSsid());
        assertEquals("secret123", wifi.getPassword());
        assertEquals(2, wifi.getEncryptionType());
        ScanResult card = scans.get(7);
        // The vCard's ORG becomes the company and TITLE becomes the description.
        assertEquals("Jane Doe|Acme|Boss|+15550001|jane@acme.com|1 Main St|http://acme.com",
                String.join("|", card.getName(), card.getCompany(), card.getDescription(), card.getPhone(),
                        card.getEmail(), card.getAddress(), card.getUrl()));
        ScanResult event = scans.get(9);
        // The event's SUMMARY is the name and LOCATION the address.
        assertEquals("Launch|Hall|Demo", String.join("|", event.getName(), event.getAddress(), event.getDescription()));
        // toCalendar keeps the clock's milliseconds, so whole seconds are compared.
        assertEquals(start.getTime() / 1000, Long.parseLong(event.getStartTime()) / 1000);
        assertEquals(end.getTime() / 1000, Long.parseLong(event.getEndTime()) / 1000);
    }

    @Test
    public void frameWithoutCodeOpensNothingAndScanningGoesOn() throws Exception {
        ScannerActivity scanner = TestCodes.startScanner().get();
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A blank frame yields nothing, and the next frame is still analysed and opens a result.
        assertNull(TestCodes.scan(scanner, blank));
        assertNotNull(TestCodes.scan(scanner, TestCodes.qr("after blank")));
    }

    @Test
    public void cameraControlsReachTheCamera() throws Exception {
        ScannerActivity scanner = TestCodes.startScanner().get();
        CameraControl control = TestCodes.camera().getBoundCamera().getCameraControl();
        ImageButton flash = scanner.findViewById(R.id.btflashonoff);
        flash.performClick();
        // The first click turns the torch on and shows the flashlight-off icon; the second click
        // reverses both.
        assertTrue(control.isTorchEnabled());
        assertEquals(R.drawable.ic_baseline_flashlight_off_24, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertFalse(control.isTorchEnabled());
        assertEquals(R.drawable.ic_baseline_flashlight_on_24, shadowOf(flash.getDrawable()).getCreatedFromResId());

        ((SeekBar) scanner.findViewById(R.id.zoombar)).setProgress(40);
        // Zoom bar progress 40 reaches the camera as linear zoom 0.4.
        assertEquals(0.4f, control.getLinearZoom(), 1e-6f);

        View finder = scanner.findViewById(R.id.view_finder);
        // A touch at (12, 34) on the viewfinder must produce a focus metering point at the same
        // coordinates.
        finder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        MeteringPoint point = control.getLastFocusMeteringAction().getMeteringPoint();
        assertEquals(12f, point.getX(), 0f);
        assertEquals(34f, point.getY(), 0f);

        scanner.findViewById(R.id.btcapturemode).performClick();
        // Switching mode rebinds with the front lens and with image analysis still attached.
        assertEquals(Integer.valueOf(CameraSelector.LENS_FACING_FRONT), TestCodes.camera().getBoundLensFacing());
        assertTrue(TestCodes.camera().hasBoundAnalysis());
        // The new camera gets the zoom bar's position again.
        assertEquals(0.4f, TestCodes.camera().getBoundCamera().getCameraControl().getLinearZoom(), 1e-6f);
    }
}
