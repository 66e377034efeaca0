// Stand-in for CameraX (not served here): a plain ImageProxy over a Bitmap, used by
// ProcessCameraProvider.deliverFrame to hand a frame to an analyzer.
package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * An {@link ImageProxy} whose pixels are a bitmap, with the rotation the frame needs.
 */
public final class BitmapImageProxy implements ImageProxy {
    private final Bitmap bitmap;
    private final int rotationDegrees;
    private boolean closed;

    public BitmapImageProxy(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public ImageInfo getImageInfo() {
        return new ImageInfo() {
            @Override
            public int getRotationDegrees() {
                return rotationDegrees;
            }
        };
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    /**
     * @throws IllegalStateException when the image is already closed
     */
    @Override
    public synchronized Bitmap toBitmap() {
        if (closed) {
            throw new IllegalStateException("Image is already closed");
        }
        return bitmap;
    }
}
