/*
 * Shows one decoded barcode, either freshly scanned or reopened from history, and builds action
 * buttons for its content type. onCreate reads a serializable ScanResult from the launching intent
 * and labels its type. It then adds a share button and, per ML Kit barcode type, buttons that hand
 * off to the dialer, SMS, mail, browser, maps, contacts or calendar, or that join a Wi-Fi network
 * through WifiManager. For a fresh scan, the handled types also write an entry through
 * ScannerDbHelper. All add*Button helpers share buttonCount, so they fill the first action row
 * before the second. The banner ad is loaded only if ads were initialized, and it is paused,
 * resumed and destroyed along with the activity.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class CamScanResultActivity extends AppCompatActivity {

	/**
	 * Intent action a caller sets for a freshly scanned result; onCreate saves only results that
	 * arrive with this action (or returns early for unknown actions).
	 */
	public static String ACTION_SEND_DATA = "sendata";
	/**
	 * Extra key under which the launching intent carries the ScanResult as a Serializable.
	 */
	public static String EXTRA_BARCODE_DATA = "barcodedata";
	private TextView barcodeText;
	private TextView typeText;
	/**
	 * actionLayout1 holds the share button plus the first two type-specific buttons; every later
	 * button lands in actionLayout2.
	 */
	private LinearLayout actionLayout1;
	private LinearLayout actionLayout2;
	/**
	 * Starts at 1 because the share button already takes the first slot of actionLayout1, and it
	 * rises only while buttons go to that row, so it stops at 3. Example: email, address and URL
	 * buttons see counts 1 (becomes 2) and 2 (becomes 3), then the URL button sees 3 and goes to
	 * actionLayout2.
	 */
	private int buttonCount = 1;
	private AdView adView;

	/**
	 * Opens the system contact editor prefilled with these fields rather than writing the contact
	 * itself; callers pass empty strings for missing fields, and email and phone are tagged as
	 * work entries.
	 */
	private void insertContact(String name, String job, String email, String phone, String postal, String company, String url) {
		Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
		contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

		contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                        .putExtra(ContactsContract.Intents.Insert.COMPANY, company)
                        .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, job)
                        .putExtra(ContactsContract.Intents.Insert.POSTAL, postal)
                        .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .putExtra(ContactsContract.Intents.Insert.EMAIL, email)
                        .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		// The insert intent has no extra of its own for a website, so it goes in as a data row.
		ArrayList<ContentValues> data = new ArrayList<>();
		ContentValues website = new ContentValues();
		website.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		website.put(ContactsContract.CommonDataKinds.Website.URL, url);
		data.add(website);
		contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

		// If no app handles the insert action, its message is shown as a toast instead of the
		// activity crashing.
		try {
            startActivity(contactIntent);
		} catch (ActivityNotFoundException e) {
            Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void dialNumber(String number) {
		// ACTION_CALL with a tel: URI places the call directly rather than opening the dialer,
		// which is why CALL_PHONE is checked below.
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

		// Without the permission this only requests it (request code 10) and does not dial, so the
		// number is dialed only on a later tap once it is granted.
		if (ContextCompat.checkSelfPermission(CamScanResultActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(CamScanResultActivity.this, new String[]{ Manifest.permission.CALL_PHONE }, 10);
		} else {
			try {
                startActivity(callIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adds the network described by a Wi-Fi code, then tries to switch to it; encryptionType is
	 * compared with ML Kit's Barcode.WiFi constants.
	 */
	private void connectWifi(int encryptionType, String ssid, String password) {
		WifiConfiguration wifiConfig = new WifiConfiguration();

		// Stored network names are kept in double quotes, so Home is stored as "Home"; the loop
		// below matches the same quoted form.
		wifiConfig.SSID = String.format("\"%s\"", ssid);

		// Anything but WEP and WPA is an open network.
		if (encryptionType == Barcode.WiFi.TYPE_WEP) {
			// The quoted key is used as a text passphrase in slot 0, which is also the slot used
			// for sending, with 40-bit WEP as the group cipher.
			wifiConfig.wepKeys[0] = "\"" + password + "\"";
			wifiConfig.wepTxKeyIndex = 0;
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		} else if (encryptionType == Barcode.WiFi.TYPE_WPA) {
			// The WPA passphrase is quoted the same way as the SSID.
			wifiConfig.preSharedKey = "\"" + password + "\"";
		} else {
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}


		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.addNetwork(wifiConfig);


		// The network is added before this check, so without fine location permission it stays
		// configured but is not selected, and the earlier toast is the only feedback.
		if (ContextCompat.checkSelfPermission(CamScanResultActivity.this,
								 Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// Finds the entry by its quoted SSID, disconnects, enables it with the flag that turns the
		// others off, then reconnects; only the first match is used.
		for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
			if (config.SSID != null && config.SSID.equals(String.format("\"%s\"", ssid))) {
				wifiManager.disconnect();
				wifiManager.enableNetwork(config.networkId, true);
				wifiManager.reconnect();
				break;
			}
		}
	}

	private void setupAd() {

		// Ad
		adView = findViewById(R.id.adView);
		// adView is null when the layout has no ad view. Ads load only once ScannerActivity has
		// set adsInitialized; otherwise the view is hidden so it takes no space.
		if (adView != null) {
			if (ScannerActivity.adsInitialized) {
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} else {
				adView.setVisibility(View.GONE);
			}
		}
	}

	private void findViews() {
		barcodeText = findViewById(R.id.barcode);
		typeText = findViewById(R.id.btype);
		actionLayout1 = findViewById(R.id.daction1);
		actionLayout2 = findViewById(R.id.daction2);
	}

	/**
	 * Opens the calendar's insert screen prefilled from the scan, with begin and end times passed
	 * as Long extras; any failure, including a missing calendar app, becomes a toast.
	 */
	private void addCalendarEvent(final ScanResult result) {

		try {
			Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setType("vnd.android.cursor.item/event")
                        .putExtra(CalendarContract.Events.TITLE, result.getName())
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, result.getAddress())
                        .putExtra(CalendarContract.Events.DESCRIPTION, result.getDescription())
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.valueOf(result.getStartTime()))
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.valueOf(result.getEndTime()));

            startActivity(intent);
		} catch (Exception e) {
            Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private static Intent createMapIntent(double lat, double lng) {
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device language; %f
		// gives six decimals, so 48.85 and 2.35 become geo:48.850000,2.350000.
		String uri = String.format(Locale.ENGLISH, "geo:%f,%f", lat, lng);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	private void addMapButton(final double lat, final double lng) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.openmap));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_map), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = createMapIntent(lat, lng);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.openmap)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The row rule shared by every add*Button helper: the first row is used while buttonCount
		// is below 3, and the second row after that.
		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	/**
	 * Same button as addMapButton, but it hands a free-text address to the maps app instead of
	 * fixed coordinates.
	 */
	private void addAddressButton(final String address) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.openmap));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_map), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = createAddressIntent(address);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.openmap)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	private void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			if (url.startsWith("http://") || url.startsWith("https://")) {
				intent.setData(Uri.parse(url));
			} else {
				intent.setData(Uri.parse("http://" + url));
			}
            startActivity(intent);
		} catch (Exception e) {
            Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The clip label is fixed, and failures are only logged, so auto-copy never interrupts the
	 * screen.
	 */
	private void copyToClipboard(String text) {
		try {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("barcode", text);
			clipboard.setPrimaryClip(clip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void searchWeb(String query) {
		try {

			// The query is form-encoded as UTF-8 so spaces and symbols survive in the URI; a b
			// becomes a+b.
			Uri uri = Uri.parse("http://www.google.com/#q=" + URLEncoder.encode(query, "UTF-8"));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
            Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * fromParts builds a mailto URI addressed to this one recipient; subject and body start empty,
	 * and a chooser lets the user pick the mail app.
	 */
	private void sendEmail(String address) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", address, null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.sendemail)));
		} catch (ActivityNotFoundException e) {
            Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shares plain text through a chooser, with title as the subject.
	 */
	private void shareText(String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		try {
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
		} catch (ActivityNotFoundException e) {
            Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A tap calls insertContact with these values as given; callers replace nulls with empty
	 * strings before calling.
	 */
	private void addContactButton(final String name, final String job, final String email, final String phone, final String postal, final String company, final String
			url) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.addcontact));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_person), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                insertContact(name, job, email, phone, postal, company, url);
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	/**
	 * The whole ScanResult is captured, so its fields are read only when the button is tapped.
	 */
	private void addEventButton(final ScanResult result) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.addevent));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_event), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                addCalendarEvent(result);
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	private void addDialButton(final String number) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.dial));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_call), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                dialNumber(number);
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	/**
	 * The connecting toast shows before connectWifi runs, so it appears even when connecting
	 * fails; an exception then also brings the failure toast.
	 */
	private void addWifiButton(final int encryptionType, final String ssid, final String password) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.connect));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_signal_wifi), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
                    Toast.makeText(CamScanResultActivity.this, getString(R.string.connmess), Toast.LENGTH_SHORT).show();
                    connectWifi(encryptionType, ssid, password);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CamScanResultActivity.this, getString(R.string.connfail), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	private void addEmailButton(final String email) {
		// Email
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.sendemail));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_send_email), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                sendEmail(email);
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	private void addUrlButton(final String url) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.openurl));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_web), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                openUrl(url);
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	private void addSearchButton(final String query) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.searchweb));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_search), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                searchWeb(query);
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	private void addSmsButton(final String number) {
		Button button = new Button(this);
		button.setText(getResources().getString(R.string.sendsms));
		button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_textsms), null, null);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// The sms scheme opens a messaging app addressed to the number with an empty
					// body.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts(
							"sms", number, null));

                    startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (buttonCount < 3) {
            actionLayout1.addView(button);
            buttonCount++;
		} else {
            actionLayout2.addView(button);
		}
	}

	/**
	 * The address is form-encoded into the query of a geo URI centred on 0,0, which asks the maps
	 * app to search for it; Old Town becomes geo:0,0?q=Old+Town.
	 */
	private static Intent createAddressIntent(String address) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("geo:0,0?q=%s", URLEncoder.encode(address))));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camscan_result);

		boolean addtoHist = false;

		// Created on every open, even when nothing gets saved; only the insert calls below use it.
		final ScannerDbHelper db = new ScannerDbHelper(this);
		findViews();

		// Read intent
		Intent i = getIntent();
		if (i != null) {

			// Only two actions are accepted. ACTION_SEND_DATA marks a fresh scan to save to
			// history (once: a screen recreated from saved state has saved it already), and
			// "action_his" a result reopened from history that must not be saved again. Any other
			// action returns before setupAd, leaving the empty layout and no ad.
			if (i.getAction().equals(ACTION_SEND_DATA)) {
				addtoHist = savedInstanceState == null;
			} else if (i.getAction().equals("action_his")) {
				addtoHist = false;
			} else {
				return;
			}

            // Callers must put a ScanResult under EXTRA_BARCODE_DATA, because it is read here
            // without a null check.
            final ScanResult result = (ScanResult) i.getSerializableExtra(EXTRA_BARCODE_DATA);
			final String barcode = result.getContent();
			final String btype;

			// Maps the ML Kit type code to the label shown above the content; codes without a
			// case, phone among them, are labelled TEXT.
			switch (result.getType()) {
				case Barcode.TYPE_CONTACT_INFO:
					btype = "CONTACT_INFO";
					break;

				case Barcode.TYPE_CALENDAR_EVENT:
					btype = "CALENDAR_EVENT";
					break;

				case Barcode.TYPE_EMAIL:
					btype = "E-MAIL";
					break;

				case Barcode.TYPE_ISBN:
					btype = "ISBN";
					break;

				case Barcode.TYPE_PRODUCT:
					btype = "PRODUCT";
					break;

				case Barcode.TYPE_SMS:
					btype = "SMS";
					break;

				case Barcode.TYPE_URL:
					btype = "URI";
					break;

				case Barcode.TYPE_WIFI:
					btype = "WIFI";
					break;

				case Barcode.TYPE_GEO:
					btype = "GEO";
					break;

				default:
					btype = "TEXT";
					break;
			}

            typeText.setText(btype);
			// Null content leaves the content view as the layout set it.
			if (barcode != null) {

                barcodeText.setText(barcode);
			}

			//Share Button
			Button sharebutton = new Button(this);
			sharebutton.setText(getResources().getString(R.string.share));
			sharebutton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_baseline_share_24), null, null);
			sharebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The subject is the numeric type code turned into text, not the label chosen
                    // by the switch above.
                    shareText(result.getType() + "", barcode);
				}
			});
            actionLayout1.addView(sharebutton);

			// Each case adds buttons only for non-empty fields and, for a fresh scan, saves
			// through the ScannerDbHelper method that fits the result's shape; types without a
			// case get only the share button and are not saved.
			switch (result.getType()) {
				case Barcode.TYPE_TEXT: {
					final String text = result.getContent();

					if (text != null && !text.equals("")) {
						addSearchButton(text);

						if (addtoHist) {
                            db.insertScan(text, result.getType());
						}
					}

					break;
				}

				// The job title is read from getDescription. The address button below is built
				// inline and behaves like addAddressButton.
				case Barcode.TYPE_CONTACT_INFO:
					final String name = result.getName();
					final String jobTitle = result.getDescription();
					final String email = result.getEmail();
					final String address = result.getAddress();
					final String url = result.getUrl();
					final String phone = result.getPhone();
					final String company = result.getCompany();

					if (email != null && !email.equals("")) {
                        addEmailButton(email);
					}

					if (address != null && !address.equals("")) {

						Button button = new Button(this);
						button.setText(getResources().getString(R.string.openmap));
						button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(CamScanResultActivity.this, R.drawable.ic_map), null, null);
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									Intent intent = createAddressIntent(address);
                                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.openmap)));
								} catch (ActivityNotFoundException e) {
									Toast.makeText(CamScanResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});

						if (buttonCount < 3) {
                            actionLayout1.addView(button);
                            buttonCount++;
						} else {
                            actionLayout2.addView(button);
						}
					}

					if (url != null && !url.equals("")) {
                        addUrlButton(url);
					}

					// The contact button needs a phone number; the other fields are optional, and
					// each null becomes an empty string.
					if (phone != null && !phone.equals("")) {
                        addDialButton(phone);
                        addSmsButton(phone);
                        addContactButton((name != null) ? name : "", (jobTitle != null) ? jobTitle : "", (email != null) ? email : "", phone,
								(address != null) ? address : "", (company != null) ? company : "", (url != null) ? url : "");
					}

					// Unlike the button calls, the history entry is written whatever fields are
					// present and with the raw values, so nulls are passed on unchanged.
					if (addtoHist) {
                        db.insertContact(url, barcode, name, company, jobTitle, phone, email, address, result.getType());
					}

					break;

				case Barcode.TYPE_EMAIL:
					String recipient = result.getEmail();

					if (recipient != null && !recipient.equals("")) {
                        addEmailButton(recipient);

						if (addtoHist) {
                            db.insertScan(recipient, result.getType());
						}
					}

					break;

				case Barcode.TYPE_ISBN: {
					String isbn = result.getContent();

					if (isbn != null && !isbn.equals("")) {
                        addSearchButton(isbn);

						if (addtoHist) {
                            db.insertScan(isbn, result.getType());
						}
					}

					break;
				}

				// A plain phone number reuses the contact button with only the phone filled.
				case Barcode.TYPE_PHONE: {
					String tel = result.getPhone();

					if (tel != null && !tel.equals("")) {
                        addDialButton(tel);
                        addSmsButton(tel);
                        addContactButton("", "", "", tel, "", "", "");
						if (addtoHist) {
                            db.insertScan(tel, result.getType());
						}
					}
					break;
				}

				case Barcode.TYPE_PRODUCT: {
					String product = result.getContent();

					if (product != null && !product.equals("")) {
                        addSearchButton(product);

						if (addtoHist) {
                            db.insertScan(product, result.getType());
						}
					}
					break;
				}

				// The event button is always added, after the optional address button, so an event
				// with a location fills the first row: share, map and event.
				case Barcode.TYPE_CALENDAR_EVENT: {

					if (result.getAddress() != null && !result.getAddress().equals("")) {
                        addAddressButton(result.getAddress());
					}

                    addEventButton(result);

					if (addtoHist) {
                        // No field is checked before the event is saved.
                        db.insertEvent(result.getContent(), result.getDescription(), result.getName(), result.getStartTime(), result.getEndTime(), result.getAddress(), result.getType());
					}
					break;
				}

				case Barcode.TYPE_URL: {
					String uri = result.getContent();

					if (uri != null && !uri.equals("")) {
                        addUrlButton(uri);

						if (addtoHist) {
                            db.insertScan(uri, result.getType());
						}
					}
					break;
				}

				// SMS results are saved through insertContact with only the phone and the raw
				// content filled.
				case Barcode.TYPE_SMS:
					String number = result.getPhone();

					if (number != null && !number.equals("")) {

						// Add dial, SMS and contact buttons
                        addDialButton(number);
                        addSmsButton(number);
                        addContactButton("", "", "", number, "", "", "");
						if (addtoHist) {
                            db.insertContact("", barcode, "", "", "", number, "", "", result.getType());
						}
					}
					break;

				case Barcode.TYPE_WIFI: {
					int etype = result.getEncryptionType();
					String ssid = result.getSsid();
					String pass = result.getPassword();

					result.setEncryptionType(etype);
					result.setSsid(ssid);
					result.setPassword(pass);

					final String qrCodeContent = result.getContent();
					result.setContent(qrCodeContent);

					// Only a non-empty SSID gets a connect button and a history entry; the
					// password is passed as is, and connectWifi does not use it for open networks.
					if (ssid != null && !ssid.equals("")) {
                        addWifiButton(etype, ssid, pass);
						if (addtoHist) {
                            db.insertWifi(result.getContent(), etype, ssid, pass, result.getType());
						}
					}

					break;
				}
				case Barcode.TYPE_GEO: {

					String geoLocation = result.getContent();

					try {
						// Content is read as latitude,longitude; for "48.85, 2.35" the parts trim
						// to 48.85 and 2.35. A missing comma, a non-number or null content throws,
						// is caught and logged, and leaves no map button and no history entry.
						String[] geoLocationSplit = geoLocation.split(",");
                        addMapButton(Double.parseDouble(geoLocationSplit[0].trim()), Double.parseDouble(geoLocationSplit[1].trim()));
						if (addtoHist) {
                            db.insertScan(geoLocation, result.getType());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			// The auto-copy preference defaults to true, so the raw content is copied on every
			// open, including results reopened from history, unless the user turned it off.
			final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			final boolean isAutoCopyEnabled = sharedPrefs.getBoolean("checkbox_saveclipboard", true);
			if (isAutoCopyEnabled) {
                copyToClipboard(barcode);
			}
		}

		// Ad
        setupAd();
	}

	@Override
	public void onDestroy() {

		// adView is assigned only in setupAd, so it is null when onCreate returned early for an
		// unknown action or when the layout has no ad view.
		if (adView != null) {
            adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The ad paused in onPause goes on again.
		if (adView != null) {
            adView.resume();
		}
	}

	@Override
	public void onPause() {

		// Pauses the ad while the screen is not in front; onResume starts it again.
		if (adView != null) {
            adView.pause();
		}

		super.onPause();
	}
}
