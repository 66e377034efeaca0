// Stand-in for CameraX's CameraControl (CameraX is not served here): torch, zoom and focus of a
// bound camera. There is no device, so each call is kept and can be read back.
package androidx.camera.core;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Controls torch, zoom and focus of a camera.
 */
public final class CameraControl {
    private boolean torchEnabled;
    private float linearZoom;
    private FocusMeteringAction lastFocusMeteringAction;

    CameraControl() {
    }

    /**
     * Turns the torch on or off.
     */
    public ListenableFuture<Void> enableTorch(boolean torch) {
        torchEnabled = torch;
        return Futures.immediateFuture(null);
    }

    /**
     * Sets the zoom from 0 (widest) to 1 (closest); other values fail and change nothing.
     */
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        if (linearZoom < 0f || linearZoom > 1f) {
            return Futures.immediateFailedFuture(
                    new IllegalArgumentException("Linear zoom must be in [0, 1]: " + linearZoom));
        }
        this.linearZoom = linearZoom;
        return Futures.immediateFuture(null);
    }

    /**
     * Starts focus and metering at the action's point.
     */
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        lastFocusMeteringAction = action;
        return Futures.immediateFuture(null);
    }

    /**
     * Whether the torch was last turned on.
     */
    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    /**
     * The last accepted linear zoom, 0 at first.
     */
    public float getLinearZoom() {
        return linearZoom;
    }

    /**
     * The last action given to startFocusAndMetering, or null.
     */
    public FocusMeteringAction getLastFocusMeteringAction() {
        return lastFocusMeteringAction;
    }
}
