// Stand-in for CameraX's ProcessCameraProvider (CameraX is not served here; there is no camera
// device). One provider per process binds use cases to a lifecycle owner and a lens; a run or test
// feeds camera frames in through deliverFrame, which hands them to each bound ImageAnalysis's
// analyzer on that analyzer's executor while the owner is at least started. Use cases are unbound
// when their owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.BitmapImageProxy;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Binds camera use cases to the lifecycle of a {@link LifecycleOwner}.
 */
public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    /** Each bound use case and the owner it is bound to, in binding order. */
    private final Map<UseCase, LifecycleOwner> boundUseCases = new LinkedHashMap<>();
    private final Set<LifecycleOwner> observedOwners = new HashSet<>();
    private CameraSelector boundSelector;
    private Camera boundCamera;

    private ProcessCameraProvider() {
    }

    /**
     * The provider of this process, in an already completed future.
     */
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }

    /**
     * Binds the use cases to the camera the selector picks, for as long as the owner lives.
     * Binding again with the same lens keeps the camera.
     */
    public synchronized Camera bindToLifecycle(LifecycleOwner lifecycleOwner,
            CameraSelector cameraSelector, UseCase... useCases) {
        if (boundCamera == null || boundSelector == null
                || !sameLens(boundSelector, cameraSelector)) {
            boundCamera = new Camera();
        }
        boundSelector = cameraSelector;
        for (UseCase useCase : useCases) {
            boundUseCases.put(useCase, lifecycleOwner);
        }
        if (observedOwners.add(lifecycleOwner)) {
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        unbindOwner(source);
                    }
                }
            });
        }
        return boundCamera;
    }

    /**
     * Unbinds the given use cases; the camera closes once none is left.
     */
    public synchronized void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            boundUseCases.remove(useCase);
        }
        closeCameraIfUnused();
    }

    /**
     * Unbinds every use case and closes the camera.
     */
    public synchronized void unbindAll() {
        boundUseCases.clear();
        closeCameraIfUnused();
    }

    /**
     * Test and run entry point standing for the camera sensor: sends the frame, as an ImageProxy
     * of the bitmap's width and height with the given rotation (0, 90, 180 or 270), to the
     * analyzer of each bound ImageAnalysis whose owner is at least started, on that analyzer's
     * executor. Each analyzer gets its own image, which it has to close.
     */
    public void deliverFrame(Bitmap frame, int rotationDegrees) {
        List<ImageAnalysis> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<UseCase, LifecycleOwner> entry : boundUseCases.entrySet()) {
                if (entry.getKey() instanceof ImageAnalysis && entry.getValue().getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    targets.add((ImageAnalysis) entry.getKey());
                }
            }
        }
        for (ImageAnalysis analysis : targets) {
            final ImageAnalysis.Analyzer analyzer = analysis.getAnalyzer();
            Executor executor = analysis.getAnalyzerExecutor();
            if (analyzer == null || executor == null) {
                continue;
            }
            final BitmapImageProxy image = new BitmapImageProxy(frame, rotationDegrees);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    analyzer.analyze(image);
                }
            });
        }
    }

    /**
     * The camera the use cases are bound to, or null when nothing is bound.
     */
    public synchronized Camera getBoundCamera() {
        return boundCamera;
    }

    /**
     * The lens facing of the bound camera's selector, or null when nothing is bound.
     */
    public synchronized Integer getBoundLensFacing() {
        return boundSelector == null ? null : boundSelector.getLensFacing();
    }

    /**
     * Whether an ImageAnalysis is bound.
     */
    public synchronized boolean hasBoundAnalysis() {
        for (UseCase useCase : boundUseCases.keySet()) {
            if (useCase instanceof ImageAnalysis) {
                return true;
            }
        }
        return false;
    }

    private synchronized void unbindOwner(LifecycleOwner owner) {
        Iterator<LifecycleOwner> owners = boundUseCases.values().iterator();
        while (owners.hasNext()) {
            if (owners.next() == owner) {
                owners.remove();
            }
        }
        observedOwners.remove(owner);
        closeCameraIfUnused();
    }

    private void closeCameraIfUnused() {
        if (boundUseCases.isEmpty()) {
            boundCamera = null;
            boundSelector = null;
        }
    }

    private static boolean sameLens(CameraSelector a, CameraSelector b) {
        Integer lensA = a.getLensFacing();
        Integer lensB = b.getLensFacing();
        return lensA == null ? lensB == null : lensA.equals(lensB);
    }
}
