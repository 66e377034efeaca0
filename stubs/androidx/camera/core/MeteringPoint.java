// Stand-in for CameraX's MeteringPoint (CameraX is not served here): a point to focus and meter
// at, made by a MeteringPointFactory.
package androidx.camera.core;

/**
 * A point for focus and metering.
 */
public final class MeteringPoint {
    private final float x;
    private final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
