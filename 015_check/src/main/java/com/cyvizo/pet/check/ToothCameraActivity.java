/*
 * Runs a pet tooth check camera screen that shoots a tooth photo on its own and uploads it for
 * diagnosis. onCreate reads the host's config and pet extras and posts an SDK token request;
 * getConf fetches the model config, and initModelsAndCamera loads three TfliteModel instances on a
 * worker thread and binds the camera. While a shot runs, CameraX frames hop to the main thread in
 * processFrame, which uses frameReady to pass one frame at a time to analyzeFrame on the inference
 * HandlerThread. analyzeFrame checks each frame for the pet type, a tooth box and sharpness; the
 * first frame that passes is saved as a PNG and sent by send2Server as a multipart upload. Each
 * failed check goes to updateGuide, which shows a hint and extends logTags, and stopShooting
 * reports that trail through sendFailList. capturing and frameReady are shared between the main
 * and inference threads and gate every step.
 */
package com.cyvizo.pet.check;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.ResolutionFilter;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.ToothZoomListener;
import com.cyvizo.pet.check.model.InnerFillView;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.DotAnimationView;
import com.cyvizo.pet.util.MySDK;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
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

import inference.OutputParser;
import inference.TfliteModel;
import network.ApiClient;
import network.ProgressListener;
import network.ProgressRequestBody;
import sdk.SdkConfig;
import sdk.TokenProvider;
import sdk.VisibilityCallback;

/**
 * Many helper objects are built with a reference to this activity: TokenCallback,
 * ModelConfigCallback, TokenSendCallback, ServerResponseCallback, UnauthorizedInterceptor,
 * ToothDownloadListener, AutoShootingTimer, ToothZoomListener and the back callback. The state
 * below is public and mutable, so changing what a field means reaches past this class.
 */
public class ToothCameraActivity extends SdkBaseActivity {
    /**
     * Written on the main thread by onShootClick, stopShooting and the capture runnable, and read
     * on the inference thread in analyzeFrame. volatile makes each write visible there at once. It
     * is true only between a shoot press and the capture or stop.
     */
    public volatile boolean capturing = false;
    /**
     * Works as a one-frame token: processFrame accepts a frame only while it is true and then
     * clears it, and analyzeFrame raises it again after each rejected frame. Frames are therefore
     * analysed one after another instead of being queued.
     */
    public volatile boolean frameReady = false; // analysis frame 처리 완료 여부
    /**
     * The AutoShootingTimer started by onShootClick; stopShooting cancels it and sets it to null.
     */
    public CountDownTimer timeoutTimer;
    /**
     * Set by startCamera each time the provider is ready; onPause unbinds through it.
     */
    public ProcessCameraProvider cameraProvider;
    public Preview preview;

    /**
     * Null until the first bind; every torch and zoom call here checks it first.
     */
    public Camera camera;
    public ImageAnalysis imageAnalysis;
    /**
     * stopShooting resets its percentage to 0 for the next shot.
     */
    public InnerFillView innerFillView;

    //  custom 모델

    public TfliteModel blurDetector;
    /**
     * Each model stays null until the loader thread in initModelsAndCamera builds it, and stays
     * null when its model name is empty. analyzeFrame discards frames until all three exist, and
     * onDestroy closes whichever were built.
     */
    public TfliteModel toothDetector;
    public TfliteModel toothClassifier;



    //  threshold
    public double dogConfidenceThreshold = 0.5;
    /**
     * Cut-offs on the 0 to 1 scores of the models. analyzeFrame accepts a classification only at
     * or above the pet type's threshold, a detection only at or above the threshold for its class
     * 3, 4 or 5, and a blur result only at or above blurThreshold. All start at 0.5.
     */
    public double catConfidenceThreshold = 0.5;
    public double blurThreshold = 0.5;
    public double detectThreshold3 = 0.5;
    public double detectThreshold4 = 0.5;
    public double detectThreshold5 = 0.5;

    public MaterialCardView flashConfirm;
    public ImageView cameraClose;


    public PreviewView previewView;


    public FrameLayout screenShotLayout;
    public RelativeLayout diagAnalysis;
    public ImageView analysisCropImageView;

    public TextView percentValue;
    public TextView guideText;

    public RelativeLayout autoBtn;

    public DotAnimationView dotAnimation;
    public DotAnimationView analysisDotAnimation;
    public ValueAnimator progressAnimator;
    public LottieAnimationView guideLottie;
    public int frameCounter = 0;


    public MaterialCardView guideIndicate;


    public RelativeLayout permissionView;
    public ImageView permissionViewClose;
    public ImageView introCircle;
    public MaterialCardView permissionViewArrow;
    /**
     * Class id of the detection box that passed last. The capture runnable maps 3, 4 and 5 to
     * TCENTER, TLEFT and TRIGHT for the file and side name.
     */
    public int toothSide;

    /**
     * Set in onCreate and cleared by showFlashGuide, so the flash popup appears once per activity
     * instance, on the first successful camera bind.
     */
    public boolean firstLaunch = false;
    public RelativeLayout popDownload;
    public MaterialCardView parentCard;
    public LinearLayout popGuideBtn;
    public View loadingGage;
    /**
     * Created in onCreate and shut down in onDestroy.
     */
    public ExecutorService backgroundExecutor;
    /**
     * Receives CameraX frames; its analyzer only forwards each frame to the main thread.
     */
    public ExecutorService analysisExecutor;
    /**
     * Runs analyzeFrame. It is created in the first onResume, kept across pause and resume, and
     * ended in onDestroy.
     */
    public HandlerThread analysisThread;
    public Handler analysisHandler;

    public ImageView flashIcon;
    public MediaActionSound shutterSound;
    /**
     * The retry bottom sheet; ErrorPop fills and expands it, and the confirm and guide buttons
     * collapse it.
     */
    public BottomSheetBehavior retrySheet;


    public ArrayList<String> pendingItems;
    public ArrayList<String> resultItems;
    public ToothDownloadListener sessionHelper;

    public RelativeLayout popFlashGuide;
    public RelativeLayout popOverTime;
    public MaterialCardView popRePick;
    public LinearLayout autoGuide;
    public TextView flashGuideText;

    /**
     * Box of the last frame that passed detection, in pixels of the square input crop.
     * analyzeFrame writes it on the inference thread and the capture runnable reads it on the main
     * thread.
     */
    public int cropY;
    public int cropX;
    public int cropWidth;
    public int cropHeight;
    public MaterialCardView flashGuideToggle;
    /**
     * Comma-joined trail of guide codes such as a42 or j61. appendLogTag builds it through
     * updateGuide, a shoot press clears it, and stopShooting sends it.
     */
    public String logTags = "";


    public long requestStartTime = 0;  // API 업로드 시작 시간
    public long lastProgressTime = 0;  // 마지막 업로드 진행률 업데이트 시간
    /**
     * Starts from the isFlashMode extra, which defaults to true when absent. startCamera applies
     * it to the torch after each bind and toggleFlash flips it.
     */
    public boolean flashOn;

    // Members that the tooth check's other listeners, timers and pages use (written against other
    // versions of this screen): the preview's measured sizes and the views scaled from them, the
    // pinch zoom level, the blue wording, a handler on the main thread, the retry pages (each row
    // of a RETRY answer's "data", read as ErrorPop reads it) with their loading pictures and dots,
    // and the upload gauge on its 0 to 10000 scale.
    public int viewWidth;
    public int viewHeight;
    public int previewWidth;
    public int screenWidth;
    public float scaleBase;
    public View previewContainer;
    public View scaleTarget;
    public View overlayView;
    public float zoomLevel = 1.0f;
    public boolean blueTheme;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ArrayList<JSONArray> errorGuides;
    public ImageView[] firstLoadingImages;
    public ImageView[] secondLoadingImages;
    public View[] selectedIndicators;
    public View[] unselectedIndicators;
    public int loadingProgress;
    public ProgressBar loadingProgressBar;
    public TextView loadingMessageText;
    // The model downloader in flight and the counts of its queue; the classification text's
    // thresholds and its messages for a high or low score, by classification code; the upload's
    // state, its loading timers and the views of the upload's loading screen.
    public ModelDownloader uploadTask;
    public int retryCount;
    public int errorCount;
    public double classThreshold = 0.5;
    public double humanThreshold = 0.5;
    public double etcThreshold = 0.5;
    public Map<String, String> highScoreMessages = new HashMap<>();
    public Map<String, String> lowScoreMessages = new HashMap<>();
    public String classificationMessage;
    public boolean uploading;
    public boolean responseReceived;
    public CountDownTimer loadingTimer;
    public CountDownTimer finishTimer;
    public View subGuideView;
    // The first-use guide's still picture and its hint layout, and the result loading screen's
    // speech bubble, its animations and the layouts shown after it.
    public View guideImageLayout;
    public View guideLayout;
    public View bubbleLayout;
    public LottieAnimationView bubbleAnimation;
    public LottieAnimationView loadingAnimation;
    public View resultLayout;
    public View bottomLayout;
    // The auto mode's tick count and its manual-shoot fallback: the two shooting layouts, the
    // shooting guide, the guide page's title and description, and whether feedback sounds are off.
    public int autoShootTick;
    public View autoShootLayout;
    public View manualShootLayout;
    public View shootGuideView;
    public View guideTitle;
    public View guideDescription;
    public boolean feedbackMuted;

    // 분석 결과 화면 닫기 콜백 (0이면 숨김)
    public final VisibilityCallback analysisVisibilityCallback = state -> {
        if (state == 0) {
            this.diagAnalysis.setVisibility(View.GONE);
        }
    };


    /**
     * Joins tags with commas: starting empty, a42 gives "a42" and then g30 gives "a42,g30". An
     * empty tag leaves an empty trail empty but adds a trailing comma to a trail that already has
     * entries.
     */
    public final void appendLogTag(String tag) {
        if (logTags.isEmpty()) {
            logTags = tag;
        } else {
            logTags = logTags + "," + tag;
        }
    }


    /**
     * The first onResume after onCreate does not bind the camera; the first bind comes from
     * initModelsAndCamera or from the permission result instead.
     */
    public boolean skipNextResume = true;

    // 정사각형 해상도를 우선하고, 각 그룹은 면적 큰 순으로 정렬
    public final ResolutionFilter resolutionFilter = (supportedSizes, rotationDegrees) -> {
        // Example: offered 1920x1080, 1080x1080, 640x480 and 1440x1440, the result is 1440x1440,
        // 1080x1080, 1920x1080, 640x480. CameraX reads the returned list as its order of
        // preference, so a square size wins whenever the device has one.
        ArrayList<Size> ratio1 = new ArrayList<>();
        ArrayList<Size> nonRatio1 = new ArrayList<>();
        for (Size size : supportedSizes) {
            if (size.getWidth() == size.getHeight()) {
                ratio1.add(size);
            } else {
                nonRatio1.add(size);
            }
        }

        // Sorts by area from largest to smallest. The products are taken as long so width times
        // height cannot overflow int.
        Comparator<Size> areaComparator =
                (a, b) -> Long.compare((long) b.getWidth() * b.getHeight(),
                        (long) a.getWidth() * a.getHeight());
        ratio1.sort(areaComparator);
        nonRatio1.sort(areaComparator);

        ArrayList<Size> result = new ArrayList<>();
        result.addAll(ratio1);
        result.addAll(nonRatio1);
        return result;
    };

    public String petType;
    public String petId;
    public String recordId;
    public String userId;
    public String petBirthday;
    public String petBreedName;
    public String petGender;
    public String petAdditionalInfo;
    public boolean isAnalysisEnabled;
    public String guideUrl;
    public SdkConfig sdkConfig;
    public ApiClient apiClient;

    static {
        // Loads the native library named pet once, when the class is first initialised. If the
        // library is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("pet");
    }

    /**
     * Analytics goes to MySDK only when the host passed isAnalysisEnabled as true; otherwise the
     * call is dropped.
     */
    public final void mixpanelScreen(String screenName) {
        if (isAnalysisEnabled) {
            MySDK.trackScreen(screenName);
        }
    }

    public final void mixpanelEvent(String eventName, java.util.Map<String, String> properties) {
        if (isAnalysisEnabled) {
            MySDK.trackEvent(eventName, properties);
        }
    }

    /**
     * Sets up the screen and returns early, with the activity finishing, when the config or
     * petType is missing. No camera is bound here.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The larger layout is chosen only when the display is at least 1080 pixels wide and
        // getScreenSize's width is also above 360 dp. For example, 1080 px at density 2.75 gives
        // 392 dp and the large layout, while 1080 px at density 3 gives exactly 360 and the small
        // one.
        DisplayMetrics dm = new DisplayMetrics();
        ToothCameraActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        if (width >= 1080) {
            Point point = getScreenSize();
            float density = getResources().getDisplayMetrics().density;
            int dpWidth = (int) (point.x / density);
            if (dpWidth > 360) {
                layoutSize = true;
            }
        }


        if (layoutSize) {
            setContentView(R.layout.activity_toothcamera);
        } else {
            setContentView(R.layout.activity_toothcamera_s);
        }
        // Arms the one-time flash popup that showFlashGuide shows after the first bind.
        firstLaunch = true;


        this.apiClient = new ApiClient();
        this.backgroundExecutor = Executors.newSingleThreadExecutor();

        // config 설정
        Bundle extras = getIntent().getExtras();
        // The activity cannot run without extras: when they are absent, requireNonNull throws and
        // the launch fails.
        Objects.requireNonNull(extras);
        String configJsonString = extras.getString("ttConf");

        // A missing or empty ttConf ends the screen with a toast before any view is looked up.
        // Code after this block may assume sdkConfig is set.
        if (configJsonString == null || configJsonString.isEmpty()) {
            Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;

        }
        try {
            JSONObject configData = new JSONObject(configJsonString);
            // isNull is true both for an absent key and for a JSON null, so each of the six keys
            // must carry a value.
            if (configData.isNull("service_region") ||
                    configData.isNull("service_host") ||
                    configData.isNull("clientId") ||
                    configData.isNull("clientKeyId") ||
                    configData.isNull("clientKeySecret") ||
                    configData.isNull("clientKey")) {
                Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The key id and secret are kept as char arrays and turned back into strings only for
            // the token form below.
            this.sdkConfig = new SdkConfig(
                    configData.getString("service_region"),
                    configData.getString("service_host"),
                    configData.getString("clientId"),
                    configData.getString("clientKeyId").toCharArray(),
                    configData.getString("clientKeySecret").toCharArray()
            );
            char[] clientKey = configData.getString("clientKey").toCharArray();
        } catch (JSONException e) {
            Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // A petType of "DOG" selects the dog animation, the dog threshold and class 0 in
        // analyzeFrame; any other value is handled as a cat. petType is also sent with the upload
        // and used in the blur model's name.
        this.petType = extras.getString("petType");
        this.petId = extras.getString("petId");
        this.guideUrl = extras.getString("guideUrl");
        this.flashOn = extras.getBoolean("isFlashMode", true);
        this.isAnalysisEnabled = extras.getBoolean("isAnalysisEnabled", false);
        // A missing petType ends the screen without a toast.
        if (petType == null) {
            finish();
            return;
        }
        if (extras.containsKey("petId")) {
            this.petId = extras.getString("petId");
        }

        if (extras.containsKey("petType")) {
            this.petType = extras.getString("petType");
        }

        if (extras.containsKey("recordId")) {
            this.recordId = extras.getString("recordId");
        }


        // Optional values are kept only when they were put as strings. A value of another type is
        // ignored and the field stays null, which leaves it out of the upload form.
        if (extras.containsKey("userId")) {
            Object value = extras.get("userId");
            if (value instanceof String) {
                this.userId = (String) value;
            }
        }

        if (extras.containsKey("petBirthday")) {
            Object value = extras.get("petBirthday");
            if (value instanceof String) {
                this.petBirthday = (String) value;
            }
        }

        if (extras.containsKey("petBreedName")) {
            Object value = extras.get("petBreedName");
            if (value instanceof String) {
                this.petBreedName = (String) value;
            }
        }

        if (extras.containsKey("petGender")) {
            Object value = extras.get("petGender");
            if (value instanceof String) {
                this.petGender = (String) value;
            }
        }

        if (extras.containsKey("petAdditionalInfo")) {
            Object value = extras.get("petAdditionalInfo");
            if (value instanceof String) {
                this.petAdditionalInfo = (String) value;
            }
        }

        // 첫 진입 시 onResume 한 번 건너뜀
        skipNextResume = true;


        this.guideIndicate = findViewById(R.id.guide_indicate);
        this.autoGuide = findViewById(R.id.auto_guide);
        this.guideText = findViewById(R.id.guide_txt);
        this.popDownload = findViewById(R.id.pop_download);
        this.loadingGage = findViewById(R.id.loading_gage);
        this.parentCard = findViewById(R.id.parentCard);
        this.popFlashGuide = findViewById(R.id.pop_flash_guide);

        LinearLayout flashGuideSkin = findViewById(R.id.flash_guide_skin);
        TextView flashGuideSkinTxt = findViewById(R.id.flash_guide_skin_txt);
        this.flashGuideText = findViewById(R.id.flash_guide_txt);
        this.flashGuideToggle = findViewById(R.id.flash_guide_toggle);
        this.flashConfirm = findViewById(R.id.flash_confirm);
        this.popOverTime = findViewById(R.id.pop_over_time);
        this.popRePick = findViewById(R.id.pop_re_pick);
        this.popGuideBtn = findViewById(R.id.pop_guide_btn);
        this.screenShotLayout = findViewById(R.id.ScreenShotLayout);
        this.diagAnalysis = findViewById(R.id.diag_analysis);
        this.analysisCropImageView = findViewById(R.id.analysisCropImage);
        this.percentValue = findViewById(R.id.percentValue);
        this.dotAnimation = findViewById(R.id.dotAnimationView);
        this.analysisDotAnimation = findViewById(R.id.analysis_dotAnimationView);
        // The shooting dots stay stopped until a shoot press restarts them.
        dotAnimation.cancelAnimations();

        // Preloading these sounds means their first play does not wait for loading.
        shutterSound = new MediaActionSound();
        int shutterId = 3;
        shutterSound.load(MediaActionSound.START_VIDEO_RECORDING);
        shutterSound.load(shutterId);

        this.flashIcon = findViewById(R.id.flash_on);
        this.guideLottie = findViewById(R.id.guide_lottie);
        this.introCircle = findViewById(R.id.intro_circle);
        this.innerFillView = findViewById(R.id.innerFillView);

        this.previewView = findViewById(R.id.previewView);

        this.cameraClose = findViewById(R.id.camera_close);
        this.autoBtn = findViewById(R.id.autoBtn);
        this.permissionView = findViewById(R.id.permissionView);

        this.permissionViewClose = findViewById(R.id.permissionView_close);
        this.permissionViewArrow = findViewById(R.id.permissionView_arrow);


        // The skin part of the flash guide is always hidden; its text is still set below.
        flashGuideSkin.setVisibility(View.GONE);


        // Both texts are HTML string resources parsed in legacy mode, so their markup shows as
        // styled text.
        flashGuideSkinTxt.setText(Html.fromHtml(getString(R.string.auto_camera_15),
                HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        flashGuideText.setText(Html.fromHtml(getString(R.string.auto_camera_14),
                HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);


        // The sheet behaviour is taken from the bottom_retry layout; ErrorPop later changes its
        // state.
        LinearLayout bottomSheet = findViewById(R.id.bottom_retry);
        this.retrySheet = BottomSheetBehavior.from(bottomSheet);

        // Without a guide address the guide button stays hidden. stopShooting and showAutoGuide
        // follow the same rule when they show it again.
        if (this.guideUrl == null) {

            this.autoGuide.setVisibility(View.GONE);


        }

        //  버튼  로직
        initListeners();
        // 분석 executor
        analysisExecutor = Executors.newSingleThreadExecutor();

        // Gets this activity so it can reach the fields and methods it needs.
        this.sessionHelper = new ToothDownloadListener(this);

        // Posts the client key id, the secret and TokenProvider's client token to the token
        // endpoint. TokenCallback handles the reply asynchronously, so onCreate returns before any
        // token exists.
        String baseUrl = this.sdkConfig.host;
        String tokenUrl = baseUrl + "/sdk/v1/token";
        String clientToken = TokenProvider.getClientToken();

        FormBody requestBody = new FormBody.Builder()
                .add("clientKeyId", new String(this.sdkConfig.clientKeyId))
                .add("clientKeySecret", new String(this.sdkConfig.clientKeySecret))
                .add("clientToken", clientToken)
                .build();

        this.apiClient.post(tokenUrl, requestBody, new TokenCallback(this));

        mixpanelScreen("View_ToothCheckStart");

    }

    /**
     * Handles only request code 1001, the code the arrow button uses. A grant hides the permission
     * view and starts the pet's guide animation and the camera, as initModelsAndCamera does. A
     * denial, or an empty result from an interrupted request, keeps the view shown.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.permissionView.setVisibility(View.GONE);
                if (this.petType.equals("DOG")) {
                    this.guideLottie.setAnimation("dog_teeth.json");
                } else {
                    this.guideLottie.setAnimation("cat_teeth.json");
                }
                this.guideLottie.playAnimation();

                this.startCamera();
            } else {
                this.permissionView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The inference thread is created once and kept across pause and resume; onDestroy ends
        // it.
        if (this.analysisThread == null) {
            this.analysisThread = new HandlerThread("inference");
            this.analysisThread.start();
            this.analysisHandler = new Handler(analysisThread.getLooper());
        }

        // Later resumes bind the camera again because onPause unbinds everything.
        if (this.skipNextResume) {
            this.skipNextResume = false;
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            this.permissionView.setVisibility(View.VISIBLE);
        }


        // Any result overlay left from an earlier capture is hidden and its percentage reset on
        // every resume.
        this.diagAnalysis.setVisibility(View.GONE);
        this.percentValue.setText("0");
    }

    /**
     * Unbinding stops the frames. stopShooting(false) ends a running shot without the stop sound,
     * and it also sends the current logTags through sendFailList each time the screen pauses.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (this.cameraProvider != null) {
            this.cameraProvider.unbindAll();
        }
        this.stopShooting(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        capturing = false;
        // shutdown lets queued tasks finish but takes no new ones.
        if (backgroundExecutor != null && !backgroundExecutor.isShutdown()) {
            backgroundExecutor.shutdown();
        }
        // quitSafely lets already queued analysis tasks run, and join waits for the thread to end.
        // The inference thread has therefore stopped before the models it uses are closed below.
        try {
            if (this.analysisThread != null) {
                this.analysisThread.quitSafely();
                this.analysisThread.join();
                this.analysisThread = null;
            }
        } catch (NullPointerException | InterruptedException e) {
            e.getStackTrace();
        }
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
        }
        if (this.toothClassifier != null) {
            this.toothClassifier.close();
        }
        if (this.toothDetector != null) {
            this.toothDetector.close();
        }
        if (this.blurDetector != null) {
            this.blurDetector.close();
            if (this.timeoutTimer != null) {
                this.timeoutTimer.cancel();
                this.timeoutTimer = null;
            }
        }
        if (this.dotAnimation != null) {
            this.dotAnimation.clearAnimation();
        }
        if (this.introCircle != null) {
            this.introCircle.clearAnimation();
        }
        // Frees the sounds loaded in onCreate; no sound can play after this.
        if (shutterSound != null) {
            shutterSound.release();
        }
    }

    public final void initListeners() {
        this.popRePick.setOnClickListener(v -> this.popOverTime.setVisibility(View.GONE));

        this.popGuideBtn.setOnClickListener(this::onTimeOverGuideClick);

        this.autoBtn.setOnClickListener(this::onShootClick);
        // Asks for the camera permission with request code 1001, which onRequestPermissionsResult
        // answers.
        this.permissionViewArrow.setOnClickListener(view -> {
            ActivityCompat.requestPermissions(ToothCameraActivity.this,
                    new String[]{
                            Manifest.permission.CAMERA
                    },
                    1001);
        });


        this.permissionViewClose.setOnClickListener(view -> {
            this.permissionView.setVisibility(View.GONE);
        });

        // camera_close
        this.cameraClose.setOnClickListener(this::onCloseClick);


        // flash_on
        this.flashIcon.setOnClickListener(v -> toggleFlash(0));

        // Both flash controls go through toggleFlash; the argument only chooses which analytics
        // event is logged.
        this.flashConfirm.setOnClickListener(this::onFlashConfirmClick);

        this.flashGuideToggle.setOnClickListener(v -> toggleFlash(1));

        this.autoGuide.setOnClickListener(this::onGuideClick);

        // Pinch on the preview zooms the bound camera.
        ScaleGestureDetector zoomDetector = new ScaleGestureDetector(this, new ToothZoomListener(this));
        // Touches go to the pinch detector only while a camera is bound; without one the listener
        // returns false and the touch passes on.
        this.previewView.setOnTouchListener((v, event) -> this.camera != null && zoomDetector.onTouchEvent(event));

        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        OnBackPressedCallback callback = new ToothCameraBackCallback(this);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Flips flashOn, applies it to the torch when a camera is bound and updates both flash icons.
     * Without a camera, the new value takes effect on the next startCamera. type 0 logs
     * Click_Flash_Toggle, type 1 logs Click_POP_Flash_Toggle, and any other value logs nothing.
     */
    public final void toggleFlash(int type) {
        Map<String, String> toggleMap = new HashMap<>();

        this.flashOn = !this.flashOn;

        if (this.camera != null) {
            this.camera.getCameraControl().enableTorch(this.flashOn);
        }

        if (this.flashOn) {
            this.flashIcon.setImageResource(R.drawable.flash_on);
            this.flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_on);
            toggleMap.put("Flash", "true");
        } else {
            this.flashIcon.setImageResource(R.drawable.flash_off);
            this.flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            toggleMap.put("Flash", "false");
        }

        if (type == 0) {
            mixpanelEvent("Click_Flash_Toggle", toggleMap);
        } else if (type == 1) {
            mixpanelEvent("Click_POP_Flash_Toggle", toggleMap);
        }
    }

    /**
     * Opens GuideWebActivity with guideUrl and load type TOOTH; ErrorPop's guide button and
     * onTimeOverGuideClick build the same intent.
     */
    public final void onGuideClick(View v) {
        mixpanelEvent("Click_ToothGuide_Main", new HashMap<>());
        Intent webViewIntent = new Intent(ToothCameraActivity.this, GuideWebActivity.class);
        webViewIntent.putExtra("guideUrl", this.guideUrl);
        webViewIntent.putExtra("loadType", "TOOTH");
        startActivity(webViewIntent);
    }

    public final void onFlashConfirmClick(View v) {
        mixpanelEvent("Click_PopupFlashStart", new HashMap<>());
        this.popFlashGuide.setVisibility(View.GONE);
    }

    public final void onCloseClick(View v) {
        mixpanelEvent("Click_ToothCheck_Close", new HashMap<>());
        finish();
    }

    /**
     * Runs after every camera bind, but shows the popup only the first time because it clears
     * firstLaunch.
     */
    public final void showFlashGuide() {
        if (!firstLaunch) return;
        firstLaunch = false;

        this.flashGuideText.setText(Html.fromHtml(getString(R.string.auto_camera_14),
                HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        this.popFlashGuide.setVisibility(View.VISIBLE);
    }


    /**
     * Takes the text of a retry answer rather than a plain title. It parses the text as JSON and
     * fills the sheet from the first row of its data array: column 2 is the HTML title, 3 and 4
     * the right caption and picture address, 5 and 6 the left caption and picture address.
     * Malformed JSON or a short row throws a RuntimeException around the JSONException. It changes
     * views, so it must run on the main thread.
     */
    @SuppressLint("SetTextI18n")
    public final void ErrorPop(String title) {
        try {
            TextView titleText = findViewById(R.id.bottom_retry_title);
            ImageView leftImageView = findViewById(R.id.bottom_retry_left);
            ImageView rightImageView = findViewById(R.id.bottom_retry_right);

            TextView leftTextView = findViewById(R.id.left_txt);
            TextView rightTextView = findViewById(R.id.right_txt);

            MaterialCardView bottomRetryButton = findViewById(R.id.bottom_retry_confirm);
            LinearLayout bottomGuideButton = findViewById(R.id.bottom_retry_guide);


            JSONObject jsonResult = new JSONObject(title);
            JSONArray dataArray = jsonResult.getJSONArray("data");
            JSONArray firstItem = dataArray.getJSONArray(0);

            String bottom_up = firstItem.getString(2);
            String image_left_det = firstItem.getString(5);
            String image_left_url = firstItem.getString(6);
            String image_right_det = firstItem.getString(3);
            String image_right_url = firstItem.getString(4);

            // Picasso loads both pictures asynchronously, scaled to fill each view and
            // centre-cropped.
            com.squareup.picasso.Picasso.get().load(image_left_url).fit().centerCrop().into(leftImageView);
            com.squareup.picasso.Picasso.get().load(image_right_url).fit().centerCrop().into(rightImageView);

            leftTextView.setText(image_left_det);
            rightTextView.setText(image_right_det);
            titleText.setText(Html.fromHtml(bottom_up,
                    HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

            // The sheet starts to collapse first and the guide opens 200 ms later. Handler() binds
            // to the calling thread's looper, which is the main thread inside a click listener.
            bottomGuideButton.setOnClickListener(guideV -> {
                this.retrySheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    mixpanelEvent("Click_ToothGuide_RETRY", new HashMap<>());
                    Intent webViewIntent = new Intent(ToothCameraActivity.this, GuideWebActivity.class);
                    webViewIntent.putExtra("guideUrl", guideUrl);
                    webViewIntent.putExtra("loadType", "TOOTH");
                    startActivity(webViewIntent);
                }, 200);
            });
            // Without a guide address, the guide buttons on this sheet and on the time-over popup
            // are both hidden.
            if (this.guideUrl == null) {
                bottomGuideButton.setVisibility(View.GONE);
                this.popGuideBtn.setVisibility(View.GONE);

            }

            // The sheet opens only after every view has been filled.
            bottomRetryButton.setOnClickListener(this::onRetryConfirmClick);

            retrySheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            mixpanelScreen("View_ToothRetry");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only closes the sheet and logs; it does not restart shooting.
     */
    public final void onRetryConfirmClick(View v) {
        retrySheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        mixpanelEvent("Click_ToothTryAgain", new HashMap<>());
    }

    public final void onTimeOverGuideClick(View v) {
        this.popOverTime.setVisibility(View.GONE);
        mixpanelEvent("Click_ToothGuide_TimeOverPopup", new HashMap<>());
        Intent webViewIntent = new Intent(ToothCameraActivity.this, GuideWebActivity.class);
        webViewIntent.putExtra("guideUrl", guideUrl);
        webViewIntent.putExtra("loadType", "TOOTH");
        startActivity(webViewIntent);
    }

    /**
     * The shoot button toggles. When not capturing it starts an automatic shot; otherwise
     * stopShooting(true) ends the shot with the stop sound.
     */
    @SuppressLint("SetTextI18n")
    public final void onShootClick(View v) {
        if (!capturing) {
            this.flashIcon.setVisibility(View.GONE);
            this.cameraClose.setVisibility(View.GONE);
            this.autoGuide.setVisibility(View.GONE);
            // The trail is cleared before INIT is queued. updateGuide runs on a later pass of the
            // main loop, after capturing is set below, so its capturing check does not drop the
            // INIT case.
            this.logTags = "";
            this.updateGuide("INIT", 0);

            // frameReady is raised first and capturing last. processFrame runs on this same thread
            // and needs both, so no frame is analysed until this whole method has run.
            this.frameReady = true;
            if (this.guideLottie.getVisibility() == View.VISIBLE) {
                this.guideLottie.clearAnimation();
                this.guideLottie.setVisibility(View.GONE);
                this.guideIndicate.setVisibility(View.GONE);
            }
            this.introCircle.clearAnimation();
            this.introCircle.setVisibility(View.GONE);


            // 촬영 시작 사운드 재생
            shutterSound.play(MediaActionSound.START_VIDEO_RECORDING);
            this.dotAnimation.setVisibility(View.VISIBLE);
            this.dotAnimation.invalidate();
            // The timer is kept so that stopShooting can cancel it.
            this.timeoutTimer = new AutoShootingTimer(ToothCameraActivity.this).start();

            Map<String, String> shootEventMap = new HashMap<>();
            // Flash is logged as true when the camera reports a torch state other than 0
            // (TorchState.OFF). A missing camera or an unknown state logs false.
            shootEventMap.put("Flash", String.valueOf(camera != null && camera.getCameraInfo().getTorchState().getValue() != null && camera.getCameraInfo().getTorchState().getValue() != 0));
            mixpanelEvent("Click_ToothCheckShootingBtn", shootEventMap);
            capturing = true;
        } else {
            this.stopShooting(true);
        }
    }


    /**
     * Binds the back camera with a preview and an RGBA analysis use case once the provider is
     * ready, on the main executor. unbindAll runs first, so the method can be called again on
     * every resume without binding twice. The analyzer does no work of its own: it posts each
     * frame to processFrame on the main thread.
     */
    @androidx.annotation.OptIn(markerClass = androidx.camera.core.ExperimentalGetImage.class)
    public final void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                cameraProvider.unbindAll();
                // preview
                preview = new Preview.Builder().build();

                // Detaches the previous analyzer so a rebind leaves no old use case forwarding
                // frames.
                if (imageAnalysis != null) {
                    imageAnalysis.clearAnalyzer();
                }
                ResolutionSelector resolutionSelector = new ResolutionSelector.Builder()
                        .setResolutionFilter(resolutionFilter)
                        .build();

                // ImageAnalysis
                imageAnalysis = new ImageAnalysis.Builder().setOutputImageRotationEnabled(true)

                        .setResolutionSelector(resolutionSelector)
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

                // analysis executor
                imageAnalysis.setAnalyzer(analysisExecutor, (ImageProxy image) -> {
                    // The ImageProxy is not closed here; it stays open until processFrame or
                    // analyzeFrame releases it, and CameraX sends no new frame to this analyzer
                    // before that.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> ToothCameraActivity.this.processFrame(image));

                });

                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build();

                // bindToLifecycle ties the use cases to this activity. Setting the surface
                // provider after the bind starts the preview on previewView.
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);
                preview.setSurfaceProvider(previewView.getSurfaceProvider());


                circleButton(this.introCircle);

                // Applies flashOn to the torch and to both flash icons after every bind, so they
                // match the toggles after a resume.
                if (this.flashOn) {
                    if (this.camera != null) {
                        this.camera.getCameraControl().enableTorch(true);
                    }

                    this.flashIcon.setImageResource(R.drawable.flash_on);
                    this.flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_on);
                } else {
                    if (this.camera != null) {
                        this.camera.getCameraControl().enableTorch(false);

                    }

                    this.flashIcon.setImageResource(R.drawable.flash_off);
                    this.flashGuideToggle.setBackgroundResource(R.drawable.v4_btn_toggle_off);
                }

                this.showFlashGuide();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));

    }

    /**
     * Runs on the inference thread and decides whether this frame becomes the shot. Each early
     * return while capturing raises frameReady again so the next frame can try, and most of them
     * pass a tag and the confidence in percent to updateGuide. Only a frame that passes
     * classification, detection and the blur check goes on to capture, save and upload.
     */
    @SuppressLint("SetTextI18n")
    @androidx.annotation.OptIn(markerClass = androidx.camera.core.ExperimentalGetImage.class)
    public final void analyzeFrame(ImageProxy image) {
        // Until all three models have loaded, frames are released untouched. frameReady is raised
        // only while capturing, so the next frame can try again.
        if (
                this.toothClassifier == null ||
                        this.toothDetector == null ||
                        this.blurDetector == null ||
                        !capturing) {

            if (capturing) this.frameReady = true;
            image.close();
            return;
        }

        android.media.Image mediaImage = Objects.requireNonNull(image.getImage());
        final int w = mediaImage.getWidth();
        final int h = mediaImage.getHeight();
        android.media.Image.Plane plane = mediaImage.getPlanes()[0];
        java.nio.ByteBuffer buffer = plane.getBuffer();
        final int pixelStride = plane.getPixelStride();
        final int rowStride = plane.getRowStride();
        // Rows may be longer than width times pixelStride, so the bitmap is widened by the padding
        // and takes the buffer as it is. Example: width 640, pixelStride 4 and rowStride 2624 give
        // 64 bytes of padding and a bitmap 656 pixels wide.
        int rowPadding = rowStride - pixelStride * w;
        Bitmap sourceBitmap = Bitmap.createBitmap(
                w + rowPadding / pixelStride, h, Bitmap.Config.ARGB_8888);
        sourceBitmap.copyPixelsFromBuffer(buffer);

        // Takes the largest centred square. For a 656x480 bitmap, cropSize is 480, cropX is
        // (656-480)/2 = 88 and cropY is 0.
        final int srcW = sourceBitmap.getWidth();
        final int srcH = sourceBitmap.getHeight();
        final int cropSize = Math.min(srcW, srcH);
        final int cropX = (srcW - cropSize) / 2;
        final int cropY = (srcH - cropSize) / 2;
        Bitmap inputBitmap = Bitmap.createBitmap(sourceBitmap, cropX, cropY, cropSize, cropSize);
        final int inW = inputBitmap.getWidth();
        final int inH = inputBitmap.getHeight();

        // 1단계: 분류

        float[] clsOutput = this.toothClassifier.classify(inputBitmap);
        // The result is read as the winning class id in slot 0 and its score in slot 1.
        float[] parse = OutputParser.argMax(clsOutput);
        int clsId = (int) parse[0];
        float clsConf = parse[1];


        // A dog needs class 0 and a cat needs class 1, each at or above its own threshold;
        // anything else is a miss. Example: for a DOG, class 0 at 0.42 is below 0.5, so cls0 is
        // sent with 42, the first tooth hint is shown and a42 is logged.
        boolean petTypeMatched = false;
        if (this.petType.equals("DOG")) {
            petTypeMatched = (clsId == 0 && clsConf >= this.dogConfidenceThreshold);
        } else {
            petTypeMatched = (clsId == 1 && clsConf >= this.catConfidenceThreshold);
        }
        if (!petTypeMatched) {
            // 분류 실패
            this.frameReady = true;
            image.close();
            inputBitmap.recycle();
            this.updateGuide("cls" + clsId, (int) (clsConf * 100));
            return;
        }


        // 2단계: detection
        float[][] detOutput = this.toothDetector.detect(inputBitmap);

        // Each detection row is read as x1, y1, x2, y2 in the 0 to 1 range of the input square,
        // followed by the score and the class; rows with fewer than six values are skipped. Only
        // classes 3, 4 and 5 compete, and the highest score wins whether or not it meets a
        // threshold.
        float maxConf = -Float.MAX_VALUE;
        float[] bestDet = null;
        for (float[] det : detOutput) {
            if (det == null || det.length < 6) continue;
            float clsIdO = det[5];
            float conf = det[4];

            if (clsIdO == 3.0f || clsIdO == 4.0f || clsIdO == 5.0f) {
                if (conf > maxConf) {
                    maxConf = conf;
                    bestDet = det;
                }
            }
        }

        // When no box of class 3, 4 or 5 is found, no hint is shown and nothing is logged; only
        // frameReady is raised.
        if (bestDet == null) bestDet = new float[0];

        if (bestDet.length == 0) {
            this.frameReady = true;
            image.close();
            return;
        }

        float xMin = bestDet[0];
        float yMin = bestDet[1];
        float xMax = bestDet[2];
        float yMax = bestDet[3];
        float detConf = bestDet[4];
        float detClsId = bestDet[5];
        this.toothSide = (int) detClsId;


        // The best box must also clear the threshold of its own class. Otherwise detect3, detect4
        // or detect5 is sent: class 4 at 0.31, for example, logs k31.
        boolean detConfSatisfied = (detClsId == 3.0f && detConf >= this.detectThreshold3) ||
                (detClsId == 4.0f && detConf >= this.detectThreshold4) ||
                (detClsId == 5.0f && detConf >= this.detectThreshold5);
        if (!detConfSatisfied) {
            this.frameReady = true;
            image.close();
            inputBitmap.recycle();
            this.updateGuide("detect" + (int) detClsId, (int) (detConf * 100));
            return;
        }


        // 3단계: blur 검사
        int absX = Math.round(xMin * inW);
        // Scales the box to pixels of the input square: with inW 480, xMin 0.25 and xMax 0.75 give
        // absX 120 and absW 360. absW and absH therefore hold the right and bottom edges, and
        // classifyCrop and cropBitmap receive them in that form.
        int absY = Math.round(yMin * inH);
        int absW = Math.round(xMax * inW);
        int absH = Math.round(yMax * inH);

        long blurStart = System.currentTimeMillis();
        // The box is stored in fields so the capture runnable can crop the same region for
        // display.
        float[] blurOutput = this.blurDetector.classifyCrop(inputBitmap, absX, absY, absW, absH, 0.6f);
        this.cropX = absX;
        this.cropY = absY;
        this.cropWidth = absW;
        this.cropHeight = absH;

        float[] blurResult = OutputParser.argMax(blurOutput);
        int blurClsId = (int) blurResult[0];
        float blurConf = blurResult[1];

        // Only blur class 3 at or above blurThreshold counts as sharp. A miss sends cblur0 to
        // cblur3: class 1 at 0.8 shows the first process hint and logs t80, and class 3 below the
        // threshold logs a q entry.
        boolean blurSatisfied = (blurClsId == 3 && blurConf >= this.blurThreshold);
        if (!blurSatisfied) {
            this.frameReady = true;
            image.close();
            inputBitmap.recycle();
            this.updateGuide("cblur" + blurClsId, (int) (blurConf * 100));
            return;
        }


        if (blurSatisfied) {
            // frameReady is cleared before the UI hop so no further frame is analysed while the
            // capture is shown and uploaded. capturing is checked and cleared on the UI thread, so a
            // frame that arrives after shooting stopped is dropped. inputBitmap is not recycled when
            // shown: it is cropped for display here and then passed to saveBitmapToFileAsync, which
            // recycles it after writing.
            this.frameReady = false;
            this.runOnUiThread(() -> {
                if (!this.capturing) {
                    inputBitmap.recycle();
                    return;
                }
                this.capturing = false;
                SreenShotEffect(screenShotLayout);
                shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                this.diagAnalysis.setVisibility(View.VISIBLE);
                // The displayed crop uses the same box and the same 0.6 argument as the blur
                // check.
                Bitmap cropBitmap = this.blurDetector.cropBitmap(inputBitmap, this.cropX, this.cropY, this.cropWidth, this.cropHeight, 0.6f);
                if (this.camera != null) {
                    this.camera.getCameraControl().enableTorch(false);

                }
                this.analysisCropImageView.setImageBitmap(cropBitmap);
                // Besides restoring the controls, stopShooting also sends the trail of misses that
                // came before this capture; capturing is already false at this point.
                stopShooting(false);
                // Maps the detection class to the side name, which is also the file name: 3 gives
                // TCENTER, 4 TLEFT and 5 TRIGHT, and any other value keeps TCENTER.
                String side = "TCENTER";
                if (this.toothSide == 3) {
                    side = "TCENTER";
                } else if (this.toothSide == 4) {
                    side = "TLEFT";
                } else if (this.toothSide == 5) {
                    side = "TRIGHT";
                }
                saveBitmapToFileAsync(inputBitmap, side);
            });
            // The frame is released here; the runnable keeps only the bitmap.
            image.close();
        }
    }


    /**
     * Writes the bitmap as name.png in the app's files directory on a new thread, then uploads
     * that file with send2Server from the same thread. The name depends only on the side, so each
     * capture of a side overwrites the previous file.
     */
    public final void saveBitmapToFileAsync(Bitmap bitmap, String name) {
        new Thread(() -> {
            this.runOnUiThread(() -> {
                analysisDotAnimation.setVisibility(View.VISIBLE);
                analysisDotAnimation.restartAnimations();

                // The first 30 points of the percentage cover the file write; send2Server cancels
                // this animation and continues from 31.
                progressAnimator = ValueAnimator.ofInt(0, 30);
                progressAnimator.setDuration(3000);
                progressAnimator.addUpdateListener(animation -> {
                    int value = (int) animation.getAnimatedValue();
                    percentValue.setText(String.valueOf(value));
                });
                progressAnimator.start();
            });

            File file = new File(getFilesDir(), name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                bitmap.recycle();
                this.runOnUiThread(() -> {
                    progressAnimator.cancel();
                    diagAnalysis.setVisibility(View.GONE);
                });
                return;
            }
            // The bitmap is recycled once the file is written. The upload then sends the file
            // just written under that name.
            bitmap.recycle();

            try {
                this.send2Server(name);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /**
     * Asks for the tooth diagnosis config of this pet type with the given token;
     * ModelConfigCallback receives the reply.
     */
    public final void getConf(String token) {
        String configUrl = this.sdkConfig.host + "/sdk/v2/diagnosis/config?petType=" + petType + "&part=TOOTH";
        this.apiClient.get(configUrl, token, new ModelConfigCallback(this));
    }

    /**
     * Uploads name.png from the files directory as a multipart form to the diagnosis endpoint.
     * When the access token's expiry is more than a second in the past, it only posts a refresh
     * request, hands the file name to TokenSendCallback and returns. Otherwise it moves the
     * percentage to 31 and enqueues the upload, whose answer ServerResponseCallback handles
     * asynchronously.
     */
    public final void send2Server(String name) throws UnsupportedEncodingException {
        long currentTime = System.currentTimeMillis();
        // 토큰 만료 시 갱신 후 다시 업로드
        if (get_AccessTokenExpirationTime() + 1000L < currentTime) {
            // Example: with an expiry of 10,000 ms, a clock at 10,500 still uploads, while at
            // 11,001 the refresh path is taken.
            String refreshUrl = this.sdkConfig.host + "/sdk/v1/token/refresh";
            FormBody refreshBody = new FormBody.Builder()
                    .add("accessToken", get_AccessToken())
                    .add("refreshToken", get_AccessRefreshToken())
                    .build();
            this.apiClient.post(refreshUrl, refreshBody, new TokenSendCallback(this, name));
            return;
        }

        this.runOnUiThread(() -> {
            // Queued on the main thread after the runnable that created progressAnimator, so there
            // is an animator to cancel.
            progressAnimator.cancel();
            percentValue.setText(String.valueOf(31));
        });

        // 업로드 진행률: 전송 중 30~70, 전송 완료 후 71~94
        ProgressListener progressListener = (bytesWritten, contentLength) -> {
            // Called as the body is written. A partial write maps percent p to p*4/10+30 with
            // integer division, so 50% shows 50 and 99% shows 69. Once the whole body is written,
            // the number animates from 71 to 94 over 15 seconds while the server works.
            if (bytesWritten >= contentLength) {
                this.runOnUiThread(() -> {
                    progressAnimator = ValueAnimator.ofInt(71, 94);
                    progressAnimator.setDuration(15000);
                    progressAnimator.addUpdateListener(animation -> {
                        int value = (int) animation.getAnimatedValue();
                        percentValue.setText(String.valueOf(value));
                    });
                    progressAnimator.start();
                });
            } else if (contentLength > 0L) {
                int percent = (int) Math.ceil(bytesWritten * 100.0 / contentLength);
                if (percent <= 100) {
                    this.runOnUiThread(() -> {
                        int shown = percent * 4 / 10 + 30;
                        percentValue.setText(String.valueOf(shown));
                    });
                    // Records when the last partial progress was shown.
                    lastProgressTime = System.currentTimeMillis();
                }
            }
        };

        // Optional pet fields are added only when set; petType, part, vendorId (the client id) and
        // fileType are always sent.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType mediaType = MediaType.parse("image/png");
        if (petId != null) {
            builder.addFormDataPart("petId", petId);
        }
        builder.addFormDataPart("petType", petType);
        builder.addFormDataPart("part", "TOOTH");
        builder.addFormDataPart("vendorId", sdkConfig.clientId);
        if (userId != null) {
            builder.addFormDataPart("userId", userId);
        }
        if (petBirthday != null) {
            builder.addFormDataPart("petBirthday", petBirthday);
        }
        if (petBreedName != null) {
            builder.addFormDataPart("petBreedName", petBreedName);
        }
        if (petGender != null) {
            builder.addFormDataPart("petGender", petGender);
        }
        if (petAdditionalInfo != null) {
            builder.addFormDataPart("petAdditionalInfo", petAdditionalInfo);
        }
        if (recordId != null) {
            builder.addFormDataPart("recordId", recordId);
        }
        builder.addFormDataPart("fileType", "IMAGE");
        // Reads the file that saveBitmapToFileAsync wrote, sent under the form field named files.
        File file = new File(getFilesDir(), name + ".png");
        builder.addFormDataPart("files", name + ".png", RequestBody.create(file, mediaType));
        requestStartTime = System.currentTimeMillis();
        MultipartBody body = builder.build();

        // A new client is built for each upload. UnauthorizedInterceptor sees each call at
        // application level, while the network interceptor wraps the body in ProgressRequestBody
        // so progress is counted as bytes reach the connection; a request without a body passes
        // through unchanged. Connecting may take two minutes, and each read or write one minute.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new UnauthorizedInterceptor(this))
                .addNetworkInterceptor(chain -> {
                    Request request = chain.request();
                    if (request.body() == null) {
                        return chain.proceed(request);
                    }
                    return chain.proceed(request.newBuilder()
                            .method(request.method(), new ProgressRequestBody(request.body(), progressListener))
                            .build());
                })
                .connectTimeout(2L, TimeUnit.MINUTES)
                .readTimeout(1L, TimeUnit.MINUTES)
                .writeTimeout(1L, TimeUnit.MINUTES)
                .build();

        String diagnosisUrl = sdkConfig.host + "/sdk/v2/diagnosis";
        // X-Request-Time carries the wall-clock milliseconds at the moment the request is built,
        // and TT-Locale sends the device locale as a language tag such as en-US.
        Request uploadRequest = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("TT-OS", "ANDROID")
                .addHeader("Authorization", "sdk" + get_AccessToken())
                .addHeader("TT-Region", sdkConfig.region)
                .addHeader("TT-Locale", Locale.getDefault().toLanguageTag())
                .addHeader("X-Request-Time", String.valueOf(System.currentTimeMillis()))
                .url(diagnosisUrl)
                .post(body)
                .build();
        client.newCall(uploadRequest).enqueue(new ServerResponseCallback(this));
    }

    /**
     * Returns the screen to its idle state. Here it is called on a stop press, on pause and after
     * a successful capture, and each call sends the current logTags through sendFailList. It
     * changes views, so it must run on the main thread.
     */
    public final void stopShooting(boolean playSound) {
        capturing = false;
        frameReady = false;

        this.flashIcon.setVisibility(View.VISIBLE);
        this.cameraClose.setVisibility(View.VISIBLE);

        if (this.guideUrl != null) {
            this.autoGuide.setVisibility(View.VISIBLE);

        }
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }

        dotAnimation.cancelAnimations();
        dotAnimation.setVisibility(View.GONE);
        if (playSound) {
            shutterSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
        }
        innerFillView.setPercentage(0f);
        try {
            // A JSONException from building the failure report surfaces as a RuntimeException on
            // the calling thread.
            sendFailList(apiClient.client, sdkConfig.host, sdkConfig.clientId, petType, "TOOTH", false, this.logTags);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        guideText.setText(getString(R.string.auto_camera_1));
        if (isAnalysisEnabled) MySDK.trackEvent("Click_ToothCheckShootingStop", new HashMap<>());
    }

    /**
     * Loads the classifier, the detector and the pet-specific blur model (TOOTHDOGBLUR for a dog,
     * for example) on a new thread, while the camera starts right away. A model whose name is
     * empty stays null, and analyzeFrame then keeps discarding frames. The download popup is
     * hidden at the end whether or not permission was granted.
     */
    public final void initModelsAndCamera() {
        new Thread(() -> {
            if (!get_ModelName("TOOTHCLASSIFICATION").isEmpty())
                this.toothClassifier = new TfliteModel(this, get_ModelName("TOOTHCLASSIFICATION"), true);
            if (!get_ModelName("TOOTHDETECT").isEmpty())
                this.toothDetector = new TfliteModel(this, get_ModelName("TOOTHDETECT"), false);
            if (!get_ModelName("TOOTH" + petType + "BLUR").isEmpty())
                this.blurDetector = new TfliteModel(this, get_ModelName("TOOTH" + petType + "BLUR"), true);
        }).start();

        // 권한 체크

        if (ContextCompat.checkSelfPermission(ToothCameraActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Without permission, the permission view is shown instead; its arrow asks for access,
            // and a grant starts the camera through onRequestPermissionsResult.
            if (this.petType.equals("DOG")) {
                this.guideLottie.setAnimation("dog_teeth.json");
            } else {
                this.guideLottie.setAnimation("cat_teeth.json");
            }
            this.guideLottie.playAnimation();

            this.startCamera();
        } else {
            this.permissionView.setVisibility(View.VISIBLE);
        }

        this.popDownload.setVisibility(View.GONE);
    }

    /**
     * Shows the guide views again (each one visible, its animation cleared) before a guide is
     * shown anew; the caller hides what it does not want shown.
     */
    public final void resetGuideViews(View... views) {
        for (View view : views) {
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the guide button when the host gave a guide address, as stopShooting does.
     */
    public final void showAutoGuide() {
        if (this.guideUrl != null) {
            this.autoGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the guide trail of a failed tooth shooting as a failure log, as stopShooting does.
     */
    public final void reportToothCheckFailure() {
        try {
            sendFailList(apiClient.client, sdkConfig.host, sdkConfig.clientId, petType, "TOOTH", false, this.logTags);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The executor that the model downloads run on; a new one when it was dropped or shut down
     * (after a rejected submission, say).
     */
    public final synchronized ExecutorService getExecutor() {
        // synchronized, so two callers arriving at once get the same replacement executor.
        if (backgroundExecutor == null || backgroundExecutor.isShutdown()) {
            backgroundExecutor = Executors.newSingleThreadExecutor();
        }
        return backgroundExecutor;
    }

    /**
     * Posts to the main thread and does nothing once capturing is false, so misses from frames
     * that finish after a stop or capture leave no trace. Each known tag sets a hint and appends a
     * letter and the confidence percent to logTags; a tag with no case, such as cls4, is ignored.
     * analyzeFrame never sends the two BBOX_SIZE tags.
     */
    public final void updateGuide(String tag, int confidence) {
        this.runOnUiThread(() -> {
            if (!capturing) return;
            switch (tag) {
                case "INIT":
                    this.guideText.setText(this.getString(R.string.auto_camera_1));
                    // Appends an empty tag, which leaves the trail just cleared by onShootClick
                    // empty.
                    appendLogTag("");
                    break;
                case "BBOX_SIZE_MAX":
                    this.guideText.setText(this.getString(R.string.auto_process_3));
                    appendLogTag("f" + confidence);
                    break;
                case "BBOX_SIZE_MIN":
                    this.guideText.setText(this.getString(R.string.auto_process_2));
                    appendLogTag("e" + confidence);
                    break;
                case "cls0":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("a" + confidence);
                    break;
                case "cls1":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("b" + confidence);
                    break;
                case "cls2":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("c" + confidence);
                    break;
                case "cls3":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("d" + confidence);
                    break;
                case "detect0":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("g" + confidence);
                    break;
                case "detect1":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("h" + confidence);
                    break;
                case "detect2":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("i" + confidence);
                    break;
                case "detect3":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("j" + confidence);
                    break;
                case "detect4":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("k" + confidence);
                    break;
                case "detect5":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("l" + confidence);
                    break;
                case "cblur0":
                    this.guideText.setText(this.getString(R.string.auto_tooth_1));
                    appendLogTag("m" + confidence);
                    break;
                case "cblur1":
                    this.guideText.setText(this.getString(R.string.auto_process_1));
                    appendLogTag("t" + confidence);
                    break;
                case "cblur2":
                    this.guideText.setText(this.getString(R.string.auto_process_1));
                    appendLogTag("o" + confidence);
                    break;
                case "cblur3":
                    this.guideText.setText(this.getString(R.string.auto_process_1));
                    appendLogTag("q" + confidence);
                    break;
            }

        });
    }


    /**
     * Runs on the main thread for each analysis frame that the analyzer posts. It accepts a frame
     * only while capturing and frameReady are both true, and clears frameReady so later frames are
     * closed at once. Rejected frames are closed right away, since CameraX sends no new frame
     * while one is still open.
     */
    public final void processFrame(ImageProxy image) {
        // detection중 아니면
        if (!this.frameReady || !capturing) {

            image.close();
            return;
        }

        this.frameReady = false; // 1프레임만 처리하고 false
        // A frame without a media image, or one that arrives before startCamera has made a
        // preview, is dropped.
        if (image.getImage() == null || this.preview == null) {
            image.close();
            return;
        }


        // The finally block releases the frame even when analyzeFrame throws.
        Runnable analysisTask = () -> {
            try {
                analyzeFrame(image);
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        };


        // The handler is read under the activity's lock; posting queues the task on the inference
        // thread behind any earlier one.
        synchronized (this) {
            if (this.analysisHandler != null) {
                this.analysisHandler.post(analysisTask);
            }
        }
    }


}
