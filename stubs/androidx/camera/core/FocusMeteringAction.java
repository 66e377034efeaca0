// Stand-in for CameraX's FocusMeteringAction (CameraX is not served here): where to focus and
// meter, and after how long the camera drops that region again.
package androidx.camera.core;

import java.util.concurrent.TimeUnit;

/**
 * A focus and metering request for {@link CameraControl#startFocusAndMetering}.
 */
public final class FocusMeteringAction {
    private final MeteringPoint meteringPoint;
    private final long autoCancelDurationInMillis;

    private FocusMeteringAction(MeteringPoint meteringPoint, long autoCancelDurationInMillis) {
        this.meteringPoint = meteringPoint;
        this.autoCancelDurationInMillis = autoCancelDurationInMillis;
    }

    public MeteringPoint getMeteringPoint() {
        return meteringPoint;
    }

    public long getAutoCancelDurationInMillis() {
        return autoCancelDurationInMillis;
    }

    /**
     * Builder for a {@link FocusMeteringAction}; the region is dropped after 5 seconds unless set
     * otherwise.
     */
    public static final class Builder {
        private final MeteringPoint meteringPoint;
        private long autoCancelDurationInMillis = 5000;

        public Builder(MeteringPoint point) {
            this.meteringPoint = point;
        }

        /**
         * @throws IllegalArgumentException when the duration is below 1
         */
        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            if (duration < 1) {
                throw new IllegalArgumentException("autoCancelDuration must be at least 1");
            }
            this.autoCancelDurationInMillis = timeUnit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(meteringPoint, autoCancelDurationInMillis);
        }
    }
}
