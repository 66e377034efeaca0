/*
 * Builds a barcode image from form fields chosen by the BarcodeItem that the launching intent
 * carries under "type", then opens GenResultActivity with the bitmap under "image". onCreate shows
 * and hints the fields for that type, and the Generate button checks them and picks an encoding.
 * Plain values go through BarcodeBitmapMaker, while WiFi, contact and calendar payloads are built
 * here as text and written as QR codes by MultiFormatWriter. For the geo type, the activity binds
 * LocationUpdatesService in onStart and registers LocationReceiver in onResume, and the broadcasts
 * fill the latitude and longitude fields. The receiver is unregistered in onPause and the service
 * is unbound in onStop, so location updates flow only while the activity is in the foreground.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.common.BitMatrix;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The type name of barcodeItem decides both the form layout and the encoding branch, compared as
 * strings against ContactKeys.BarcodeTypeNames constants or ParsedResultType names.
 */
public class CreateBarcodeActivity extends AppCompatActivity {

    /**
     * Read from the launching intent in onCreate and never replaced, so every later branch sees
     * the same type.
     */
    private BarcodeItem barcodeItem;
    private EditText displayEdit, emailEdit, phoneEdit, addressEdit, urlEdit, noteEdit, latEdit, lngEdit, ssidEdit, passEdit,startTimeEdit,endTimeEdit;
    private Spinner encTypeSpinner;
    private EditText companyEdit;
    private EditText jobTitleEdit;

    /**
     * Created in onCreate with no looper argument, so it is bound to the main thread's looper and
     * delayed refreshes run on the UI thread.
     */
    private Handler handler;

    /**
     * Written only by LocationReceiver; fillLocationFields fills the fields from it when set, or
     * schedules a refresh when it is still null.
     */
    private Location lastLocation;
    /**
     * Shared by both time fields and replaced with a new dialog each time either field gains
     * focus.
     */
    private DateTimePickerDialog dateTimePicker;
    /**
     * Created in onCreate so it exists before onResume registers it and onPause unregisters it.
     */
    private LocationReceiver locationReceiver;

    // A reference to the service used to get location updates.
    private LocationUpdatesService locationService = null;

    // Tracks the bound state of the service.
    private boolean serviceBound = false;

    // Monitors the state of the connection to the service.
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the in-process LocalBinder of LocationUpdatesService, which
            // onStart binds, and it hands back a direct reference to the service object.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            // serviceBound is set only once the connection actually arrives, and onStop relies on
            // it to decide whether to unbind.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes refreshLocation skip its update request instead of
            // calling a dead service.
            locationService = null;
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationReceiver = new LocationReceiver();

        setContentView(R.layout.activity_create_barcode);
        TextView titleText = findViewById(R.id.headerType);
        this.displayEdit = findViewById(R.id.txtDisplay);
        this.emailEdit = findViewById(R.id.txtEmail);
        this.phoneEdit = findViewById(R.id.txtPhone);
        this.addressEdit = findViewById(R.id.txtAddress);
        this.urlEdit = findViewById(R.id.txtUrl);
        this.noteEdit = findViewById(R.id.txtNote);
        this.latEdit = findViewById(R.id.txtLat);
        this.lngEdit = findViewById(R.id.txtLng);
        this.ssidEdit = findViewById(R.id.txtssid);
        this.passEdit = findViewById(R.id.txtpass);
        this.encTypeSpinner = findViewById(R.id.spin_enctype);
        this.startTimeEdit=findViewById(R.id.txtstime);
        this.jobTitleEdit = findViewById(R.id.txtJobTitle);
        this.companyEdit = findViewById(R.id.txtCompany);
        this.endTimeEdit=findViewById(R.id.txtetime);
        handler = new Handler();
        // The listener ignores hasFocus, so the latitude field asks for fresh location both when
        // it gains focus and when it loses it.
        latEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                refreshLocation();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the sender put a BarcodeItem under "type"; this item is read by
            // every later branch, including the click handler.
            this.barcodeItem = (BarcodeItem) intent.getSerializableExtra("type");
            titleText.setText(this.barcodeItem.getLabel());
            if(this.barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.SMS_TYPE)) {
                this.displayEdit.setHint(getResources().getString(R.string.phone));
            }else if(this.barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.ADDRESSBOOK_TYPE)) {
                this.displayEdit.setHint(getResources().getString(R.string.fname));
                this.emailEdit.setVisibility(View.VISIBLE);
                this.phoneEdit.setVisibility(View.VISIBLE);
                this.addressEdit.setVisibility(View.VISIBLE);
                this.companyEdit.setVisibility(View.VISIBLE);
                this.jobTitleEdit.setVisibility(View.VISIBLE);
                this.urlEdit.setVisibility(View.VISIBLE);
            }else if(this.barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.GEO_TYPE)) {
                // Geo hides the main text field. fillLocationFields runs during onCreate, before
                // onStart binds the service, so locationService is still null here and the first
                // location request depends on the delayed retry.
                this.displayEdit.setVisibility(View.GONE);
                this.latEdit.setVisibility(View.VISIBLE);
                this.lngEdit.setVisibility(View.VISIBLE);
                fillLocationFields();
            }else if(this.barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.WIFI_TYPE)) {
                this.displayEdit.setVisibility(View.GONE);
                this.ssidEdit.setVisibility(View.VISIBLE);
                this.passEdit.setVisibility(View.VISIBLE);
                this.encTypeSpinner.setVisibility(View.VISIBLE);
            }else if(this.barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.CALENDAR_TYPE)) {
                this.displayEdit.setVisibility(View.VISIBLE);
                this.displayEdit.setHint(R.string.csumarry);
                this.addressEdit.setVisibility(View.VISIBLE);
                this.noteEdit.setVisibility(View.VISIBLE);
                this.addressEdit.setHint(getString(R.string.where));
                this.noteEdit.setHint(getString(R.string.ccdes));
                this.startTimeEdit.setVisibility(View.VISIBLE);
                // The picker opens only when the field gains focus, so tapping away does not
                // reopen it.
                this.startTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if(hasFocus) {
                            dateTimePicker=new DateTimePickerDialog(CreateBarcodeActivity.this, new DateTimePickerDialog.DateTimeListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSet(Dialog dialog, Calendar calendar, Date date, int year, String monthFullName, String monthShortName, int monthNumber, int day, String dayNo, String dayNoOfWeek, int hourOfDay, int hour, int minute, int second, String AM_PM) {
                                    startTimeEdit.setText("");
                                    // One is added to monthNumber so the field shows months
                                    // counted from 1. The text written here must have the
                                    // "yyyy-MM-dd hh:mm:ss a" shape that parseDate reads back.
                                    startTimeEdit.setText(year+"-"+(monthNumber+1) + "-" + calendar.get(Calendar.DATE)+" "+hour+":"+minute+":"+second+" "+AM_PM);

                                }
                            });
                            // The 12-hour mode makes the picker hand back the hour and AM_PM pair
                            // that the "hh ... a" pattern in parseDate expects.
                            dateTimePicker.set24HourFormat(false);
                            // Each time the picker opens, it starts at the current moment rather
                            // than at the field's earlier value.
                            dateTimePicker.setDate(Calendar.getInstance());
                            dateTimePicker.showDialog();
                        }
                    }
                });

                this.endTimeEdit.setVisibility(View.VISIBLE);
                this.endTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if(hasFocus) {
                            dateTimePicker=new DateTimePickerDialog(CreateBarcodeActivity.this, new DateTimePickerDialog.DateTimeListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSet(Dialog dialog, Calendar calendar, Date date, int year, String monthFullName, String monthShortName, int monthNumber, int day, String dayNo, String dayNoOfWeek, int hourOfDay, int hour, int minute, int second, String AM_PM) {
                                    endTimeEdit.setText("");
                                    // Uses the same text shape as the start field, so both go
                                    // through parseDate the same way; a monthNumber of 0 is
                                    // written as month 1.
                                    endTimeEdit.setText(year+"-"+(monthNumber+1) + "-" + calendar.get(Calendar.DATE)+" "+hour+":"+minute+":"+second+" "+AM_PM);

                                }
                            });
                            dateTimePicker.set24HourFormat(false);
                            dateTimePicker.setDate(Calendar.getInstance());
                            dateTimePicker.showDialog();
                        }
                    }
                });
            }else{
                // Other types get their lowercase type name as the hint; for example, a type named
                // URI shows "uri".
                this.displayEdit.setHint(this.barcodeItem.getType().name().toLowerCase());
            }
        }

        Button btnGenerate = findViewById(R.id.btGenerate);
        // Each branch validates its own fields and returns after either a toast or a launch; a
        // type that matches no branch does nothing on click.
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.WIFI_TYPE)) {
                    // Both SSID and password must be non-blank after trimming before any WiFi code
                    // is built.
                    if (ssidEdit.getText().toString().trim().equals("") || passEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.noblankfie), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        showWifiBarcode();
                        return;
                    } catch (Exception e) {
                        // showWifiBarcode catches only WriterException, so any other runtime
                        // failure reaches this catch and shows its message.
                        Toast.makeText(CreateBarcodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.GEO_TYPE)) {
                    if (latEdit.getText().toString().trim().equals("") || lngEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.noblankfie), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        Bundle extra = new Bundle();
                        // Float.parseFloat throws NumberFormatException on non-numeric text, which
                        // the catch below turns into a toast. The coordinates travel as floats
                        // under "LAT" and "LONG", with an empty value string.
                        extra.putFloat("LAT", Float.parseFloat(latEdit.getText().toString().trim()));
                        extra.putFloat("LONG", Float.parseFloat(lngEdit.getText().toString().trim()));
                        showBarcode("", barcodeItem.getType().name(), BarcodeFormat.QR_CODE.toString(), extra);
                        return;
                    } catch (Exception e) {
                        Toast.makeText(CreateBarcodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.ISBN_TYPE)) {
                    try {
                        if (!displayEdit.getText().toString().trim().equals("")) {
                            // Only the length is checked here; a 13-character value goes to EAN-13
                            // unchanged, and any other length shows the isbnval message.
                            if (displayEdit.getText().toString().trim().length() == 13) {
                                showBarcode(displayEdit.getText().toString().trim(), barcodeItem.getType().name(), BarcodeFormat.EAN_13.toString(), null);
                                return;
                             } else {
                                Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.isbnval), Toast.LENGTH_SHORT).show();
                                return;
                             }
                        } else {
                            Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.noblankfie), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(CreateBarcodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.TEXT_TYPE) || barcodeItem.getType().name().equals(ParsedResultType.URI.name()) || barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.TEL_TYPE) || barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.SMS_TYPE) || barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.EMAIL_TYPE)) {
                    try {
                        if (!displayEdit.getText().toString().trim().equals("")) {
                            showBarcode(displayEdit.getText().toString().trim(), barcodeItem.getType().name(), BarcodeFormat.QR_CODE.toString(), null);
                            return;
                        } else {
                            Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.noblankfie), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(CreateBarcodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.PRODUCT_TYPE)) {
                    try {
                        if (!displayEdit.getText().toString().trim().equals("")) {
                            // The length picks the format: 11 characters become UPC-A, 7 become
                            // UPC-E, and any other non-blank length, such as 12, is sent as
                            // UPC_EAN_EXTENSION.
                            if (displayEdit.getText().toString().trim().length() == 11) {
                                showBarcode(displayEdit.getText().toString().trim(), barcodeItem.getType().name(), BarcodeFormat.UPC_A.toString(), null);
                                return;
                            } else if (displayEdit.getText().toString().trim().length() == 7) {
                                showBarcode(displayEdit.getText().toString().trim(), barcodeItem.getType().name(), BarcodeFormat.UPC_E.toString(), null);
                                return;
                            } else {
                                showBarcode(displayEdit.getText().toString().trim(), barcodeItem.getType().name(), BarcodeFormat.UPC_EAN_EXTENSION.toString(), null);
                                return;
                            }
                        } else {
                            Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.noblankfie), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(CreateBarcodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.ADDRESSBOOK_TYPE)) {
                    try {
                        // A contact needs a name plus at least one of phone or email; company,
                        // title, address and URL may stay blank.
                        if(displayEdit.getText().toString().trim().equals("")){
                            Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.noblankfie), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(phoneEdit.getText().toString().trim().equals("") && emailEdit.getText().toString().trim().equals("")){
                            Toast.makeText(CreateBarcodeActivity.this, getResources().getString(R.string.contval), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Bundle data = new Bundle();
                        data.putString("name", displayEdit.getText().toString().trim());
                        data.putString("company", companyEdit.getText().toString().trim());
                        data.putString("job_title", jobTitleEdit.getText().toString().trim());
                        data.putString("postal", addressEdit.getText().toString().trim());
                        data.putString("phone", phoneEdit.getText().toString().trim());
                        data.putString("email", emailEdit.getText().toString().trim());
                        data.putString("URL_KEY", urlEdit.getText().toString().trim());
                        // NOTE_KEY is always empty, so the vCard's NOTE line is written with no
                        // value.
                        data.putString("NOTE_KEY", "");
                        showVCardBarcode(data);

                        return;
                    } catch (Exception e) {
                        Toast.makeText(CreateBarcodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if (barcodeItem.getType().name().equals(ContactKeys.BarcodeTypeNames.CALENDAR_TYPE)) {
                    // There is no try here because showEventBarcode catches its own exceptions and
                    // shows the failure toast.
                    showEventBarcode();
                }
            }
        });
    }

    /**
     * Encodes at size 250 through BarcodeBitmapMaker. A WriterException or a null bitmap ends in
     * the createbarcodefail toast, except that the null-bitmap toast is skipped for the WIFI type.
     */
    private void showBarcode(String val, String typeName, String formatName, Bundle data) {
        BarcodeBitmapMaker maker = new BarcodeBitmapMaker(val, data, typeName, formatName, 250);
        try {
            Bitmap bitmap = maker.encodeAsBitmap();
            Intent intent = new Intent(this, GenResultActivity.class);
            // The intent is filled before the null check but is started only when a bitmap exists.
            intent.putExtra("image", bitmap);
            if (bitmap != null) {
                this.startActivity(intent);
            } else if (!this.barcodeItem.getType().name().equals(ParsedResultType.WIFI.name())) {
                Toast.makeText(this, getString(R.string.createbarcodefail), Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.createbarcodefail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a VEVENT text block and encodes it as a 250 by 250 QR code. Summary, start, end and
     * location are required, while the description may be empty.
     */
    private void showEventBarcode(){
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix encodeResult ;
            String summary = displayEdit.getText().toString().trim();
            String start = startTimeEdit.getText().toString().trim();
            String end = endTimeEdit.getText().toString().trim();
            String address= addressEdit.getText().toString().trim();
            String desc= noteEdit.getText().toString().trim();

            // The fields are checked as text only; an end time earlier than the start time is not
            // rejected.
            if (!summary.equals("") && !start.equals("") && !end.equals("") && !address.equals("") ) {
                // The start and end text is re-read through parseDate and then rewritten in this
                // compact UTC form for DTSTART and DTEND.
                DateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                // parseDate reads the local wall time, and the formatter then shifts it to UTC;
                // for example, "... 3:30:0 PM" is read as 15:30 local time before the shift. Text
                // that cannot be parsed becomes the current time.
                String startUtc = formatter.format(parseDate(start));
                String endUtc = formatter.format(parseDate(end));

                // The lines are joined with bare newlines, and the field values are inserted
                // without any escaping.
                encodeResult = writer.encode("BEGIN:VEVENT" + "\n" + "SUMMARY:" + summary + "\n" +"DTSTART:" + startUtc + "\n" + "DTEND:" + endUtc + "\n"
                        + "LOCATION:" + address + "\n" + "DESCRIPTION:" + desc + "\n" + "END:VEVENT", BarcodeFormat.QR_CODE, 250, 250);
                Bitmap bitmap = new BitmapEncoder().toBitmap(encodeResult);
                Intent intent = new Intent(this, GenResultActivity.class);
                intent.putExtra("image", bitmap);
                // The bitmap from BitmapEncoder is passed in the intent as a Parcelable extra.
                this.startActivity(intent);
            }else{
                Toast.makeText(this, getResources().getString(R.string.noblankfie), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.createbarcodefail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a vCard from the bundle keys that the click handler filled. The values are appended
     * as they are, so blank fields produce empty lines such as "ORG:". The StringBuilder's 100 is
     * only a starting capacity.
     */
    private void showVCardBarcode(Bundle data) {
        try {
            BitMatrix encodeResult = new MultiFormatWriter().encode(new StringBuilder(100).append("BEGIN:VCARD").append("\n").append("N:").append(data.getString("name")).append("\n").append("ORG:")
                    .append(data.getString("company")).append("\n").append("TITLE:").append(data.getString("job_title")).append("\n").append("TEL:").append(data.getString("phone"))
                    .append("\n").append("EMAIL:").append(data.getString("email")).append("\n").append("ADR:").append(data.getString("postal")).append("\n").append("URL:")
                    .append(data.getString("URL_KEY")).append("\n").append("NOTE:").append(data.getString("NOTE_KEY")).append("\n").append("END:VCARD").toString(), BarcodeFormat.QR_CODE, 250, 250);


            Bitmap bitmap = new BitmapEncoder().toBitmap(encodeResult);
            Intent intent = new Intent(this, GenResultActivity.class);
            intent.putExtra("image", bitmap);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.createbarcodefail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing is encoded and no toast is shown unless the item's type name equals
     * ParsedResultType.WIFI's name.
     */
    private void showWifiBarcode() {
        try {
            BitMatrix encodeResult ;
            MultiFormatWriter qrCodeEncoder = new MultiFormatWriter();
            if (this.barcodeItem.getType().name().equals(ParsedResultType.WIFI.name())) {
                // A backslash goes before each \ ; , : and " in the name and password.
                String wifiNetwork = this.ssidEdit.getText().toString().trim().replaceAll("([\\\\;,:\"])", "\\\\$1");
                String wifiPass = this.passEdit.getText().toString().trim().replaceAll("([\\\\;,:\"])", "\\\\$1");
                // The payload takes the form "WIFI:S:<ssid>;T:<spinner text>;P:<password>;". For
                // example, an SSID of a;b is written as a\;b, and the security type is whatever
                // text the spinner item shows.
                encodeResult = qrCodeEncoder.encode(new StringBuilder("WIFI:S:").append(wifiNetwork).append(";").append("T:").append(this.encTypeSpinner.getSelectedItem().toString()).append(";").append("P:").append(wifiPass).append(";").toString(), BarcodeFormat.QR_CODE, 250, 250);
                Bitmap bitmap = new BitmapEncoder().toBitmap(encodeResult);
                Intent intent = new Intent(this, GenResultActivity.class);
                intent.putExtra("image", bitmap);
                this.startActivity(intent);
            }
        } catch (WriterException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.createbarcodefail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text that does not parse falls back to the current time instead of failing the event.
     * The AM/PM marker after the seconds decides the half of the day.
     */
    private Date parseDate(final String inputDate) {
        // Uses the default locale, so the AM/PM marker in the text must match that locale's marker
        // strings for the parse to succeed.
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.getDefault());
        // This is the fallback value kept when parsing throws, so callers always get a non-null
        // Date.
        Date timeDT = Calendar.getInstance().getTime();
        try {
            timeDT = inputFormat.parse(inputDate);
            Log.e("timeDT=", timeDT + "");
        } catch (ParseException e) {
            Log.e("timeDT=", "Error");
        }

        return timeDT;
    }

    /**
     * First checks the location providers, which may show a settings dialog, then asks the service
     * for updates only if it is connected. Fixes come back through LocationReceiver, not through a
     * return value.
     */
    private void refreshLocation() {
        try {
            checkLocationEnabled();
            if (locationService != null) {
                locationService.requestLocationUpdates();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * There are three outcomes: request permission, retry in one second while no fix has arrived,
     * or copy the stored fix into both fields.
     */
    private void fillLocationFields() {
        // Request code 2 must match the case handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match the case handled in onRequestPermissionsResult; the
            // request runs asynchronously, so this method returns before the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else if (lastLocation == null) {
            // The one-second delay gives the bind started in onStart time to connect before
            // refreshLocation checks locationService.
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshLocation();
                }
            }, 1000);
            Toast.makeText(this, getResources().getString(R.string.getlocmess), Toast.LENGTH_SHORT).show();
        } else {
            latEdit.setText(String.valueOf(lastLocation.getLatitude()));
            lngEdit.setText(String.valueOf(lastLocation.getLongitude()));
        }
    }

    /**
     * Receives fixes from the local broadcast registered in onResume, so updates arrive only
     * between onResume and onPause.
     */
    private class LocationReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent) {
            Location loc = intent.getParcelableExtra("garsano.qr_code_scanner_barcode_reader.location");
            // Broadcasts without a Location extra are ignored and leave the previous fix in place.
            if (loc != null) {
                lastLocation = loc;
                try {
                    latEdit.setText(String.valueOf(lastLocation.getLatitude()));
                    lngEdit.setText(String.valueOf(lastLocation.getLongitude()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each provider is checked in its own try, so a failure on one still lets the other be read.
     * The dialog appears only when both GPS and network are off.
     */
    private void checkLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(!gps_enabled && !network_enabled) {
            // notify user
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Location Service Enable");
            dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    CreateBarcodeActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            dialog.setNegativeButton("Cancel",null);
            dialog.show();
        }

    }

    /**
     * Updates are stopped before the receiver is removed, so no fix is delivered to a paused
     * activity.
     */
    public void onPause() {
        super.onPause();
        if (locationService != null) {
            locationService.removeLocationUpdates();
        }
        // onResume registers the receiver again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
    }

    /**
     * The only handled request is code 2 from fillLocationFields. A grant starts an update
     * request, and the fields are filled later when a broadcast arrives.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty result array, as happens when the request is interrupted, is treated as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshLocation();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onResume()
    {
        super.onResume();
        // The action string must match the one used by whatever sends the location broadcast, or
        // the receiver never fires.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("garsano.qr_code_scanner_barcode_reader.broadcast"));
    }

    @Override
    public void onStart() {
        // BIND_AUTO_CREATE starts the service if it is not running; locationService stays null
        // until onServiceConnected runs.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unbinding is guarded by the flag that onServiceConnected sets and onServiceDisconnected
        // clears, which keeps onStop from unbinding a connection that was never made.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }
}
