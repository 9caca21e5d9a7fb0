/*
 * Runs a camera screen that finds a pet's teeth in live frames and uploads one accepted frame for
 * diagnosis. onCreate reads the license and pet extras from the launching Intent, loads the native
 * library "pet" and posts a token request; initModels then loads three ModelRunner models off the
 * UI thread and starts CameraX. Each frame goes from the analysis executor to the main thread
 * (dispatchFrame) and then to the inference HandlerThread (analyzeFrame), which runs a classifier,
 * a detector and a region classifier in turn. The volatile shooting and frameReady flags gate this
 * so only one frame is analysed at a time. An accepted frame goes back to the UI thread
 * (showAnalysisResult), is written as a PNG (saveAndUpload) and is posted as multipart form data
 * (uploadDiagnosis).
 */
package com.cyvizo.pet.check;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.ResolutionFilter;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.model.InnerFillView;
import com.cyvizo.pet.util.DotAnimationView;
import com.cyvizo.pet.util.MySDK;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.common.util.concurrent.ListenableFuture;
import com.squareup.picasso.Picasso;

import base.AppBaseActivity;
import base.AnimationEndListener;
import base.AuthInterceptor;
import ml.ImageFeatureExtractor;
import ml.ModelRunner;
import net.ApiClient;
import net.ProgressListener;
import net.ProgressRequestBody;
import sdk.IntListener;
import sdk.LicenseConfig;
import sdk.TokenProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToothCameraActivity extends AppBaseActivity {

    public LicenseConfig licenseConfig;
    public ApiClient apiClient;

    /**
     * Orders the sizes CameraX offers for image analysis: square sizes first, each group sorted
     * largest area first. For example [1920x1080, 720x720, 1280x720, 1080x1080] becomes
     * [1080x1080, 720x720, 1920x1080, 1280x720]. Non-square sizes are kept as fallbacks, so an
     * empty square group still leaves the camera a choice.
     */
    public final ResolutionFilter resolutionFilter = (supportedSizes, rotationDegrees) -> {
        List<Size> squareSizes = new ArrayList<>();
        List<Size> nonSquareSizes = new ArrayList<>();

        for (Size size : supportedSizes) {
            if (size.getWidth() == size.getHeight()) {
                squareSizes.add(size);
            } else {
                nonSquareSizes.add(size);
            }
        }

        // Compares s2 against s1 so the sort is descending. Both products are widened to long
        // before multiplying, so large sizes cannot overflow int.
        Comparator<Size> bySize = (s1, s2) -> Long.compare(
                (long) s2.getWidth() * s2.getHeight(),
                (long) s1.getWidth() * s1.getHeight()
        );

        squareSizes.sort(bySize);
        nonSquareSizes.sort(bySize);

        List<Size> result = new ArrayList<>();
        result.addAll(squareSizes);
        result.addAll(nonSquareSizes);

        return result;
    };
    /**
     * Hides the analysis panel when given View.VISIBLE; any other value leaves the panel as it is.
     */
    public final IntListener visibilityListener = visibility -> {
        if (visibility == View.VISIBLE) {
            this.analysisPanel.setVisibility(View.GONE);
        }
    };
    static { System.loadLibrary("pet"); }

    public ImageView cameraCloseBtn, permissionCloseBtn;
    public InnerFillView fillView;
    public ImageView introCircle;
    public ImageView flashIcon;
    public LottieAnimationView guideLottie;
    public DotAnimationView dotAnim, analysisDot;
    public RelativeLayout analysisPanel;
    public TextView percentText, guideText;
    public LinearLayout autoGuide;
    public RelativeLayout autoBtn, permissionView;
    public MaterialCardView guideIndicate, permissionArrow;
    public boolean flashMode, analysisEnabled;

    public ExecutorService executor;
    public ExecutorService analysisExecutor;
    public PreviewView cameraPreview;
    public ProcessCameraProvider cameraProvider;
    public Preview preview;
    public ImageAnalysis imageAnalysis;
    public Camera camera;
    public MediaActionSound shutterSound;
    public CountDownTimer shootingTimer;
    /**
     * These flags are read and written from the UI thread, the camera executor and the inference
     * thread, so they are volatile. shooting is true while auto-capture runs. frameReady lets
     * dispatchFrame hand exactly one frame to the inference thread before analyzeFrame frees it
     * again. firstResume skips the camera restart in the first onResume. guidePopupPending makes
     * showGuidePopup a one-shot.
     */
    public volatile boolean shooting = false, frameReady, firstResume = true, guidePopupPending = false;
    public RelativeLayout popDownloadLayout;
    public String petType, petId, userId, recordId, guideUrl, petBirthday, petBreedName, petGender, petAdditionalInfo;
    /**
     * Minimum confidences used by analyzeFrame: two for the pet class check, one for the region
     * classifier, and one per detection type 3, 4 and 5.
     */
    public double dogConfidenceMin = 0.5, catConfidenceMin = 0.5, blurThreshold = 0.5, typeThreshold3 = 0.5, typeThreshold4 = 0.5, typeThreshold5 = 0.5;
    public View loadingGage;
    public MaterialCardView parentCard;
    public ToothProgressListener progressListener;
    public ModelRunner classifier, detector, blurDetector;
    public RelativeLayout flashGuidePop;
    public TextView flashGuideText;
    public MaterialCardView flashGuideToggle, flashConfirm, popRePick;
    public RelativeLayout popOverTime;
    public LinearLayout popGuideBtn;
    public FrameLayout screenShotLayout;
    public ImageView analysisCropImage;
    public HandlerThread inferenceThread;
    public Handler analysisHandler;
    /**
     * Written by analyzeFrame on the inference thread and read by showAnalysisResult on the UI
     * thread once a frame is accepted, so the shown crop and the upload name match the region that
     * passed.
     */
    public int cropX, cropY, cropW, cropH, detectedType;
    public BottomSheetBehavior sheetBehavior;
    public ValueAnimator progressAnimator;
    /**
     * lastRequestTime is set when the diagnosis upload is queued. lastProgressTime is set on each
     * partial upload progress report.
     */
    public long lastRequestTime = 0L, lastProgressTime = 0L;
    /**
     * Comma-separated codes, one per rejected frame during a shooting run, sent with the shooting
     * log when shooting stops.
     */
    public String stepLog = "";
    public int counter = 0;
    public ArrayList detectionResults, detectionHistory;

    /**
     * Both tracking helpers do nothing unless the launching Intent enabled analysis tracking.
     */
    final void mixpanelScreen(String name) { if (analysisEnabled) MySDK.trackScreen(name); }
    final void mixpanelEvent(String name, Map<String, String> props) { if (analysisEnabled) MySDK.trackEvent(name, props); }

    /**
     * Selects a layout, validates the license extras, reads the pet extras, binds views and posts
     * the token request. Any failed license check shows a toast and finishes, and a missing
     * petType finishes silently. Each of these returns before the token request, so licenseConfig
     * is never null when the URL is built.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The large layout needs at least 1080 physical pixels and more than 360 dp of width. For
        // example, 1080 px at density 3.0 is exactly 360 dp and keeps the small layout, while 1440
        // px at density 3.5 is about 411 dp and selects the large one.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels >= 1080) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);

            final float scale = getResources().getDisplayMetrics().density;
            if ((int) (size.x / scale) > 360) {
                isLargeScreen = true;
            }
        }
        if (isLargeScreen)
            setContentView(R.layout.activity_camera);
        else
            setContentView(R.layout.activity_camera_s);

        // Arms the flash guide popup so the first successful startCamera shows it once.
        guidePopupPending = true;

        apiClient = new ApiClient();
        executor = Executors.newSingleThreadExecutor();

        // requireNonNull throws if the activity was started without any extras.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());
        String ttConf = extras.getString("ttConf");
        if (ttConf != null && !ttConf.isEmpty()) {
            try {
                JSONObject json = new JSONObject(ttConf);
                // JSONObject.isNull is true for both missing keys and JSON null, so every one of
                // the six fields must be present and non-null. Only five of them feed
                // LicenseConfig.
                if (json.isNull("service_region") || json.isNull("service_host") || json.isNull("clientId") || json.isNull("clientKeyId") || json.isNull("clientKeySecret") || json.isNull("clientKey")) {
                    Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                json.getString("clientKey").toCharArray();
                licenseConfig = new LicenseConfig(
                        json.getString("service_region"),
                        json.getString("service_host"),
                        json.getString("clientId"),
                        json.getString("clientKeyId").toCharArray(),
                        json.getString("clientKeySecret").toCharArray()
                );
            } catch (JSONException exception) {
                Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // isFlashMode defaults to torch on, and isAnalysisEnabled defaults to no event tracking.
        petType = extras.getString("petType");
        petId = extras.getString("petId");
        guideUrl = extras.getString("guideUrl");
        flashMode = extras.getBoolean("isFlashMode", true);
        analysisEnabled = extras.getBoolean("isAnalysisEnabled", false);

        if (petType == null) {
            finish();
            return;
        }

        // For the optional pet fields, only String values are kept. An extra of any other type is
        // ignored, leaving the field null, and uploadDiagnosis then leaves that form part out.
        if (extras.containsKey("recordId")) recordId = extras.getString("recordId");
        if (extras.containsKey("userId")) {
            Object val = extras.get("userId");
            if (val instanceof String) userId = (String) val;
        }
        if (extras.containsKey("petBirthday")) {
            Object val = extras.get("petBirthday");
            if (val instanceof String) petBirthday = (String) val;
        }
        if (extras.containsKey("petBreedName")) {
            Object val = extras.get("petBreedName");
            if (val instanceof String) petBreedName = (String) val;
        }
        if (extras.containsKey("petGender")) {
            Object val = extras.get("petGender");
            if (val instanceof String) petGender = (String) val;
        }
        if (extras.containsKey("petAdditionalInfo")) {
            Object val = extras.get("petAdditionalInfo");
            if (val instanceof String) petAdditionalInfo = (String) val;
        }

        // Ensures the first onResume after creation does not start the camera itself; the first
        // start comes through initModels or the permission result.
        firstResume = true;

        guideIndicate = findViewById(R.id.guide_indicate);
        autoGuide = findViewById(R.id.auto_guide);
        guideText = findViewById(R.id.guide_txt);

        popDownloadLayout = findViewById(R.id.pop_download);
        loadingGage = findViewById(R.id.loading_gage);
        parentCard = findViewById(R.id.parentCard);

        flashGuidePop = findViewById(R.id.pop_flash_guide);
        LinearLayout flashGuideSkin = findViewById(R.id.flash_guide_skin);
        TextView flashGuideSkinText = findViewById(R.id.flash_guide_skin_txt);
        flashGuideText = findViewById(R.id.flash_guide_txt);
        flashGuideToggle = findViewById(R.id.flash_guide_toggle);
        flashConfirm = findViewById(R.id.flash_confirm);

        popOverTime = findViewById(R.id.pop_over_time);
        popRePick = findViewById(R.id.pop_re_pick);
        popGuideBtn = findViewById(R.id.pop_guide_btn);

        screenShotLayout = findViewById(R.id.ScreenShotLayout);
        analysisPanel = findViewById(R.id.diag_analysis);
        analysisCropImage = findViewById(R.id.analysisCropImage);
        percentText = findViewById(R.id.percentValue);
        dotAnim = findViewById(R.id.dotAnimationView);
        analysisDot = findViewById(R.id.analysis_dotAnimationView);
        dotAnim.stopDots();
        shutterSound = new MediaActionSound();
        shutterSound.load(MediaActionSound.START_VIDEO_RECORDING);
        shutterSound.load(MediaActionSound.STOP_VIDEO_RECORDING);
        flashIcon = findViewById(R.id.flash_on);
        guideLottie = findViewById(R.id.guide_lottie);
        introCircle = findViewById(R.id.intro_circle);
        fillView = findViewById(R.id.innerFillView);
        cameraPreview = findViewById(R.id.previewView);
        cameraCloseBtn = findViewById(R.id.camera_close);
        autoBtn = findViewById(R.id.autoBtn);
        permissionView = findViewById(R.id.permissionView);
        permissionCloseBtn = findViewById(R.id.permissionView_close);
        permissionArrow = findViewById(R.id.permissionView_arrow);
        flashGuideSkin.setVisibility(View.GONE);
        flashGuideSkinText.setText(Html.fromHtml(getString(R.string.auto_camera_15), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        flashGuideText.setText(Html.fromHtml(getString(R.string.auto_camera_14), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        LinearLayout bottomSheet = findViewById(R.id.bottom_retry);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Without a guide URL the guide button stays hidden; stopShooting and showRetryPanel check
        // the same condition.
        if (guideUrl == null) {
            autoGuide.setVisibility(View.GONE);
        }

        // Must run after every findViewById above, because it attaches click handlers to those
        // views.
        bindListeners();
        analysisExecutor = Executors.newSingleThreadExecutor();
        progressListener = new ToothProgressListener(this);

        // Posts the client key pair and a fresh client token as a form to host + "/sdk/v1/token";
        // the response is handled by ToothLoginCallback.
        String clientToken = TokenProvider.createClientToken();
        String tokenUrl = licenseConfig.host + "/sdk/v1/token";
        FormBody body = new FormBody.Builder()
                .add("clientKeyId", new String(licenseConfig.clientKeyId))
                .add("clientKeySecret", new String(licenseConfig.clientKeySecret))
                .add("clientToken", clientToken)
                .build();
        apiClient.post(tokenUrl, body, new ToothLoginCallback(this));
        mixpanelScreen("View_ToothCheckStart");
    }

    /**
     * Handles the result of the CAMERA request made with code 1001 from the permission arrow in
     * bindListeners. On a grant it plays the dog or cat guide animation and starts the camera;
     * otherwise the permission overlay stays visible.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionView.setVisibility(View.GONE);
                if (petType.equals("DOG")) {
                    guideLottie.setAnimation("dog_teeth.json");
                } else {
                    guideLottie.setAnimation("cat_teeth.json");
                }
                guideLottie.playAnimation();
                startCamera();
            } else {
                permissionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the inference thread once. onDestroy joins it and sets it back to null, so a new
     * activity instance gets a fresh thread. Later resumes restart the camera because onPause
     * unbinds every use case.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (inferenceThread == null) {
            inferenceThread = new HandlerThread("inference");
            inferenceThread.start();
            analysisHandler = new Handler(inferenceThread.getLooper());
        }
        if (firstResume) {
            firstResume = false;
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                startCamera();
            else
                permissionView.setVisibility(View.VISIBLE);
        }
        // Clears any result panel and percentage left from an earlier run.
        analysisPanel.setVisibility(View.GONE);
        percentText.setText("0");
    }

    /**
     * Releases the camera and ends any run without the stop sound. Because stopShooting also sends
     * a shooting log, each pause sends one.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (cameraProvider != null) cameraProvider.unbindAll();
        stopShooting(false);
    }

    /**
     * Clears shooting first, so an accepted result that is still queued for the UI thread is
     * dropped instead of shown.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        shooting = false;
        if (executor != null && !executor.isShutdown()) executor.shutdown();
        try {
            // quitSafely lets messages already due finish, and join waits for them. Only then are
            // the models released, so analyzeFrame cannot call a released ModelRunner.
            if (inferenceThread != null) {
                inferenceThread.quitSafely();
                inferenceThread.join();
                inferenceThread = null;
            }
        } catch (NullPointerException |InterruptedException e) {
            e.getStackTrace();
        }
        if (analysisExecutor != null) analysisExecutor.shutdown();
        if (classifier != null) classifier.release();
        if (detector != null) detector.release();
        if (blurDetector != null) {
            blurDetector.release();
            if (shootingTimer != null) {
                shootingTimer.cancel();
                shootingTimer = null;
            }
        }
        if (shutterSound != null) shutterSound.release();
        if (dotAnim != null) dotAnim.clearAnimation();
        if (introCircle != null) introCircle.clearAnimation();
    }

    /**
     * Joins step codes with commas. For example, "" then "b87" gives "b87", and a later "j40"
     * gives "b87,j40".
     */
    public final void appendStep(String step) {
        if (stepLog.isEmpty()) stepLog = step;
        else stepLog = stepLog + "," + step;
    }

    /**
     * Posts to the UI thread and does nothing once shooting is false. Each recognised stage sets a
     * hint text and appends a one-letter code plus the percentage; for example cls1 at confidence
     * 0.87 appends "b87". Stage names not listed in the switch are ignored.
     */
    public final void updateProgress(String stage, int percent) {
        runOnUiThread(() -> {
            if (!shooting) return;

            // The stage string is built by analyzeFrame as "cls"+class id, "detect"+detection type
            // or "cblur"+region class, so these cases follow those model outputs.
            switch (stage) {
                case "detect0":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("g" + percent);
                    break;
                case "detect1":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("h" + percent);
                    break;
                case "detect2":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("i" + percent);
                    break;
                case "detect3":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("j" + percent);
                    break;
                case "detect4":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("k" + percent);
                    break;
                case "detect5":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("l" + percent);
                    break;
                case "cls0":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("a" + percent);
                    break;
                case "cls1":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("b" + percent);
                    break;
                case "cls2":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("c" + percent);
                    break;
                case "cls3":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("d" + percent);
                    break;
                case "cblur0":
                    guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendStep("m" + percent);
                    break;
                case "cblur1":
                    guideText.setText(this.getString(R.string.auto_process_1));
                    appendStep("t" + percent);
                    break;
                case "cblur2":
                    guideText.setText(this.getString(R.string.auto_process_1));
                    appendStep("o" + percent);
                    break;
                case "cblur3":
                    guideText.setText(this.getString(R.string.auto_process_1));
                    appendStep("q" + percent);
                    break;
                case "BBOX_SIZE_MIN":
                    guideText.setText(this.getString(R.string.auto_process_2));
                    appendStep("e" + percent);
                    break;
                case "BBOX_SIZE_MAX":
                    guideText.setText(this.getString(R.string.auto_process_3));
                    appendStep("f" + percent);
                    break;
                case "INIT":
                    guideText.setText(this.getString(R.string.auto_camera_1));
                    appendStep("");
                    break;
            }
        });
    }

    /**
     * Shows the flash guide popup at most once per activity instance, even though startCamera runs
     * on every later resume.
     */
    public final void showGuidePopup() {
        if (!guidePopupPending) return;
        guidePopupPending = false;

        flashGuideText.setText(Html.fromHtml(getString(R.string.auto_camera_14), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

        flashGuidePop.setVisibility(View.VISIBLE);
    }

/**
 * Expects a "data" array whose first element is itself an array: index 2 is the HTML title, 3 and
 * 4 are the right-hand label and image URL, and 5 and 6 are the left-hand label and image URL. Any
 * missing element throws JSONException, which is rethrown unchecked. Picasso loads both sample
 * images, and the bottom sheet is expanded at the end.
 */
public final void showRetryPanel(String responseData) {
    try {
        JSONObject json = new JSONObject(responseData);
        JSONArray dataArray = json.getJSONArray("data");
        JSONArray firstItem = dataArray.getJSONArray(0);
        String title = firstItem.getString(2);
        String trueBtnText = firstItem.getString(5);
        String trueSampleUrl = firstItem.getString(6);
        String falseBtnText = firstItem.getString(3);
        String falseSampleUrl = firstItem.getString(4);

        TextView bottomRetryTitle = findViewById(R.id.bottom_retry_title);
        ImageView bottomRetryLeft = findViewById(R.id.bottom_retry_left);
        ImageView bottomRetryRight = findViewById(R.id.bottom_retry_right);
        TextView leftTxt = findViewById(R.id.left_txt);
        TextView rightTxt = findViewById(R.id.right_txt);
        MaterialCardView confirmBtn = findViewById(R.id.bottom_retry_confirm);
        LinearLayout helpBtn = findViewById(R.id.bottom_retry_guide);

        Picasso.get().load(trueSampleUrl).fit().centerCrop().into(bottomRetryLeft);
        Picasso.get().load(falseSampleUrl).fit().centerCrop().into(bottomRetryRight);

        leftTxt.setText(trueBtnText);
        rightTxt.setText(falseBtnText);
        bottomRetryTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

        // Collapses the sheet first and opens the guide 200 ms later, so the guide activity starts
        // after the sheet has begun to close. The no-argument Handler binds to the click's thread,
        // which is the main thread.
        helpBtn.setOnClickListener(v -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            new Handler().postDelayed(this::openRetryGuide, 200);
        });

        // With no guide URL, both the sheet's help button and the time-over popup's guide button
        // are hidden, since the guide activity would get a null URL.
        if (guideUrl == null) {
            helpBtn.setVisibility(View.GONE);
            popGuideBtn.setVisibility(View.GONE);
        }

        confirmBtn.setOnClickListener(this::onRetryClick);

        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mixpanelScreen("View_ToothRetry");
    } catch (JSONException ex) {
        throw new RuntimeException(ex);
    }
}

    /**
     * Only collapses the retry sheet and records the tap; the camera is left as it is.
     */
    public final void onRetryClick(View v) {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mixpanelEvent("Click_ToothTryAgain", new HashMap<>());
    }
    /**
     * Opens the web guide with the configured URL and load type TOOTH. onGuideClick and
     * onTimeOverGuideClick launch the same Intent and differ only in the event they record and the
     * popup they close.
     */
    public final void openRetryGuide() {
        mixpanelEvent("Click_ToothGuide_RETRY", new HashMap<>());
        Intent guideIntent = new Intent(this, GuideWebActivity.class);
        guideIntent.putExtra("guideUrl", guideUrl);
        guideIntent.putExtra("loadType", "TOOTH");
        startActivity(guideIntent);
    }
    public final void onGuideClick(View v) {
        mixpanelEvent("Click_ToothGuide_Main", new HashMap<>());
        Intent guideIntent = new Intent(this, GuideWebActivity.class);
        guideIntent.putExtra("guideUrl", guideUrl);
        guideIntent.putExtra("loadType", "TOOTH");
        startActivity(guideIntent);
    }
    /**
     * Closes the flash guide popup; the torch setting chosen in it stays as it is.
     */
    public final void onPopFlashStart(View v) {
        mixpanelEvent("Click_PopupFlashStart", new HashMap<>());
        flashGuidePop.setVisibility(View.GONE);
    }
    public final void onCloseClick(View v) {
        mixpanelEvent("Click_ToothCheck_Close", new HashMap<>());
        finish();
    }
    /**
     * Toggles auto-capture. Starting resets the step log, hides the controls and guide animation,
     * plays the start sound and starts the auto-shoot timer, which is kept so stopShooting can
     * cancel it. A second tap stops with the stop sound.
     */
    public final void onShootClick(View v) {
        if (!shooting) {
            flashIcon.setVisibility(View.GONE);
            cameraCloseBtn.setVisibility(View.GONE);
            autoGuide.setVisibility(View.GONE);
            stepLog = "";
            updateProgress("INIT", 0);
            // Opens the gate so dispatchFrame accepts the first frame once shooting turns true.
            frameReady = true;
            if (guideLottie.getVisibility() == View.VISIBLE) {
                guideLottie.clearAnimation();
                guideLottie.setVisibility(View.GONE);
                guideIndicate.setVisibility(View.GONE);
            }
            introCircle.clearAnimation();
            introCircle.setVisibility(View.GONE);
            shutterSound.play(MediaActionSound.START_VIDEO_RECORDING);
            dotAnim.setVisibility(View.VISIBLE);
            dotAnim.invalidate();
            shootingTimer = new ToothAutoShootTimer(this).start();
            HashMap<String, String> props = new HashMap<>();
            // Reads CameraX's torch LiveData, where a non-null, non-zero value means the torch is
            // on. This line uses camera, which is set only after startCamera has bound the use
            // cases.
            props.put("Flash", String.valueOf(camera.getCameraInfo().getTorchState().getValue() != null && camera.getCameraInfo().getTorchState().getValue() != 0));
            mixpanelEvent("Click_ToothCheckShootingBtn", props);
            // Set last, after the UI and timer are ready, so frames are only handed to analysis
            // once the run is fully set up.
            shooting = true;
        } else {
            stopShooting(true);
        }
    }

    public final void onTimeOverGuideClick(View v) {
        popOverTime.setVisibility(View.GONE);
        mixpanelEvent("Click_ToothGuide_TimeOverPopup", new HashMap<>());
        Intent guideIntent = new Intent(this, GuideWebActivity.class);
        guideIntent.putExtra("guideUrl", guideUrl);
        guideIntent.putExtra("loadType", "TOOTH");
        startActivity(guideIntent);
    }

    /**
     * Binds a back-camera preview and an RGBA analysis stream to this activity's lifecycle. The
     * listener runs on the main executor, so the view and torch changes inside it are on the UI
     * thread.
     */
    public final void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                // Unbinds everything first, so the new preview and analysis use cases replace any
                // from an earlier call, such as one from before a pause.
                cameraProvider.unbindAll();
                preview = new Preview.Builder().build();
                if (imageAnalysis != null) imageAnalysis.clearAnalyzer();

                ResolutionSelector resolutionSelector = new ResolutionSelector.Builder()
                        .setResolutionFilter(resolutionFilter)
                        .build();

                // Frames come upright in RGBA_8888, so analyzeFrame can copy plane 0 straight into
                // an ARGB_8888 bitmap. KEEP_ONLY_LATEST drops stale frames, and no new frame
                // arrives until the current ImageProxy is closed.
                imageAnalysis = new ImageAnalysis.Builder()
                        .setOutputImageRotationEnabled(true)
                        .setResolutionSelector(resolutionSelector)
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                // The analyzer only hops to the main thread. The decision to analyse is made in
                // dispatchFrame, and the model work happens later on the inference thread.
                imageAnalysis.setAnalyzer(analysisExecutor, image -> {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        dispatchFrame(image);
                    });
                });

                CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);
                preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());

                startIntroAnimation(introCircle);

                // Applies the saved torch preference to the newly bound camera and syncs both
                // flash controls with it.
                if (flashMode) {
                    if (camera != null) camera.getCameraControl().enableTorch(true);
                    flashIcon.setImageResource(R.drawable.flash_on);
                    flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_on);
                } else {
                    if (camera != null) camera.getCameraControl().enableTorch(false);
                    flashIcon.setImageResource(R.drawable.flash_off);
                    flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_off);
                }
                showGuidePopup();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }
    /**
     * Runs on the inference thread. It converts the frame to a centered square bitmap, checks that
     * the classifier sees the expected pet, picks the most confident tooth detection, and checks
     * that detection's region with the blur model. Each rejection sets frameReady so the next
     * frame can be taken, and reports a stage code through updateProgress. A frame that passes
     * every check is handed to the UI thread.
     */
    @OptIn(markerClass = ExperimentalGetImage.class)
    public final void analyzeFrame(ImageProxy imageProxy) {
        // Frames that come before all three models are loaded, or after shooting stops, are closed
        // without analysis. Unlike the rejection paths below, these returns leave frameReady
        // unchanged.
        if (classifier == null || detector == null || blurDetector == null) {
            imageProxy.close();
            return;
        }
        if (!shooting) {
            imageProxy.close();
            return;
        }
        Objects.requireNonNull(imageProxy.getImage());
        int width = imageProxy.getImage().getWidth();
        int height = imageProxy.getImage().getHeight();
        ByteBuffer buffer = imageProxy.getImage().getPlanes()[0].getBuffer();
        int pixelStride = imageProxy.getImage().getPlanes()[0].getPixelStride();
        int rowStride = imageProxy.getImage().getPlanes()[0].getRowStride();
        // Rows may carry padding beyond width pixels. For example, width 640, pixel stride 4 and
        // row stride 2624 give 64 padding bytes, so the bitmap is 656 pixels wide and
        // copyPixelsFromBuffer consumes every row byte.
        int rowPadding = rowStride - pixelStride * width;
        Bitmap inputWrapped = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        inputWrapped.copyPixelsFromBuffer(buffer);
        // Takes the largest centered square. For a 656x480 bitmap the crop is 480x480, starting at
        // x = (656-480)/2 = 88 and y = 0.
        int cropSize = Math.min(inputWrapped.getWidth(), inputWrapped.getHeight());
        Bitmap inputBitmap = Bitmap.createBitmap(inputWrapped, (inputWrapped.getWidth() - cropSize) / 2, (inputWrapped.getHeight() - cropSize) / 2, cropSize, cropSize);
        int bmpWidth = inputBitmap.getWidth();
        int bmpHeight = inputBitmap.getHeight();

        // Element 0 of the argMax result is used as the class index and element 1 as its score. A
        // DOG pet must score class 0 at or above dogConfidenceMin; any other pet type must score
        // class 1 at or above catConfidenceMin.
        float[] rawScores = classifier.classify(inputBitmap);
        float[] processedScores = ImageFeatureExtractor.argMax(rawScores);
        int classId = (int) processedScores[0];
        float confidence = processedScores[1];
        boolean isCat = petType.equals("DOG") ? (classId == 0 && confidence >= dogConfidenceMin) : (classId == 1 && confidence >= catConfidenceMin);

        // Reports the predicted class and its score as a percentage, for example "cls1" with 87.
        if (!isCat) {
            frameReady = true;
            imageProxy.close();
            inputBitmap.recycle();
            updateProgress("cls" + classId, (int) (confidence * 100));
            return;
        }

        // Each detection row is read as x, y, width, height, confidence and type. Rows that are
        // null or shorter than 6 are skipped, and only types 3, 4 and 5 are considered. The
        // highest-confidence row among those wins.
        float[][] detectorResults = detector.detect(inputBitmap);
        float[] selectedDetection = null;
        float maxConfidence = -Float.MAX_VALUE;

        for (float[] detection : detectorResults) {
            if (detection == null || detection.length < 6) continue;
            float typeProb = detection[5];
            float conf = detection[4];

            if ((typeProb == 3.0f || typeProb == 4.0f || typeProb == 5.0f)) {
                if (conf > maxConfidence) {
                    maxConfidence = conf;
                    selectedDetection = detection;
                }
            }
        }

        float x1, y1, width2, height2, conf, typeProb;

        // No usable detection means the frame is skipped without a progress report.
        if (selectedDetection == null) {
            selectedDetection = new float[0];
        }
        if (selectedDetection.length == 0) {
            frameReady = true;
            imageProxy.close();
            return;
        }

        x1 = selectedDetection[0];
        y1 = selectedDetection[1];
        width2 = selectedDetection[2];
        height2 = selectedDetection[3];
        conf = selectedDetection[4];
        typeProb = selectedDetection[5];
        // Kept for showAnalysisResult, which maps types 3, 4 and 5 to the upload name.
        detectedType = (int) typeProb;

        // Each of the three types has its own threshold, so a weak winner is rejected and reported
        // as, for example, "detect4".
        if (typeProb == 3.0f && conf >= typeThreshold3 || typeProb == 4.0f && conf >= typeThreshold4 || typeProb == 5.0f && conf >= typeThreshold5) {
            // The box values are scaled by the square bitmap's size, so they are fractions of it.
            // For example, x 0.25 on a 480-pixel bitmap gives px 120.
            int px = Math.round(x1 * bmpWidth);
            int py = Math.round(y1 * bmpHeight);
            int pw = Math.round(width2 * bmpWidth);
            int ph = Math.round(height2 * bmpHeight);

            long bluriStart = System.currentTimeMillis();
            // The same box and 0.6 factor are stored in cropX..cropH so showAnalysisResult crops
            // the region this model judged.
            float[] blurResult = blurDetector.classifyRegion(inputBitmap, px, py, pw, ph, 0.6f);
            cropX = px;
            cropY = py;
            cropW = pw;
            cropH = ph;
            float[] blurResults = ImageFeatureExtractor.argMax(blurResult);
            int blurClsNo = (int) blurResults[0];
            float blurConf = blurResults[1];
            // The frame is accepted only when the region model's top class is 3 with a score at or
            // above blurThreshold. Any other outcome is reported as "cblur" plus the class.
            boolean isBlurred = (blurClsNo == 3 && blurConf >= blurThreshold);
            if (!isBlurred) {
                frameReady = true;
                imageProxy.close();
                inputBitmap.recycle();
                updateProgress("cblur" + blurClsNo, (int) (blurConf * 100));
                return;
            }
            if (isBlurred) {
                // frameReady is cleared before handing off so no further frame is analysed.
                // shooting is checked and cleared on the UI thread, so a result arriving after
                // shooting stopped is dropped. inputBitmap is not recycled when shown because
                // showAnalysisResult and saveAndUpload still use it.
                frameReady = false;
                runOnUiThread(() -> {
                    if (!shooting) {
                        inputBitmap.recycle();
                        return;
                    }
                    shooting = false;
                    showAnalysisResult(inputBitmap);
                });
                imageProxy.close();
            }
        } else {
            frameReady = true;
            imageProxy.close();
            inputBitmap.recycle();
            updateProgress("detect" + (int) typeProb, (int) (conf * 100));
            return;
        }
    }

    /**
     * Runs on the main thread for each camera frame. Checking and clearing frameReady here keeps
     * at most one frame queued or running on the inference thread. Frames that arrive in the
     * meantime are closed at once so CameraX can deliver newer ones.
     */
    @OptIn(markerClass = ExperimentalGetImage.class)
    public final void dispatchFrame(ImageProxy image) {
        if (!frameReady || !shooting) { image.close(); return; }
        frameReady = false;
        // A frame without a backing Image, or one that arrives before a preview exists, is closed
        // and dropped.
        if (image.getImage() == null || preview == null) { image.close(); return; }
        // try-with-resources closes the ImageProxy after analyzeFrame returns, whichever path it
        // takes.
        Runnable task = () -> { try (image) { analyzeFrame(image); } };
        // Synchronizes on the activity while posting, and only posts when the handler exists.
        synchronized (this) { if (analysisHandler != null) analysisHandler.post(task); }
    }

    /**
     * Runs on the UI thread for the accepted frame. It fades the screenshot layer over 1400 ms,
     * plays the stop sound, shows the result panel with the cropped region, turns the torch off,
     * ends shooting and starts the save-and-upload step.
     */
    public final void showAnalysisResult(Bitmap inputBitmap) {
        screenShotLayout.startAnimation(new AlphaAnimation(1f, 0f) {{
            setDuration(1400);
            setAnimationListener(new AnimationEndListener(screenShotLayout));
        }});
        shutterSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
        analysisPanel.setVisibility(View.VISIBLE);
        // Uses the same box and 0.6 factor that analyzeFrame passed to classifyRegion.
        Bitmap croppedImage = blurDetector.cropRegion(inputBitmap, cropX, cropY, cropW, cropH, 0.6f);

        if (camera != null) camera.getCameraControl().enableTorch(false);
        analysisCropImage.setImageBitmap(croppedImage);
        // Called with false so no second stop sound plays. This also sends the shooting log for
        // the run.
        stopShooting(false);
        // Detection type 4 maps to TLEFT, 5 to TRIGHT, and 3 or any other value to TCENTER. This
        // name becomes both the PNG file name and the upload file name.
        String uploadName = "TCENTER";
        if(detectedType == 3) {
            uploadName = "TCENTER";
        } else if(detectedType == 4) {
            uploadName = "TLEFT";
        } else if(detectedType == 5) {
            uploadName = "TRIGHT";
        }
        saveAndUpload(uploadName, inputBitmap);
    }

    /**
     * Ends a run from any cause: a user tap, a pause or an accepted frame. Clearing both flags
     * makes dispatchFrame drop frames and updateProgress ignore queued updates. It restores the
     * controls, cancels the timer, resets the fill view and hint text, and sends the collected
     * step log.
     */
    public final void stopShooting(boolean isForceStop) {
        this.shooting = false;
        this.frameReady = false;
        flashIcon.setVisibility(View.VISIBLE);
        cameraCloseBtn.setVisibility(View.VISIBLE);
        if (guideUrl != null) {
            autoGuide.setVisibility(View.VISIBLE);
        }

        // Cancelling and clearing the timer keeps it from firing after the run has ended.
        if (shootingTimer != null) {
            shootingTimer.cancel();
            shootingTimer = null;
        }
        dotAnim.stopDots();
        dotAnim.setVisibility(View.GONE);
        if(isForceStop) {
            shutterSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
        }
        fillView.setPercentage(0);
        try {
            // Reports the step codes collected for this run; a JSONException from building the log
            // is rethrown unchecked.
            AppBaseActivity.sendShootingLog(apiClient, licenseConfig.host, licenseConfig.clientId, petType, "TOOTH", stepLog);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        guideText.setText(this.getString(R.string.auto_camera_1));
        // Same gate as mixpanelEvent, applied inline.
        if(analysisEnabled) {
            MySDK.trackEvent("Click_ToothCheckShootingStop", new HashMap<>());
        }
    }

    /**
     * Loads the models on a new background thread while the camera starts at once. analyzeFrame
     * skips frames until all three fields are set. A model whose path from getModelPath is empty
     * is not created. The blur model's key includes the pet type, so petType DOG looks up
     * TOOTHDOGBLUR.
     */
    public final void initModels() {
        Thread thread = new Thread(() -> {
            if(!getModelPath("TOOTHCLASSIFICATION").isEmpty())
                this.classifier = new ModelRunner(ToothCameraActivity.this, getModelPath("TOOTHCLASSIFICATION"), true);
            if(!getModelPath("TOOTHDETECT").isEmpty())
                this.detector = new ModelRunner(ToothCameraActivity.this, getModelPath("TOOTHDETECT"), false);
            if(!getModelPath("TOOTH" + petType + "BLUR").isEmpty())
                this.blurDetector = new ModelRunner(ToothCameraActivity.this, getModelPath("TOOTH" + petType + "BLUR"), true);
        });
        thread.start();
        // Starts the camera only if the permission is already granted; otherwise the overlay's
        // arrow requests it, and onRequestPermissionsResult continues from there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (petType.equals("DOG")) {
                guideLottie.setAnimation("dog_teeth.json");
            } else {
                guideLottie.setAnimation("cat_teeth.json");
            }
            guideLottie.playAnimation();
            startCamera();
        } else {
            permissionView.setVisibility(View.VISIBLE);
        }

        // Hides the download popup once model loading has started, without waiting for it to
        // finish.
        popDownloadLayout.setVisibility(View.GONE);
    }

    /**
     * Requests the tooth configuration for this pet type, for example host +
     * "/sdk/v2/diagnosis/config?petType=DOG&part=TOOTH"; ToothConfigCallback handles the reply.
     */
    public final void requestConfig(String token) {
        String configUrl = licenseConfig.host + "/sdk/v2/diagnosis/config?petType=" + petType + "&part=TOOTH";
        apiClient.get(configUrl, token, new ToothConfigCallback(this));
    }

    /**
     * token here is the name passed in by saveAndUpload, so the file read below is the PNG written
     * there. If the stored access token expires in about a second or has already expired, a
     * refresh is posted and ToothTokenCallback receives the name. Otherwise the multipart
     * diagnosis request is sent straight away.
     */
    public final void uploadDiagnosis(String token) throws UnsupportedEncodingException {
        long currentTime = System.currentTimeMillis();
        // A missing expiration time reads as 0, which always counts as expired and forces a
        // refresh.
        long expirationTime = super.context.getSharedPreferences("CyvizoHos", 0).getLong("AccessTokenExpirationTime", 0);
        if (expirationTime + 1000 < currentTime) {
            String refreshUrl = licenseConfig.host + "/sdk/v1/token/refresh";
            FormBody body = new FormBody.Builder()
                    .add("accessToken", this.getAccessToken())
                    .add("refreshToken", super.context.getSharedPreferences("CyvizoHos", 0).getString("accessRefreshToken", ""))
                    .build();
            apiClient.post(refreshUrl, body, new ToothTokenCallback(this, token));
        } else {
            // Stops the 0-to-30 animation started by saveAndUpload and shows 31 as the upload
            // begins.
            runOnUiThread(() -> {
                progressAnimator.cancel();
                percentText.setText(String.valueOf(31));
            });

            // Maps upload progress onto the 30-to-70 range and then animates from 71 to 94 over 15
            // seconds once every byte is written, while the server works. When totalBytes is 0 or
            // less, the first branch runs.
            ProgressListener progressListener = (bytesWritten, totalBytes) -> {
                if (bytesWritten >= totalBytes) {
                    runOnUiThread(() -> {
                        progressAnimator = ValueAnimator.ofInt(71, 94);
                        progressAnimator.setDuration(15000);
                        progressAnimator.addUpdateListener(animation -> {
                            int animatedValue = (int) animation.getAnimatedValue();
                            percentText.setText(String.valueOf(animatedValue));
                        });
                        progressAnimator.start();
                    });
                } else if (totalBytes > 0) {
                    // Rounds the share up, then scales it. For example, 500 of 1000 bytes gives 50
                    // and then 50*4/10+30 = 50, while 1 of 300 bytes gives 1 and then 30.
                    int progress = (int) Math.ceil(100.0 * bytesWritten / totalBytes);
                    if (progress <= 100) {
                        runOnUiThread(() -> {
                            int calculatedProgress = (progress * 4 / 10) + 30;
                            percentText.setText(String.valueOf(calculatedProgress));
                        });
                        lastProgressTime = System.currentTimeMillis();
                    }
                }
            };

            // Required parts are always sent. The optional pet and record fields are added only
            // when the launching Intent supplied them as Strings.
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MediaType mediaType = MediaType.parse("image/png");
            requestBody.addFormDataPart("petId", petId);
            requestBody.addFormDataPart("petType", petType);
            requestBody.addFormDataPart("part", "TOOTH");
            requestBody.addFormDataPart("vendorId", licenseConfig.clientId);
            if (userId != null) requestBody.addFormDataPart("userId", userId);
            if (petBirthday != null) requestBody.addFormDataPart("petBirthday", petBirthday);
            if (petBreedName != null) requestBody.addFormDataPart("petBreedName", petBreedName);
            if (petGender != null) requestBody.addFormDataPart("petGender", petGender);
            if (petAdditionalInfo != null) requestBody.addFormDataPart("petAdditionalInfo", petAdditionalInfo);
            if (recordId != null) requestBody.addFormDataPart("recordId", recordId);
            requestBody.addFormDataPart("fileType", "IMAGE");

            // Reads name.png from the app's files directory, where saveAndUpload wrote it.
            File imageFile = new File(this.getFilesDir(), token + ".png");
            requestBody.addFormDataPart("files", token + ".png", RequestBody.create(imageFile, mediaType));
            lastRequestTime = System.currentTimeMillis();
            // A fresh client per upload. AuthInterceptor is an application interceptor. The
            // network interceptor wraps each request body in ProgressRequestBody so the listener
            // above gets byte counts. The connect timeout is two minutes and the read and write
            // timeouts are one minute each.
            OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor(this)).addNetworkInterceptor(chain -> {
                Request request = chain.request();
                if (request.body() == null) return chain.proceed(request);
                Request progressRequest = request.newBuilder().method(request.method(), new ProgressRequestBody(request.body(), progressListener)).build();
                return chain.proceed(progressRequest);
            }).connectTimeout(2, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).writeTimeout(1, TimeUnit.MINUTES).build();
            String diagUrl = licenseConfig.host + "/sdk/v2/diagnosis";
            // The Authorization value is "sdk" directly followed by the access token. Region,
            // locale and request time travel as custom headers.
            Request diagRequest = new Request.Builder().addHeader("Content-Type", "multipart/form-data").addHeader("TT-OS", "ANDROID").addHeader("Authorization", "sdk" + this.getAccessToken()).addHeader("TT-Region", licenseConfig.region).addHeader("TT-Locale", Locale.getDefault().toLanguageTag()).addHeader("X-Request-Time", String.valueOf(System.currentTimeMillis())).url(diagUrl).post(requestBody.build()).build();
            // The reply is handled asynchronously by DiagnosisCallback on an OkHttp thread.
            httpClient.newCall(diagRequest).enqueue(new DiagnosisCallback(ToothCameraActivity.this));
        }
    }

    /**
     * Wires the buttons to their handlers. The CAMERA request uses code 1001, which
     * onRequestPermissionsResult checks.
     */
    public final void bindListeners() {
        popRePick.setOnClickListener(v -> {
            popOverTime.setVisibility(View.GONE);
        });
        popGuideBtn.setOnClickListener(this::onTimeOverGuideClick);
        autoBtn.setOnClickListener(this::onShootClick);
        permissionArrow.setOnClickListener(v -> {
            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.CAMERA;
            ActivityCompat.requestPermissions(this, permissions, 1001);
        });
        permissionCloseBtn.setOnClickListener(v -> finish());
        cameraCloseBtn.setOnClickListener(this::onCloseClick);
        flashIcon.setOnClickListener(v -> {
            toggleFlash(0);
        });
        flashConfirm.setOnClickListener(this::onPopFlashStart);
        flashGuideToggle.setOnClickListener(v -> {
            toggleFlash(1);
        });
        autoGuide.setOnClickListener(this::onGuideClick);

        // Back presses go to ToothBackPressCallback, tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new ToothBackPressCallback(this));
    }

    /**
     * Flips the torch preference and applies it if a camera is bound. Both flash controls are
     * updated either way. loc 0 records the toolbar event and loc 1 records the popup event; any
     * other value records nothing.
     */
    public final void toggleFlash(int loc) {
        HashMap<String, String> props = new HashMap<>();
        flashMode = !flashMode;
        if (camera != null) camera.getCameraControl().enableTorch(flashMode);
        if (flashMode) {
            flashIcon.setImageResource(R.drawable.flash_on);
            flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_on);
            props.put("Flash", "true");
        } else {
            flashIcon.setImageResource(R.drawable.flash_off);
            flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            props.put("Flash", "false");
        }
        if(loc == 0) {
            mixpanelEvent("Click_Flash_Toggle", props);
        } else if(loc == 1) {
            mixpanelEvent("Click_POP_Flash_Toggle", props);
        }
    }

    /**
     * Works on a new thread so PNG encoding and the upload stay off the UI thread. It starts a
     * 0-to-30 progress animation on the UI thread, writes the bitmap to name.png in the files
     * directory, recycles the bitmap and calls uploadDiagnosis on the same worker thread.
     */
    public final void saveAndUpload(String name, Bitmap bitmap) {
        new Thread(() -> {
            runOnUiThread(() -> {
                analysisDot.setVisibility(View.VISIBLE);
                analysisDot.startDots();
                progressAnimator = ValueAnimator.ofInt(0, 30);
                progressAnimator.setDuration(3000);
                progressAnimator.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    percentText.setText(String.valueOf(animatedValue));
                });
                progressAnimator.start();
            });
            // An earlier file with the same name is overwritten, so each of TCENTER, TLEFT and
            // TRIGHT keeps only its latest image.
            File outputFile = new File(this.getFilesDir(), name + ".png");

            try (FileOutputStream outStream = new FileOutputStream(outputFile)) {
                // An IOException is logged and the upload is not started.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
                outputFile.delete();
                bitmap.recycle();
                runOnUiThread(() -> {
                    if (progressAnimator != null) progressAnimator.cancel();
                    analysisDot.stopDots();
                    analysisDot.setVisibility(View.GONE);
                    analysisPanel.setVisibility(View.GONE);
                });
                return;
            }

            // The bitmap is no longer used after this point; the upload reads the file written
            // above.
            bitmap.recycle();
            try {
                // An UnsupportedEncodingException is rethrown unchecked on this worker thread.
                uploadDiagnosis(name);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }).start();
    }
}
