package garsano.qr_code_scanner_barcode_reader;

import com.google.zxing.client.result.ParsedResultType;

import java.io.Serializable;

/**
 * One kind of barcode content the user can create: its ZXing type, a label and an icon. It is
 * Serializable so it can travel to CreateBarcodeActivity as the "type" extra.
 */
public class BarcodeItem implements Serializable {

    private final ParsedResultType type;
    private final String label;
    private final int iconResId;

    public BarcodeItem(ParsedResultType type, String label, int iconResId) {
        this.type = type;
        this.label = label;
        this.iconResId = iconResId;
    }

    public ParsedResultType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getIconResId() {
        return iconResId;
    }
}
