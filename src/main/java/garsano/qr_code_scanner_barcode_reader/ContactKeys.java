package garsano.qr_code_scanner_barcode_reader;

/**
 * Shared key names.
 */
public class ContactKeys {

    /**
     * Barcode type names. Each equals the name() of the matching ZXing ParsedResultType, so they
     * can be compared with BarcodeItem.getType().name().
     */
    public static class BarcodeTypeNames {
        public static final String TEXT_TYPE = "TEXT";
        public static final String PRODUCT_TYPE = "PRODUCT";
        public static final String ISBN_TYPE = "ISBN";
        public static final String TEL_TYPE = "TEL";
        public static final String EMAIL_TYPE = "EMAIL_ADDRESS";
        public static final String ADDRESSBOOK_TYPE = "ADDRESSBOOK";
        public static final String GEO_TYPE = "GEO";
        public static final String WIFI_TYPE = "WIFI";
        public static final String CALENDAR_TYPE = "CALENDAR";
        public static final String SMS_TYPE = "SMS";
    }
}
