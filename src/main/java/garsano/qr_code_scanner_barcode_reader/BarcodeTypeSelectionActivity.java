/*
 * Shows a fixed list of nine barcode content types in a ListView, each a ZXing ParsedResultType
 * paired with a localized label and an icon. onCreate sets the layout first so that setupList can
 * find the list view. setupList then builds the items and binds them through a ScanTypeAdapter;
 * this class sets no click listener on the list.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.client.result.ParsedResultType;

import java.util.ArrayList;
import java.util.List;

public class BarcodeTypeSelectionActivity extends AppCompatActivity {

    private void setupList() {

        ListView lv = findViewById(R.id.barcodetypelist);
        // The initial capacity of 1 only sizes the first allocation; the list grows as the nine
        // items are added.
        List<BarcodeItem> barcodeItems = new ArrayList<>(1);

        final BarcodeItem textItem = new BarcodeItem(ParsedResultType.TEXT, getString(R.string.texttype), R.drawable.ic_text);
        final BarcodeItem productItem = new BarcodeItem(ParsedResultType.PRODUCT, getString(R.string.prodcttype), R.drawable.ic_product);
        final BarcodeItem isbnItem = new BarcodeItem(ParsedResultType.ISBN, getString(R.string.isbntype), R.drawable.ic_isbn);
        final BarcodeItem addressBookItem = new BarcodeItem(ParsedResultType.ADDRESSBOOK, getString(R.string.addbooktype), R.drawable.ic_contact);
        final BarcodeItem emailItem = new BarcodeItem(ParsedResultType.EMAIL_ADDRESS, getString(R.string.emailtype), R.drawable.ic_email);
        final BarcodeItem telItem = new BarcodeItem(ParsedResultType.TEL, getString(R.string.teltype), R.drawable.ic_phone);
        final BarcodeItem geoItem = new BarcodeItem(ParsedResultType.GEO, getString(R.string.geotype), R.drawable.ic_location);
        final BarcodeItem wifiItem = new BarcodeItem(ParsedResultType.WIFI, getString(R.string.wifitype), R.drawable.ic_signal_wifi);
        final BarcodeItem calendarItem = new BarcodeItem(ParsedResultType.CALENDAR, getString(R.string.calendar), R.drawable.ic_event);


        // The add order, not the declaration order above, sets the row order, so phone comes
        // before email and the address book entry.
        barcodeItems.add(textItem);
        barcodeItems.add(productItem);
        barcodeItems.add(isbnItem);
        barcodeItems.add(telItem);
        barcodeItems.add(emailItem);
        barcodeItems.add(addressBookItem);
        barcodeItems.add(geoItem);
        barcodeItems.add(wifiItem);
        barcodeItems.add(calendarItem);

        // Each row inflates type_list_layout, and the adapter puts the label in that row's
        // txt_code view.
        final ScanTypeAdapter adapter = new ScanTypeAdapter(this, R.layout.type_list_layout, R.id.txt_code, barcodeItems);

        lv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupList, because findViewById finds no list view until
        // then and setAdapter would fail on null.
        setContentView(R.layout.activity_barcode_type_list);

        setupList();
    }
}
