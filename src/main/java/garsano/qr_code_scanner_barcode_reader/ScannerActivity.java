/*
 * Runs the camera scanning screen and turns each barcode it finds into a ScanResult shown by
 * CamScanResultActivity. Each resume checks the camera permission, then startCamera fetches the
 * CameraX provider and bindCamera binds a 4:3 preview and an analysis use case for the chosen
 * lens. Frames go through ScannerImageAnalyzer to analyzeImage and on to a
 * BarcodeScannerProcessor, which is built with this activity as its BarcodeResultListener. Images
 * picked from storage are decoded by an ML Kit scanner and reach the same onScanResult, which maps
 * the barcode, stops the processor, beeps and opens the result screen. cameraControl stays null
 * until the first bind, so the zoom, torch and focus handlers check it before use; ad consent and
 * ads are set up separately from onCreate.
 */
package garsano.qr_code_scanner_barcode_reader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import garsano.qr_code_scanner_barcode_reader.barcodescanner.BarcodeImageProcessor;
import garsano.qr_code_scanner_barcode_reader.barcodescanner.BarcodeResultListener;
import garsano.qr_code_scanner_barcode_reader.barcodescanner.BarcodeScannerProcessor;
import garsano.qr_code_scanner_barcode_reader.barcodescanner.GraphicOverlay;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ScannerActivity extends AppCompatActivity implements BarcodeResultListener {
    /**
     * Replaced on every bindCamera, after the old one is stopped, and stopped again once a scan
     * result is handed off. analyzeImage calls it without a null check, so frames must not arrive
     * before bindCamera has created it; bindCamera builds it before it installs the analyzer.
     */
    private BarcodeImageProcessor barcodeProcessor;
    private Preview preview;
    private ImageAnalysis imageAnalysis;
    private static final String[] cameraPermissions= new String[] {Manifest.permission.CAMERA};
    /**
     * Set to 121 by openImagePicker. The picker result callback decodes the returned image only
     * when it still holds that value.
     */
    private int pendingRequestCode = 0;
    private ImageButton flashButton, captureModeButton;
    private SeekBar zoomBar;
    /**
     * Null until the first successful bind, and replaced on each rebind. The zoom, torch and focus
     * handlers skip their call while it is null.
     */
    private CameraControl cameraControl;
    private PreviewView previewView;
    private GraphicOverlay graphicOverlay;
    private ProcessCameraProvider cameraProvider;
    private CameraSelector cameraSelector;
    /**
     * The capture mode button switches this between back and front. bindCamera reads it to choose
     * the camera, and analyzeImage reads it to mirror the overlay for the front lens.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;
    private ConsentInformation consentInformation;
    /**
     * Mirrors the flash button icon. The click handler flips it whether or not a camera is bound.
     */
    private boolean torchOn = false;
    /**
     * Static, so the value outlives this activity instance; it is written on the ad worker thread
     * once MobileAds.initialize returns.
     */
    static boolean adsInitialized;
    /**
     * Set by bindCamera, so the first frame after each bind sends its dimensions to the overlay,
     * and cleared by analyzeImage after doing so.
     */
    private boolean needsOverlayUpdate;
    /**
     * Set when the user refuses the camera, so later resumes of this screen do not ask again.
     */
    private boolean cameraPermissionDenied;

    /**
     * Runs on every resume. With permission already held the camera is rebound each time; after a
     * denial this screen does not ask again.
     */
    private void checkCameraPermission() {
        // Code 200 is the code that onRequestPermissionsResult matches to start the camera after a
        // grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
            // Request permission
            if (!cameraPermissionDenied)
                ActivityCompat.requestPermissions(this, cameraPermissions, 200);
        } else {
            startCamera();
        }
    }

    /**
     * Converts an ML Kit calendar time into a Calendar in UTC or in the device zone, with the
     * field values copied across.
     */
    private Calendar toCalendar(Barcode.CalendarDateTime dateTime) {
        // A time written in UTC (ending in Z) is read in UTC, any other in the local zone.
        Calendar c = Calendar.getInstance(dateTime.isUtc() ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault(), Locale.getDefault());

        int year = dateTime.getYear();
        // ML Kit counts months from 1 and Calendar from 0, so a March date comes in as 3 and is
        // stored as 2, which is Calendar.MARCH.
        int month = dateTime.getMonth() - 1;
        int day = dateTime.getDay();
        int hour = dateTime.getHours();
        int min = dateTime.getMinutes();
        int sec = dateTime.getSeconds();

        // The default Calendar is lenient, so out-of-range fields roll over instead of failing; an
        // hour of 24 becomes hour 0 of the next day.
        c.set(year, month, day, hour, min, sec);

        return c;
    }

    /**
     * Focuses and meters at a touch point. The metering point factory of the preview view turns
     * view coordinates into a point the camera can use, and the action is cancelled automatically
     * after 5 seconds.
     */
    private void focusAt(final float x, final float y) {
        // Set auto focus at the given point
        final MeteringPoint focusPoint = previewView.getMeteringPointFactory().createPoint(x, y);
        FocusMeteringAction.Builder builder = new FocusMeteringAction.Builder(focusPoint);
        builder.setAutoCancelDuration(5, TimeUnit.SECONDS);
        FocusMeteringAction updatedAction = builder.build();
        // A tap before the camera is bound builds the action but sends nothing.
        if (cameraControl != null)
            cameraControl.startFocusAndMetering(updatedAction);
    }

    /**
     * Runs MobileAds.initialize on a one-thread pool so it stays off the UI thread. onCreate calls
     * this directly and the consent paths may call it again, so it can run more than once for one
     * screen.
     */
    private void initAds() {
        try {
            final ExecutorService executor = Executors.newFixedThreadPool(1);
            final ScannerActivity activity = this;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    MobileAds.initialize(activity);
                    adsInitialized = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
            // The pool's thread ends once the task above has run.
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the consent SDK for the current status for the listed publisher. The callback either
     * starts ads at once or shows the consent dialog. A failed update does nothing here, so ads
     * then start only through the direct initAds call in onCreate.
     */
    private void loadConsentInfo() {
        try {
            consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // Ads start at once when the request is known to be outside the EEA or the user already chose
                    // either kind of ads.
                    if (!ConsentInformation.getInstance(ScannerActivity.this).isRequestLocationInEeaOrUnknown()
                            || consentStatus == ConsentStatus.NON_PERSONALIZED || consentStatus == ConsentStatus.PERSONALIZED
                    ) {
                        initAds();
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        try {
                            List<AdProvider> adProviders = ConsentInformation.getInstance(ScannerActivity.this)
                                    .getAdProviders();
                            showConsentDialog(adProviders);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Opens the system document picker, limited to images with single selection. It records code
     * 121 first, so the shared result callback knows the result comes from this picker.
     */
    private void openImagePicker() {
        Intent imagePickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        imagePickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        imagePickIntent.setType("image/*");
        this.pendingRequestCode = 121;
        imagePickerLauncher.launch(imagePickIntent);
    }

    /**
     * Stores the user's choice with the consent SDK. Either kind of ads then starts ads, and
     * UNKNOWN is only stored. The dialog offers just the two ad choices.
     */
    private void setConsentStatus(ConsentStatus status) {
        consentInformation.setConsentStatus(status);
        switch (status) {
            case PERSONALIZED:
                initAds();
                break;
            case NON_PERSONALIZED:
                initAds();
                break;
            case UNKNOWN:
            default:
        }
    }

    /**
     * Shows a dialog the user cannot dismiss by tapping outside, so it closes only through the
     * personalized or non-personalized button. Each button stores its status, which also starts
     * ads, and then dismisses the dialog.
     */
    private void showConsentDialog(List<AdProvider> partners) {
        Dialog dialog = new Dialog(this);

        // set dialog view
        dialog.setContentView(R.layout.dialog);

        // prevent dialog from close on outside click
        dialog.setCancelable(false);
        Button personalizedAds = dialog.findViewById(R.id.btpads);
        personalizedAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConsentStatus(ConsentStatus.PERSONALIZED);
                dialog.dismiss();
            }
        });

        Button nonpersonalizedAds = dialog.findViewById(R.id.btnpads);
        nonpersonalizedAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                dialog.dismiss();
            }
        });

        TextView privacyPolicyLink = dialog.findViewById(R.id.text3);
        // Without this movement method, links in the text are displayed but do not respond to
        // taps.
        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance()); // movement method is necessary

        TextView adProviderText = dialog.findViewById(R.id.text4);
        StringBuilder stringBuilder = new StringBuilder();
        // Provider names are joined with commas; names A, B and C give "A, B, C". With a null or
        // empty list the text view keeps the visibility set in the layout.
        if (partners != null && partners.size() > 0) {
            adProviderText.setVisibility(View.VISIBLE);
            for (int i = 0; i < partners.size(); i++) {
                // The builder is empty only before the first name, so the first name starts it and
                // every later name is appended after a comma.
                if (stringBuilder.toString().equals("")) {
                    stringBuilder = new StringBuilder(partners.get(i).getName());
                } else {
                    stringBuilder.append(", ").append(partners.get(i).getName());
                }
            }
            adProviderText.setText(this.getString(R.string.ourpartner) + ": " + stringBuilder);
        }
        dialog.show();
    }

    /**
     * Registered as a field initializer, so the registration happens while the activity is being
     * created, before it is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A cancelled picker returns a result code other than RESULT_OK, and
                            // nothing happens.
                            if (result.getResultCode() ==
                                    Activity.RESULT_OK) {
                                Intent resultData =
                                        result.getData();
                                if (pendingRequestCode == 121) {
                                    // The document selected by the user won't be returned in the intent.
                                    // Instead, a URI to that document will be contained in the return
                                    // intent provided to this method as a parameter.
                                    // Pull that URI using resultData.getData().
                                    Uri uri = resultData.getData();
                                    // Keeps the read grant on the picked document beyond this
                                    // activity's lifetime.
                                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    try {
                                        decodeImageUri(uri);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

    /**
     * Builds fresh preview and analysis use cases at 4:3 for the current lens and a new barcode
     * processor, then replaces everything bound to this lifecycle. startCamera calls it once the
     * provider is ready, and the lens toggle calls it again. If the processor cannot be built, it
     * returns with only a toast, after the old analysis has been unbound and the old processor
     * stopped.
     */
    void bindCamera(ProcessCameraProvider cameraProvider) {
        Preview.Builder previewBuilder = new Preview.Builder();
        previewBuilder.setTargetAspectRatio(AspectRatio.RATIO_4_3);
        preview = previewBuilder.build();
        CameraSelector.Builder cameraSelectorBuilder = new CameraSelector.Builder();
        cameraSelectorBuilder.requireLensFacing(lensFacing);
        cameraSelector = cameraSelectorBuilder.build();

        // On the first bind there is no earlier analysis use case. cameraProvider is null when the
        // lens is switched before startCamera has delivered a provider.
        if ( imageAnalysis != null && cameraProvider != null) {
            cameraProvider.unbind(imageAnalysis);
        }

        if ( barcodeProcessor != null)
            barcodeProcessor.stop();
        try {
            barcodeProcessor = new BarcodeScannerProcessor(this, this);
        } catch (Exception e) {
            Log.e("Err=", "Can not create image processor.", e);
            Toast.makeText(this, "Can not create image processor: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        needsOverlayUpdate = true;

        // Build and bind the camera use cases
        ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
        analysisBuilder.setTargetAspectRatio(AspectRatio.RATIO_4_3);
        // Frames that arrive while the analyzer is busy are dropped, and only the newest waits, so
        // slow decoding does not build a backlog.
        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        imageAnalysis = analysisBuilder.build();
        // The analyzer runs on the main executor, so analyzeImage and the processor run on the UI
        // thread and can update the overlay and show toasts directly.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(ScannerActivity.this), new ScannerImageAnalyzer(ScannerActivity.this));
        try {
            // Clears the preview from the previous bind as well, so the camera can be bound again
            // with a new selector. With a null provider the resulting exception is caught, and the
            // bind below is skipped.
            cameraProvider.unbindAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preview needs its target surface before it is bound, or it would have nowhere to
        // draw frames.
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        if ( imageAnalysis != null && cameraProvider != null) {
            Camera camera = cameraProvider.bindToLifecycle(ScannerActivity.this, cameraSelector, imageAnalysis, preview);
            cameraControl = camera.getCameraControl();
            // Restores the zoom the seek bar already shows: progress is divided by 100, so 50
            // gives a linear zoom of 0.5.
            cameraControl.setLinearZoom((float)zoomBar.getProgress() / 100);
        }
    }

    /**
     * Below API 23 permissions are granted at install, and from API 33 the permission is never
     * granted and the picker needs none, so this returns true. Otherwise it requests with code 123
     * and returns false. The result handler does not reopen the picker, so the user has to tap
     * again.
     */
    public boolean checkReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Same as the read check, with request code 1234, and no longer granted from API 30. A grant
     * here is not acted on either.
     */
    public boolean checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1234);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Called for each frame by ScannerImageAnalyzer. At 90 or 270 degrees of rotation the frame is
     * sideways, so width and height are swapped to give the overlay upright dimensions; a 640x480
     * frame at 90 degrees is passed as 480x640. A front-lens image is marked as flipped so the
     * overlay mirrors its drawing.
     */
    public void analyzeImage(ImageProxy image) {
        if (needsOverlayUpdate) {
            boolean isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT;
            int rotationDegrees = image.getImageInfo().getRotationDegrees();
            if (rotationDegrees == 0 || rotationDegrees == 180) {
                graphicOverlay.setImageSourceInfo(image.getWidth(), image.getHeight(), isImageFlipped);
            } else {
                graphicOverlay.setImageSourceInfo(image.getHeight(), image.getWidth(), isImageFlipped);
            }
            needsOverlayUpdate = false;
        }
        try {
            // A decoding failure shows a toast for that frame only; the next frame is processed as
            // usual.
            barcodeProcessor.processImage(image, graphicOverlay);
        } catch (MlKitException e) {
            Log.e("err=", "Failed to process image. Error: " + e.getLocalizedMessage());
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes a picked image asynchronously. The success listener gets the list and forwards
     * only the first entry. Both an empty list and the failure listener show the scanfail
     * toast. An IOException while opening the image is only logged.
     */
    public void decodeImageUri(Uri imageUri) throws FileNotFoundException {
        // A client with default options, which looks for every barcode format ML Kit supports.
        BarcodeScanner scanner = BarcodeScanning.getClient();
        try {
            // Reads the image from the content URI; a failed read throws IOException, which the
            // catch below handles.
            InputImage image = InputImage.fromFilePath(ScannerActivity.this, imageUri);
            Task<List<Barcode>> task = scanner.process(image);
            final ScannerActivity activity = this;
            task.addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                @Override
                public void onSuccess(List<Barcode> barcodes) {
                    if (barcodes.size() > 0) {
                        Barcode barcode = barcodes.get(0);
                        if (barcode != null) {
                            activity.onScanResult(barcode);
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.scanfail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exc) {
                    Toast.makeText(activity, getString(R.string.scanfail), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the picture, create, history and info buttons, the zoom bar, the torch and lens
     * buttons and tap-to-focus, then starts the consent lookup and ad setup. The camera is not
     * started here; onResume starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        TextView btnPicture =  findViewById(R.id.picture);
        btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write check runs first, and && stops after a false result, so the read
                // permission is requested only once write is granted or not needed. Each check
                // that requests a permission returns false, so the picker does not open on that
                // tap.
                if (checkWriteStoragePermission() && checkReadStoragePermission())
                    openImagePicker();
            }
        });
        TextView btnCreateBarcode = findViewById(R.id.createbarcode);
        btnCreateBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScannerActivity.this, BarcodeTypeSelectionActivity.class);
                startActivity(intent);
            }
        });
        TextView btnHistory = findViewById(R.id.history);
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScannerActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
        TextView btnInfo=findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(ScannerActivity.this, MyPreferenceActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(ScannerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        flashButton = findViewById(R.id.btflashonoff);
        captureModeButton = findViewById(R.id.btcapturemode);
        zoomBar = findViewById(R.id.zoombar);
        previewView = findViewById(R.id.view_finder);
        graphicOverlay = findViewById(R.id.graphic_overlay);

        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Only the first touch of a gesture focuses. Returning true consumes every event,
                // so the preview view handles no touches of its own.
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    focusAt(m.getX(), m.getY());
                }
                return true;
            }
        });
        flashButton.setImageResource(R.drawable.ic_baseline_flashlight_on_24);
        // The thumb is tinted with the white color resource and the track drawn light gray.
        zoomBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        zoomBar.getProgressDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change is applied at once while the camera is bound; before that,
                // bindCamera reads the progress when it binds.
                if (cameraControl != null) {
                    cameraControl.setLinearZoom((float)progress / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        captureModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between back and front and rebinds at once with the provider already
                // held, which also marks the overlay for a size update.
                lensFacing = (lensFacing == CameraSelector.LENS_FACING_BACK) ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
                bindCamera(cameraProvider);
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows what the next tap will do: while the torch is on, the off icon is
                // displayed.
                if (!torchOn) {
                    flashButton.setImageResource(R.drawable.ic_baseline_flashlight_off_24);
                    if (cameraControl != null)
                        cameraControl.enableTorch(true);
                    torchOn = true;
                } else {
                    torchOn = false;
                    if ( cameraControl != null)
                        cameraControl.enableTorch(false);
                    flashButton.setImageResource(R.drawable.ic_baseline_flashlight_on_24);
                }
            }
        });
        // The consent lookup is asynchronous, and initAds also runs right away, before any consent
        // answer.
        loadConsentInfo();
        initAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 200 has an effect: a grant starts the camera and a refusal is remembered. Results
     * for 123 and 1234 are read but not acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch ( requestCode) {
            case 123:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else if (grantResults.length > 0) {
                    // Only a refusal that returns results sets the flag; an empty result array
                    // means the request was cancelled, so the next resume asks again.
                    cameraPermissionDenied = true;
                }
                break;
            case 1234:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on every return to this screen, including after the result screen closes. Rebinding
     * there builds a new processor, so scanning starts again after onScanResult has stopped the
     * old one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkCameraPermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The listener runs on the main executor once the provider is ready. Either
     * failure leaves the camera unbound.
     */
    public void startCamera() {
        // The provider future can still be pending here; the listener runs on the main executor
        // once it completes.
        final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        future.addListener(new Runnable() {
                      @Override
                      public void run() {
                          try {
                              cameraProvider = future.get();
                              bindCamera( cameraProvider);
                          } catch (ExecutionException e) {
                              // the camera stays unbound
                          } catch (InterruptedException e) {
                              // the camera stays unbound
                          }
                      }
                  }
                , ContextCompat.getMainExecutor(this));
    }

    /**
     * Maps an ML Kit barcode into a ScanResult according to its value type. Each listed type sets
     * the displayed content plus the fields it has, and any other type records only the type. The
     * hand-off is then posted to the main looper, so it runs on the UI thread after the current
     * callback returns.
     */
    @Override
    public void onScanResult(Barcode  barcode) {

        int barcodeType = barcode.getValueType();
        final ScanResult result = new ScanResult();
        result.setType( barcodeType);
        switch ( barcodeType) {
            case Barcode.TYPE_CONTACT_INFO:
                String phoneNumber = "";
                Barcode.ContactInfo contactInfo = barcode.getContactInfo();
                String name = contactInfo.getName().getFormattedName();
                int size = contactInfo.getPhones().size();
                if ( size > 0)
                    phoneNumber = contactInfo.getPhones().get(0).getNumber();
                String jobTitle = contactInfo.getTitle();
                String organization = contactInfo.getOrganization();
                String postal = "";
                if (contactInfo.getAddresses().size() > 0)
                    postal = contactInfo.getAddresses().get(0).getAddressLines()[0];
                String emailAddress = "", url = "";
                if (contactInfo.getUrls().size() > 0)
                    url = contactInfo.getUrls().get(0);
                if (contactInfo.getEmails().size() > 0)
                    emailAddress = contactInfo.getEmails().get(0).getAddress();

                // Empty job title, organization and phone lines are dropped, but email, postal and
                // url always get their own lines. For example, name "T" and organization "M" with
                // everything else empty give "T\nM\n\n\n".
                String details = name + "\n" + (jobTitle.equals("") ? "" : jobTitle + "\n") + (organization.equals("") ? "" : organization + "\n") + (phoneNumber.equals("") ? "" : phoneNumber + "\n")
                        + emailAddress + "\n" + postal + "\n" + url;

                result.setContent(details);
                result.setName(name);
                result.setDescription(jobTitle);
                result.setCompany(organization);
                result.setPhone(phoneNumber);
                result.setAddress(postal);
                result.setEmail(emailAddress);
                result.setUrl(url);
                break;

            case Barcode.TYPE_EMAIL:

                String email = barcode.getEmail().getAddress();
                String subject = barcode.getEmail().getSubject();
                result.setEmail( email);
                result.setContent(email);
                result.setDescription(subject);
                break;

            case Barcode.TYPE_ISBN:

                // ISBN, product and text codes store the raw encoded value unchanged.
                String isbn = barcode.getRawValue();
                result.setContent(isbn);
                break;

            case Barcode.TYPE_PHONE:

                String phone = barcode.getPhone().getNumber();
                result.setContent(phone);
                result.setPhone(phone);
                break;

            case Barcode.TYPE_PRODUCT:

                String productCode = barcode.getRawValue();
                result.setContent(productCode);
                break;

            case Barcode.TYPE_SMS:

                String number = barcode.getSms().getPhoneNumber();
                // For SMS the message body becomes the content and the number is stored
                // separately.
                result.setContent(barcode.getSms().getMessage());
                result.setPhone(number);
                break;

            case Barcode.TYPE_TEXT:

                String text = barcode.getRawValue();
                result.setContent(text);
                break;

            case Barcode.TYPE_URL:

                String address = barcode.getUrl().getUrl();
                result.setContent(address);
                break;

            case Barcode.TYPE_WIFI:
                String ssid = barcode.getWifi().getSsid();
                String password = barcode.getWifi().getPassword();
                // The encryption type is stored as the integer constant ML Kit reports; the
                // content is the raw encoded text.
                result.setEncryptionType(barcode.getWifi().getEncryptionType());
                result.setSsid( ssid);
                result.setPassword(password);
                result.setContent( barcode.getRawValue());

                break;

            case Barcode.TYPE_GEO:

                // The two coordinates are joined with a comma; a latitude of 48.5 and a longitude
                // of 2.25 give "48.5,2.25".
                Double lat = barcode.getGeoPoint().getLat();
                Double lon = barcode.getGeoPoint().getLng();

                String latStr = String.valueOf(lat);
                String lonStr = String.valueOf(lon);

                result.setContent( latStr + "," + lonStr);
                break;

            case Barcode.TYPE_CALENDAR_EVENT:
                String desc = barcode.getCalendarEvent().getDescription();
                String summary = barcode.getCalendarEvent().getSummary();
                String location = barcode.getCalendarEvent().getLocation();
                Calendar start = toCalendar(barcode.getCalendarEvent().getStart());
                // An event given without an end ends when it starts.
                Calendar end = barcode.getCalendarEvent().getEnd() == null ? start : toCalendar(barcode.getCalendarEvent().getEnd());
                // Date.toString formats these in the device's default zone, whatever zone the
                // calendar used.
                String startStr = start.getTime().toString();
                String endString = end.getTime().toString();

                result.setContent(location + "\n" + startStr + "\n" + endString + "\n" + summary);
                result.setAddress(location);
                result.setName(summary);
                // Start and end are also stored as epoch milliseconds in string form, which other
                // screens can parse without formatting issues.
                result.setStartTime(String.valueOf(start.getTimeInMillis()));
                result.setEndTime( String.valueOf(end.getTimeInMillis()));
                result.setDescription(desc);
                break;

            // Types not listed here reach the result screen with only the value type set.
            default:
                break;
        }


        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Stopping the processor first keeps later frames from reporting another result
                // while the result screen opens.
                if ( barcodeProcessor != null)
                        barcodeProcessor.stop();
                playBeep();
                Intent resultIntent = new Intent(ScannerActivity.this, CamScanResultActivity.class);
                resultIntent.setAction(CamScanResultActivity.ACTION_SEND_DATA);
                resultIntent.putExtra(CamScanResultActivity.EXTRA_BARCODE_DATA, result);
                startActivity(resultIntent);
            }
        });
    }

    public void playBeep() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "checkbox_beep" preference counts as on, so the beep plays until the user
        // turns it off.
        boolean isBeepOn=sharedPref.getBoolean("checkbox_beep",true);
        if(isBeepOn){
            // A new generator is made for each beep and plays a 150 ms tone; the release below
            // waits 200 ms so the tone finishes first.
            final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
            // The generator is released once the tone has played.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toneGenerator.release();
                }
            }, 200);
        }
    }
}
