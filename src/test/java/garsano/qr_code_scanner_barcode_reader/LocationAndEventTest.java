/*
 * Covers the Location (row 6) and Event (row 8) create screens, built with
 * CreateBarcodeActivityTest.open and generate. The geo tests control the shadow LocationManager's
 * providers and permissions, then check that a fix fills latitude and longitude, that disabled
 * providers prompt for settings, and that a missing permission is requested. The event test fills
 * start and end through the picker dialog, generates the code, scans it back with TestCodes and
 * compares the times. setUp must run first so the screen's bind to LocationUpdatesService gets a
 * real binder.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.mlkit.vision.barcode.common.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static garsano.qr_code_scanner_barcode_reader.CreateBarcodeActivityTest.generate;
import static garsano.qr_code_scanner_barcode_reader.CreateBarcodeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationAndEventTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same application's LocationManager that the screens read, so shadow settings made here
     * reach them.
     */
    private final LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);

    @Before
    public void setUp() {
        // Reuses the binder registration from CreateBarcodeActivityTest.
        new CreateBarcodeActivityTest().bindLocationService();
    }

    private CreateBarcodeActivity openGeo(boolean provider) {
        // The network provider is always off, so the provider flag alone decides whether any
        // location source is enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, provider);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        CreateBarcodeActivity geo = open(6);
        // Lets work posted up to one second after start-up run, such as the settings prompt or the
        // permission request.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return geo;
    }

    @Test
    public void geoFillsFromLocationAndGenerates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CreateBarcodeActivity geo = openGeo(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(-2.35);
        // Delivers the fix to the listeners registered on lm, and idling then lets it reach the
        // screen.
        shadowOf(lm).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        assertEquals("48.85", ((EditText) geo.findViewById(R.id.txtLat)).getText().toString());
        assertEquals("-2.35", ((EditText) geo.findViewById(R.id.txtLng)).getText().toString());
        // A paused screen has let go of its receiver.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(geo);
        // sendBroadcastSync delivers at once, with no idle needed. A new Location has latitude and
        // longitude 0, so the fields would change if the receiver were still registered.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("garsano.qr_code_scanner_barcode_reader.broadcast")
                .putExtra("garsano.qr_code_scanner_barcode_reader.location", new Location(LocationManager.GPS_PROVIDER)));
        assertEquals("48.85", ((EditText) geo.findViewById(R.id.txtLat)).getText().toString());
        Barcode b = generate(geo);
        assertEquals(Barcode.TYPE_GEO, b.getValueType());
        // The generated geo code carries the filled coordinates to within 1e-9.
        assertEquals(48.85, b.getGeoPoint().getLat(), 1e-9);
        assertEquals(-2.35, b.getGeoPoint().getLng(), 1e-9);
    }

    @Test
    public void geoPromptsForSettingsAndPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CreateBarcodeActivity geo = openGeo(false);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // With both providers off, the prompt's positive button must open the location source
        // settings.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(geo).getNextStartedActivity().getAction());

        // Providers are enabled this time, so the only thing missing is the permission, and the
        // screen must request it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        geo = openGeo(true);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(geo).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Focuses the field, sets the picker it shows to 5 March 2024 at the time and clicks set. */
    private static String pick(EditText field, int hourOfDay, int minute) {
        // Focusing the field brings up the picker dialog, and idling lets it appear before it is
        // read.
        field.requestFocus();
        ShadowLooper.idleMainLooper();
        // updateDate months are zero-based, so 2 is March.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 5);
        TimePicker time = picker.findViewById(R.id.timePicker);
        time.setHour(hourOfDay);
        time.setMinute(minute);
        // Set writes the picked date and time into the focused field.
        picker.findViewById(R.id.btSet).performClick();
        ShadowLooper.idleMainLooper();
        return field.getText().toString();
    }

    @Test
    public void eventTimesComeFromPickerAndSurviveInCode() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed GMT+2 zone keeps the expected times independent of the host. The finally block
        // restores the old zone so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            eventTimes();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void eventTimes() throws Exception {
        CreateBarcodeActivity event = open(8, R.id.txtDisplay, "Team lunch", R.id.txtAddress, "Main Hall");
        // Month, day, hour, minute and second are unpadded, on a 12-hour clock: 09:05 becomes
        // "9:5:0 AM", and 14:30 becomes "2:30:0 PM".
        assertEquals("2024-3-5 9:5:0 AM", pick((EditText) event.findViewById(R.id.txtstime), 9, 5));
        assertEquals("2024-3-5 2:30:0 PM", pick((EditText) event.findViewById(R.id.txtetime), 14, 30));
        Barcode b = generate(event);
        assertEquals(Barcode.TYPE_CALENDAR_EVENT, b.getValueType());
        Barcode.CalendarEvent e = b.getCalendarEvent();
        assertEquals("Team lunch", e.getSummary());
        assertEquals("Main Hall", e.getLocation());
        // Scanned back, the code keeps the picked times (here two hours east of UTC).
        Intent scanned = TestCodes.scan(TestCodes.startScanner().get(), shadowOf(event).peekNextStartedActivity().getParcelableExtra("image"));
        ScanResult r = (ScanResult) scanned.getSerializableExtra(CamScanResultActivity.EXTRA_BARCODE_DATA);
        // GregorianCalendar uses the default zone set above, so 9:05 local is 07:05 UTC. Dividing
        // by 1000 compares whole seconds.
        assertEquals(new GregorianCalendar(2024, 2, 5, 9, 5).getTimeInMillis() / 1000, Long.parseLong(r.getStartTime()) / 1000);
        assertEquals(new GregorianCalendar(2024, 2, 5, 14, 30).getTimeInMillis() / 1000, Long.parseLong(r.getEndTime()) / 1000);
    }
}
