// Stand-in for CameraX's Preview (CameraX is not served here): the preview use case. It keeps
// the surface provider it is given; no camera pictures are drawn here.
package androidx.camera.core;

/**
 * Use case that shows the camera picture on a surface.
 */
public final class Preview extends UseCase {
    private final int targetAspectRatio;
    private SurfaceProvider surfaceProvider;

    private Preview(int targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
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
     * Builder for a {@link Preview}.
     */
    public static final class Builder {
        private int targetAspectRatio;

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public Preview build() {
            return new Preview(targetAspectRatio);
        }
    }
}
