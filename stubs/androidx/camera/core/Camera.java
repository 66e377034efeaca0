// Stand-in for CameraX's Camera (CameraX is not served here): the camera that
// ProcessCameraProvider.bindToLifecycle bound the use cases to.
package androidx.camera.core;

/**
 * A bound camera, controlled through its {@link CameraControl}.
 */
public final class Camera {
    private final CameraControl cameraControl = new CameraControl();

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
