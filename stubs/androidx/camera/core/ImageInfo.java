// Stand-in for CameraX's ImageInfo (CameraX is not served here): facts about one camera frame.
package androidx.camera.core;

/**
 * Information about an {@link ImageProxy}.
 */
public interface ImageInfo {
    /**
     * Degrees (0, 90, 180 or 270) to turn the frame clockwise to make it upright.
     */
    int getRotationDegrees();
}
