// Stand-in for ML Kit's Barcode (ML Kit's native decoder cannot load here; the stand-in scanner
// decodes with zxing): one found barcode, its value classified and split into fields by zxing's
// ResultParser. The getter of each kind of value gives null unless the barcode is of that kind;
// text fields that the code does not hold are empty strings.
package com.google.mlkit.vision.barcode.common;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A barcode found in an image.
 */
public class Barcode {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CONTACT_INFO = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ISBN = 3;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_PRODUCT = 5;
    public static final int TYPE_SMS = 6;
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;
    public static final int TYPE_WIFI = 9;
    public static final int TYPE_GEO = 10;
    public static final int TYPE_CALENDAR_EVENT = 11;

    private final int valueType;
    private final String rawValue;
    private ContactInfo contactInfo;
    private Email email;
    private Phone phone;
    private Sms sms;
    private UrlBookmark url;
    private WiFi wifi;
    private GeoPoint geoPoint;
    private CalendarEvent calendarEvent;

    /**
     * Built by the stand-in scanner from a zxing decode result.
     */
    public Barcode(Result result) {
        rawValue = result.getText();
        ParsedResult parsed = ResultParser.parseResult(result);
        int type;
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                type = TYPE_CONTACT_INFO;
                contactInfo = new ContactInfo((AddressBookParsedResult) parsed);
                break;
            case EMAIL_ADDRESS:
                type = TYPE_EMAIL;
                EmailAddressParsedResult mail = (EmailAddressParsedResult) parsed;
                email = new Email(first(mail.getTos()), mail.getSubject(), mail.getBody());
                break;
            case ISBN:
                type = TYPE_ISBN;
                break;
            case TEL:
                type = TYPE_PHONE;
                phone = new Phone(((TelParsedResult) parsed).getNumber());
                break;
            case PRODUCT:
                type = TYPE_PRODUCT;
                break;
            case SMS:
                type = TYPE_SMS;
                SMSParsedResult message = (SMSParsedResult) parsed;
                sms = new Sms(message.getBody(), first(message.getNumbers()));
                break;
            case TEXT:
                type = TYPE_TEXT;
                break;
            case URI:
                type = TYPE_URL;
                URIParsedResult uri = (URIParsedResult) parsed;
                url = new UrlBookmark(uri.getURI());
                break;
            case WIFI:
                type = TYPE_WIFI;
                wifi = new WiFi((WifiParsedResult) parsed);
                break;
            case GEO:
                type = TYPE_GEO;
                GeoParsedResult geo = (GeoParsedResult) parsed;
                geoPoint = new GeoPoint(geo.getLatitude(), geo.getLongitude());
                break;
            case CALENDAR:
                type = TYPE_CALENDAR_EVENT;
                calendarEvent = new CalendarEvent((CalendarParsedResult) parsed, rawValue);
                break;
            default:
                type = TYPE_UNKNOWN;
                break;
        }
        valueType = type;
    }

    public int getValueType() {
        return valueType;
    }

    /** The decoded text as it stands in the code. */
    public String getRawValue() {
        return rawValue;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public Email getEmail() {
        return email;
    }

    public Phone getPhone() {
        return phone;
    }

    public Sms getSms() {
        return sms;
    }

    public UrlBookmark getUrl() {
        return url;
    }

    public WiFi getWifi() {
        return wifi;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public CalendarEvent getCalendarEvent() {
        return calendarEvent;
    }

    /**
     * Turns a missing value into an empty string, so every text field and list entry built in this
     * stub is non-null. ML Kit marks the string getters of these value classes as nullable, so
     * code that handles a null from ML Kit will instead meet an empty string here.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String first(String[] values) {
        return values == null || values.length == 0 ? "" : text(values[0]);
    }

    /**
     * A contact card (vCard or MECARD).
     */
    public static class ContactInfo {
        private final PersonName name;
        private final String organization;
        private final String title;
        private final List<Phone> phones = new ArrayList<>();
        private final List<Email> emails = new ArrayList<>();
        private final List<Address> addresses = new ArrayList<>();
        private final List<String> urls = new ArrayList<>();

        ContactInfo(AddressBookParsedResult card) {
            name = new PersonName(first(card.getNames()));
            organization = text(card.getOrg());
            title = text(card.getTitle());
            if (card.getPhoneNumbers() != null) {
                for (String number : card.getPhoneNumbers()) {
                    phones.add(new Phone(number));
                }
            }
            if (card.getEmails() != null) {
                for (String address : card.getEmails()) {
                    emails.add(new Email(address, null, null));
                }
            }
            if (card.getAddresses() != null) {
                for (String address : card.getAddresses()) {
                    List<String> lines = new ArrayList<>();
                    for (String line : text(address).split("\n")) {
                        if (!line.trim().isEmpty()) {
                            lines.add(line.trim());
                        }
                    }
                    if (!lines.isEmpty()) {
                        addresses.add(new Address(lines.toArray(new String[0])));
                    }
                }
            }
            if (card.getURLs() != null) {
                for (String cardUrl : card.getURLs()) {
                    urls.add(text(cardUrl));
                }
            }
        }

        public PersonName getName() {
            return name;
        }

        public String getOrganization() {
            return organization;
        }

        public String getTitle() {
            return title;
        }

        public List<Phone> getPhones() {
            return phones;
        }

        public List<Email> getEmails() {
            return emails;
        }

        public List<Address> getAddresses() {
            return addresses;
        }

        public List<String> getUrls() {
            return urls;
        }
    }

    /**
     * A person's name.
     */
    public static class PersonName {
        private final String formattedName;

        PersonName(String formattedName) {
            this.formattedName = text(formattedName);
        }

        public String getFormattedName() {
            return formattedName;
        }
    }

    /**
     * A phone number.
     */
    public static class Phone {
        private final String number;

        Phone(String number) {
            this.number = text(number);
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * An e-mail address, with subject and body when the code gives them.
     */
    public static class Email {
        private final String address;
        private final String subject;
        private final String body;

        Email(String address, String subject, String body) {
            this.address = text(address);
            this.subject = text(subject);
            this.body = text(body);
        }

        public String getAddress() {
            return address;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * A postal address, one entry per non-empty line.
     */
    public static class Address {
        private final String[] addressLines;

        Address(String[] addressLines) {
            this.addressLines = addressLines;
        }

        public String[] getAddressLines() {
            return addressLines;
        }
    }

    /**
     * An SMS message and the number it goes to.
     */
    public static class Sms {
        private final String message;
        private final String phoneNumber;

        Sms(String message, String phoneNumber) {
            this.message = text(message);
            this.phoneNumber = text(phoneNumber);
        }

        public String getMessage() {
            return message;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    /**
     * A URL.
     */
    public static class UrlBookmark {
        private final String url;

        UrlBookmark(String url) {
            this.url = text(url);
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A Wi-Fi network: name, password and encryption.
     */
    public static class WiFi {
        public static final int TYPE_OPEN = 1;
        public static final int TYPE_WPA = 2;
        public static final int TYPE_WEP = 3;

        private final String ssid;
        private final String password;
        private final int encryptionType;

        WiFi(WifiParsedResult network) {
            ssid = text(network.getSsid());
            password = text(network.getPassword());
            String encryption = text(network.getNetworkEncryption()).toUpperCase(Locale.ROOT);
            if (encryption.startsWith("WPA") || encryption.equals("SAE")) {
                encryptionType = TYPE_WPA;
            } else if (encryption.equals("WEP")) {
                encryptionType = TYPE_WEP;
            } else {
                encryptionType = TYPE_OPEN;
            }
        }

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }

        /** TYPE_OPEN, TYPE_WPA or TYPE_WEP. */
        public int getEncryptionType() {
            return encryptionType;
        }
    }

    /**
     * A latitude and longitude.
     */
    public static class GeoPoint {
        private final double lat;
        private final double lng;

        GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    /**
     * A calendar event. Its start and end hold the fields written in the code: in UTC for a time
     * ending in "Z" or a date without time, else in local time. The end is null when the code
     * gives neither end nor duration.
     */
    public static class CalendarEvent {
        private final String summary;
        private final String description;
        private final String location;
        private final CalendarDateTime start;
        private final CalendarDateTime end;

        CalendarEvent(CalendarParsedResult event, String rawText) {
            summary = text(event.getSummary());
            description = text(event.getDescription());
            location = text(event.getLocation());
            TimeZone startZone = zoneOf(rawText, "DTSTART", TimeZone.getDefault());
            start = new CalendarDateTime(event.getStartTimestamp(), startZone);
            // An end given as a duration is in the start's zone.
            end = event.getEndTimestamp() < 0 ? null
                    : new CalendarDateTime(event.getEndTimestamp(),
                            zoneOf(rawText, "DTEND", startZone));
        }

        /**
         * The zone the property's value is written in, or the fallback when it is not there.
         */
        private static TimeZone zoneOf(String rawText, String property, TimeZone fallback) {
            Matcher m = Pattern.compile(property + "[^:\\r\\n]*:\\s*([0-9]{8}(T[0-9]{6}Z?)?)")
                    .matcher(rawText);
            if (!m.find()) {
                return fallback;
            }
            String value = m.group(1);
            // zxing reads a date without time as midnight UTC, and a time ending in Z as UTC.
            if (value.length() == 8 || value.endsWith("Z")) {
                return TimeZone.getTimeZone("UTC");
            }
            return TimeZone.getDefault();
        }

        public String getSummary() {
            return summary;
        }

        public String getDescription() {
            return description;
        }

        public String getLocation() {
            return location;
        }

        public CalendarDateTime getStart() {
            return start;
        }

        public CalendarDateTime getEnd() {
            return end;
        }
    }

    /**
     * A date and time of a calendar event in the zone it is written in; the month runs 1 to 12.
     */
    public static class CalendarDateTime {
        private final int year;
        private final int month;
        private final int day;
        private final int hours;
        private final int minutes;
        private final int seconds;
        private final boolean utc;

        CalendarDateTime(long timestamp, TimeZone zone) {
            utc = "UTC".equals(zone.getID());
            Calendar calendar = Calendar.getInstance(zone);
            calendar.setTimeInMillis(timestamp);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public int getHours() {
            return hours;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getSeconds() {
            return seconds;
        }

        public boolean isUtc() {
            return utc;
        }
    }
}
