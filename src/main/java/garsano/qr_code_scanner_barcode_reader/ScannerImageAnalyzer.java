/*
 * Forwards each CameraX analysis frame to the owning ScannerActivity's analyzeImage, on whatever
 * executor bindCamera registered it with.
 */
package garsano.qr_code_scanner_barcode_reader;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class ScannerImageAnalyzer implements ImageAnalysis.Analyzer  {
  public final ScannerActivity activity;

  public ScannerImageAnalyzer(ScannerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void analyze(ImageProxy image) {
    activity.analyzeImage(image);
  }

}
