// Stand-in for CameraX's ImageProxy (CameraX is not served here): one camera frame handed to an
// ImageAnalysis.Analyzer. BitmapImageProxy is the plain implementation over a Bitmap.
package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * A camera frame; its receiver closes it when done.
 */
public interface ImageProxy {
    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    /**
     * Releases the frame.
     */
    void close();

    /**
     * The frame's pixels as a bitmap, not rotated.
     */
    Bitmap toBitmap();
}
