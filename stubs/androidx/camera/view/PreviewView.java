// Stand-in for CameraX's PreviewView (CameraX is not served here): the view a camera preview is
// shown in. It shows nothing itself; it offers a surface provider for Preview and makes metering
// points at view coordinates for tap-to-focus.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

/**
 * View for the camera preview.
 */
public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };
    private final MeteringPointFactory meteringPointFactory = new MeteringPointFactory();

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The provider to hand to {@link Preview#setSurfaceProvider}.
     */
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /**
     * Makes metering points at coordinates of this view.
     */
    public MeteringPointFactory getMeteringPointFactory() {
        return meteringPointFactory;
    }
}
