package garsano.qr_code_scanner_barcode_reader;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public class BitmapEncoder {
    /**
     * Each matrix cell becomes one opaque pixel, black where get(x, y) is true and white elsewhere.
     */
    public Bitmap toBitmap(BitMatrix matrix){
        int h = matrix.getHeight();
        int w = matrix.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int BLACK = 0xFF000000;
        int WHITE = 0xFFFFFFFF;
        int pixels[] = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Rows are stored one after another; with w of 4, row 2 starts at index 8.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
