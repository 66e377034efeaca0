// Stand-in for CameraX's Preview (CameraX is not served here): the preview use case. It keeps
// the surface provider it is given; no camera pictures are drawn here.
package androidx.camera.core;

/**
 * Use case that shows the camera picture on a surface.
 */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    /**
     * Sets the provider of the surface the preview is shown on.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * Provides the surface a preview is shown on (PreviewView offers one).
     */
    public interface SurfaceProvider {
    }

    /**
     * Builder for a {@link Preview}. With no camera picture, the aspect ratio changes nothing.
     */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
