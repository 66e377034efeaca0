// Stand-in for ML Kit's BarcodeScanner (ML Kit's native decoder cannot load here): decodes for real
// with zxing core. The image is turned upright, read by MultiFormatReader (all formats, TRY_HARDER)
// with a HybridBinarizer and then a GlobalHistogramBinarizer, and the found code is classified by
// zxing's ResultParser into a Barcode. Decoding runs when process() is called; its Task is
// already complete, and its listeners run as Task listeners do (on the main thread by default).
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Finds barcodes in images.
 */
public class BarcodeScanner {
    private volatile boolean closed;

    BarcodeScanner() {
    }

    /**
     * Decodes the image. The task gives the barcodes found (an empty list when there is none), or
     * fails with an MlKitException when the scanner is closed or the image cannot be read.
     */
    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(
                    new MlKitException("The scanner is already closed", MlKitException.UNAVAILABLE));
        }
        try {
            return Tasks.forResult(decode(image));
        } catch (RuntimeException e) {
            return Tasks.forException(
                    new MlKitException("Failed to scan the image: " + e, MlKitException.INTERNAL));
        }
    }

    /**
     * Closes the scanner; later process calls fail.
     */
    public void close() {
        closed = true;
    }

    private static List<Barcode> decode(InputImage image) {
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int rotation = image.getRotationDegrees();
        int uprightWidth = (rotation == 90 || rotation == 270) ? height : width;
        int uprightHeight = (rotation == 90 || rotation == 270) ? width : height;
        int[] upright = rotation == 0 ? pixels : new int[pixels.length];
        if (rotation != 0) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int newX;
                    int newY;
                    if (rotation == 90) {
                        newX = height - 1 - y;
                        newY = x;
                    } else if (rotation == 180) {
                        newX = width - 1 - x;
                        newY = height - 1 - y;
                    } else {
                        newX = y;
                        newY = width - 1 - x;
                    }
                    upright[newY * uprightWidth + newX] = pixels[y * width + x];
                }
            }
        }

        LuminanceSource source = new RGBLuminanceSource(uprightWidth, uprightHeight, upright);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        MultiFormatReader reader = new MultiFormatReader();
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            try {
                result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            } catch (ReaderException e2) {
                return Collections.emptyList();
            }
        }
        List<Barcode> barcodes = new ArrayList<>();
        barcodes.add(new Barcode(result));
        return barcodes;
    }
}
