// Stand-in for CameraX's ImageAnalysis (CameraX is not served here): the frame analysis use
// case. It keeps its analyzer and the executor to run it on; ProcessCameraProvider.deliverFrame
// hands frames to it once it is bound.
package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Use case that hands camera frames to an {@link Analyzer}.
 */
public final class ImageAnalysis extends UseCase {
    /** Backpressure strategy: only the newest frame waits for the analyzer. */
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private Executor analyzerExecutor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    /**
     * Sets the analyzer that gets each frame, run on the given executor.
     */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.analyzerExecutor = executor;
        this.analyzer = analyzer;
    }

    /**
     * The analyzer set by setAnalyzer, or null (read by ProcessCameraProvider).
     */
    public Analyzer getAnalyzer() {
        return analyzer;
    }

    /**
     * The executor the analyzer runs on, or null (read by ProcessCameraProvider).
     */
    public Executor getAnalyzerExecutor() {
        return analyzerExecutor;
    }

    /**
     * Gets the frames; it must close each image when done with it.
     */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    /**
     * Builder for an {@link ImageAnalysis}. There is no sensor, so aspect ratio and backpressure
     * change nothing: each frame handed in is analyzed.
     */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
