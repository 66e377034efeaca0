// Stand-in for CameraX's MeteringPointFactory (CameraX is not served here): makes metering
// points at the coordinates it is given.
package androidx.camera.core;

/**
 * Makes {@link MeteringPoint}s.
 */
public class MeteringPointFactory {
    /**
     * A point at (x, y), in the coordinates of the view the factory belongs to.
     */
    public final MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x, y);
    }
}
