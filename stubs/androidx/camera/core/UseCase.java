// Stand-in for CameraX's UseCase (CameraX is not served here): the common base of the use cases
// (Preview, ImageAnalysis) that ProcessCameraProvider binds to a lifecycle.
package androidx.camera.core;

/**
 * Base of the use cases that can be bound to a camera.
 */
public abstract class UseCase {
}
