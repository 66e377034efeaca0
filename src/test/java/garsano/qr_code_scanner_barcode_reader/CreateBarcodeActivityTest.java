/*
 * Robolectric tests for the create-a-code flow. The scanner's create button opens a list of nine
 * kinds, a row opens CreateBarcodeActivity, and Generate starts GenResultActivity with an "image"
 * bitmap extra, which ML Kit scanning then reads back. The static helpers are meant to be chained
 * as typeList, then open, then generate, and LocationAndEventTest reuses them. bindLocationService
 * runs before each test so that a bindService call for LocationUpdatesService receives that
 * service's own binder.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateBarcodeActivityTest {

    /** Robolectric hands bindService a null binder unless told which service answers. */
    @Before
    public void bindLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a Robolectric-built LocationUpdatesService under its component
        // name, so a later bind to that component gets a working binder instead of null.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                Robolectric.setupService(LocationUpdatesService.class).onBind(null));
    }

    /** Opens the type list with the scanner's create button. */
    static BarcodeTypeSelectionActivity typeList() {
        ScannerActivity scanner = TestCodes.startScanner().get();
        // The create button's click starts BarcodeTypeSelectionActivity, and
        // getNextStartedActivity removes that intent from the scanner's queue as it builds the
        // list screen.
        scanner.findViewById(R.id.createbarcode).performClick();
        return Robolectric.buildActivity(BarcodeTypeSelectionActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
    }

    /** Opens the create screen of the list's row at the position and types into its (visible) fields. */
    static CreateBarcodeActivity open(int position, Object... idAndText) {
        BarcodeTypeSelectionActivity types = typeList();
        ListView lv = types.findViewById(R.id.barcodetypelist);
        // Builds a fresh row view for the position and clicks it. The resulting
        // CreateBarcodeActivity intent is taken from the list screen's queue on the next line.
        lv.getAdapter().getView(position, null, lv).performClick();
        CreateBarcodeActivity create = Robolectric.buildActivity(CreateBarcodeActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        // idAndText is read in pairs, an Integer view id followed by the String to type. For
        // example, open(5, R.id.txtDisplay, "Ann Lee", R.id.txtPhone, "5551234") fills two fields.
        // An odd length throws ArrayIndexOutOfBoundsException, and swapped types throw
        // ClassCastException.
        for (int i = 0; i < idAndText.length; i += 2) {
            EditText field = create.findViewById((Integer) idAndText[i]);
            // Typing into a hidden field would pass unnoticed, so each targeted field must be
            // visible for the chosen kind.
            assertEquals(View.VISIBLE, field.getVisibility());
            field.setText((String) idAndText[i + 1]);
        }
        return create;
    }

    /** Clicks Generate and scans the image of the GenResultActivity it starts. */
    static Barcode generate(CreateBarcodeActivity create) {
        create.findViewById(R.id.btGenerate).performClick();
        // Runs work the click posted to the main looper before the started activity is checked.
        ShadowLooper.idleMainLooper();
        // peek leaves the intent queued, so a caller can still take it with getNextStartedActivity
        // to build GenResultActivity.
        Intent shown = shadowOf(create).peekNextStartedActivity();
        assertEquals(GenResultActivity.class.getName(), shown.getComponent().getClassName());
        Bitmap image = shown.getParcelableExtra("image");
        Task<List<Barcode>> task = BarcodeScanning.getClient().process(InputImage.fromBitmap(image, 0));
        // process returns a Task that completes on the main looper, so idling is needed before
        // getResult. get(0) throws if no code was found in the image.
        ShadowLooper.idleMainLooper();
        return task.getResult().get(0);
    }

    @Test
    public void listShowsNineKindsAndOpensCreateScreen() {
        BarcodeTypeSelectionActivity types = typeList();
        ListView lv = types.findViewById(R.id.barcodetypelist);
        // labels and kinds are parallel: row i must show labels[i] and pass a BarcodeItem whose
        // type name is kinds[i].
        String[] labels = {"Text", "Product", "ISBN", "Phone", "E-mail", "Contact", "Location", "Wi-Fi", "Event"};
        String[] kinds = {"TEXT", "PRODUCT", "ISBN", "TEL", "EMAIL_ADDRESS", "ADDRESSBOOK", "GEO", "WIFI", "CALENDAR"};
        assertEquals(9, lv.getAdapter().getCount());
        Intent create = null;
        for (int i = 0; i < 9; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.txt_type)).getText().toString());
            row.performClick();
            // Taking each intent empties the queue, so the next row's click is checked alone.
            // After the loop, create holds the intent for the last row, Event.
            create = shadowOf(types).getNextStartedActivity();
            assertEquals(CreateBarcodeActivity.class.getName(), create.getComponent().getClassName());
            assertEquals(kinds[i], ((BarcodeItem) create.getSerializableExtra("type")).getType().name());
        }
        CreateBarcodeActivity screen = Robolectric.buildActivity(CreateBarcodeActivity.class, create).setup().get();
        assertEquals("Event", ((TextView) screen.findViewById(R.id.headerType)).getText().toString());
    }

    @Test
    public void generateScansBackAsTypedForEachKind() {
        CreateBarcodeActivity text = open(0, R.id.txtDisplay, "Hello there");
        Barcode b = generate(text);
        assertEquals(Barcode.TYPE_TEXT, b.getValueType());
        assertEquals("Hello there", b.getRawValue());
        Intent shown = shadowOf(text).getNextStartedActivity();
        ImageView image = Robolectric.buildActivity(GenResultActivity.class, shown).setup().get().findViewById(R.id.imgResult);
        // The result screen must display the very bitmap object carried in the intent extra, not a
        // copy.
        assertSame(shown.getParcelableExtra("image"), ((BitmapDrawable) image.getDrawable()).getBitmap());

        b = generate(open(3, R.id.txtDisplay, "+15551234567"));
        assertEquals(Barcode.TYPE_PHONE, b.getValueType());
        assertEquals("+15551234567", b.getPhone().getNumber());

        b = generate(open(4, R.id.txtDisplay, "ann@example.com"));
        assertEquals(Barcode.TYPE_EMAIL, b.getValueType());
        assertEquals("ann@example.com", b.getEmail().getAddress());

        // A valid 13-digit ISBN scans back unchanged.
        b = generate(open(2, R.id.txtDisplay, "9780306406157"));
        assertEquals(Barcode.TYPE_ISBN, b.getValueType());
        assertEquals("9780306406157", b.getRawValue());

        // Eleven digits go in and twelve come back, with the UPC-A check digit appended. Odd
        // positions 0+6+0+2+1+5=14, times 3 gives 42; even positions 3+0+0+9+4=16; 42+16=58, so
        // the check digit is 2.
        b = generate(open(1, R.id.txtDisplay, "03600029145"));
        assertEquals(Barcode.TYPE_PRODUCT, b.getValueType());
        assertEquals("036000291452", b.getRawValue());

        b = generate(open(5, R.id.txtDisplay, "Ann Lee", R.id.txtPhone, "5551234", R.id.txtEmail, "ann@example.com"));
        assertEquals(Barcode.TYPE_CONTACT_INFO, b.getValueType());
        assertEquals("Ann Lee", b.getContactInfo().getName().getFormattedName());
        assertEquals("5551234", b.getContactInfo().getPhones().get(0).getNumber());
        assertEquals("ann@example.com", b.getContactInfo().getEmails().get(0).getAddress());

        // Only SSID and password are typed, yet the scanned code reports WPA encryption.
        b = generate(open(7, R.id.txtssid, "HomeNet", R.id.txtpass, "secret1"));
        assertEquals(Barcode.TYPE_WIFI, b.getValueType());
        assertEquals("HomeNet", b.getWifi().getSsid());
        assertEquals("secret1", b.getWifi().getPassword());
        assertEquals(Barcode.WiFi.TYPE_WPA, b.getWifi().getEncryptionType());
    }

    @Test
    public void invalidInputShowsMessageAndMakesNoCode() {
        // screens[i] pairs with messages[i]: a single space counts as empty; Wi-Fi without a
        // password; a 12-digit ISBN; a contact with a company but neither phone nor e-mail; and an
        // ISBN whose last digit is 8 where the checksum needs 7.
        CreateBarcodeActivity[] screens = {open(0, R.id.txtDisplay, " "), open(7, R.id.txtssid, "HomeNet"),
                open(2, R.id.txtDisplay, "978030640615"), open(5, R.id.txtDisplay, "Ann Lee", R.id.txtCompany, "Acme"),
                open(2, R.id.txtDisplay, "9780306406158")};
        String[] messages = {"Please fill in all fields", "Please fill in all fields", "An ISBN has 13 digits",
                "Enter a phone number or an e-mail", "Contents do not pass checksum"};
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(R.id.btGenerate).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // Each rejection shows its toast and starts no activity at all.
            assertNull(shadowOf(screens[i]).getNextStartedActivity());
        }
    }
}
