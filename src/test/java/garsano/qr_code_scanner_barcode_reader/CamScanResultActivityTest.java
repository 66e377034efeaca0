/*
 * Robolectric tests that open CamScanResultActivity with a ScanResult extra. They check the type
 * label and text it shows, the buttons it lays out in rows daction1 and daction2, and the intent
 * each button starts. Helpers build results per type, join button texts into one comma string, and
 * tap a button by its text. The tests also check that showing a result saves it to history and
 * that Call asks for CALL_PHONE first. Connect must add a Wi-Fi network but enable it only with
 * fine location permission, and auto-copy must follow the checkbox_saveclipboard preference.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract.Intents.Insert;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CamScanResultActivityTest {

    // Results filled as ScannerActivity.onScanResult fills them.
    static ScanResult result(int type, String content) {
        ScanResult r = new ScanResult();
        r.setType(type);
        r.setContent(content);
        return r;
    }

    static ScanResult contact(String phone) {
        // Content holds the same fields joined by newlines. The phone is a parameter so that an
        // empty one can test the buttons that depend on it.
        ScanResult r = result(1, "Ann Lee\nBoss\nAcme\n" + phone + "\nann@acme.com\nMain St 1\nacme.com");
        r.setName("Ann Lee");
        r.setDescription("Boss");
        r.setCompany("Acme");
        r.setPhone(phone);
        r.setAddress("Main St 1");
        r.setEmail("ann@acme.com");
        r.setUrl("acme.com");
        return r;
    }

    static ScanResult event() {
        ScanResult r = result(11, "Hall 2\nstart\nend\nLaunch");
        r.setAddress("Hall 2");
        r.setName("Launch");
        // Epoch milliseconds one hour apart; the Add event test expects them back unchanged as
        // long extras.
        r.setStartTime("1700000000000");
        r.setEndTime("1700003600000");
        r.setDescription("Party");
        return r;
    }

    static ScanResult wifi() {
        ScanResult r = result(9, "WIFI:S:home;T:WPA;P:secret;;");
        // 2 goes with the WPA network named in the content string.
        r.setEncryptionType(2);
        r.setSsid("home");
        r.setPassword("secret");
        return r;
    }

    /**
     * setup() runs create, start and resume, so by return the buttons are laid out and the save
     * and copy on open have happened.
     */
    static CamScanResultActivity open(Intent intent) {
        return Robolectric.buildActivity(CamScanResultActivity.class, intent).setup().get();
    }

    /**
     * ACTION_SEND_DATA marks a fresh scan, unlike the "action_his" action the history screen
     * sends.
     */
    static CamScanResultActivity open(ScanResult r) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CamScanResultActivity.class)
                .setAction(CamScanResultActivity.ACTION_SEND_DATA).putExtra(CamScanResultActivity.EXTRA_BARCODE_DATA, r));
    }

    static String shown(Activity a) {
        // Joins label and text with "|", for example "TEXT|a b&c".
        return ((TextView) a.findViewById(R.id.btype)).getText() + "|" + ((TextView) a.findViewById(R.id.barcode)).getText();
    }

    static List<Button> buttonViews(Activity a) {
        List<Button> found = new ArrayList<>();
        // Buttons are collected first row then second, which fixes the order the string checks
        // expect.
        for (int row : new int[]{R.id.daction1, R.id.daction2}) {
            ViewGroup g = a.findViewById(row);
            for (int i = 0; i < g.getChildCount(); i++) {
                found.add((Button) g.getChildAt(i));
            }
        }
        return found;
    }

    static String buttons(Activity a) {
        String texts = "";
        for (Button b : buttonViews(a)) {
            // Every text ends with a comma, so a lone Share button gives "Share,".
            texts += b.getText() + ",";
        }
        return texts;
    }

    // Taps the button with this text and returns the intent it started, or null.
    static Intent tap(Activity a, String label) {
        // The label's index in the split string matches its index in buttonViews, since both walk
        // the rows in the same order. An unknown label gives index -1, and get throws.
        buttonViews(a).get(Arrays.asList(buttons(a).split(",")).indexOf(label)).performClick();
        // Runs work posted to the main looper, so anything the click queues happens before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        // Takes the next started intent off Robolectric's queue, so each tap sees only its own.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Some buttons wrap their intent in a chooser; this checks the wrapper and returns the inner
     * intent.
     */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String act(Intent i) {
        // The data string is decoded so the expected text needs no percent escapes.
        return i.getAction() + " " + Uri.decode(i.getDataString());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void textIsSharedSearchedAndSaved() {
        CamScanResultActivity a = open(result(7, "a b&c"));
        assertEquals("TEXT|a b&c", shown(a));
        assertEquals("Share,Search web,", buttons(a));
        Intent share = chosen(tap(a, "Share"));
        assertEquals(Intent.ACTION_SEND + " a b&c", share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        // "a b&c" becomes "a+b%26c": the space turns into "+" and "&" into %26.
        assertEquals("http://www.google.com/#q=a+b%26c", tap(a, "Search web").getDataString());
        // Opening the result saved it, so the newest history row holds its content.
        assertEquals("a b&c", new ScannerDbHelper(app()).getHistory().get(0).getContent());
    }

    @Test
    public void contactButtonsCarryItsFields() {
        CamScanResultActivity a = open(contact("+4930123"));
        assertEquals("CONTACT_INFO|" + contact("+4930123").getContent(), shown(a));
        assertEquals("Share,Send e-mail,Open map,Open URL,Call,Send SMS,Add contact,", buttons(a));
        assertEquals(Intent.ACTION_SENDTO + " mailto:ann@acme.com", act(chosen(tap(a, "Send e-mail"))));
        assertEquals(Intent.ACTION_VIEW + " geo:0,0?q=Main+St+1", act(chosen(tap(a, "Open map"))));
        assertEquals(Intent.ACTION_VIEW + " http://acme.com", act(tap(a, "Open URL")));
        assertEquals(Intent.ACTION_VIEW + " sms:+4930123", act(tap(a, "Send SMS")));
        Intent add = tap(a, "Add contact");
        assertEquals(Insert.ACTION, add.getAction());
        String extras = "";
        for (String key : new String[]{Insert.NAME, Insert.COMPANY, Insert.JOB_TITLE, Insert.POSTAL, Insert.EMAIL, Insert.PHONE}) {
            extras += add.getStringExtra(key) + "|";
        }
        // Description goes into JOB_TITLE and address into POSTAL.
        assertEquals("Ann Lee|Acme|Boss|Main St 1|ann@acme.com|+4930123|", extras);

        // Without CALL_PHONE the tap only asks for it.
        tap(a, "Call");
        // The first tap only requests CALL_PHONE and starts nothing. After the grant, the same tap
        // starts ACTION_CALL with a tel: URI.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(Intent.ACTION_CALL + " tel:+4930123", act(tap(a, "Call")));

        // With an empty phone, Call, Send SMS and Add contact are left out.
        assertEquals("Share,Send e-mail,Open map,Open URL,", buttons(open(contact(""))));
    }

    @Test
    public void smsTextsItsNumber() {
        ScanResult r = result(6, "call me");
        r.setPhone("+4930456");
        CamScanResultActivity a = open(r);
        assertEquals("SMS|call me", shown(a));
        // An SMS result gets the phone actions from its phone field, not from its text.
        assertEquals("Share,Call,Send SMS,Add contact,", buttons(a));
        assertEquals(Intent.ACTION_VIEW + " sms:+4930456", act(tap(a, "Send SMS")));
    }

    @Test
    public void eventIsInsertedAndMapped() {
        CamScanResultActivity a = open(event());
        assertEquals("CALENDAR_EVENT|Hall 2\nstart\nend\nLaunch", shown(a));
        assertEquals("Share,Open map,Add event,", buttons(a));
        // The map query is the address with its space written as "+".
        assertEquals("geo:0,0?q=Hall+2", chosen(tap(a, "Open map")).getDataString());
        Intent add = tap(a, "Add event");
        // Add event targets the calendar by MIME type rather than by a data URI.
        assertEquals(Intent.ACTION_INSERT + " vnd.android.cursor.item/event", add.getAction() + " " + add.getType());
        assertEquals("Launch|Hall 2|Party|1700000000000|1700003600000", add.getStringExtra(Events.TITLE) + "|"
                + add.getStringExtra(Events.EVENT_LOCATION) + "|" + add.getStringExtra(Events.DESCRIPTION) + "|"
                + add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) + "|" + add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void geoMapsCoordinatesOnly() {
        CamScanResultActivity a = open(result(10, "52.5, 13.4"));
        assertEquals("GEO|52.5, 13.4", shown(a));
        // Coordinates are written with six decimals in the geo URI.
        assertEquals(Intent.ACTION_VIEW + " geo:52.500000,13.400000", act(chosen(tap(a, "Open map"))));
        // Content that is not coordinates leaves only the Share button.
        assertEquals("Share,", buttons(open(result(10, "near the lake"))));
        assertEquals(1, new ScannerDbHelper(app()).getHistory().size());
    }

    @Test
    public void wifiIsAddedAndEnabledWithLocation() {
        CamScanResultActivity a = open(wifi());
        assertEquals("WIFI|WIFI:S:home;T:WPA;P:secret;;", shown(a));
        WifiManager wifi = (WifiManager) app().getSystemService(Application.WIFI_SERVICE);
        // Connect starts no activity. Without location permission it adds the network but does not
        // enable it.
        assertNull(tap(a, "Connect"));
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // SSID and key are stored wrapped in double quotes, the form WifiConfiguration uses for
        // text values.
        assertEquals("\"home\" \"secret\"", added.SSID + " " + added.preSharedKey);
        assertNull(shadowOf(wifi).getLastEnabledNetwork());

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(a, "Connect");
        // With ACCESS_FINE_LOCATION granted, the tap enables the network the first tap added.
        assertEquals(added.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void autoCopyFollowsSetting() {
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        open(result(7, "first"));
        // Auto-copy is on when the preference is unset, so the first open puts its text on the
        // clipboard.
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // commit() writes synchronously, so the next open reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("checkbox_saveclipboard", false).commit();
        open(result(7, "second"));
        // With the setting off, the clipboard keeps the earlier text.
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
