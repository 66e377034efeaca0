// Stand-in for CameraX's AspectRatio (CameraX is not served here): the aspect ratio values that
// the use case builders take.
package androidx.camera.core;

/**
 * Aspect ratios a use case may ask for.
 */
public final class AspectRatio {
    public static final int RATIO_4_3 = 0;

    private AspectRatio() {
    }
}
