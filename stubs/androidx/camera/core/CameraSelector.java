// Stand-in for CameraX's CameraSelector (CameraX is not served here): picks a camera by the
// direction its lens faces.
package androidx.camera.core;

/**
 * Chooses the camera a set of use cases is bound to.
 */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final Integer lensFacing;

    private CameraSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    /**
     * The required lens facing, or null when the builder did not require one.
     */
    public Integer getLensFacing() {
        return lensFacing;
    }

    /**
     * Builder for a {@link CameraSelector}.
     */
    public static final class Builder {
        private Integer lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
