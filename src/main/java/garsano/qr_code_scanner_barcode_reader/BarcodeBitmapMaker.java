package garsano.qr_code_scanner_barcode_reader;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Turns typed text into a square barcode bitmap. The type name decides how the text is wrapped
 * (for example "tel:" for TEL), so a scanner reads the code back as the same type. Input the
 * chosen format refuses comes out as ZXing's IllegalArgumentException.
 */
public class BarcodeBitmapMaker {

    private final String contents;
    private final Bundle extras;
    private final String typeName;
    private final String formatName;
    private final int size;

    public BarcodeBitmapMaker(String contents, Bundle extras, String typeName, String formatName, int size) {
        this.contents = contents;
        this.extras = extras;
        this.typeName = typeName;
        this.formatName = formatName;
        this.size = size;
    }

    /**
     * Returns null when there is nothing to encode.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        String text = buildContents();
        if (text == null) {
            return null;
        }
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.valueOf(formatName), size, size);
        return new BitmapEncoder().toBitmap(matrix);
    }

    private String buildContents() {
        if (ContactKeys.BarcodeTypeNames.GEO_TYPE.equals(typeName)
                && extras != null && extras.containsKey("LAT") && extras.containsKey("LONG")) {
            return "geo:" + extras.getFloat("LAT") + "," + extras.getFloat("LONG");
        }
        if (contents == null || contents.equals("")) {
            return null;
        }
        if (ContactKeys.BarcodeTypeNames.TEL_TYPE.equals(typeName)) {
            return "tel:" + contents;
        } else if (ContactKeys.BarcodeTypeNames.SMS_TYPE.equals(typeName)) {
            return "smsto:" + contents;
        } else if (ContactKeys.BarcodeTypeNames.EMAIL_TYPE.equals(typeName)) {
            return "mailto:" + contents;
        }
        return contents;
    }
}
