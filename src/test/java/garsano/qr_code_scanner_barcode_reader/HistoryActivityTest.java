/*
 * Checks that scans land in the history list, reopen with the same result screen as when fresh,
 * and can be deleted one at a time or all together. Each scan is first opened through helpers
 * statically imported from CamScanResultActivityTest. screen then flattens a result screen into
 * one string, so a row reopened from history can be compared with the screen first shown for the
 * same scan. Rows are listed newest first, and their contents are checked against the
 * ScannerDbHelper database.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static garsano.qr_code_scanner_barcode_reader.CamScanResultActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row view for the position and reads the text of one TextView in it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    // Label, text, then each button with what its tap starts (for Connect, the network it adds).
    private static String screen(CamScanResultActivity a) {
        String s = shown(a);
        for (String label : buttons(a).split(",")) {
            Intent i = tap(a, label);
            // A tap that starts nothing is taken to be Connect. This relies on the network it adds
            // being the last entry of getConfiguredNetworks.
            if (i == null) {
                List<WifiConfiguration> all = a.getSystemService(WifiManager.class).getConfiguredNetworks();
                WifiConfiguration c = all.get(all.size() - 1);
                s += "|" + label + "=" + c.SSID + " " + c.preSharedKey + " " + c.allowedKeyManagement;
            } else {
                // Chooser intents are passed through chosen before serializing, so the comparison
                // is on what the chooser wraps.
                s += "|" + label + "=" + (Intent.ACTION_CHOOSER.equals(i.getAction()) ? chosen(i) : i).toUri(0);
            }
        }
        return s;
    }

    @Test
    public void reopenedScansMatchFreshOnes() {
        // Granted before any screen is built, so fresh and reopened screens run under the same
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ScanResult phone = result(4, "+4930123");
        phone.setPhone("+4930123");
        ScanResult sms = result(6, "call me");
        sms.setPhone("+4930456");
        ScanResult[] scans = {result(7, "hello"), phone, sms, wifi(), contact("+4930789"), event()};
        String[] fresh = new String[scans.length];
        for (int i = 0; i < scans.length; i++) {
            // Opening each scan fresh saves it, and that is how the six history rows come about.
            fresh[i] = screen(open(scans[i]));
        }

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.historylist);
        assertEquals(6, list.getCount());
        for (int row = 0; row < 6; row++) {
            // The newest scan is row 0, so row r holds scans[5 - r]; for example, row 0 is event()
            // and row 5 is result(7, "hello").
            int scan = 5 - row;
            assertEquals(scans[scan].getContent(), text(list, row, R.id.txtContent));
            // Two digits, a dash, two digits, a dash, a four-digit year, then 12-hour time with AM
            // or PM.
            assertTrue(text(list, row, R.id.txtDate).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
            list.performItemClick(null, row, row);
            Intent reopen = shadowOf(history).getNextStartedActivity();
            assertEquals("action_his", reopen.getAction());
            assertEquals(fresh[scan], screen(open(reopen)));
        }
        // Reopening rows from history adds no new rows to the database.
        assertEquals(6, new ScannerDbHelper(history).getHistory().size());
    }

    @Test
    public void deletesOneThenAll() {
        for (String text : new String[]{"one", "two", "three"}) {
            open(result(7, text));
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.historylist);
        // Row 1 holds "two", because the order is three, two, one.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btDelete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getCount());
        assertEquals("three one", text(list, 0, R.id.txtContent) + " " + text(list, 1, R.id.txtContent));
        history.findViewById(R.id.btDeleteAll).performClick();
        // Runs the work posted by delete-all before the list and database are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
        assertEquals(0, new ScannerDbHelper(history).getHistory().size());
    }

    @Test
    public void emptyHistoryShowsEmptyList() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(0, ((ListView) history.findViewById(R.id.historylist)).getCount());
    }
}
