/*
 * Runs an eye photo check for a dog or cat. It reads a license from the launching intent and
 * fetches per-species thresholds and a model list from the service. Stale or missing .tflite files
 * are downloaded one at a time, and then the user picks which eyes to photograph. During a
 * countdown, frames from a CameraX analyzer (or, on the lowest processing level, the preview
 * bitmap on each tick) go through a classifier, a detector and a blur model, and the first passing
 * center crop is saved as eyer.png or eyel.png in app storage. When every selected eye has a file,
 * send2Server uploads them and routes the JSON status to a result, a retry sheet or an error
 * dialog. Flags such as next, isShot, isAutoTimerEnable and isPause are shared by the UI thread,
 * the analyzer executor and the handler threads, and they decide which step may run.
 */
package com.cyvizo.pet.activity.check;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.cyvizo.pet.network.CountingRequestBody;
import com.cyvizo.pet.network.DownloadFileEyeTask;
import com.cyvizo.pet.network.OkHttpHelper;
import com.cyvizo.pet.tensor.Detector;
import com.cyvizo.pet.tensor.InterpreterEncryptDetectModel;
import com.cyvizo.pet.tensor.InterpreterEncryptModel;
import com.cyvizo.pet.util.ConstString;
import com.cyvizo.pet.util.MediaActionSound2;
import com.cyvizo.pet.util.TTConf;
import com.cyvizo.pet.util.TokenGenerator;
import com.cyvizo.pet.vet.DownloadCompleteListener;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.common.util.concurrent.ListenableFuture;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eye-check camera screen: wires up the click and layout listeners, the bottom sheet callback,
 * and the guide views shown before the first eye capture.
 * <p>
 * Captures an eye photo automatically. Each frame must pass three models in order:
 * species classifier, eye detector, then blur classifier on the detected eye. The first frame that
 * passes all three is saved, and isShot stops any further capture. The automatic capture countdown
 * checks each frame for classification, detection and blur, and shows guidance text along the way.
 * <p>
 * Eye-selection and photo-capture flow: updating the eye previews, handling the
 * selection popup, handling activity results, torch control, saving captured
 * images, and finishing the save step.
 */
public class EyeCameraActivity extends BaseCheckMainActivity {

    /**
     * Set the first time the interpreters are built, so recreateDetector runs at most once per
     * activity. It is checked on two paths: after the last queued model download finishes (through
     * mHandler), or directly in getConf when no download was needed (on the inference handler).
     * Without it, a second conf or download completion would rebuild all three interpreters while
     * frames might be using the old ones.
     */
    public boolean detectModelSetting = false;
    /**
     * True from countDownTimerAuto until the countdown finishes, is stopped through pause_button,
     * or a photo is saved in saveBitmapToFile. While it is false the analyzer closes every frame
     * after a second without running any model. While it is true, the back press, close, eye tiles
     * and send button first stop the countdown through pause_button instead of doing their own
     * action.
     */
    public boolean isAutoTimerEnable = false;

    /**
     * Download progress counter shown as a percent. Each step adds one, and the bar receives the
     * counter times 100, so the bar works on the same 0–10000 scale the upload timers use later.
     * It starts at 1 and only grows in this file, so successive downloads keep advancing it rather
     * than restarting from zero.
     */
    public int nowProgressCount = 1;
    /**
     * Queue of model download URLs (the path2 values from the conf response) built by getConf.
     * dlFileName holds the local .tflite name at the same index. The download listener removes
     * index 0 from both lists together after each success, so they stay aligned and the head is
     * always the next file to fetch.
     */
    public ArrayList<String> dlFile;
    public ArrayList<String> dlFileName;
    /**
     * Set once a photo of that eye has been saved to eyel.png or eyer.png. Together with the
     * stored eye selection, these two flags decide which eye the next capture fills (right before
     * left), which files go into the upload, whether the send view replaces the capture card, and
     * whether leaving the screen asks for confirmation first.
     */
    public boolean PickModeImage_Left = false;
    public boolean PickModeImage_Right = false; //이미지를 고름
    public String PickModeImage_Left_Path = "";
    public String PickModeImage_Right_Path = "";
    /**
     * Selects the front camera when bindPreview chooses a CameraSelector. front_change_btn toggles
     * it, and onResume resets it to false when permissions are granted and the pick-complete view
     * is not showing. The flash button ignores taps while it is true.
     */
    boolean isFront = false;
    String petName;
    /**
     * Set in onCreate when the license clientId equals one fixed value. It switches to the
     * alternate layouts, blue drawables and the _blue variants of every guide string. It also
     * hides the pet photo and name, and it skips the pulsing intro circle after the eye choice is
     * confirmed.
     */
    boolean isSamsungCustom = false;
    MaterialCardView pet_photo_cardview;
    ImageView pet_photo;
    TextView pet_name;
    public TextView close;
    LinearLayout eyemode_image_menu;
    ImageView eye_r_now;
    public ImageView right_eye;
    ImageView eye_l_now;
    ImageView left_eye;
    public ImageView bubble_edit;
    public ImageView pc_check_again;
    LinearLayout eye_r_p;
    LinearLayout eye_l_p;
    LinearLayout camera_enable_btn;
    RelativeLayout pick_completeview; //이미지 픽하면 나옴
    LinearLayout refresh_btn;
    public RelativeLayout flash_btn;
    ImageView flash_image;
    public MaterialCardView pickcardview;
    public MaterialCardView pausecardview;

    ImageView pause_button;
    public PercentView lenz_progressBar_auto;
    ImageView camera_lens_btn;
    ImageView capture_button;
    MaterialCardView send_btn;
    RelativeLayout front_change_btn;
    ImageView change_image;
    LinearLayout guide_btn;
    LinearLayout pop_guide_btn;
    /**
     * The single thread on which CameraX calls the analyzer. The analyzer does no model work here:
     * it only checks flags and hands the frame to the main looper, which then posts inference to
     * the handler thread. onDestroy shuts it down by casting it to ExecutorService, which the
     * Executors factory guarantees.
     */
    final Executor executor = Executors.newSingleThreadExecutor();

    PreviewView txView;
    InterpreterEncryptDetectModel encDetectInterpreter;
    InterpreterEncryptModel encClassifierInterpreter;
    InterpreterEncryptModel encBlurInterpreter;

    /**
     * Gate that lets one frame at a time into inference. It is cleared when a frame is taken, and
     * it is set again when that frame finishes. After dialogs, activity results, eye-setting
     * changes and error-sheet resets it is set again, usually with a 1 s delay through mHandler,
     * so a frame read while the screen is changing is not processed. onDestroy leaves it false.
     */
    boolean next = true;
    /**
     * Answer to the leave-with-unsent-photos dialog. Button 0 finishes the activity and leaves
     * next false, so no frame starts during shutdown. Any other button leaves next true, so frame
     * processing resumes where it was.
     */
    public final AlertDialogHelper.CallBack callbackClose = btnIndex -> {
        next = true;
        if (0 == btnIndex) {
            next = false;
            finish();
        }
    };
    /**
     * Three background loopers created together in onResume and quit in onDestroy. handler runs
     * model inference for both capture paths, and handler3 runs saveBitmapToFile, so writing a
     * JPEG does not wait behind queued inference work. Each runInBackground variant drops its task
     * while its handler is null.
     */
    Handler handler;
    private HandlerThread handlerThread;
    private Handler handler2;
    private HandlerThread handlerThread2;
    Handler handler3;
    private HandlerThread handlerThread3;

    ImageView noiseview;
    RelativeLayout noiseview_parent;
    LinearLayout camera_allow_view;
    /**
     * True from the moment send2Server starts an upload until the server answers or the retry
     * sheet is confirmed. While it is true the analyzer closes frames after a second without
     * touching the models, so no new capture can start during an upload.
     */
    boolean isFileSendProgress = false;
    /**
     * Set by onUserLeaveHint when a countdown is running, and cleared in onPause. While it is set,
     * the flash and camera-switch buttons ignore taps.
     */
    boolean isSOUNDPLAY = false;
    public RelativeLayout loadingparentview; //로딩 부모 뷰
    public TextView loading_title_ment;
    public TextView loading_ment;
    public TextView loading_percent;
    TextView loading_percent_unit;
    TextView camera_loading_title1_txt;
    public CircularProgressIndicator loading_progressbar;
    LinearLayout bottom_error_diagpopup;
    ViewPager viewPager;
    TextView error_diag_confirm; //에러 다이어그램 확인 버튼
    public BottomSheetBehavior sheetBehavior_error_diagpopup; //에러 다이어그램 팝업 시트
    View mViewBg;
    public RelativeLayout pop_eye_selectview;
    public RelativeLayout pop_eye_select_no;
    RelativeLayout select_eye1;
    ImageView select_eye1_check;
    ImageView select_eye_r_img;
    TextView select_eye_r_txt;
    RelativeLayout select_eye2;
    ImageView select_eye2_check;
    ImageView select_eye_l_img;
    TextView select_eye_l_txt;
    TextView pop_flash_txt;

    ImageView pop_flash_select;
    TextView pop_eye_select_yes;
    /**
     * Working choice inside the eye-selection popup. isSelcetEye1 is stored with setEyeRightSelect
     * and isSelcetEye2 with setEyeLeftSelect when the popup is confirmed. Until then they can
     * differ from the stored selection, and select_eye1 and select_eye2 toggle them. send2Server
     * also reads them to decide which saved files to attach.
     */
    public boolean isSelcetEye1 = false; //1번 눈 선택검사
    public boolean isSelcetEye2 = false; //2번 눈 선택검사
    public LottieAnimationView check_loading;
    public LottieAnimationView check_loading_cat;
    public RelativeLayout activity_guide_eye1; //안구 검사 가이드1
    TextView guide_eye1_txt;
    public LottieAnimationView handloading1_eye;
    RelativeLayout activity_guide_eye2; //안구 검사 가이드2
    TextView guide_eye2_txt;
    LottieAnimationView handloading2_eye;
    RelativeLayout activity_guide_eye3; //안구 검사 가이드3
    TextView guide_eye3_txt;
    LottieAnimationView handloading3_eye;
    RelativeLayout activity_guide_eye6; //안구 검사 가이드6
    TextView guide_eye6_1_txt;
    TextView guide_eye6_2_txt;
    LinearLayout dots_indicator_parentview;
    TextView allow_camera_ment;
    boolean isOnCreate = false;

    /**
     * Short tap locks. Flag_Btn1 blocks repeated torch toggles for 500 ms, and Flag_Btn2 blocks
     * camera switches for 2 s. A camera switch refuses to start while any of the four flags is
     * set, so a torch toggle in progress also delays a switch.
     */
    boolean Flag_Btn1 = false;
    boolean Flag_Btn2 = false;
    boolean Flag_Btn3 = false;
    boolean Flag_Btn4 = false;
    public String petType;
    int PassCount = 0;
    int ProcessCount = 0;
    long b;
    public TextView auto_guideview;
    RelativeLayout search_parentview;
    View circle_out;
    View circle_in;
    View alphaview;

    RelativeLayout ppp;
    RelativeLayout ppp_child;
    FrameLayout ScreenShotLayout;
    ImageView intro_circle; //움직이는 원 --> 안내용
    LinearLayout eyemode_video;
    public RelativeLayout pop_guide;
    TextView pop_guide_open;
    RelativeLayout pop_guide_close;

    /**
     * Set when a capture is started without the user having opened a guide. While it is set, a
     * close or back press with no photo taken shows pop_guide instead of finishing. Opening any
     * guide clears it and sets isGuideView, so it is not set again on later captures.
     */
    boolean isFirstEyeCheck = false; //최초 안구 검사 체크
    boolean isGuideView = false; //가이드 페이지 갔다왔나 체크
    RelativeLayout pop_joint_complete;
    TextView pop_joint_complete_confirm;
    String petPhoto;
    String petId;
    public String userId;
    /**
     * Processing level from 0 to 3, chosen from the OS version in onCreate. Levels below 3 bind an
     * ImageAnalysis use case and run inference from the analyzer. Level 3 binds only the preview,
     * and each countdown tick samples the PreviewView bitmap instead.
     */
    int isHighProcessLevel = 0;

    public OkHttpHelper httpHelper;

    public TTConf ttConf;
    ImageView guide3_bubble;
    public String guideUrl;

    public ExecutorService executorService;
    public DownloadCompleteListener downloadCompleteListener;

    /**
     * Measured width of circle_out. ScaleDefault receives 0.7 times the search area width divided
     * by it, so the circle is scaled to 70 percent of that width.
     */
    int CircleSize = 0;
    Camera camera;
    public MediaActionSound2 sound = new MediaActionSound2();

    /**
     * True between onPause and onResume. The analyzer closes frames without work, both inference
     * paths discard frames already taken, and the stop and capture sounds are not played while it
     * is set.
     */
    boolean isPause = false;

    CameraControl cameraControl;
    private CountDownTimer countDownTimer_auto;

    /**
     * Countdown tick counter. It is 0 when no countdown runs, and it climbs to at most 72 while
     * the ring shrinks. onPause, isAuto and onUserLeaveHint treat a nonzero value as a running
     * capture, so anything that ends a countdown must reset it to 0.
     */
    int timerInit = 0;

    /**
     * Set by pause_button before it stops the countdown, and cleared in onFinish. While it is set,
     * htmlGuideText and htmlGuideText2 ignore new text.
     */
    public boolean isStopClick = false;

    private static final String TF_OD_API_MODEL_FILE = "EnDE.tflite";
    private static final String TF_OD_API_LABELS_FILE = "labelmap_c1.txt";
    private static final int TF_OD_API_INPUT_SIZE = 320;

    private static final boolean TF_OD_API_IS_QUANTIZED = true;
    private CountDownTimer countDownTimer;
    public CountDownTimer countDownLoadingFinalTimer;

    /**
     * Running pinch factor, clamped to 0.1–5.0 by ScaleListener. The zoom actually sent to the
     * camera is computed from the current zoom ratio times each gesture step, not from this value.
     * onResume resets it to 1.
     */
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleDetector;
    boolean isFinish = false;
    boolean isDogEyeCheck = false;
    boolean isRecordingProcess = false;

    ProcessCameraProvider cameraProvider;

    /**
     * Per-frame results of the model stages. Both inference paths reset them at the start of each
     * frame. A frame is saved only when the classification, left/right eye and blur checks all
     * pass in that frame; nothing carries over between frames.
     */
    boolean isClassification = false;
    boolean isBlurOk = false;
    boolean isLROk = false;
    boolean isOk = false;
    boolean isBlurDetail = false;
    boolean isCaseCallBack1 = false;
    boolean isCaseCallBack2 = false;
    boolean isCaseCallBack3 = false;

    Detector.Recognition2 detectResult = null;

    float xxx, yyy;
    long qqq;

    ImageAnalysis imageAnalysis;

    /**
     * Blocks further captures once a frame has passed all checks. It is set immediately on
     * success, again in saveBitmapToFile, and when the server answers. onResume,
     * countDownTimerAuto and the end of finalSave clear it, so the next countdown can capture the
     * remaining eye.
     */
    boolean isShot = false;

    public String failList = "";

    /**
     * Thresholds for the pet's species, filled from the conf response and 0.0 until then.
     * BBOX_SIZE_MIN and BBOX_SIZE_MAX bound the detected box width in crop pixels, inclusive at
     * both ends. CLASSIFICATION_DOG, CLASSIFICATION_CAT and CROP_BLUR_OK are the minimum top
     * scores. DETECT_EYEL and DETECT_EYER are the minimum detection confidences for each side.
     */
    double BBOX_SIZE_MIN = 0.0;
    double BBOX_SIZE_MAX = 0.0;
    double CLASSIFICATION_HUMAN = 0.0;
    public double CLASSIFICATION_DOG = 0.0;
    double CLASSIFICATION_ETC = 0.0;
    public double CLASSIFICATION_CAT = 0.0;
    double CROP_BLUR_BLUR = 0.0;
    double CROP_BLUR_CLOSE_EYE = 0.0;
    double CROP_BLUR_DARK = 0.0;
    double CROP_BLUR_FUR = 0.0;
    double CROP_BLUR_RED = 0.0;
    public double CROP_BLUR_OK = 0.0;
    public double DETECT_EYEL = 0.0;
    public double DETECT_EYER = 0.0;
    /**
     * DIAG_PHOTO_RATIO_A_H of the eye settings, which the settings callbacks read.
     */
    public double diagPhotoRatioH = 0.0;
    /**
     * Ignores a second countDownTimerAuto call made within one second of the first, so one tap
     * that reaches the listener twice starts only one countdown.
     */
    boolean doubleCheck = false;

    /**
     * Confirm on the diagnosis error dialog clicks refresh_btn, whose listener runs validation.
     * That clears both pick flags and returns to the capture screen so both eyes can be taken
     * again.
     */
    public final AlertDialogHelper.CallBack callbackOk = btnIndex -> {
        if (0 == btnIndex) {
            refresh_btn.performClick();
        }

    };

    boolean isCamFinish = false;
    boolean isCamFinalFinish = false;
    /**
     * Loading bar value on a 0–10000 scale; the percent text is titme / 100. The upload listener
     * covers 0–5000. countDownLoadingTimer continues from 5000 to a hold at 9000, and
     * countDownLoadingFinalTimer finishes at 10000 after the server answers.
     */
    public int titme;
    public CountDownTimer countDownLoadingTimer;
    /**
     * The last climb of the upload progress as the diagnosis answer callbacks animate it; they
     * create it.
     */
    public ValueAnimator progressAnimator;
    boolean sendStart=false;
    /**
     * Time at which the upload request is built, taken just before enqueueing.
     */
    public long preTotalTime = 0;
    /**
     * When the upload's last byte went out (0 until then), reported as the file end time.
     */
    public long lastProgressTime = 0;
    boolean oneCheck = false;

    /**
     * Eye entries from a RETRY response, one JSONArray per pager page, in response order. ErrorPop
     * refills it on every call and its adapter reads pages from it by position.
     */
    public ArrayList<JSONArray> viewpagerData;

    /**
     * Which eyes the RETRY response rejected. The error sheet's confirm button uses them to reset
     * only those captures. ErrorPop clears all six flags before reading the response.
     */
    boolean isErrorR;
    boolean isErrorL;
    boolean isErrorEAR;
    boolean isErrorBELLY;
    boolean isErrorFOOT;
    boolean isErrorETC;
    /**
     * Views for each error page and its dot indicator, indexed by pager position. ErrorPop sizes
     * them to the number of eye entries before any page is created, so positions given by the
     * adapter always fit.
     */
    public ImageView[] image_f_row_loading;
    public ImageView[] image_s_row_loading;
    public ImageView[] depth1_on;
    public ImageView[] depth1_off;

    /**
     * Answer to the dialog shown when the eye popup is dismissed before any choice was ever
     * stored. Button 0 selects and stores both eyes, hides the popup, turns the torch off through
     * initModeSetting and updates the capture screen. Unless getEyeResult() is true or the custom
     * client flag is set, the intro circle then pulses for 3 s. Other buttons leave the popup
     * open.
     */
    public final AlertDialogHelper.CallBack callbackEyeClosePOP = new AlertDialogHelper.CallBack() {
        @Override
        public void onPressButton(int btnIndex) {
            if (0 == btnIndex) {
                isSelcetEye1 = true;
                isSelcetEye2 = true;
                pop_eye_selectview.setVisibility(View.GONE);
                setPopEyeGuid(true);

                setEyeLeftSelect(isSelcetEye1);
                setEyeRightSelect(isSelcetEye2);

                initModeSetting(true);
                initEyeSetting();
                if (!getEyeResult()) {
                    if (!isSamsungCustom) {
                        Animation circleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha3);
                        intro_circle.startAnimation(circleAnimation);
                        intro_circle.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(() -> {
                            intro_circle.clearAnimation();
                            intro_circle.setVisibility(View.GONE);
                        }, 3000);
                    }
                }
            }
        }
    };

    /**
     * An eye counts as complete when it is not selected, or when its photo has been saved. Both
     * true means every selected eye is captured, and the screen switches to the send view.
     */
    boolean isCompleteCheck1 = false;
    boolean isCompleteCheck2 = false;

    /**
     * Confirm on the dialog shown when a two-eye session is narrowed to one eye after photos
     * exist. Button 0 stores isSelcetEye1 as right and isSelcetEye2 as left, hides the popup,
     * refreshes the screen and uploads immediately. send2Server attaches only eyes whose photo
     * exists and whose working choice is still selected.
     */
    public final AlertDialogHelper.CallBack callbackSelectPop = btnIndex -> {
        next = true;
        if (0 == btnIndex) {
            setEyeRightSelect(isSelcetEye1);
            setEyeLeftSelect(isSelcetEye2);
            pop_eye_selectview.setVisibility(View.GONE);
            setPopEyeGuid(true);
            initEyeSetting();
            send_btn.setVisibility(View.GONE);
            try {
                send2Server();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };
    long PreTime;

    static {
        // Loads the bundled native library once, when the class is first loaded. This must happen
        // before any frame is converted, because bitmapToByteBuffer and
        // extractAndResizeBitmapToByteBuffer are implemented in it.
        System.loadLibrary("pet");
    }

    /**
     * Converts a bitmap into the input buffer passed to the classifier and detector. Both capture
     * paths call it on a 320×320 scaled crop and set native byte order on the result before
     * inference.
     */
    public native ByteBuffer bitmapToByteBuffer(Bitmap bitmap);

    /**
     * Takes the center-crop bitmap and the eye box in that bitmap's pixel coordinates, and returns
     * the buffer that the analyzer path passes to the blur model. The tick path builds the same
     * input in Java with extractAndResizeImage and returnByteBuffer.
     */
    native ByteBuffer extractAndResizeBitmapToByteBuffer(Bitmap bitmap, RectF rect);

    /**
     * Setup order matters: license, then device width class and layout, then view lookups in
     * initSetting, then getConf. ClickEvent is not called here; it runs only after the models are
     * ready, so no capture control works before then. A missing or incomplete license shows a
     * toast and finishes before any view exists.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = System.currentTimeMillis();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras. The license arrives as a JSON string under the
        // key ttConf, and an empty string is treated the same as a missing one.
        String ttConfTxt = extras.getString("ttConf");

        if(ttConfTxt == null || ttConfTxt.isEmpty()){
            Toast.makeText(this, "The license key is missing" ,Toast.LENGTH_SHORT).show();
            finish();
        } else {
            try {
                JSONObject ttConfObject = new JSONObject(ttConfTxt);
                // All six license fields must be present and non-null; a JSON null also counts as
                // missing here. A partial license therefore stops the screen before any network
                // call or layout is made.
                if(ttConfObject.isNull("service_region") || ttConfObject.isNull("service_host")
                        || ttConfObject.isNull("clientId") || ttConfObject.isNull("clientKeyId")
                        || ttConfObject.isNull("clientKeySecret") || ttConfObject.isNull("clientKey")){
                    Toast.makeText(this, "The license key is missing" ,Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                String service_region = ttConfObject.getString("service_region");
                String service_host = ttConfObject.getString("service_host");
                String clientId = ttConfObject.getString("clientId");
                // The key id, secret and key are kept as char arrays inside TTConf. sdkToken turns
                // the id and secret back into strings only when it builds the token form.
                char[] clientKeyId = ttConfObject.getString("clientKeyId").toCharArray();
                char[] clientSecret = ttConfObject.getString("clientKeySecret").toCharArray();
                char[] clientKey = ttConfObject.getString("clientKey").toCharArray();

                ttConf = new TTConf(service_region, service_host, clientId, clientKeyId, clientSecret, clientKey);

                if(clientId.equals("samsungfire")){
                    isSamsungCustom = true;
                }
            } catch (JSONException e) {
                Toast.makeText(this, "The license key is missing" ,Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Model downloads run one at a time on this single-thread executor. Each completed
            // DownloadFileEyeTask calls downloadCompleteListener, which removes the finished head
            // of the queue and submits the next one.
            executorService = Executors.newSingleThreadExecutor();
            // dlFile and dlFileName are parallel lists whose head is the file just fetched. Both
            // lose index 0 together so they stay aligned. On failure nothing is removed, no
            // further download is submitted, and the network error dialog is shown.
            downloadCompleteListener = new DownloadCompleteListener() {
                @Override
                public void onDownloadComplete(boolean success, String fileName) {
                    Log.v("EyeCamera", "success = "+success);
                    Log.v("EyeCamera", "fileName = "+fileName);
                    if (success) {
                        dlFile.remove(0);
                        dlFileName.remove(0);

                        if (dlFile.size() == 0){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When the queue empties, the interpreters are built on the
                                    // first time only and the loading overlay is hidden. Then the
                                    // edit bubble shows for 3 s, ClickEvent wires every control,
                                    // and the eye-selection popup opens with both choices
                                    // unchecked.
                                    if(!detectModelSetting){
                                        detectModelSetting = true;
                                        int numThreads = 4;
                                        recreateDetector(numThreads);

                                        loadingparentview.setVisibility(View.GONE);
                                    }
                                    bubble_edit.setVisibility(View.VISIBLE);
                                    mHandler.postDelayed(() -> {
                                        if(bubble_edit != null){
                                            bubble_edit.setVisibility(View.INVISIBLE);
                                        }
                                    },3000);
                                    ClickEvent();

                                    mHandler.postDelayed(()->{
                                        // Posted with a 1 ms delay so it runs after ClickEvent has
                                        // returned, including the initEyeSetting and
                                        // initModeSetting calls at its end. The popup therefore
                                        // opens on a fully set-up screen, and its choices are
                                        // reset after that setup has styled them.
                                        pop_eye_selectview.setVisibility(View.VISIBLE);
                                        isSelcetEye1 = false;
                                        isSelcetEye2 = false;
                                    },1);
                                }
                            });
                        } else {
                            // Progress step per remaining file. For example, three files left give
                            // 100 / 3 = 33, so the loop advances the counter 32 times, because it
                            // starts at 1. With more than 100 files left the step is 0 and nothing
                            // advances.
                            int progressStep = 100/dlFile.size();
                            mHandler.post(() -> {
                                for(int i=1;i<progressStep;i++){
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                        loading_progressbar.setProgress(100 * nowProgressCount, true);
                                    } else {
                                        loading_progressbar.setProgress(100 * nowProgressCount);
                                    }
                                    nowProgressCount++;

                                    // The text is capped at 100 even if the counter overshoots.
                                    // The bar itself keeps receiving 100 times the counter, and
                                    // the bar clamps values above its maximum.
                                    if(nowProgressCount >= 100){
                                        loading_percent.setText(String.valueOf(100));
                                    } else {
                                        loading_percent.setText(String.valueOf(nowProgressCount));
                                    }
                                }
                            });

                            // After the removal above, index 0 is the next queued file, so this
                            // submits the file that follows the one just finished.
                            DownloadFileEyeTask downloadTask = new DownloadFileEyeTask(EyeCameraActivity.this, dlFile.get(0), dlFileName.get(0), downloadCompleteListener);
                            executorService.submit(downloadTask);
                        }
                    } else {
                        runOnUiThread(() -> AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError));
                    }
                }

                @Override
                public void onDownloadLoading(float percentage) {

                }
            };

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Screens at least 1080 px wide still count as small when their width in dp is 360 or
            // less. For example, 1080 px at density 3.0 is exactly 360 dp and gets the small
            // layout, while 1440 px at 3.5 is about 411 dp and gets the large one. Narrower
            // screens are always small.
            if(displayMetrics.widthPixels >= 1080) {
                Point ScreenSize = getScreenSize();
                density = getResources().getDisplayMetrics().density;
                standardSize_X = (int)((ScreenSize.x / density));

                if (standardSize_X > 360){
                    //큰사이즈
                    setDeviceWidth(true);
                } else {
                    //작은 사이즈
                    setDeviceWidth(false);
                }
            } else {
                //작은 사이즈
                setDeviceWidth(false);
            }

            // Pet and user values come from the intent. petType must be present because later code
            // calls equals on it; DOG selects the dog branches and any other value the cat ones. A
            // null guideUrl selects the native guide screen instead of the web guide.
            petType = extras.getString("petType");
            petName = extras.getString("petName");
            petPhoto = extras.getString("petPhoto");
            petId = extras.getString("petId");
            userId = extras.getString("userId");
            guideUrl = extras.getString("guideUrl");

            // guideInit calls setGuildEYE(false). ClickEvent then takes its guide branch again and
            // shows the four guide overlays before capture.
            boolean guideInit = extras.getBoolean("guideInit", false);
            if (guideInit) {
                setGuildEYE(false);
            }

            // The layout is chosen from two choices, the custom client flag and the device width
            // class set just above, giving four possible layouts.
            if(isSamsungCustom){
                if(getDeviceWidth()) {
                    //큰사이즈
                    setContentView(R.layout.activity_eyecamera_samsung);
                } else {
                    //작은 사이즈
                    setContentView(R.layout.activity_eyecamera_s_samsung);
                }
            } else {
                if(getDeviceWidth()) {
                    //큰사이즈
                    setContentView(R.layout.activity_eyecamera);
                } else {
                    //작은 사이즈
                    setContentView(R.layout.activity_eyecamera_s);
                }
            }
            // Below API 23 the status bar background is drawn by the app and painted black
            // explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(android.R.color.black));
            }

            // Clearing this flag means the first dismissal of the eye popup asks for confirmation
            // through callbackEyeClosePOP, instead of simply closing. Once a choice is stored,
            // setPopEyeGuid(true) makes later dismissals close the popup directly.
            setPopEyeGuid(false);

            httpHelper = new OkHttpHelper();
            eyemode_video = findViewById(R.id.eyemode_video);
            intro_circle = findViewById(R.id.intro_circle);

            ScreenShotLayout = findViewById(R.id.ScreenShotLayout);
            auto_guideview = findViewById(R.id.auto_guideview);

            pickcardview = findViewById(R.id.pickcardview);
            capture_button = findViewById(R.id.capture_button);

            send_btn = findViewById(R.id.send_btn);

            pausecardview = findViewById(R.id.pausecardview);
            pause_button = findViewById(R.id.pause_button);
            lenz_progressBar_auto = findViewById(R.id.lenz_progressBar_auto);
            camera_lens_btn = findViewById(R.id.camera_lens_btn);
            if(isSamsungCustom){
                capture_button.setBackgroundResource(R.drawable.capture_default_blue);
                intro_circle.setBackgroundResource(R.drawable.capture_on_blue);
                pause_button.setBackgroundResource(R.drawable.capture_on_blue);
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            }

            isOnCreate = true;
            // petId falls back to a literal value, so the multipart form built in send2Server
            // always has a value for that field.
            if (petId == null) {
                petId = "petId";
            }

            // A missing name becomes the localized species word. Any petType other than DOG is
            // named as a cat.
            if (petName == null) {
                if (petType.equals("DOG")) {
                    petName = getResources().getString(R.string.dog);
                } else {
                    petName = getResources().getString(R.string.cat);
                }
            }

            PassCount = 0;
            ProcessCount = 0;

            // processing level depends on the OS version
            if(Build.VERSION.SDK_INT > 31){
                isHighProcessLevel = 0;
            } else if(Build.VERSION.SDK_INT > 29){
                isHighProcessLevel = 1;
            } else if(Build.VERSION.SDK_INT > 28){
                isHighProcessLevel = 2;
            } else {
                isHighProcessLevel = 3;
            }

            // initSetting must run before getConf, because the conf and download callbacks use
            // views it looks up, such as loadingparentview, bubble_edit and pop_eye_selectview.
            // getConf then drives downloads, interpreter creation, ClickEvent and the token
            // request.
            initSetting();
            getConf();

            // Back press mirrors the close button without its 100 ms delay. A running countdown is
            // only stopped. Presses are ignored while loading or the eye popup is visible. The
            // dialog appears when a selected eye already has a photo. On a first check the guide
            // prompt appears, and otherwise the screen finishes.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (isAutoTimerEnable) {
                        pause_button.performClick();
                        return;
                    } else {
                        if (loadingparentview.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (pop_eye_selectview.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        // Only photos of currently selected eyes count. With both eyes selected,
                        // either photo triggers the dialog; with only the right (isSelcetEye1) or
                        // only the left selected, only that eye's photo does. With nothing
                        // selected the screen finishes directly.
                        if (isSelcetEye1 && isSelcetEye2) {
                            if (PickModeImage_Right || PickModeImage_Left) {

                                AlertDialogHelper.showAlertMsg(EyeCameraActivity.this,
                                        getString(R.string.camera_process_title_ment),
                                        getString(R.string.camera_process_ment),
                                        getString(R.string.camera_exit),
                                        getString(R.string.common_cancel),
                                        callbackClose);
                            } else {
                                if (isFirstEyeCheck) {
                                    pop_guide.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        } else if (isSelcetEye1) {
                            if (PickModeImage_Right) {
                                AlertDialogHelper.showAlertMsg(EyeCameraActivity.this,
                                        getString(R.string.camera_process_title_ment),
                                        getString(R.string.camera_process_ment),
                                        getString(R.string.camera_exit),
                                        getString(R.string.common_cancel),
                                        callbackClose);
                            } else {
                                if (isFirstEyeCheck) {
                                    pop_guide.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        } else if (isSelcetEye2) {
                            if (PickModeImage_Left) {
                                AlertDialogHelper.showAlertMsg(EyeCameraActivity.this,
                                        getString(R.string.camera_process_title_ment),
                                        getString(R.string.camera_process_ment),
                                        getString(R.string.camera_exit),
                                        getString(R.string.common_cancel),
                                        callbackClose);
                            } else {
                                if (isFirstEyeCheck) {
                                    pop_guide.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks up every view used before ClickEvent, loads the pet photo or a placeholder, and
     * applies the custom client colors and English drawables. The only listeners it registers are
     * on the completion and guide overlays, which need no camera or model state.
     */
    @SuppressLint("SetTextI18n")
    public void initSetting(){

        check_loading = findViewById(R.id.check_loading);
        check_loading_cat = findViewById(R.id.check_loading_cat);

        pop_joint_complete = findViewById(R.id.pop_joint_complete);
        pop_joint_complete_confirm = findViewById(R.id.pop_joint_complete_confirm);

        // The empty listener makes the completion overlay clickable, so it consumes taps and the
        // controls beneath it do not react while it is shown.
        pop_joint_complete.setOnClickListener(v -> {});
        pop_joint_complete_confirm.setOnClickListener(v -> {
           finish();
        });

        search_parentview = findViewById(R.id.search_parentview);
        circle_out = findViewById(R.id.circle_out);
        circle_in = findViewById(R.id.circle_in);

        alphaview = findViewById(R.id.alphaview);

        ppp = findViewById(R.id.ppp);
        ppp_child = findViewById(R.id.ppp_child);


        allow_camera_ment = findViewById(R.id.allow_camera_ment);

        viewPager = findViewById(R.id.viewpager);
        dots_indicator_parentview = findViewById(R.id.dots_indicator_parentview);

        pet_photo_cardview = findViewById(R.id.pet_photo_cardview);
        pet_photo = findViewById(R.id.pet_photo);
        pet_name = findViewById(R.id.pet_name);
        close = findViewById(R.id.close);


        if(isSamsungCustom){
            pet_photo_cardview.setVisibility(View.GONE);
            pet_name.setText("");
        }else{
            if(petName != null){
                pet_name.setText(petName);
            }
            // The photo extra is read again from the raw bundle, and its runtime type picks the
            // loader: a String is loaded as a URI, an Integer as a drawable resource. Memory and
            // network caching are both disabled, so a changed photo at the same address is fetched
            // fresh.
            if(petPhoto!=null && !petPhoto.equals("")){

                Bundle bundle = getIntent().getExtras();
                if (bundle != null && bundle.containsKey("petPhoto")) {
                    Object petPhotoObject = bundle.get("petPhoto");
                    if (petPhotoObject instanceof String) {
                        String petPhotoString = (String) petPhotoObject;
                        Picasso.get()
                                .load(petPhotoString)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit()
                                .centerCrop()
                                .into(pet_photo);
                    } else if (petPhotoObject instanceof Integer) {
                        // 이미지 리소스 ID
                        int resourceId = (int) petPhotoObject;
                        Picasso.get()
                                .load(resourceId)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit()
                                .centerCrop()
                                .into(pet_photo);
                    }
                }
            }else{
                // Without a photo value, a species placeholder drawable is shown; any non-DOG type
                // uses the cat one.
                if(petType.equals("DOG")){
                    Picasso.get()
                            .load(R.drawable.dog_none_3)
                            .fit()
                            .centerCrop()
                            .into(pet_photo);
                }else{
                    Picasso.get()
                            .load(R.drawable.cat_none_3)
                            .fit()
                            .centerCrop()
                            .into(pet_photo);
                }
            }
        }


        txView = findViewById(R.id.view_finder);
        eyemode_image_menu = findViewById(R.id.eyemode_image_menu);
        eye_r_now = findViewById(R.id.eye_r_now);
        right_eye = findViewById(R.id.right_eye);
        eye_l_now = findViewById(R.id.eye_l_now);
        left_eye = findViewById(R.id.left_eye);
        bubble_edit = findViewById(R.id.bubble_edit);
        pc_check_again = findViewById(R.id.pc_check_again);
        eye_r_p = findViewById(R.id.eye_r_p);
        eye_l_p = findViewById(R.id.eye_l_p);
        pick_completeview = findViewById(R.id.pick_completeview);
        refresh_btn = findViewById(R.id.refresh_btn);
        camera_enable_btn = findViewById(R.id.camera_enable_btn);
        flash_btn = findViewById(R.id.flash_btn);
        flash_image = findViewById(R.id.flash_image);
        front_change_btn = findViewById(R.id.front_change_btn);
        change_image = findViewById(R.id.change_image);
        guide_btn = findViewById(R.id.guide_btn);
        pop_guide_btn = findViewById(R.id.pop_guide_btn);

        loadingparentview = findViewById(R.id.loadingparentview);
        loading_ment = findViewById(R.id.loading_ment);
        loading_progressbar = findViewById(R.id.loading_progressbar);
        loading_title_ment = findViewById(R.id.loading_title_ment);
        loading_percent = findViewById(R.id.loading_percent);
        loading_percent_unit = findViewById(R.id.loading_percent_unit);
        camera_loading_title1_txt = findViewById(R.id.camera_loading_title1_txt);

        if(isSamsungCustom){
            // Custom client colors: white loading background, dark title text, grey secondary
            // text, and a blue percent and progress indicator on a light grey track.
            loadingparentview.setBackgroundColor(Color.parseColor("#ffffff"));
            loading_title_ment.setTextColor(Color.parseColor("#111111"));
            loading_ment.setTextColor(Color.parseColor("#535353"));
            loading_percent.setTextColor(Color.parseColor("#2c7fdf"));
            loading_percent_unit.setTextColor(Color.parseColor("#2c7fdf"));
            camera_loading_title1_txt.setTextColor(Color.parseColor("#535353"));

            loading_progressbar.setIndicatorColor(Color.parseColor("#2c7fdf"));
            loading_progressbar.setTrackColor(Color.parseColor("#eaebed"));

            bubble_edit.setBackgroundResource(R.drawable.bubble_edit_blue);
        }

        noiseview = findViewById(R.id.noiseview);
        noiseview_parent = findViewById(R.id.noiseview_parent);

        bottom_error_diagpopup = findViewById(R.id.bottom_error_diagpopup);
        error_diag_confirm = findViewById(R.id.error_diag_confirm);
        sheetBehavior_error_diagpopup = BottomSheetBehavior.from(bottom_error_diagpopup);

        mViewBg = findViewById(R.id.bg);

        if(isSamsungCustom){
            error_diag_confirm.setBackgroundResource(R.drawable.round_radius_30_2c7fdf);
            error_diag_confirm.setTextColor(Color.parseColor("#ffffff"));
        }



        camera_allow_view = findViewById(R.id.camera_allow_view);

        pop_eye_selectview = findViewById(R.id.pop_eye_selectview);
        pop_eye_select_no = findViewById(R.id.pop_eye_select_no);
        select_eye1 = findViewById(R.id.select_eye1);
        select_eye1_check = findViewById(R.id.select_eye1_check);
        select_eye_r_img = findViewById(R.id.select_eye_r_img);
        select_eye_r_txt = findViewById(R.id.select_eye_r_txt);
        select_eye2 = findViewById(R.id.select_eye2);
        select_eye2_check = findViewById(R.id.select_eye2_check);
        select_eye_l_img = findViewById(R.id.select_eye_l_img);
        select_eye_l_txt = findViewById(R.id.select_eye_l_txt);

        pop_flash_txt = findViewById(R.id.pop_flash_txt);
        pop_flash_select = findViewById(R.id.pop_flash_select);
        pop_eye_select_yes = findViewById(R.id.pop_eye_select_yes);

        pop_guide = findViewById(R.id.pop_guide);
        pop_guide_open = findViewById(R.id.pop_guide_open);
        pop_guide_close = findViewById(R.id.pop_guide_close);

        // Consumes taps on the guide prompt's background, so only its open and close buttons act
        // while it is visible.
        pop_guide.setOnClickListener(v -> {});

        if(isSamsungCustom){
            pop_guide_open.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
            pop_guide_open.setTextColor(Color.parseColor("#ffffff"));
        }

        HtmlTxt(pop_flash_txt, getResources().getString(R.string.v4_pop_eye_6));

        // Opening the guide from the prompt clears isFirstEyeCheck and sets isGuideView, so later
        // exits finish normally and later captures no longer mark a first check. The native guide
        // receives petType and the EYE load type; the web guide receives only its URL.
        pop_guide_open.setOnClickListener(v -> {
            pop_guide.setVisibility(View.GONE);

            Intent intent;
            if(guideUrl == null){
                intent = new Intent(EyeCameraActivity.this, GuideActivity.class);
                intent.putExtra("petType", petType);
                intent.putExtra("loadType", "EYE");
            }else{
                intent = new Intent(EyeCameraActivity.this, GuideWebActivity.class);
                intent.putExtra("guideUrl", guideUrl);
            }
            startActivity(intent);

            isFirstEyeCheck = false;
            isGuideView = true;
        });
        // Declining the guide from the prompt leaves the screen.
        pop_guide_close.setOnClickListener(v -> {
            finish();
        });


        guide3_bubble = findViewById(R.id.guide3_bubble);

        // 한국어가 아닐 때
        String currentLanguage = Locale.getDefault().getLanguage();
        // Any language other than Korean swaps in the English-lettered drawables for the
        // check-again button, edit bubbles and result button. Korean keeps the default result
        // button, or its blue variant for the custom client.
        if(!currentLanguage.equals("ko") && !currentLanguage.equals("KO")){
            pc_check_again.setBackgroundResource(R.drawable.common_check_again_en);
            bubble_edit.setBackgroundResource(R.drawable.bubble_edit_en);

            ImageView guide3_select = findViewById(R.id.guide3_select);
            guide3_bubble.setBackgroundResource(R.drawable.bubble_edit_en);
            guide3_select.setBackgroundResource(R.drawable.common_check_again_en);
            camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_en);

        }else{
            if (isSamsungCustom) {
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            } else {
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result);
            }
        }
    }

    /**
     * Called once, when the models are ready, from either the download listener or getConf. It
     * measures the search area, wires every capture control, and applies the stored eye choice. If
     * the guide has not been completed, it also steps through the guide overlays before the eye
     * popup is used.
     */
    public void ClickEvent() {
        // Two chained layout measurements. First the search area size gives the center point and
        // circle bounds; then circle_out's width gives the scale. For example, a 1000 px wide area
        // and a 400 px circle give 1000 × 0.7 / 400 = 1.75 for ppp_child. Each listener removes
        // itself, so it fires only once.
        ViewTreeObserver vto = search_parentview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                EyeCameraActivity.this.runOnUiThread(() -> {
                    ViewWidth = search_parentview.getWidth();
                    ViewHeight = search_parentview.getHeight();
                    centerPosiion_X = ViewWidth / 2;
                    centerPosiion_Y = ViewHeight / 2;
                    CircleWidth = ViewWidth;
                    CircleHeight = ViewHeight;
                });

                search_parentview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewTreeObserver vto2 = circle_out.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        EyeCameraActivity.this.runOnUiThread(() -> {
                            CircleSize = circle_out.getWidth();
                            float bb = (float) CircleWidth * 0.7f / (float) CircleSize;

                            ScaleDefault(ppp_child, bb);

                        });

                        circle_out.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        });

        // Consumes taps on the loading overlay, so the camera controls underneath cannot be used
        // during a download or an upload.
        loadingparentview.setOnClickListener(v -> {

        });


        // Close is ignored while loading. A running countdown is stopped first, and the exit
        // decision runs 100 ms later with timerInit cleared. Because timerInit is 0, onPause will
        // not treat the leave as an interrupted countdown. The decision rules match the back press
        // handler.
        close.setOnClickListener(v -> {

            if (loadingparentview.getVisibility() == View.VISIBLE)
                return;

            if (isAutoTimerEnable)
                pause_button.performClick();


            mHandler.postDelayed(() -> {
                timerInit = 0;
                //여기서 팝업 띤다.
                if (isSelcetEye1 && isSelcetEye2) {
                    if (PickModeImage_Right || PickModeImage_Left) {
                        //팝업창 띄움
                        AlertDialogHelper.showAlertMsg(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), callbackClose);
                    } else {
                        if (isFirstEyeCheck) {
                            //가이드창 띄움
                            pop_guide.setVisibility(View.VISIBLE);
                        } else {
                            finish();
                        }
                    }
                } else if (isSelcetEye1) {
                    if (PickModeImage_Right) {
                        //팝업창 띄움
                        AlertDialogHelper.showAlertMsg(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), callbackClose);
                    } else {
                        if (isFirstEyeCheck) {
                            //가이드창 띄움
                            pop_guide.setVisibility(View.VISIBLE);
                        } else {
                            finish();
                        }
                    }
                } else if (isSelcetEye2) {
                    if (PickModeImage_Left) {
                        //팝업창 띄움
                        AlertDialogHelper.showAlertMsg(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), callbackClose);
                    } else {
                        if (isFirstEyeCheck) {
                            //가이드창 띄움
                            pop_guide.setVisibility(View.VISIBLE);
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }, 100);


        });

        // Opens the detail screen only when a right photo exists. ImageCheck tells that screen
        // which images it may show: index 0 is right and 1 is left. imageCount is 2 when a left
        // photo also exists and the left eye is selected. The tile stays disabled until onResume,
        // and next stays false until onActivityResult reopens it.
        right_eye.setOnClickListener(v -> {

            if (isAutoTimerEnable)
                pause_button.performClick();
            else {

                boolean ImageCheck[] = new boolean[2];

                if (PickModeImage_Right) {
                    int imageSize = 1;
                    right_eye.setEnabled(false);
                    ImageCheck[0] = true;

                    if (PickModeImage_Left && this.getEyeLeftSelect()) {
                        ImageCheck[1] = true;
                        imageSize = 2;
                    } else {
                        ImageCheck[1] = false;
                    }

                    next = false;
                    Intent intent = new Intent(this, DetailImageActivity.class);
                    intent.putExtra("imageCount", imageSize);
                    intent.putExtra("position", 0);
                    intent.putExtra("orientation", "right");
                    intent.putExtra("ImageCheck", ImageCheck);
                    startActivityForResult(intent, 5003);
                }
            }
        });

        // Left-eye counterpart, opening at position 1. ImageCheck[1] is always true here because a
        // left photo exists, and index 0 is true only for a selected right eye that has a photo.
        left_eye.setOnClickListener(v -> {

            if (isAutoTimerEnable)
                pause_button.performClick();
            else {

                boolean ImageCheck[] = new boolean[2];

                if (PickModeImage_Left) {
                    left_eye.setEnabled(false);
                    int imageSize = 1;

                    if (PickModeImage_Right && this.getEyeRightSelect()) {
                        ImageCheck[0] = true;
                        imageSize = 2;
                    } else {
                        ImageCheck[0] = false;
                    }

                    next = false;
                    ImageCheck[1] = true;
                    Intent intent = new Intent(this, DetailImageActivity.class);
                    intent.putExtra("imageCount", imageSize);
                    intent.putExtra("position", 1);
                    intent.putExtra("orientation", "left");
                    intent.putExtra("ImageCheck", ImageCheck);
                    startActivityForResult(intent, 5003);
                }
            }
        });

        // Reopens the eye popup preloaded with the stored choices and turns the torch off. It does
        // nothing during a countdown or without permissions. When isAuto reports loading or has
        // just stopped a running timer, that tap only does the stop.
        pc_check_again.setOnClickListener(v -> {
            if (isAutoTimerEnable)
                return;

            if (!allPermissionsGranted())
                return;

            if (isAuto())
                return;

            pop_eye_selectview.setVisibility(View.VISIBLE);
            isSelcetEye1 = this.getEyeRightSelect();
            isSelcetEye2 = this.getEyeLeftSelect();

            initModeSetting(true);

        });

        // The send button is disabled before uploading, and re-enabled on failure or error
        // responses, so repeated taps cannot start a second upload. During a countdown the tap
        // only stops the countdown.
        send_btn.setOnClickListener(v -> {

            if (isAutoTimerEnable)
                pause_button.performClick();
            else {
                try {
                    send_btn.setEnabled(false);
                    send2Server();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });


        // Restart forgets both photos through validation and returns to capturing the first
        // selected eye.
        refresh_btn.setOnClickListener(v -> {
            validation();
        });

        // Toggles the torch from the camera's torch state, treating a null state as off. Switching
        // on first sends enableTorch(false) and then true. Taps are ignored on the front camera,
        // while isSOUNDPLAY is set, without permissions, or within 500 ms of the previous toggle.
        // Both the flash icon and the popup toggle image follow the new state.
        flash_btn.setOnClickListener(v -> {
            if (isFront || isSOUNDPLAY)
                return;

            if (!allPermissionsGranted()) {
                Toast.makeText(this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }

            if (Flag_Btn1)
                return;

            Flag_Btn1 = true;

            if (camera.getCameraInfo().getTorchState().getValue() != null) {
                if (camera.getCameraInfo().getTorchState().getValue() != 0) {
                    camera.getCameraControl().enableTorch(false);
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                    pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_off);
                } else {
                    cameraControl.enableTorch(false);
                    cameraControl.enableTorch(true);
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                    pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_on);
                }
            } else {
                cameraControl.enableTorch(false);
                cameraControl.enableTorch(true);
                flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_on);
            }

            mHandler.postDelayed(() -> {
                Flag_Btn1 = false;
            }, 500);


        });

        // A camera switch flips isFront and rebinds through startCamera. After 1 s, once the new
        // binding has had time to finish its 100 ms delayed bind, the flash icon is refreshed from
        // the new camera's torch state. Flag_Btn2 is released after 2 s, so a second switch cannot
        // start while a bind is pending.
        front_change_btn.setOnClickListener(v -> {
            if (isAutoTimerEnable)
                return;

            if (isSOUNDPLAY)
                return;

            if (isAuto())
                return;

            if (!allPermissionsGranted()) {
                Toast.makeText(this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!Flag_Btn1 && !Flag_Btn2 && !Flag_Btn3 && !Flag_Btn4) {
                Flag_Btn2 = true;
                isFront = !isFront;

                startCamera();

                mHandler.postDelayed(() -> {
                    if (camera.getCameraInfo().getTorchState().getValue() != null) {
                        if (camera.getCameraInfo().getTorchState().getValue() != 0)
                            flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                        else
                            flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                    } else {
                        flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                    }
                }, 1000);

                mHandler.postDelayed(() -> {
                    Flag_Btn2 = false;
                }, 2000);
            }
        });

        // The guide button is disabled until onResume re-enables it, so a double tap opens only
        // one guide screen. It applies the same isFirstEyeCheck and isGuideView updates as the
        // guide prompt, and it is blocked during a countdown or while isAuto reports busy.
        guide_btn.setOnClickListener(v -> {
            if (isAutoTimerEnable)
                return;

            if (isAuto())
                return;

            guide_btn.setEnabled(false);
            Intent intent;
            if (guideUrl == null) {
                intent = new Intent(this, GuideActivity.class);
                intent.putExtra("petType", petType);
                intent.putExtra("loadType", "EYE");
            } else {
                intent = new Intent(this, GuideWebActivity.class);
                intent.putExtra("guideUrl", guideUrl);
            }

            startActivity(intent);
            isFirstEyeCheck = false;
            isGuideView = true;
        });

        // Guide link inside the error sheet. It clicks confirm first, which collapses the sheet
        // and resets the rejected captures, then opens the guide 300 ms later.
        pop_guide_btn.setOnClickListener(v -> {
            error_diag_confirm.performClick();
            mHandler.postDelayed(() -> {
                Intent intent;
                if (guideUrl == null) {
                    intent = new Intent(this, GuideActivity.class);
                    intent.putExtra("petType", petType);
                    intent.putExtra("loadType", "EYE");
                } else {
                    intent = new Intent(this, GuideWebActivity.class);
                    intent.putExtra("guideUrl", guideUrl);
                }

                startActivity(intent);
                isFirstEyeCheck = false;
                isGuideView = true;
            }, 300);

        });

        // Requests the permissions; the answer arrives in onRequestPermissionsResult.
        camera_enable_btn.setOnClickListener(v -> {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        });


        // The dimming background follows the sheet's slide offset as its alpha, and it is hidden
        // once the sheet reaches the collapsed state.
        sheetBehavior_error_diagpopup.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        mViewBg.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

                mViewBg.setVisibility(View.VISIBLE);
                mViewBg.setAlpha(v);
            }
        });

        // Chooses the dog or cat loading animation shown during the upload; any non-DOG type uses
        // the cat one.
        if (petType.equals("DOG")) {
            check_loading.setVisibility(View.VISIBLE);
            check_loading_cat.setVisibility(View.GONE);
        } else {
            check_loading.setVisibility(View.GONE);
            check_loading_cat.setVisibility(View.VISIBLE);
        }

        pop_eye_selectview.setOnClickListener(v -> {
        });

        // Once a choice has been stored, dismissing the popup just turns the torch off and closes
        // it. Before any choice exists, a confirmation dialog appears, and callbackEyeClosePOP
        // selects both eyes when confirmed.
        pop_eye_select_no.setOnClickListener(v -> {

            if(this.getPopEyeGuid())
            {
                flash_check();
                pop_eye_selectview.setVisibility(View.GONE);
            }
            else
            {
                AlertDialogHelper.showAlertMsg(this, getString(R.string.pop_eyeselect_title),getString(R.string.pop_eyeselect_content),22,callbackEyeClosePOP);
            }

        });

        // Taps only toggle the working choice and restyle the popup; nothing is stored until
        // pop_eye_select_yes confirms it.
        select_eye1.setOnClickListener(v -> {
            isSelcetEye1 = !isSelcetEye1;
            initModeSetting(false);
        });

        select_eye2.setOnClickListener(v -> {
            isSelcetEye2 = !isSelcetEye2;
            initModeSetting(false);
        });

        pop_flash_select.setOnClickListener(v -> {
            flash_btn.performClick();
        });

        // Confirm needs at least one eye. If both eyes were stored and one is now dropped while
        // the kept eye already has a photo, a dialog asks first and callbackSelectPop handles the
        // answer. Otherwise the photo flag of any unselected eye is cleared, the choice and
        // popup-guide flag are stored, and the screen points at the next eye.
        pop_eye_select_yes.setOnClickListener(v -> {
            if (!isSelcetEye1 && !isSelcetEye2)
                return;

            if (this.getEyeRightSelect() && this.getEyeLeftSelect() && (!isSelcetEye1 || !isSelcetEye2)) {
                //기존과 원래 선택한 조건과 달라져 알림창을 띄어준다
                if (PickModeImage_Right || PickModeImage_Left) {
                    if (isSelcetEye1 && PickModeImage_Right) {
                        AlertDialogHelper.showAlertMsg(this, getString(R.string.select_left_validation_title), getString(R.string.select_left_validation_content), getString(R.string.confrim), getString(R.string.common_cancel), callbackSelectPop);
                        return;
                    } else if (isSelcetEye2 && PickModeImage_Left) {
                        AlertDialogHelper.showAlertMsg(this, getString(R.string.select_right_validation_title), getString(R.string.select_right_validation_content), getString(R.string.confrim), getString(R.string.common_cancel), callbackSelectPop);
                        return;
                    }
                }
            }

            // Clearing the flag only forgets the photo; the eyer.png or eyel.png file stays on
            // disk until a new capture overwrites it.
            if (!isSelcetEye1)
                PickModeImage_Right = false;

            if (!isSelcetEye2)
                PickModeImage_Left = false;

            this.setEyeRightSelect(isSelcetEye1);
            this.setEyeLeftSelect(isSelcetEye2);

            pop_eye_selectview.setVisibility(View.GONE);

            this.setPopEyeGuid(true);

            initEyeSetting();

            // The intro circle pulses for 3 s after a confirmed choice, unless getEyeResult() is
            // true or the custom client flag is set.
            if(!this.getEyeResult() && !isSamsungCustom)
            {
                Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha3);
                intro_circle.startAnimation(ani);
                intro_circle.setVisibility(View.VISIBLE);

                mHandler.postDelayed(() -> {
                    intro_circle.clearAnimation();
                    intro_circle.setVisibility(View.GONE);
                }, 3000);
            }

        });

        // Applies the stored eye choice to the tiles and the popup styling before the guide branch
        // decides what to show.
        initEyeSetting();
        initModeSetting(true);

        // Guide branch, taken while getGuildEYE() is false. Four overlays are shown in the order
        // 1, 2, 3, 6, and each tap stops the previous hand animation and starts the next. The last
        // tap marks the guide done, opens the eye popup or restores the stored choice, and
        // requests permissions if they are missing.
        if (!this.getGuildEYE()) {
            pick_completeview.setVisibility(View.GONE); //이미지 픽하면 나옴
            eye_r_p.setVisibility(View.VISIBLE);
            eye_l_p.setVisibility(View.VISIBLE);
            eye_r_now.setVisibility(View.VISIBLE); //이미지 픽하면 나옴
            eye_l_now.setVisibility(View.INVISIBLE); //이미지 픽하면 나옴

            ImageView guide1_img1 = findViewById(R.id.guide1_img1);
            TextView guide1_img_txt = findViewById(R.id.guide1_img_txt);
            TextView guide_pop_flash_txt = findViewById(R.id.guide_pop_flash_txt);
            ImageView guide1_check_img1 = findViewById(R.id.guide1_check_img1);
            ImageView guide2_img = findViewById(R.id.guide2_img);
            RelativeLayout g2_1 = findViewById(R.id.g2_1);

            activity_guide_eye1 = findViewById(R.id.activity_guide_eye1); //안구 검사 가이드1
            guide_eye1_txt = findViewById(R.id.guide_eye1_txt);
            handloading1_eye = findViewById(R.id.handloading1_eye);

            activity_guide_eye2 = findViewById(R.id.activity_guide_eye2); //안구 검사 가이드2
            guide_eye2_txt = findViewById(R.id.guide_eye2_txt);
            handloading2_eye = findViewById(R.id.handloading2_eye);

            activity_guide_eye3 = findViewById(R.id.activity_guide_eye3); //안구 검사 가이드3
            guide_eye3_txt = findViewById(R.id.guide_eye3_txt);
            handloading3_eye = findViewById(R.id.handloading3_eye);

            activity_guide_eye6 = findViewById(R.id.activity_guide_eye6); //안구 검사 가이드6
            guide_eye6_1_txt = findViewById(R.id.guide_eye6_1_txt);
            guide_eye6_2_txt = findViewById(R.id.guide_eye6_2_txt);
            guide_eye6_2_txt.setText(getResources().getString(R.string.camera_guide1_8));
            if (isSamsungCustom) {
                guide1_check_img1.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                guide1_img1.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
                guide2_img.setBackgroundResource(R.drawable.capture_default_blue);
                guide3_bubble.setBackgroundResource(R.drawable.bubble_edit_blue);

                if (!petType.equals("DOG")) {
                    guide1_img_txt.setText(getResources().getString(R.string.v4_pop_eye_4));
                    g2_1.setBackgroundResource(R.drawable.check_cat_eye_big);
                }

            } else {
                if (!petType.equals("DOG")) {
                    guide1_img1.setBackgroundResource(R.drawable.v4_g_cat_r);
                    guide1_img_txt.setText(getResources().getString(R.string.v4_pop_eye_4));
                    g2_1.setBackgroundResource(R.drawable.check_cat_eye_big);
                }
            }

            send_btn.setVisibility(View.GONE); //이미지 픽하면 나옴


            // Html.fromHtml with a mode flag needs API 24. Older systems use the single-argument
            // form, which parses the same legacy HTML.
            runOnUiThread(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    guide_pop_flash_txt.setText(Html.fromHtml(getResources().getString(R.string.v4_pop_eye_6), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

                    guide_eye1_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_1), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                    guide_eye2_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_2), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                    guide_eye3_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_3), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                    guide_eye6_1_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_7), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

                } else {

                    guide_pop_flash_txt.setText(Html.fromHtml(getResources().getString(R.string.v4_pop_eye_6)));
                    guide_eye1_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_1)));
                    guide_eye2_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_2)));
                    guide_eye3_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_3)));
                    guide_eye6_1_txt.setText(Html.fromHtml(getResources().getString(R.string.camera_guide1_7)));

                }

                handloading1_eye.setRepeatCount(LottieDrawable.INFINITE);
                handloading1_eye.playAnimation();

                activity_guide_eye1.setVisibility(View.VISIBLE);
                pickcardview.setVisibility(View.VISIBLE);
            });


            // Step 1 to 2 also hides the eye popup and the search area, so only the guide overlay
            // is visible until the last step shows the search area again.
            activity_guide_eye1.setOnClickListener(v -> {
                activity_guide_eye2.setVisibility(View.VISIBLE);

                if (handloading1_eye.isAnimating())
                    handloading1_eye.clearAnimation();

                activity_guide_eye1.setVisibility(View.GONE);

                handloading2_eye.setRepeatCount(LottieDrawable.INFINITE);
                handloading2_eye.playAnimation();

                pop_eye_selectview.setVisibility(View.GONE);
                search_parentview.setVisibility(View.INVISIBLE);
                pop_eye_selectview.setVisibility(View.GONE);
            });

            activity_guide_eye2.setOnClickListener(v -> {
                activity_guide_eye3.setVisibility(View.VISIBLE);

                if (handloading2_eye.isAnimating())
                    handloading2_eye.clearAnimation();

                activity_guide_eye2.setVisibility(View.GONE);


                handloading3_eye.setRepeatCount(LottieDrawable.INFINITE);
                handloading3_eye.playAnimation();
            });


            // Step 3 to 6 also makes the check-again button visible.
            activity_guide_eye3.setOnClickListener(v -> {
                activity_guide_eye6.setVisibility(View.VISIBLE);

                if (handloading3_eye.isAnimating())
                    handloading3_eye.clearAnimation();

                activity_guide_eye3.setVisibility(View.GONE);


                pc_check_again.setVisibility(View.VISIBLE); //이미지 픽하면 나옴

            });


            // Final guide step. If no choice was ever stored, the popup opens with nothing
            // selected; otherwise the working choice is copied from the stored one and the popup
            // stays closed. setGuildEYE(true) makes later ClickEvent runs skip the guide.
            activity_guide_eye6.setOnClickListener(v -> {

                if(!this.getPopEyeGuid()) {

                    pop_eye_selectview.setVisibility(View.VISIBLE);
                    isSelcetEye1 = false;
                    isSelcetEye2 = false;
                }
                else
                {
                    pop_eye_selectview.setVisibility(View.GONE);
                    isSelcetEye1 = this.getEyeRightSelect();
                    isSelcetEye2 = this.getEyeLeftSelect();
                }


                activity_guide_eye6.setVisibility(View.GONE);
                this.setGuildEYE(true);
                search_parentview.setVisibility(View.VISIBLE);

                if (!allPermissionsGranted()) {
                    camera_enable_btn.performClick();
                }


            });

        }

        // Stopping cancels the countdown and then calls onFinish directly, because
        // CountDownTimer.cancel does not run it. onFinish clears the timer state and restores the
        // controls. The capture button stays disabled until onFinish's delayed re-enable runs.
        pause_button.setOnClickListener(view -> {

            capture_button.setEnabled(false);
            this.isStopClick = true;
            if (countDownTimer_auto != null) {
                countDownTimer_auto.cancel();
                countDownTimer_auto.onFinish();
            }

            if (pick_completeview.getVisibility() != View.VISIBLE) { //이미지 눈선택창 아닐때만 적용함


                pausecardview.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                if (!isPause)
                    sound.play(3);
            }

        });


    }

    /**
     * Creates the three handler threads only when they are absent; only onDestroy quits them.
     * Every resume clears isShot, isPause and the upload flag, and re-enables the tiles and the
     * guide button that were disabled when another screen was opened. It then either binds the
     * camera or shows the permission prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isShot = false;

        if (handlerThread == null) {
            handlerThread = new HandlerThread("inference");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            handlerThread2 = new HandlerThread("inference2");
            handlerThread2.start();
            handler2 = new Handler(handlerThread2.getLooper());

            handlerThread3 = new HandlerThread("inference3");
            handlerThread3.start();
            handler3 = new Handler(handlerThread3.getLooper());
        }

        runOnUiThread(() -> capture_button.setEnabled(true));

        right_eye.setEnabled(true);
        left_eye.setEnabled(true);
        guide_btn.setEnabled(true);
        isFinish = false;
        isPause = false;
        isFileSendProgress = false;

        mScaleFactor = 1.0f;
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        timerInit = 0;
        isAutoTimerEnable = false;


        // If a countdown was interrupted by onPause, the capture controls are reset, and the
        // circle animation returns to rest one second later. isPauseAutoRefresh is cleared after 2
        // s; until then both inference paths discard frames and the capture button ignores taps.
        if (isPauseAutoRefresh && (pick_completeview.getVisibility() != View.VISIBLE)) {
            runOnUiThread(() -> {
                if (pickcardview.getVisibility() != View.VISIBLE)
                    sound.play(3);
                lenz_progressBar_auto.setPercentage(0);
                pausecardview.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    auto_guideview.setVisibility(View.VISIBLE);
                }
            });
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                alphaview.setVisibility(View.INVISIBLE);
                guideEyeTxt();
                auto_guideview.setVisibility(View.VISIBLE);
            }, 1000);

        }

        mHandler.postDelayed(() -> isPauseAutoRefresh = false, 2000);

        // With every permission granted, the camera is bound. Without them, the noise animation
        // runs and the message is chosen by allPermissionsGranted_return(): 0 gives the camera
        // text, 1 the storage text and 2 the audio text. Any other value keeps the previous text.
        if (allPermissionsGranted()) {

            if (pick_completeview.getVisibility() != View.VISIBLE) {
                noiseview_parent.setVisibility(View.GONE);
                noiseview.clearAnimation();
                camera_allow_view.setVisibility(View.GONE);

                search_parentview.setVisibility(View.VISIBLE);
                auto_guideview.setVisibility(View.VISIBLE);
                isFront = false;
            }

            runOnUiThread(EyeCameraActivity.this::startCamera);

        } else {

            noiseview_parent.setVisibility(View.VISIBLE);

            camera_allow_view.setVisibility(View.VISIBLE);
            search_parentview.setVisibility(View.GONE);
            auto_guideview.setVisibility(View.GONE);


            if (allPermissionsGranted_return() == 0) {
                allow_camera_ment.setText(getResources().getString(R.string.allow_camera_ment));
            } else if (allPermissionsGranted_return() == 1) {
                allow_camera_ment.setText(getResources().getString(R.string.allow_storage_ment));
            } else if (allPermissionsGranted_return() == 2) {
                allow_camera_ment.setText(getResources().getString(R.string.allow_audio_ment));
            }

            // The noise view's background must be an AnimationDrawable for this cast; it is
            // started so the placeholder animates while the camera is unavailable.
            AnimationDrawable animationDrawable = (AnimationDrawable) noiseview.getBackground();

            animationDrawable.start();
        }
        // When the search area was never measured, the same two-step measurement as ClickEvent
        // runs after the next layout pass, so the circle scale is known before a capture starts.
        if (ViewWidth == 0) {
            //넓이가 0일때 실행
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    search_parentview.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                public void onGlobalLayout() {
                                    runOnUiThread(() -> {
                                        ViewWidth = search_parentview.getWidth();
                                        ViewHeight = search_parentview.getHeight();

                                        centerPosiion_X = ViewWidth / 2;
                                        centerPosiion_Y = ViewHeight / 2;
                                        CircleWidth = ViewWidth;
                                        CircleHeight = ViewHeight;

                                    });
                                    search_parentview.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);


                                    circle_out.getViewTreeObserver().addOnGlobalLayoutListener(
                                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                                public void onGlobalLayout() {
                                                    runOnUiThread(() -> {
                                                        CircleSize = circle_out.getWidth();


                                                        float circleSetSize = ((float) CircleWidth * 0.7f) / CircleSize;
                                                        ScaleDefault(ppp_child, circleSetSize);

                                                    });


                                                    circle_out.getViewTreeObserver()
                                                            .removeOnGlobalLayoutListener(this);
                                                }
                                            });

                                }
                            });
                }
            });
        }
    }

    /**
     * The torch is turned off and isPause set first, so any frame already in inference is
     * discarded. An interrupted countdown is stopped through pause_button, unless the
     * pick-complete view is showing, and remembered in isPauseAutoRefresh for onResume. Unbinding
     * all use cases releases the camera.
     */
    @Override
    public synchronized void onPause() {
        flash_check();
        isOnCreate = false;
        isPause = true;
        isSOUNDPLAY = false;
        super.onPause();

        if (timerInit != 0) {
            timerInit = 0;
            if (pick_completeview != null && pick_completeview.getVisibility() != View.VISIBLE) {
                pause_button.performClick();
            }
            isPauseAutoRefresh = true;
        }

        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    /**
     * Shuts down both executors and closes the three interpreters. Then each handler thread is
     * quit with quitSafely, which lets messages already due run, and joined, which waits for the
     * thread to end. Views' animations and the timers are cleared afterwards.
     */
    @Override
    protected void onDestroy() {

        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        ((ExecutorService) executor).shutdown();


        if (encDetectInterpreter != null) encDetectInterpreter.close();
        if (encClassifierInterpreter != null) encClassifierInterpreter.close();
        if (encBlurInterpreter != null) encBlurInterpreter.close();
        try {
            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread.join();
                handlerThread = null;
            }
            if (handlerThread2 != null) {
                handlerThread2.quitSafely();
                handlerThread2.join();
                handlerThread2 = null;
            }
            if (handlerThread3 != null) {
                handlerThread3.quitSafely();
                handlerThread3.join();
                handlerThread3 = null;
            }
        } catch (final NullPointerException | InterruptedException e) {
            e.getStackTrace();
        }

        if (circle_out != null) {
            circle_out.clearAnimation();
        }
        if (circle_in != null) {
            circle_in.clearAnimation();
        }

        if (alphaview != null) {
            alphaview.clearAnimation();
        }
        if (ppp != null) {
            ppp.clearAnimation();
        }
        if (ppp_child != null) {
            ppp_child.clearAnimation();
        }
        // The capture countdown and the final loading timer are cancelled, so their ticks stop
        // touching views after the activity is gone.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            if (countDownLoadingFinalTimer != null) {
                countDownLoadingFinalTimer.cancel();
            }

            if (countDownTimer_auto != null) {
                countDownTimer_auto.cancel();
            }
        } catch (final StackOverflowError e) {
            e.getStackTrace();
        }

        next = false;
        countDownTimer = null;
        isFinish = true;
        isSOUNDPLAY = timerInit != 0;

        super.onDestroy();
    }

    /**
     * Builds the detector, classifier and species blur interpreter from the file names that
     * getConf downloads, each with the same two ConstString arrays. A DOG pet gets the dog blur
     * model; any other type gets the cat one.
     */
    public void recreateDetector(int numThreads) {
        encDetectInterpreter =
                new InterpreterEncryptDetectModel(
                        EyeCameraActivity.this,
                        "v2_common_detect_eye.tflite",
                        ConstString.nameAlphaArray, ConstString.nameArray);

        encClassifierInterpreter =
                new InterpreterEncryptModel(
                        EyeCameraActivity.this,
                        "v2_common_classification_eye.tflite",
                        ConstString.nameAlphaArray, ConstString.nameArray);

        if (petType.equals("DOG")) {
            encBlurInterpreter =
                    new InterpreterEncryptModel(
                            EyeCameraActivity.this,
                            "v3_dog_crop_blur_eye.tflite",
                            ConstString.nameAlphaArray, ConstString.nameArray);
        } else {
            encBlurInterpreter =
                    new InterpreterEncryptModel(
                            EyeCameraActivity.this,
                            "v3_cat_crop_blur_eye.tflite",
                            ConstString.nameAlphaArray, ConstString.nameArray);
        }

    }

    /**
     * isRecordingProcess prevents overlapping binds. It is set here and cleared only after
     * bindToLifecycle has run 100 ms into bindPreview, or when getting the camera provider fails.
     * The torch is turned off before rebinding, and the provider callback runs on the main
     * executor.
     */
    @SuppressLint("RestrictedApi")
    void startCamera() {

        if (!allPermissionsGranted()) {
            return;
        }
        if (isRecordingProcess) {
            return;
        }
        eyemode_video.setVisibility(View.GONE);
        isRecordingProcess = true;
        flash_check();


        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(
                () -> {
                    try {
                        cameraProvider = cameraProviderFuture.get();
                        bindPreview(cameraProvider);
                    } catch (ExecutionException | InterruptedException e) {
                        // A later startCamera may try to bind again.
                        isRecordingProcess = false;
                    }
                },
                ContextCompat.getMainExecutor(this));
    }

    /**
     * Each post is dropped when its handler is null, which is the case before the first onResume
     * creates the threads.
     */
    public synchronized void runInBackground(final Runnable r) {
        if (handler != null) handler.post(r);
    }

    protected synchronized void runInBackground2(final Runnable r) {
        if (handler2 != null) handler2.post(r);
    }

    protected synchronized void runInBackground3(final Runnable r) {
        if (handler3 != null) handler3.post(r);
    }

    /**
     * Pinch zoom multiplies the camera's current zoom ratio by each gesture step. For example, a
     * ratio of 2.0 and a step of 1.1 request 2.2. If the zoom state has no value yet, the ratio is
     * taken as 0.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));


            float currentZoomRatio = 0;


            if (camera.getCameraInfo().getZoomState().getValue() != null) {
                currentZoomRatio = ((ZoomState) camera.getCameraInfo().getZoomState().getValue()).getZoomRatio();
            }


            float delta = scaleGestureDetector.getScaleFactor();
            camera.getCameraControl().setZoomRatio(currentZoomRatio * delta);

            return true;
        }
    }

    /**
     * Rebuilds the preview and analysis use cases and binds them to the activity lifecycle. The
     * resting guide text is refreshed first unless the pick-complete view is showing. The capture
     * button's listener is set here, so it exists only after the first bind.
     */
    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi", "WrongConstant", "UnsafeOptInUsageError"})
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {

        qqq = System.currentTimeMillis();

        if (pick_completeview.getVisibility() != View.VISIBLE) {
            guideEyeTxt();
        }

        // The preview asks for half the view's size as its target resolution, and CameraX picks
        // the nearest supported size.
        Preview preview = new Preview.Builder()
                .setTargetResolution(new Size(txView.getWidth() / 2, txView.getHeight() / 2))
                .build();

        CameraSelector cameraSelector;
        if (isFront) cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
        else cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

        // Detaches the analyzer from the previous ImageAnalysis before a new one replaces it.
        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
        }

        // Levels 0–2 request square RGBA_8888 output with rotation already applied, which matches
        // toBitmap2 copying a single plane into an ARGB_8888 bitmap. API 31+ asks for 2992 px,
        // older systems for 1080 px. KEEP_ONLY_LATEST drops older frames while one is still open.
        if (isHighProcessLevel < 3) {
            int inputSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                inputSize = 2992;
            } else {
                inputSize = 1080;
            }

            imageAnalysis = new ImageAnalysis.Builder()
                    .setOutputImageRotationEnabled(true)
                    .setTargetResolution(new Size(inputSize, inputSize))
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
        } else {
            // At level 3 only the preview is bound below, so this use case delivers no frames; the
            // countdown ticks sample the PreviewView bitmap instead.
            imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetResolution(new Size(txView.getWidth(), txView.getHeight()))
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
        }

        // Each frame goes through classification, eye detection and blur check before it is saved
        imageAnalysis.setAnalyzer(executor, (ImageProxy imageProxy) -> {

            // Any frame that is not processed is closed after 1 s through mHandler. With
            // KEEP_ONLY_LATEST, CameraX delivers no new frame until the current one is closed, so
            // idle delivery slows to about one frame per second.
            if (!isPause && pick_completeview.getVisibility() != View.VISIBLE) {

                if (!isFileSendProgress && pick_completeview.getVisibility() != View.VISIBLE) {

                    if (!isAutoTimerEnable || isShot) {
                        mHandler.postDelayed(imageProxy::close, 1000);
                        return;
                    }

                    // The next and isShot checks run on the main looper, so the gate is tested and
                    // cleared on one thread and only one frame at a time passes to inference. A
                    // null image or view releases the frame and reopens the gate.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        System.currentTimeMillis();

                        Image image = imageProxy.getImage();

                        try {
                            if (next && !isShot) {
                                next = false;

                                if (image == null || txView == null) {
                                    imageProxy.close();
                                    next = true;
                                    return;
                                }

                                // Inference runs on the handler thread. The frame is cropped to
                                // its center square, scaled to 320×320 and turned into the input
                                // buffer, and then the full frame and scaled bitmaps are freed.
                                // Box coordinates are scaled to the crop's size: a 1080×1440 frame
                                // gives a 1080 square, so a box from 0.4 to 0.6 spans 216 px.
                                runInBackground(() -> {
                                    Bitmap originalBitmap = toBitmap2(Objects.requireNonNull(image));
                                    Bitmap centerCropBitmap = centerCropBitmapNew(originalBitmap);

                                    float cropWidth = centerCropBitmap.getWidth();
                                    float cropHeight = centerCropBitmap.getHeight();

                                    Bitmap cropImage = Bitmap.createScaledBitmap(centerCropBitmap, 320, 320, true);
                                    ByteBuffer getBuffer = bitmapToByteBuffer(cropImage);
                                    getBuffer.order(ByteOrder.nativeOrder());
                                    originalBitmap.recycle();
                                    cropImage.recycle();
                                    RectF originalRectF = new RectF();

                                    isCaseCallBack1 = false;
                                    isCaseCallBack2 = false;
                                    isCaseCallBack3 = false;

                                    xxx = 1;
                                    yyy = 1;

                                    isOk = false;
                                    boolean isConfidence = false;
                                    isClassification = false;
                                    isLROk = false;
                                    isBlurOk = false;
                                    isBlurDetail = false;

                                    // A pause that happens after the frame was taken discards it
                                    // 10 ms later, freeing the crop and reopening the gate.
                                    if (isPause || isPauseAutoRefresh) {
                                        mHandler.postDelayed(() -> {
                                            next = true;
                                            imageProxy.close();
                                            if (centerCropBitmap != null) {
                                                centerCropBitmap.recycle();
                                            }
                                        }, 10);
                                        return;
                                    }
                                    if (petType.equals("DOG")) {
                                        // The classifier returns four scores. The first index
                                        // within 0.00001 of the maximum wins, so ties go to the
                                        // lower index. A dog frame passes only when index 0 is on
                                        // top and its score reaches CLASSIFICATION_DOG. For
                                        // example, scores 0.7, 0.1, 0.1, 0.1 with a threshold of
                                        // 0.6 pass.
                                        ArrayList<Float> classifierList = encClassifierInterpreter.recognizeImageSpee(4, getBuffer);

                                        float classfierValue_F = Collections.max(classifierList);
                                        int classifierMaxIndex = -1;

                                        for (int i = 0; i < classifierList.size(); i++) {
                                            if (classfierValue_F - classifierList.get(i) < 0.00001) {
                                                classifierMaxIndex = i;
                                                break;
                                            }
                                        }

                                        if (classifierMaxIndex == 0 && classfierValue_F >= CLASSIFICATION_DOG) {
                                            isClassification = true;
                                        } else {
                                            int finalClassifierMaxIndex = classifierMaxIndex;
                                            runOnUiThread(() -> {
                                                auto_guideview.setVisibility(View.VISIBLE);

                                                // Guide text by top index. Indexes 2 and 3 show
                                                // their own message and return. Indexes 0 and 1 both
                                                // end with the shared message after the switch;
                                                // index 0 sets it twice. Any other index shows
                                                // nothing.
                                                switch (finalClassifierMaxIndex) {
                                                    case 0:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera2_4_1_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera2_4_1));
                                                        break;
                                                    case 1:
                                                        break;
                                                    case 2:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.model_1_3_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.model_1_3));
                                                        return;
                                                    case 3:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.model_1_4_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.model_1_4));
                                                        return;
                                                    default:
                                                        return;
                                                }
                                                if (isSamsungCustom)
                                                    htmlGuideText(getResources().getString(R.string.auto_camera2_4_1_blue));
                                                else
                                                    htmlGuideText(getResources().getString(R.string.auto_camera2_4_1));
                                            });
                                        }
                                    } else {

                                        ArrayList<Float> classifierList = encClassifierInterpreter.recognizeImageSpee(4, getBuffer);
                                        float classfierValue_F = Collections.max(classifierList);
                                        int classifierMaxIndex = -1;

                                        for (int i = 0; i < classifierList.size(); i++) {
                                            if (classfierValue_F - classifierList.get(i) < 0.00001) {
                                                classifierMaxIndex = i;
                                                break;
                                            }
                                        }

                                        // A cat frame needs index 1 on top with a score of at
                                        // least CLASSIFICATION_CAT. The guide switch follows the
                                        // same pattern as the dog one, with the cat texts.
                                        if (classifierMaxIndex == 1 && classfierValue_F >= CLASSIFICATION_CAT) {
                                            isClassification = true;
                                        } else {
                                            int finalClassifierMaxIndex1 = classifierMaxIndex;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    auto_guideview.setVisibility(View.VISIBLE);

                                                    switch (finalClassifierMaxIndex1) {
                                                        case 0:
                                                            if (isSamsungCustom)
                                                                htmlGuideText(getResources().getString(R.string.model_1_2_blue));
                                                            else
                                                                htmlGuideText(getResources().getString(R.string.model_1_2));
                                                            break;
                                                        case 1:
                                                            break;
                                                        case 2:
                                                            if (isSamsungCustom)
                                                                htmlGuideText(getResources().getString(R.string.model_1_3_blue));
                                                            else
                                                                htmlGuideText(getResources().getString(R.string.model_1_3));
                                                            return;
                                                        case 3:
                                                            if (isSamsungCustom)
                                                                htmlGuideText(getResources().getString(R.string.model_1_5_blue));
                                                            else
                                                                htmlGuideText(getResources().getString(R.string.model_1_5));
                                                            return;
                                                        default:
                                                            return;
                                                    }
                                                    if (isSamsungCustom)
                                                        htmlGuideText(getResources().getString(R.string.model_1_2_blue));
                                                    else
                                                        htmlGuideText(getResources().getString(R.string.model_1_2));
                                                }
                                            });
                                        }
                                    }

                                    if (isClassification) {

                                        // Only the first detection is used. With no detection,
                                        // isConfidence stays false and the frame fails without new
                                        // guide text.
                                        List<Detector.Recognition2> results = encDetectInterpreter.recognizeImage(getBuffer);
                                        Detector.Recognition2 detectResult = null;
                                        if (results.size() > 0) {
                                            detectResult = results.get(0);
                                        }

                                        if (detectResult != null) {
                                            originalRectF.left = detectResult.getLocation().left * cropWidth;
                                            originalRectF.top = detectResult.getLocation().top * cropHeight;
                                            originalRectF.right = detectResult.getLocation().right * cropWidth;
                                            originalRectF.bottom = detectResult.getLocation().bottom * cropHeight;

                                            float box_width = detectResult.getLocation().width();
                                            detectResult.getLocation().height();

                                            float range = box_width * cropWidth;

                                            // The box width in crop pixels must lie within
                                            // BBOX_SIZE_MIN..BBOX_SIZE_MAX, inclusive at both
                                            // ends. A box that is too small and one that is too
                                            // large each get their own hint.
                                            if (range >= BBOX_SIZE_MIN && range <= BBOX_SIZE_MAX) {
                                                isConfidence = true;
                                            } else {
                                                isConfidence = false;
                                                runOnUiThread(() -> {
                                                    auto_guideview.setVisibility(View.VISIBLE);
                                                    if (range < BBOX_SIZE_MIN) {
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth));
                                                    } else {
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth_blue_1));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth_1));
                                                    }
                                                });
                                            }

                                            if (isConfidence) {

                                                // The side check applies to the first selected eye
                                                // still missing, right before left. The detector
                                                // title must be 1 for the right eye or 0 for the
                                                // left, with a confidence of at least DETECT_EYER or
                                                // DETECT_EYEL. A wrong side and a low confidence
                                                // show the same hint for that eye.
                                                if (!PickModeImage_Right && getEyeRightSelect()) {
                                                    if (detectResult.getTitle().equals("1")) {
                                                        if (detectResult.getConfidence() >= DETECT_EYER) {
                                                            isLROk = true;
                                                        } else {
                                                            runOnUiThread(() -> {
                                                                if (isSamsungCustom)
                                                                    htmlGuideText(getResources().getString(R.string.model_3_1_blue));
                                                                else
                                                                    htmlGuideText(getResources().getString(R.string.model_3_1));
                                                                auto_guideview.setVisibility(View.VISIBLE);
                                                            });
                                                        }
                                                    } else {
                                                        runOnUiThread(() -> {
                                                            auto_guideview.setVisibility(View.VISIBLE);
                                                            if (isSamsungCustom)
                                                                htmlGuideText(getResources().getString(R.string.model_3_1_blue));
                                                            else
                                                                htmlGuideText(getResources().getString(R.string.model_3_1));
                                                        });
                                                    }
                                                } else if (!PickModeImage_Left && getEyeLeftSelect()) {
                                                    if (detectResult.getTitle().equals("0")) {
                                                        if (detectResult.getConfidence() >= DETECT_EYEL) {
                                                            isLROk = true;
                                                        } else {
                                                            runOnUiThread(() -> {
                                                                auto_guideview.setVisibility(View.VISIBLE);
                                                                if (isSamsungCustom)
                                                                    htmlGuideText(getResources().getString(R.string.model_3_2_blue));
                                                                else
                                                                    htmlGuideText(getResources().getString(R.string.model_3_2));
                                                            });
                                                        }
                                                    } else {
                                                        runOnUiThread(() -> {
                                                            auto_guideview.setVisibility(View.VISIBLE);
                                                            if (isSamsungCustom)
                                                                htmlGuideText(getResources().getString(R.string.model_3_2_blue));
                                                            else
                                                                htmlGuideText(getResources().getString(R.string.model_3_2));
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The blur model runs only on frames that passed both earlier
                                    // stages, using the detected box region. It gives five scores,
                                    // and only index 4 with a score of at least CROP_BLUR_OK
                                    // passes. Every other top index, and index 4 with a low score,
                                    // shows its own hint.
                                    if (isClassification && isLROk && isConfidence) {

                                        ByteBuffer getBuffer2 = extractAndResizeBitmapToByteBuffer(centerCropBitmap, originalRectF);
                                        getBuffer2.order(ByteOrder.nativeOrder());

                                        ArrayList<Float> blurList = encBlurInterpreter.recognizeImageSpee(5, getBuffer2);

                                        float blurValue_F = Collections.max(blurList);
                                        int blurMaxIndex = -1;

                                        for (int i = 0; i < blurList.size(); i++) {
                                            if (blurValue_F - blurList.get(i) < 0.00001) {
                                                blurMaxIndex = i;
                                                break;
                                            }
                                        }

                                        if (blurMaxIndex == 4 && blurValue_F >= CROP_BLUR_OK) {
                                            isBlurOk = true;
                                        } else {
                                            int finalBlurMaxIndex = blurMaxIndex;
                                            runOnUiThread(() -> {
                                                auto_guideview.setVisibility(View.VISIBLE);

                                                switch (finalBlurMaxIndex) {
                                                    case 0:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_1_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_1));
                                                        break;
                                                    case 1:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_2_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_2));
                                                        break;
                                                    case 2:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_3_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_3));
                                                        break;
                                                    case 3:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_4_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_4));
                                                        break;
                                                    case 4:
                                                        if (isSamsungCustom)
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_5_blue));
                                                        else
                                                            htmlGuideText(getResources().getString(R.string.auto_camera3_5));
                                                        break;
                                                }
                                            });
                                        }
                                    }

                                    // isOk needs the classification, side and blur checks. The box
                                    // size check is implied, because the side and blur checks run
                                    // only when it held.
                                    isOk = isClassification && isBlurOk && isLROk;

                                    // On success, isShot is set at once so no other frame starts,
                                    // and the crop is saved on handler3, which also frees it. The
                                    // frame is closed and the gate reopened after 1 s. On failure
                                    // the crop is freed here and the gate reopens after 1 ms.
                                    if (isOk) {
                                        isShot = true;
                                        runInBackground3(() -> saveBitmapToFile(centerCropBitmap));
                                        mHandler.postDelayed(() -> {
                                            isDogEyeCheck = isOk;
                                            next = true;
                                            imageProxy.close();
                                        }, 1000);
                                    } else {
                                        PassCount = 0;
                                        isDogEyeCheck = isOk;
                                        centerCropBitmap.recycle();
                                        mHandler.postDelayed(() -> {
                                            next = true;
                                            imageProxy.close();
                                        }, 1);
                                    }
                                });
                            } else {
                                next = true;
                                imageProxy.close();
                            }
                        } catch (IllegalArgumentException e) {
                            // An IllegalArgumentException while handling the frame rebinds the
                            // camera through startCamera.
                            startCamera();
                        }
                    });
                } else {
                    mHandler.postDelayed(imageProxy::close, 1000);
                }
            } else {
                mHandler.postDelayed(imageProxy::close, 1000);
            }
        });

        // Starting a capture is ignored during the post-pause refresh window. A start made without
        // a guide visit marks isFirstEyeCheck, which later changes how close and back behave.
        capture_button.setOnClickListener(v -> {
            if (!isPauseAutoRefresh) {
                if (!isGuideView)
                    isFirstEyeCheck = true;

                failList = "";
                next = true;

                intro_circle.clearAnimation();
                intro_circle.setVisibility(View.GONE);

                countDownTimerAuto();

            }
        });

        // Unbinding first clears any previous binding. The bind itself runs 100 ms later, so
        // camera, cameraControl and isRecordingProcess are updated only then, and taps that use
        // camera before that see the previous value.
        cameraProvider.unbindAll();
        preview.setSurfaceProvider(txView.getSurfaceProvider());

        if (isHighProcessLevel < 3) {
            mHandler.postDelayed(() -> {
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, new UseCase[]{imageAnalysis, preview});
                cameraControl = camera.getCameraControl();
                isRecordingProcess = false;
            }, 100);
        } else {
            mHandler.postDelayed(() -> {
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, new UseCase[]{preview});
                cameraControl = camera.getCameraControl();
                isRecordingProcess = false;
            }, 100);
        }
    }

    /**
     * Copies the single RGBA plane into a bitmap whose width includes the row padding. For
     * example, width 1080 with row stride 4352 and pixel stride 4 gives 32 bytes of padding, which
     * is 8 px, so the bitmap is 1088 px wide. The extra columns stay in the returned bitmap.
     */
    private Bitmap toBitmap2(Image image) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();

        final int pixelStride = planes[0].getPixelStride();
        final int rowPadding = planes[0].getRowStride() - pixelStride * image.getWidth();
        // miniBitmap 을 만들고 버퍼에 있는 데이터를 그대로 miniBitmap 을 만든다
        Bitmap miniBitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
        miniBitmap.copyPixelsFromBuffer(buffer);

        return miniBitmap;
    }

    /**
     * Every touch feeds pinch zoom. Lifting a finger also starts focus and metering at that point
     * of the preview. Touches do nothing until a camera is bound, and the event is always reported
     * as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (camera != null) {
            mScaleDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {


                MeteringPointFactory factory = txView.getMeteringPointFactory();
                MeteringPoint point = factory.createPoint(event.getX(), event.getY());
                FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
                camera.getCameraControl().startFocusAndMetering(action);
            }
        }
        return true;
    }

    /**
     * When the permissions are granted, the camera prompt is replaced by the search UI; this
     * handler does not bind the camera, startCamera runs from onResume. When they are denied, the
     * app's settings page opens. A different request code shows the permission prompt with the
     * message chosen by allPermissionsGranted_return().
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                noiseview_parent.setVisibility(View.GONE);
                camera_allow_view.setVisibility(View.GONE);
                search_parentview.setVisibility(View.VISIBLE);
                auto_guideview.setVisibility(View.VISIBLE);


            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            noiseview_parent.setVisibility(View.VISIBLE);
            camera_allow_view.setVisibility(View.VISIBLE);
            search_parentview.setVisibility(View.GONE);
            auto_guideview.setVisibility(View.GONE);

            if (allPermissionsGranted_return() == 0) {

                allow_camera_ment.setText(getResources().getString(R.string.allow_camera_ment));

            } else if (allPermissionsGranted_return() == 1) {

                allow_camera_ment.setText(getResources().getString(R.string.allow_storage_ment));

            } else if (allPermissionsGranted_return() == 2) {

                allow_camera_ment.setText(getResources().getString(R.string.allow_audio_ment));
            }

        }


    }

    /**
     * Marks a leave during a running countdown, so flash and camera-switch taps are ignored until
     * onPause clears the mark.
     */
    @Override
    protected void onUserLeaveHint() {
        if (timerInit != 0) {
            isSOUNDPLAY = true;
        }

        super.onUserLeaveHint();
    }

    /**
     * Starts a 36 s capture window that ticks every 500 ms. Up to 72 ticks shrink the ring from
     * 355 to 0 in steps of 5. The other controls are hidden by autoModeOn, and the search rotation
     * starts after 300 ms. At level 3 each tick also samples the preview bitmap through the three
     * models.
     */
    public void countDownTimerAuto() {
        if (doubleCheck) {
            return;
        }
        // Resets state for a fresh window: isShot cleared, tick counter zero, ring full, any
        // earlier timer cancelled, and the guide text hidden until a model reports. The start
        // sound is skipped while paused or during the post-pause refresh window.
        alphaview.setBackgroundResource(R.drawable.circle_search);
        pc_check_again.setVisibility(View.GONE);
        doubleCheck = true;
        mHandler.postDelayed(() -> doubleCheck = false, 1000);
        PassCount = 0;
        isShot = false;
        pausecardview.setVisibility(View.VISIBLE);
        pickcardview.setVisibility(View.GONE);
        isAutoTimerEnable = true;
        timerInit = 0;
        lenz_progressBar_auto.setPercentage(timerInit);
        if (countDownTimer_auto != null) {
            countDownTimer_auto.cancel();
        }
        auto_guideview.setVisibility(View.GONE);

        if (!isPause && !isPauseAutoRefresh) {
            sound.play(2);
        }
        alphaview.setVisibility(View.VISIBLE);
        mHandler.postDelayed(() -> {
            runOnUiThread(() -> {
                RotateSetting(circle_in, circle_out, alphaview);
            });
        }, 300);
        autoModeOn();
        // The 36 s total is 6000 × 6 ms. With a 500 ms interval, 72 ticks fit the window, which
        // matches the cap on timerInit.
        countDownTimer_auto = new CountDownTimer(6000 * 6, 500) {
            public void onTick(long millisUntilFinished) {
                // The ring value is 360 − 5 × tick: tick 1 gives 355 and tick 72 gives 0. Later
                // ticks leave the ring unchanged.
                if (timerInit < 72) {
                    timerInit++;
                    lenz_progressBar_auto.setPercentage((360 - (5 * timerInit)));
                }
                // Level 3 inference takes one frame at a time, guarded by next and isShot, from
                // the PreviewView bitmap. The blur input here is built in Java with
                // extractAndResizeImage and returnByteBuffer instead of the native crop.
                if (isHighProcessLevel == 3) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            if (next) {
                                if (!isShot) {
                                    Bitmap bitmap = txView.getBitmap();

                                    Bitmap centerCropBitmap = centerCropBitmapNew(bitmap);
                                    float resizeX = centerCropBitmap.getWidth();
                                    float resizeY = centerCropBitmap.getHeight();

                                    Bitmap croppedBitmap = Bitmap.createScaledBitmap(centerCropBitmap, 320, 320, true);

                                    ByteBuffer byteBuffer = bitmapToByteBuffer(croppedBitmap);
                                    byteBuffer.order(ByteOrder.nativeOrder());
                                    // The source is freed only when the crop is a different
                                    // bitmap, because Bitmap.createBitmap can return the source
                                    // itself when the requested square covers the whole bitmap.
                                    if (bitmap != centerCropBitmap) {
                                        bitmap.recycle();
                                    }
                                    croppedBitmap.recycle();
                                    RectF originalRectF = new RectF();

                                    Bitmap finalBitmap = centerCropBitmap;
                                    next = false;
                                    runInBackground(() -> {
                                        int classifierValue_I = -1;
                                        float classfierValue_F = 0;
                                        int blurValue_I = -1;
                                        float blurValue_F = 0;
                                        isCaseCallBack1 = false;
                                        isCaseCallBack2 = false;
                                        isCaseCallBack3 = false;
                                        xxx = 1;
                                        yyy = 1;
                                        isOk = false;
                                        isClassification = false;
                                        isLROk = false;
                                        isBlurOk = false;
                                        isBlurDetail = false;

                                        // Frames taken just before a pause skip the models, free
                                        // the crop and reopen the gate.
                                        if (!isPause && !isPauseAutoRefresh) {
                                            ArrayList<Float> classifierList = encClassifierInterpreter.recognizeImageSpee(4, byteBuffer);

                                            classfierValue_F = Collections.max(classifierList);
                                            // first index whose score matches the maximum
                                            for (int i = 0; i < classifierList.size(); i++) {
                                                if (classfierValue_F - classifierList.get(i) < 0.00001) {
                                                    classifierValue_I = i;
                                                    break;
                                                }
                                            }
                                            final int finalClassifierValue_I = classifierValue_I;
                                            if (petType.equals("DOG")) {
                                                if (classifierValue_I == 0 && classfierValue_F >= CLASSIFICATION_DOG) {
                                                    isClassification = true;
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            auto_guideview.setVisibility(View.VISIBLE);
                                                            // Indexes 0 and 1 share one message in this path,
                                                            // and there is no default case, so an index outside
                                                            // 0–3 shows no text.
                                                            switch (finalClassifierValue_I) {
                                                                case 0:
                                                                case 1:
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_1_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_1));
                                                                    }
                                                                    break;

                                                                case 2:
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_3_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_3));
                                                                    }
                                                                    break;

                                                                case 3:
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_4_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_4));
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                if (classifierValue_I == 1 && classfierValue_F >= CLASSIFICATION_CAT) {
                                                    isClassification = true;
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            auto_guideview.setVisibility(View.VISIBLE);
                                                            switch (finalClassifierValue_I) {
                                                                case 0:
                                                                case 1:
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_2_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_2));
                                                                    }
                                                                    break;

                                                                case 2:
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_3_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_3));
                                                                    }
                                                                    break;

                                                                case 3:
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_5_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.model_1_5));
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                            if (isClassification) {
                                                boolean isBoundBoxSizeOk = false;
                                                List<Detector.Recognition2> results = encDetectInterpreter.recognizeImage(byteBuffer);
                                                Detector.Recognition2 detectResult = null;
                                                if (results.size() > 0) {
                                                    detectResult = results.get(0);
                                                }

                                                if (detectResult != null) {
                                                    originalRectF.left = (detectResult.getLocation().left * resizeX);
                                                    originalRectF.top = (detectResult.getLocation().top * resizeY);
                                                    originalRectF.right = (detectResult.getLocation().right * resizeX);
                                                    originalRectF.bottom = (detectResult.getLocation().bottom * resizeY);
                                                    float box_width = detectResult.getLocation().width();
                                                    detectResult.getLocation().height();
                                                    float resizewidth = (box_width * resizeX);
                                                    // Same inclusive box-width window as the analyzer
                                                    // path, measured in pixels of the preview crop.
                                                    if (resizewidth >= BBOX_SIZE_MIN && resizewidth <= BBOX_SIZE_MAX) {
                                                        isBoundBoxSizeOk = true;
                                                    } else {
                                                        runOnUiThread(() -> {
                                                            auto_guideview.setVisibility(View.VISIBLE);
                                                            if (resizewidth < BBOX_SIZE_MIN) {
                                                                htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth));
                                                            } else {
                                                                htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth_1));
                                                            }

                                                        });
                                                    }
                                                    if (isBoundBoxSizeOk) {
                                                        if (!PickModeImage_Right && getEyeRightSelect()) {
                                                            if (detectResult.getTitle().equals("1")) {
                                                                if (detectResult.getConfidence() >= DETECT_EYER) {
                                                                    isLROk = true;
                                                                } else {
                                                                    runOnUiThread(() -> {
                                                                        auto_guideview.setVisibility(View.VISIBLE);
                                                                        if (isSamsungCustom) {
                                                                            htmlGuideText(getResources().getString(R.string.auto_camera4_1_blue));
                                                                        } else {
                                                                            htmlGuideText(getResources().getString(R.string.auto_camera4_1));
                                                                        }
                                                                    });
                                                                }
                                                            } else {
                                                                runOnUiThread(() -> {
                                                                    auto_guideview.setVisibility(View.VISIBLE);
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.auto_camera4_1_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.auto_camera4_1));
                                                                    }
                                                                });
                                                            }
                                                        } else if (!PickModeImage_Left && getEyeLeftSelect()) {
                                                            if (detectResult.getTitle().equals("0")) {
                                                                if (detectResult.getConfidence() >= DETECT_EYEL) {
                                                                    isLROk = true;
                                                                } else {
                                                                    runOnUiThread(() -> {
                                                                        auto_guideview.setVisibility(View.VISIBLE);
                                                                        if (isSamsungCustom) {
                                                                            htmlGuideText(getResources().getString(R.string.auto_camera4_2_blue));
                                                                        } else {
                                                                            htmlGuideText(getResources().getString(R.string.auto_camera4_2));
                                                                        }
                                                                    });
                                                                }
                                                            } else {
                                                                runOnUiThread(() -> {
                                                                    auto_guideview.setVisibility(View.VISIBLE);
                                                                    if (isSamsungCustom) {
                                                                        htmlGuideText(getResources().getString(R.string.auto_camera4_2_blue));
                                                                    } else {
                                                                        htmlGuideText(getResources().getString(R.string.auto_camera4_2));
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The blur check runs on a padded square around the
                                            // box, scaled to 320×320. It runs only when the side
                                            // check passed, which already implies the
                                            // classification and box size checks.
                                            if (isClassification && isLROk) {
                                                Bitmap cropblurBitmap = extractAndResizeImage(finalBitmap, originalRectF);

                                                ByteBuffer cropBlurbyteBuffer = returnByteBuffer(cropblurBitmap);
                                                ArrayList<Float> crop_cropblurBitmapArrayList = encBlurInterpreter.recognizeImageSpee(5, cropBlurbyteBuffer);
                                                blurValue_F = Collections.max(crop_cropblurBitmapArrayList);

                                                // first index whose score matches the maximum
                                                for (int i = 0; i < crop_cropblurBitmapArrayList.size(); i++) {
                                                    if (blurValue_F - crop_cropblurBitmapArrayList.get(i) < 0.00001) {
                                                        blurValue_I = i;
                                                        break;
                                                    }
                                                }
                                                final int finalBlurValue_I = blurValue_I;
                                                if (blurValue_I == 4 && blurValue_F >= CROP_BLUR_OK) {
                                                    isBlurOk = true;
                                                } else {
                                                    runOnUiThread(() -> {
                                                        auto_guideview.setVisibility(View.VISIBLE);
                                                        switch (finalBlurValue_I) {
                                                            case 0:
                                                                if (isSamsungCustom) {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_1_blue));
                                                                } else {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_1));
                                                                }
                                                                break;
                                                            case 1:
                                                                if (isSamsungCustom) {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_2_blue));
                                                                } else {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_2));
                                                                }
                                                                break;
                                                            case 2:
                                                                if (isSamsungCustom) {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_3_blue));
                                                                } else {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_3));
                                                                }
                                                                break;
                                                            case 3:
                                                                if (isSamsungCustom) {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_4_blue));
                                                                } else {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_4));
                                                                }
                                                                break;
                                                            case 4:
                                                                if (isSamsungCustom) {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_5_blue));
                                                                } else {
                                                                    htmlGuideText(getResources().getString(R.string.auto_camera3_5));
                                                                }
                                                                break;
                                                        }
                                                    });
                                                }
                                            }
                                            if (isClassification && isBlurOk && isLROk) {
                                                isOk = true;
                                            } else {
                                                isOk = false;
                                            }
                                            // Unlike the analyzer path, the gate reopens
                                            // immediately on success; isShot alone stops further
                                            // ticks from capturing until finalSave clears it.
                                            if (isOk) {
                                                isShot = true;
                                                runInBackground3(() -> saveBitmapToFile(finalBitmap));
                                                next = true;
                                            } else {
                                                PassCount = 0;
                                                next = true;
                                                if (finalBitmap != null) {
                                                    finalBitmap.recycle();
                                                }
                                            }
                                        } else {
                                            if (finalBitmap != null) {
                                                finalBitmap.recycle();
                                            }
                                            next = true;
                                        }
                                    });
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            startCamera();
                        }
                    });
                }
            }

            // Runs when the 36 s window ends, or when pause_button calls it; saveBitmapToFile
            // cancels the timer without calling it. It always clears the timer state. The controls
            // are restored only if the pick card is not already showing, and in that case capture
            // is re-enabled one second later by a task posted through the inference handler.
            @Override
            @SuppressLint("RestrictedApi")
            public void onFinish() {
                timerInit = 0;
                isAutoTimerEnable = false;
                isStopClick = false;
                runOnUiThread(() -> {
                    autoModeOff();
                    if (pickcardview.getVisibility() != View.VISIBLE) {
                        lenz_progressBar_auto.setPercentage(0);
                        pausecardview.setVisibility(View.GONE);
                        pickcardview.setVisibility(View.VISIBLE);
                        if (pick_completeview.getVisibility() != View.VISIBLE) {
                            auto_guideview.setVisibility(View.VISIBLE);
                        } else {
                            auto_guideview.setVisibility(View.GONE);
                        }
                        if (!isPause) {
                            sound.play(3);
                        }
                        pc_check_again.setVisibility(View.VISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                            alphaview.setVisibility(View.INVISIBLE);
                            guideEyeTxt();
                        }, 300);
                        handler.postDelayed(() -> runOnUiThread(() -> capture_button.setEnabled(true)), 1000);
                    }
                });
            }
        };
        countDownTimer_auto.start();
    }

    /**
     * Creates, but does not start, the post-upload progress timer. From 5000, each 50 ms tick adds
     * 200 until 7000, then 100 until 8000, then holds at 9000 with the second message. That takes
     * 10 plus 10 ticks, about 1 s, before the hold. Its onFinish does nothing.
     */
    public void countDownLoadingTimer() {
        titme = 5000;
        countDownLoadingTimer = new CountDownTimer(30000,50) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(() -> {
                    if (titme < 7000) {
                        titme = titme + 200;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth3));
                    } else if(titme < 8000) {
                        titme = titme + 100;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth3));
                    } else {
                        titme = 9000;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                    }
                });
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onFinish() {

            }
        };
    }

    /**
     * Final progress after the server answers. From 9000, each 100 ms tick adds 100, so about ten
     * ticks reach 10000. Values at or above 10000 show 100 percent, and onFinish pins the bar
     * there and resets titme to 0.
     */
    public void countDownLoadingFinalTimer() {
        titme = 9000;
        countDownLoadingFinalTimer = new CountDownTimer(1000,100) {
            public void onTick(long millisUntilFinished) {
                titme = titme + 100;
                runOnUiThread(() -> {
                    if (titme < 10000) {
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                    } else {
                        loading_progressbar.setProgress(10000);
                        loading_percent.setText(String.valueOf(100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                    }
                });
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onFinish() {
                runOnUiThread(() -> {
                    titme = 0;
                    loading_progressbar.setProgress(10000);
                    loading_percent.setText(String.valueOf(100));
                    loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                });
            }
        };
    }

    /**
     * Forgets both photos and returns the tiles and the capture card to the start state. The saved
     * files are not deleted, only forgotten. next stays false until initEyeSetting reopens the
     * gate one second later.
     */
    public void validation(){
        next =false;
        PickModeImage_Right =false;
        PickModeImage_Left =false;
        pickcardview.setVisibility(View.VISIBLE);
        send_btn.setVisibility(View.GONE);
        eye_r_now.setVisibility(View.VISIBLE);
        eye_l_now.setVisibility(View.INVISIBLE);
        right_eye.setImageResource(R.drawable.cat_eye_01);
        left_eye.setImageResource(R.drawable.cat_eyedefault_02);
        camera_allow_view.setVisibility(View.GONE);
        pick_completeview.setVisibility(View.GONE);
        search_parentview.setVisibility(View.VISIBLE);
        this.initEyeSetting();
        search_parentview.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads only while the stored token is still valid, meaning its expiration plus 1000 must be
     * at or after the current millisecond time. Otherwise sdkRefreshToken gets a new token and
     * calls send2Server again on success. A started upload turns the torch off, shows the loading
     * overlay and blocks frames with isFileSendProgress.
     */
    @SuppressLint("SetTextI18n")
    public void send2Server() throws UnsupportedEncodingException {
        long nowTime=System.currentTimeMillis();
        //토큰처리
        if(get_AccessTokenExpirationTime() + 1*1000>= nowTime){
            flash_check();
            sendStart=true;
            isCamFinish=false;
            if(isSamsungCustom){
                if(petType.equals("DOG")){
                    check_loading.setAnimation("chacpet_loading_dog.json");
                    check_loading.playAnimation();
                }
                else{
                    check_loading_cat.setAnimation("chacpet_loading_cat.json");
                    check_loading_cat.playAnimation();
                }
            }

            loading_title_ment.setText(getResources().getString(R.string.loading_ment_eye_title));
            loading_progressbar.setProgress(0);
            loading_percent.setText("0");
            isFileSendProgress=true;
            mHandler.post(() -> {
                //프로그레스바보여
                loadingparentview.setVisibility(View.VISIBLE);
                pick_completeview.setVisibility(View.GONE);
                search_parentview.setVisibility(View.GONE);
                loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth1));
                loading_progressbar.setProgress(0);
                loading_percent.setText(String.valueOf(0));
                pickcardview.setVisibility(View.GONE);
                pausecardview.setVisibility(View.GONE);
            });

            oneCheck =true;
            // Upload progress fills the first half of the bar. For example, 40 percent of the
            // bytes sent sets 2000 of 10000 and shows 20. When the last byte is counted,
            // lastProgressTime is recorded and countDownLoadingTimer continues from 5000.
            CountingRequestBody.Listener progressListener = (bytesRead, contentLength) -> {
                if (bytesRead >= contentLength) {
                    // upload finished: switch to the timer-driven progress
                    lastProgressTime = System.currentTimeMillis();
                    runOnUiThread(() -> {
                        countDownLoadingTimer();
                        countDownLoadingTimer.start();
                    });
                } else {
                    if (contentLength > 0) {
                        int progress=(int) Math.ceil(bytesRead * 100.0 / contentLength);
                        if(progress<=100){
                            runOnUiThread(() -> {
                                loading_progressbar.setProgress(progress*100/2);
                                loading_percent.setText(String.valueOf(progress/2));
                            });
                        }
                    }
                }
            };
            Locale.getDefault().getLanguage();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MediaType MEDIA_TYPE = MediaType.parse("image/png");
            builder.addFormDataPart("petId",petId);
            builder.addFormDataPart("vendorId",ttConf.getClientId());
            if(userId!=null){
                builder.addFormDataPart("userId",userId);
            }
            builder.addFormDataPart("fileType", "IMAGE");

            // Each photo goes under the same part name, files, named eyel.png or eyer.png. A photo
            // is attached only when it exists and its working choice is still selected.
            if(PickModeImage_Left&&isSelcetEye2){
                File file_eyel = new File(getFilesDir(), "eyel.png");
                builder.addFormDataPart("files", "eyel.png", RequestBody.create(file_eyel, MEDIA_TYPE));
            }
            if(PickModeImage_Right&&isSelcetEye1){
                File file_eyer = new File(getFilesDir(), "eyer.png");
                builder.addFormDataPart("files", "eyer.png", RequestBody.create(file_eyer, MEDIA_TYPE));
            }

            RequestBody requestBody = builder.build();
            // The network interceptor wraps the body in CountingRequestBody, so the listener sees
            // bytes as they are written; a request without a body passes through unchanged.
            // Timeouts are 2 min to connect and 1 min each for read and write.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LogInterceptor())
                    .addNetworkInterceptor(chain -> {
                        Request originalRequest = chain.request();
                        if (originalRequest.body() == null) {
                            return chain.proceed(originalRequest);
                        }
                        Request progressRequest = originalRequest.newBuilder()
                                .method(originalRequest.method(),
                                        new CountingRequestBody(originalRequest.body(), progressListener))
                                .build();
                        return chain.proceed(progressRequest);
                    })
                    .connectTimeout(2, TimeUnit.MINUTES).readTimeout(1,TimeUnit.MINUTES).writeTimeout(1,TimeUnit.MINUTES)
                    .build();
            String url;
            // The endpoint depends only on the species; any non-DOG type posts to the cat
            // endpoint.
            if(petType.equals("DOG")) {
                url=ttConf.getService_host()+"/sdk/v1/diagnosis/dog-eye";
            }else{
                url=ttConf.getService_host()+"/sdk/v1/diagnosis/cat-eye";
            }
            preTotalTime = System.currentTimeMillis();
            Log.v("mbsmin", "value = " + Locale.getDefault().toLanguageTag());
            // The Authorization value is the literal sdk followed directly by the stored token.
            // TT-Region comes from the license, and TT-Locale is the device's language tag.
            final Request request = new Request.Builder()
                    .addHeader("Content-Type", "multipart/form-data")
                    .addHeader("TT-OS", "ANDROID")
                    .addHeader("Authorization","sdk"+get_AccessToken())
                    .addHeader("TT-Region",ttConf.getService_region())
                    .addHeader("TT-Locale",Locale.getDefault().toLanguageTag())
                    .url(url)
                    .post(requestBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                // A transport failure finishes the activity. It still posts a toast and a UI reset
                // that re-enables the send button.
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    finish();
                    mHandler.post(() -> {
                        Toast.makeText(EyeCameraActivity.this, getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
                        loadingparentview.setVisibility(View.GONE);
                        pick_completeview.setVisibility(View.VISIBLE);
                        auto_guideview.setVisibility(View.GONE);
                        search_parentview.setVisibility(View.GONE);
                        send_btn.setEnabled(true);
                    });
                }

                // isShot is set first, so no capture starts while the response is handled. The
                // body is read on the OkHttp callback thread, and the UI work is then moved to the
                // main thread.
                @Override
                public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException {
                    isShot=true;
                    String result = Objects.requireNonNull(response.body()).string();
                    isFileSendProgress=false;
                    isCamFinish=true;
                    isCamFinalFinish =false;
                    runOnUiThread(() -> {
                        if(countDownLoadingTimer != null){
                            countDownLoadingTimer.cancel();
                        }
                        if(countDownLoadingFinalTimer != null){
                            countDownLoadingFinalTimer.cancel();
                        }
                        // Both loading timers are cancelled and the final one is started, so the
                        // bar moves from its hold toward 100 while the status is examined.
                        countDownLoadingFinalTimer();
                        countDownLoadingFinalTimer.start();



                        // Responses are routed by status. OK returns the JSON as the activity
                        // result after 1.1 s, letting the 1 s final timer complete. RETRY opens
                        // the rejection sheet. Any other status, unparsable JSON, or a body
                        // without a status shows the error dialog, whose confirm restarts capture.
                        if (result !=null&&result.contains("status")) {
                            // 서버결과 잘 넘어옴
                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                String status= jsonObject.getString("status");
                                if(status.equals("OK")){
                                    // 진단 성공

                                    mHandler.postDelayed(() -> {
                                        // The launching intent is reused as the result intent, so
                                        // the caller receives its own extras plus the result
                                        // string.
                                        Intent intent = getIntent();
                                        intent.putExtra("result", result);
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    },1100);
                                }else if(status.equals("RETRY")){
                                    // 재진단요청
                                    ErrorPop(result,0);
                                    loadingparentview.setVisibility(View.GONE);
                                }else{

                                    runOnUiThread(() -> AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk));
                                    send_btn.setEnabled(true);
                                    loadingparentview.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                runOnUiThread(() -> AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk));
                                send_btn.setEnabled(true);
                                loadingparentview.setVisibility(View.GONE);
                            }

                        }else{
                            send_btn.setEnabled(true);
                            loadingparentview.setVisibility(View.GONE);
                            runOnUiThread(() -> AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk));

                        }

                    });


                }

            });

        }else{
            sdkRefreshToken();
        }
    }

    /**
     * Builds a pager of rejected-eye pages from the data array (mode 0) or the result array (any
     * other mode). Each entry is a JSONArray: element 0 is EYER or EYEL, 2 an HTML title, 3 and 5
     * texts, 4 an image URL and 6 an optional second image URL. Entries for other parts are
     * skipped, and a parse error is thrown to the caller.
     */
    @SuppressLint("InflateParams")
    public void ErrorPop(String result_, int mode) throws JSONException {

        search_parentview.setVisibility(View.VISIBLE);
        pick_completeview.setVisibility(View.GONE);
        loadingparentview.setVisibility(View.GONE);

        JSONObject object;

        JSONArray dataobj = null;

        JSONArray EYER_Array;
        JSONArray EYEL_Array;

        viewpagerData = new ArrayList<>();

        // An invalid response or a missing array throws JSONException before any view is changed
        // beyond the visibility reset above.
        object = new JSONObject(result_);
        if (mode == 0) {
            dataobj = object.getJSONArray("data");
        } else {
            dataobj = object.getJSONArray("result");
        }

        int viewpageCount = 0;
        isErrorR = false;
        isErrorL = false;
        isErrorEAR = false;
        isErrorBELLY = false;
        isErrorFOOT = false;
        isErrorETC = false;

        // Only eye entries become pages
        for (int i = 0; i < dataobj.length(); i++) {
            JSONArray object1 = dataobj.getJSONArray(i);
            if (object1.getString(0).equals("EYER")) {
                EYER_Array = object1;
                viewpageCount += 1;
                viewpagerData.add(EYER_Array);
                isErrorR = true;
            } else if (object1.getString(0).equals("EYEL")) {
                EYEL_Array = object1;
                viewpageCount += 1;
                viewpagerData.add(EYEL_Array);
                isErrorL = true;
            }
        }
        final int finalViewPagerCount = viewpageCount;

        // The arrays are sized before any page is created, so the adapter can store each page's
        // loading views at its position.
        image_f_row_loading = new ImageView[finalViewPagerCount];
        image_s_row_loading = new ImageView[finalViewPagerCount];

        depth1_on = new ImageView[finalViewPagerCount];
        depth1_off = new ImageView[finalViewPagerCount];

        dots_indicator_parentview.removeAllViews();
        // One dot per page, with the first one lit. A single page hides the dot row entirely.
        for (int i = 0; i < finalViewPagerCount; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View viewDots;

            if (getDeviceWidth()) {
                viewDots = inflater.inflate(R.layout.dot_indicatorview, null);
            } else {
                viewDots = inflater.inflate(R.layout.dot_indicatorview_s, null);
            }
            depth1_on[i] = viewDots.findViewById(R.id.depth1_on);
            depth1_off[i] = viewDots.findViewById(R.id.depth1_off);
            if (i == 0) {
                depth1_on[i].setVisibility(View.VISIBLE);
                depth1_off[i].setVisibility(View.GONE);
            } else {
                depth1_on[i].setVisibility(View.GONE);
                depth1_off[i].setVisibility(View.VISIBLE);
            }
            dots_indicator_parentview.addView(viewDots);
        }

        if (finalViewPagerCount <= 1) {
            dots_indicator_parentview.setVisibility(View.GONE);
        } else {
            dots_indicator_parentview.setVisibility(View.VISIBLE);
        }

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Pages are inflated on demand and removed when the pager discards them. A missing or
        // malformed field stops filling that page but still adds it.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(@NotNull View v, @NotNull Object o) {
                return v == o;
            }

            @Override
            public int getCount() {
                return finalViewPagerCount;
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @SuppressLint("InflateParams")
            @NotNull
            @Override
            public Object instantiateItem(@NotNull ViewGroup container, int position) {
                final View view;
                if (getDeviceWidth()) {
                    view = mInflater.inflate(R.layout.row_error_diagpopup, null);
                } else {
                    view = mInflater.inflate(R.layout.row_error_diagpopup_s, null);
                }

                TextView no_diagnosis_title = view.findViewById(R.id.no_diagnosis_title);
                ImageView row_error_imageview1 = view.findViewById(R.id.row_error_imageview1);
                TextView row_error_text1 = view.findViewById(R.id.row_error_text1);
                ImageView row_error_imageview2 = view.findViewById(R.id.row_error_imageview2);
                TextView row_error_text2 = view.findViewById(R.id.row_error_text2);
                image_f_row_loading[position] = view.findViewById(R.id.image_f_row_loading);
                image_s_row_loading[position] = view.findViewById(R.id.image_s_row_loading);


                try {
                    no_diagnosis_title.setText(Html.fromHtml(viewpagerData.get(position).getString(2), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

                    row_error_text1.setText(viewpagerData.get(position).getString(3));
                    Picasso.get().load(viewpagerData.get(position).getString(4)).fit().centerCrop().into(row_error_imageview1);
                    row_error_text2.setText(viewpagerData.get(position).getString(5));

                    JSONArray conditionRead = viewpagerData.get(position);
                    conditionRead.getString(0);

                    // A second image is present only in longer entries
                    if (conditionRead.length() >= 7) {
                        Picasso.get().load(viewpagerData.get(position).getString(6)).fit().centerCrop().into(row_error_imageview2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only page 0 schedules its loading overlays here; later pages get them from
                // onPageSelected. The overlays fade in after 500 ms and are removed after 3.2 s,
                // and both steps are skipped if the activity is finishing.
                if (position == 0) {
                    mHandler.postDelayed(() -> {
                        if (EyeCameraActivity.this.isFinishing()) {
                            return;
                        }
                        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);

                        image_f_row_loading[position].startAnimation(anim1);
                        image_f_row_loading[position].setVisibility(View.VISIBLE);
                        image_s_row_loading[position].startAnimation(anim1);
                        image_s_row_loading[position].setVisibility(View.VISIBLE);

                    }, 500);

                    mHandler.postDelayed(() -> {
                        if (EyeCameraActivity.this.isFinishing()) {
                            return;
                        }

                        image_f_row_loading[position].setVisibility(View.GONE);
                        image_f_row_loading[position].clearAnimation();
                        image_s_row_loading[position].setVisibility(View.GONE);
                        image_s_row_loading[position].clearAnimation();

                    }, 3200);
                }

                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Replays the loading overlays for the newly selected page. It relies on the pager
            // having created that page already, so its loading views are stored.
            @Override
            public void onPageSelected(int position) {

                mHandler.postDelayed(() -> {
                    if (EyeCameraActivity.this.isFinishing()) {
                        return;
                    }

                    Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);
                    image_f_row_loading[position].startAnimation(anim1);
                    image_f_row_loading[position].setVisibility(View.VISIBLE);
                    image_s_row_loading[position].startAnimation(anim1);
                    image_s_row_loading[position].setVisibility(View.VISIBLE);
                }, 500);

                mHandler.postDelayed(() -> {
                    if (EyeCameraActivity.this.isFinishing()) {
                        return;
                    }
                    image_f_row_loading[position].setVisibility(View.GONE);
                    image_f_row_loading[position].clearAnimation();
                    image_s_row_loading[position].setVisibility(View.GONE);
                    image_s_row_loading[position].clearAnimation();

                }, 3200);

                // Lights the dot for the selected page and dims all the others.
                if (depth1_off.length > 0) {
                    for (int i = 0; i < depth1_off.length; i++) {
                        if (i == position) {

                            depth1_on[i].setVisibility(View.VISIBLE);
                            depth1_off[i].setVisibility(View.GONE);
                        } else {
                            depth1_on[i].setVisibility(View.GONE);
                            depth1_off[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The sheet is expanded and made non-draggable, so it cannot be dragged shut; confirm
        // collapses it.
        runOnUiThread(() -> {
            sheetBehavior_error_diagpopup.setDraggable(false);
            sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // 확인 버튼 클릭 시
        error_diag_confirm.setOnClickListener(v -> {
            // The reset runs 200 ms after the tap, while the sheet collapses immediately. When
            // both photos were sent and both were rejected, both flags are cleared without
            // deleting files. When one eye was rejected, its file is deleted and, except in the
            // single-photo left case, its flag is cleared only if the deletion succeeded.
            mHandler.postDelayed(() -> {
                MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                alphaview.setVisibility(View.INVISIBLE);

                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    guideEyeTxt();
                }

                send_btn.setEnabled(true);
                isFileSendProgress = false;

                mHandler.postDelayed(() -> next = true, 2000);

                mHandler.postDelayed(() -> next = true, 1000);
                pickcardview.setVisibility(View.VISIBLE);

                send_btn.setVisibility(View.GONE);
                pick_completeview.setVisibility(View.GONE);

                search_parentview.setVisibility(View.VISIBLE);
                camera_allow_view.setVisibility(View.GONE);
                search_parentview.setVisibility(View.VISIBLE);

                if (PickModeImage_Left && PickModeImage_Right) {
                    if (isErrorR && isErrorL) {
                        next = true;
                        mHandler.post(() -> {

                            next = true;
                            mHandler.postDelayed(() -> next = true, 1000);
                            setMOVING(false);
                            setreplace_key("");
                            setDIAGRESULT(0);

                            PickModeImage_Left = false;
                            PickModeImage_Right = false;
                            pickcardview.setVisibility(View.VISIBLE);

                            right_eye.setImageResource(R.drawable.cat_eye_01);
                            left_eye.setImageResource(R.drawable.cat_eyedefault_02);

                            send_btn.setVisibility(View.GONE);

                            eye_r_now.setVisibility(View.VISIBLE);
                            eye_l_now.setVisibility(View.INVISIBLE);

                            pc_check_again.setVisibility(View.VISIBLE);
                        });
                    } else if (isErrorR) {

                        next = true;
                        setMOVING(false);
                        setreplace_key("");
                        setDIAGRESULT(0);

                        mHandler.post(() -> {
                            mHandler.postDelayed(() -> next = true, 1000);
                            File file = new File(getFilesDir(), "eyer.png");
                            if (file.delete()) {
                                PickModeImage_Right = false;
                                right_eye.setImageResource(R.drawable.cat_eye_01);
                                eye_r_now.setVisibility(View.VISIBLE);
                                eye_l_now.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else if (isErrorL) {
                        mHandler.postDelayed(() -> next = true, 1000);
                        mHandler.post(() -> {

                            mHandler.postDelayed(() -> next = true, 1000);
                            File file = new File(getFilesDir(), "eyel.png");

                            if (file.delete()) {
                                PickModeImage_Left = false;
                                eye_r_now.setVisibility(View.INVISIBLE);
                                eye_l_now.setVisibility(View.VISIBLE);
                                left_eye.setImageResource(R.drawable.cat_eye_02);
                            }
                        });
                    }
                } else {
                    if (isErrorR) {
                        mHandler.postDelayed(() -> next = true, 1000);

                        setMOVING(false);
                        setreplace_key("");
                        setDIAGRESULT(0);
                        pc_check_again.setVisibility(View.VISIBLE);

                        mHandler.post(() -> {
                            File file = new File(getFilesDir(), "eyer.png");
                            if (file.delete()) {
                                PickModeImage_Right = false;
                                right_eye.setImageResource(R.drawable.cat_eye_01);
                                eye_r_now.setVisibility(View.VISIBLE);
                                eye_l_now.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else if (isErrorL) {
                        mHandler.postDelayed(() -> next = true, 1000);
                        mHandler.post(() -> {

                            File file = new File(getFilesDir(), "eyel.png");
                            if (file.delete()) {
                                PickModeImage_Left = false;
                            }
                            eye_r_now.setVisibility(View.INVISIBLE);
                            eye_l_now.setVisibility(View.VISIBLE);
                            left_eye.setImageResource(R.drawable.cat_eye_02);

                            pc_check_again.setVisibility(View.VISIBLE);
                        });
                    }
                }
                // The resting hint is refreshed one second later, after the posted resets above
                // have updated the pick flags.
                mHandler.postDelayed(this::guideEyeTxt, 1000);
            }, 200);

            mHandler.post(() -> sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_COLLAPSED));
        });
    }

    /**
     * Restyles the eye popup from the working choice: each row shows its check state, and confirm
     * looks enabled when at least one eye is chosen. Passing true also turns the torch off.
     */
    public void initModeSetting(boolean isFlashOff) {
        if (isFlashOff) {
            flash_check();
        }
        if (isSelcetEye1) {
            if (isSamsungCustom) {
                select_eye1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_eye1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
            select_eye1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
        } else {
            select_eye1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            select_eye1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
        }

        if (isSelcetEye2) {
            if (isSamsungCustom) {
                select_eye2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_eye2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
            select_eye2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
        } else {
            select_eye2_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            select_eye2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
        }
        if (isSelcetEye1 || isSelcetEye2) {
            if (isSamsungCustom) {
                pop_eye_select_yes.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
                pop_eye_select_yes.setTextColor(Color.parseColor("#ffffff"));
            } else {
                pop_eye_select_yes.setBackgroundResource(R.drawable.round_radius_10_fee34c);
                pop_eye_select_yes.setTextColor(Color.parseColor("#191919"));
            }
        } else {
            pop_eye_select_yes.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
            pop_eye_select_yes.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Syncs the capture screen with the stored choice. It shows the tiles of selected eyes, marks
     * the next eye to capture with right before left, and switches to the send view when every
     * selected eye has a photo. The gate reopens after 1 s. It also measures the search area once
     * and sets the species texts and icons in the popup.
     */
    public void initEyeSetting() {
        runOnUiThread(() -> {

            if (getEyeRightSelect()) {
                eye_r_p.setVisibility(View.VISIBLE);
            } else {
                eye_r_p.setVisibility(View.GONE);
            }
            if (getEyeLeftSelect()) {
                eye_l_p.setVisibility(View.VISIBLE);
            } else {
                eye_l_p.setVisibility(View.GONE);
            }


            // The right tile becomes current when it is selected and has no photo; otherwise the
            // left tile when it is selected and has no photo; otherwise neither is marked.
            if (eye_r_p.getVisibility() == View.VISIBLE && !PickModeImage_Right) {
                right_eye.setImageResource(R.drawable.cat_eye_01);
                if (!PickModeImage_Left) {
                    left_eye.setImageResource(R.drawable.cat_eyedefault_02);
                }
                eye_r_now.setVisibility(View.VISIBLE);
                eye_l_now.setVisibility(View.INVISIBLE);
            } else if (eye_l_p.getVisibility() == View.VISIBLE && !PickModeImage_Left) {
                left_eye.setImageResource(R.drawable.cat_eye_02);
                eye_r_now.setVisibility(View.INVISIBLE);
                eye_l_now.setVisibility(View.VISIBLE);
            } else {
                eye_r_now.setVisibility(View.INVISIBLE);
                eye_l_now.setVisibility(View.INVISIBLE);
            }
            // Reopens the frame gate one second after any change to the eye setup.
            mHandler.postDelayed(() -> next = true, 1000);

            if (!getEyeRightSelect()) {
                isCompleteCheck1 = true;
            } else {
                isCompleteCheck1 = PickModeImage_Right;
            }
            if (!getEyeLeftSelect()) {
                isCompleteCheck2 = true;
            } else {
                isCompleteCheck2 = PickModeImage_Left;
            }
            if (isCompleteCheck1 && isCompleteCheck2) {
                eye_r_now.setVisibility(View.INVISIBLE);
                eye_l_now.setVisibility(View.INVISIBLE);
                pickcardview.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
                eye_r_now.setVisibility(View.INVISIBLE);
                eye_l_now.setVisibility(View.INVISIBLE);
                pick_completeview.setVisibility(View.VISIBLE);
                search_parentview.setVisibility(View.GONE);
                auto_guideview.setVisibility(View.GONE);

            } else {
                auto_guideview.setVisibility(View.VISIBLE);
                pick_completeview.setVisibility(View.GONE);
                search_parentview.setVisibility(View.VISIBLE);
                if (allPermissionsGranted()) {
                    camera_allow_view.setVisibility(View.GONE);
                    search_parentview.setVisibility(View.VISIBLE);
                } else {
                    camera_allow_view.setVisibility(View.VISIBLE);
                    search_parentview.setVisibility(View.GONE);
                    if (allPermissionsGranted_return() == 0) {
                        allow_camera_ment.setText(getResources().getString(R.string.allow_camera_ment));
                    } else if (allPermissionsGranted_return() == 1) {
                        allow_camera_ment.setText(getResources().getString(R.string.allow_storage_ment));
                    } else if (allPermissionsGranted_return() == 2) {
                        allow_camera_ment.setText(getResources().getString(R.string.allow_audio_ment));
                    }
                }
                pickcardview.setVisibility(View.VISIBLE);
                send_btn.setVisibility(View.GONE);
                guideEyeTxt();
            }
        });
        // Measured only while CircleWidth is still 0; each listener removes itself after its first
        // layout pass.
        if (CircleWidth == 0) {
            search_parentview.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            ViewWidth = search_parentview.getWidth();//모니터링 사이즈 측정
                            ViewHeight = search_parentview.getHeight();//모니터링 사이즈 측정
                            centerPosiion_X = ViewWidth / 2; //모니터링 센터 좌표
                            centerPosiion_Y = ViewHeight / 2; //모니터링 센터 좌표
                            CircleWidth = ViewWidth; // 중심 서클 가로 길이
                            CircleHeight = ViewHeight;// 중심 서클 세로 길이

                            // 레이아웃이 완료된 후, 리스너를 제거
                            search_parentview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            circle_out.getViewTreeObserver()
                                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        public void onGlobalLayout() {
                                            runOnUiThread(() -> {
                                                CircleSize = circle_out.getWidth();
                                                float cal = ((float) CircleWidth * 0.7f) / (float) CircleSize; //circle in = 0.7
                                                ScaleDefault(ppp_child, cal);
                                            });
                                            // 레이아웃이 완료된 후, 리스너를 제거
                                            circle_out.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    });
                        }
                    });
        }
        // The custom client shows the dog icon on both rows; the default client uses cat icons for
        // CAT. Both show the cat text for CAT pets.
        if (isSamsungCustom) {
            select_eye_r_img.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
            select_eye_l_img.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
            if (petType.equals("CAT")) {
                select_eye_r_txt.setText(getResources().getString(R.string.v4_pop_eye_4));
                select_eye_l_txt.setText(getResources().getString(R.string.v4_pop_eye_4));
            }
        } else {
            if (petType.equals("CAT")) {
                select_eye_r_txt.setText(getResources().getString(R.string.v4_pop_eye_4));
                select_eye_l_txt.setText(getResources().getString(R.string.v4_pop_eye_4));
                select_eye_r_img.setBackgroundResource(R.drawable.v4_g_cat_r);
                select_eye_l_img.setBackgroundResource(R.drawable.v4_g_cat_l);
            }
        }

    }

    /**
     * Every result reopens the gate after 1 s. Request 4011 finishes, 1024 hides loading and
     * resets through validation, and 5003 with data applies deletions made in the detail screen.
     * Any other request code reopens the gate immediately.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHandler.postDelayed(() -> next = true, 1000);
        isFinish = false;
        if (requestCode == 4011) {
            finish();
        } else if (requestCode == 1024) {
            loadingparentview.setVisibility(View.GONE);
            pc_check_again.setVisibility(View.VISIBLE);
            mHandler.postDelayed(() -> next = true, 1000);
            validation();
        } else if (requestCode == 5003 && data != null) {
            if (resultCode == -1) {
                runOnUiThread(() -> {
                    mHandler.postDelayed(() -> next = true, 1000);
                    pickcardview.setVisibility(View.VISIBLE);
                    send_btn.setVisibility(View.GONE);
                    pick_completeview.setVisibility(View.GONE);
                    search_parentview.setVisibility(View.VISIBLE);
                    // ImageCheck false for a selected eye means its image was removed in the
                    // detail screen. The file is deleted, and the pick flag is cleared only if the
                    // deletion succeeded.
                    boolean[] ImageCheck = data.getBooleanArrayExtra("ImageCheck");
                    if (getEyeRightSelect()) {
                        if (!ImageCheck[0]) {
                            File fileNow = new File(this.getFilesDir(), "eyer.png");
                            PickModeImage_Right = !fileNow.delete();
                        }
                    }
                    if (getEyeLeftSelect()) {
                        if (!ImageCheck[1]) {
                            File fileNow = new File(this.getFilesDir(), "eyel.png");
                            PickModeImage_Left = !fileNow.delete();
                        }
                    }

                    // With both eyes selected, the first missing eye becomes current, and when
                    // both photos exist the send view is shown. With one eye selected, whether its
                    // photo exists decides between the send view and capture.
                    if (getEyeRightSelect() && getEyeLeftSelect()) {
                        if (!PickModeImage_Right) {
                            right_eye.setImageResource(R.drawable.cat_eye_01);
                            eye_r_now.setVisibility(View.VISIBLE);
                            eye_l_now.setVisibility(View.INVISIBLE);
                            if (!PickModeImage_Left) {
                                left_eye.setImageResource(R.drawable.cat_eyedefault_02);
                            }
                        } else {
                            if (!PickModeImage_Left) {
                                left_eye.setImageResource(R.drawable.cat_eye_02);
                                eye_l_now.setVisibility(View.VISIBLE);
                                eye_r_now.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (PickModeImage_Right && PickModeImage_Left) {
                            pickcardview.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                            eye_r_now.setVisibility(View.INVISIBLE);
                            eye_l_now.setVisibility(View.INVISIBLE);
                            pick_completeview.setVisibility(View.VISIBLE);
                            auto_guideview.setVisibility(View.GONE);
                            search_parentview.setVisibility(View.GONE);
                        }
                    } else if (getEyeRightSelect()) {
                        if (PickModeImage_Right) {
                            pickcardview.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                            eye_r_now.setVisibility(View.INVISIBLE);
                            eye_l_now.setVisibility(View.INVISIBLE);
                            pick_completeview.setVisibility(View.VISIBLE);
                            auto_guideview.setVisibility(View.GONE);
                            search_parentview.setVisibility(View.GONE);
                        } else {
                            right_eye.setImageResource(R.drawable.cat_eye_01);
                            eye_r_now.setVisibility(View.VISIBLE);
                            eye_l_now.setVisibility(View.INVISIBLE);
                        }
                    } else if (getEyeLeftSelect()) {
                        if (PickModeImage_Left) {
                            pickcardview.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                            eye_r_now.setVisibility(View.INVISIBLE);
                            eye_l_now.setVisibility(View.INVISIBLE);
                            pick_completeview.setVisibility(View.VISIBLE);
                            auto_guideview.setVisibility(View.GONE);
                            search_parentview.setVisibility(View.GONE);
                        } else {
                            eye_r_now.setVisibility(View.INVISIBLE);
                            eye_l_now.setVisibility(View.VISIBLE);
                            left_eye.setImageResource(R.drawable.cat_eye_02);
                        }
                    }
                });
            } else {
                // A result other than RESULT_OK (-1) reopens the gate early only when both photos
                // exist.
                if (PickModeImage_Left && PickModeImage_Right) {
                    mHandler.postDelayed(() -> next = true, 1000);
                }
            }
        } else {
            next = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Turns the torch off when a camera is bound and its torch state reports on, and sets both
     * flash images to off. It runs on the UI thread and does nothing when there is no camera or no
     * torch state.
     */
    public void flash_check() {
        runOnUiThread(() -> {
            if (camera != null && camera.getCameraInfo().getTorchState().getValue() != null) {
                if (camera.getCameraInfo().getTorchState().getValue() != 0) {
                    camera.getCameraControl().enableTorch(false);
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                    pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_off);
                }
            }
        });

    }

    /**
     * Copies src to dst in 1 KB chunks. Both streams are closed by try-with-resources, even when a
     * read or write throws.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Runs on handler3. It writes the crop as a JPEG at quality 100 to eyer.png when the right eye
     * is selected and missing, or else to eyel.png for the left. This is the same
     * right-before-left order the side check uses. A file that cannot be opened only prints the
     * error, and the pick flag is still set.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        isShot = true;
        PreTime = System.currentTimeMillis();
        isAutoTimerEnable = false;
        if (!PickModeImage_Right && getEyeRightSelect()) {
            File image = new File(this.getFilesDir(), "eyer.png");
            try {
                FileOutputStream Fos;
                Fos = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Fos);
                try {
                    Fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            PickModeImage_Right = true;
            PickModeImage_Right_Path = image.getAbsolutePath();
            bitmap.recycle();
            finalSave();
        } else if (!PickModeImage_Left && getEyeLeftSelect()) {
            File image = new File(this.getFilesDir(), "eyel.png");
            try {
                FileOutputStream Fos;
                Fos = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Fos);
                try {
                    Fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            PickModeImage_Left = true;
            finalSave();
        } else {
            finalSave();
        }

        // cancel does not run onFinish, so the controls hidden by autoModeOn are restored here.
        // isAutoTimerEnable was already cleared at the top of this method.
        if (countDownTimer_auto != null) {
            countDownTimer_auto.cancel();
            runOnUiThread(this::autoModeOff);
        }
        runOnUiThread(() -> {
            if (!isPause) {
                SreenShotEffect(ScreenShotLayout);
                sound.play(3);
                MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                bitmap.recycle();
                pc_check_again.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Recomputes completion the same way as initEyeSetting. When every selected eye has a photo,
     * it clicks send, which uploads immediately because isAutoTimerEnable is already false.
     * Otherwise it points the screen at the remaining eye, shows the capture card and refreshes
     * the hint.
     */
    public void finalSave() {

        if (!getEyeRightSelect()) {
            isCompleteCheck1 = true;
        } else {
            isCompleteCheck1 = PickModeImage_Right;
        }
        if (!getEyeLeftSelect()) {
            isCompleteCheck2 = true;
        } else {
            isCompleteCheck2 = PickModeImage_Left;
        }
        runOnUiThread(() -> {
            if (isCompleteCheck1 && isCompleteCheck2) {
                auto_guideview.setVisibility(View.GONE);
                search_parentview.setVisibility(View.GONE);
                send_btn.performClick();
            } else {
                if (PickModeImage_Left && PickModeImage_Right) {
                    pickcardview.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                    eye_r_now.setVisibility(View.INVISIBLE);
                    eye_l_now.setVisibility(View.INVISIBLE);
                    pick_completeview.setVisibility(View.VISIBLE);
                    auto_guideview.setVisibility(View.GONE);
                    search_parentview.setVisibility(View.GONE);
                } else if (PickModeImage_Right && getEyeRightSelect() && !PickModeImage_Left && getEyeLeftSelect()) {
                    eye_l_now.setVisibility(View.VISIBLE);
                    eye_r_now.setVisibility(View.INVISIBLE);
                    left_eye.setImageResource(R.drawable.cat_eye_02);
                } else if (!PickModeImage_Right && getEyeRightSelect() && PickModeImage_Left && getEyeLeftSelect()) {
                    eye_r_now.setVisibility(View.VISIBLE);
                    eye_l_now.setVisibility(View.INVISIBLE);
                    right_eye.setImageResource(R.drawable.cat_eye_01);
                }
                pickcardview.setVisibility(View.VISIBLE);
                pausecardview.setVisibility(View.GONE);
                if (isCompleteCheck1 && isCompleteCheck2) {
                    eye_r_now.setVisibility(View.INVISIBLE);
                    eye_l_now.setVisibility(View.INVISIBLE);
                    pickcardview.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                    eye_r_now.setVisibility(View.INVISIBLE);
                    eye_l_now.setVisibility(View.INVISIBLE);
                    pick_completeview.setVisibility(View.VISIBLE);
                    auto_guideview.setVisibility(View.GONE);
                    search_parentview.setVisibility(View.GONE);
                    flash_check();
                    alphaview.setVisibility(View.INVISIBLE);
                    auto_guideview.setVisibility(View.INVISIBLE);
                } else {
                    pickcardview.setVisibility(View.VISIBLE);
                    send_btn.setVisibility(View.GONE);
                }
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    runOnUiThread(() -> {
                        guideEyeTxt();
                        alphaview.setVisibility(View.INVISIBLE);
                    });
                }else{
                    auto_guideview.setVisibility(View.INVISIBLE);
                }
            }
            // isShot is cleared only after the screen is updated, so the next countdown can
            // capture the remaining eye.
            isShot = false;
        });
    }

    /**
     * Returns true while loading is shown. Otherwise, if an auto-capture timer is running,
     * stops it, resets the capture UI and returns true; returns false in all other cases.
     */
    public Boolean isAuto() {
        if (loadingparentview.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (pick_completeview.getVisibility() == View.VISIBLE) {
            return false;
        }
        boolean validation = false;
        if (timerInit != 0) {
            validation = true;
            timerInit = 0;
            isAutoTimerEnable = false;
            runOnUiThread(() -> {
                lenz_progressBar_auto.setPercentage(0f);
                pausecardview.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                alphaview.setVisibility(View.INVISIBLE);
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    guideEyeTxt();
                }
            });
        }
        return validation;
    }

    /**
     * Fetches thresholds and the model list for the species with sdkVersion 3. On success it
     * stores the thresholds, deletes a fixed set of older model files, and queues any model whose
     * stored version or file is missing. It then either builds the interpreters at once or starts
     * the download chain, and requests a token afterwards.
     */
    public void getConf() {
        String services_url = ttConf.getService_host() + "/sdk/v1/diagnosis/conf?" +
                "petType=" + petType + "&part=EYE&sdkVersion=3";

        httpHelper.fetchGetResponse(services_url, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                Log.v("devtag","onFailure");
                runOnUiThread(() ->
                        AlertDialogHelper.showAlertMsg(
                                EyeCameraActivity.this,
                                EyeCameraActivity.this.getString(R.string.diag_error1),
                                EyeCameraActivity.this.getString(R.string.network_error_tt),
                                0,
                                networkError)
                );
            }

            @Override
            public void onSuccess(String response) {
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("devtag","jsonObject = " + jsonObject);
                        JSONObject eyeObject = jsonObject.getJSONObject("eye");

                        if(petType.equals("DOG")){
                            JSONObject dogObject = eyeObject.getJSONObject("dog");
                            BBOX_SIZE_MIN = dogObject.getDouble("BBOX_SIZE_MIN");
                            BBOX_SIZE_MAX = dogObject.getDouble("BBOX_SIZE_MAX");
                            CROP_BLUR_BLUR = dogObject.getDouble("CROP_BLUR_BLUR");
                            CROP_BLUR_CLOSE_EYE = dogObject.getDouble("CROP_BLUR_CLOSE_EYE");
                            CROP_BLUR_FUR = dogObject.getDouble("CROP_BLUR_FUR");
                            CROP_BLUR_RED = dogObject.getDouble("CROP_BLUR_RED");
                            CROP_BLUR_OK = dogObject.getDouble("CROP_BLUR_OK");
                            CLASSIFICATION_DOG = dogObject.getDouble("CLASSIFICATION_DOG");
                            CLASSIFICATION_CAT = dogObject.getDouble("CLASSIFICATION_CAT");
                            CLASSIFICATION_HUMAN = dogObject.getDouble("CLASSIFICATION_HUMAN");
                            CLASSIFICATION_ETC = dogObject.getDouble("CLASSIFICATION_ETC");
                            DETECT_EYEL = dogObject.getDouble("DETECT_EYEL");
                            DETECT_EYER = dogObject.getDouble("DETECT_EYER");
                        }else{
                            JSONObject catObject = eyeObject.getJSONObject("cat");
                            BBOX_SIZE_MIN = catObject.getDouble("BBOX_SIZE_MIN");
                            BBOX_SIZE_MAX = catObject.getDouble("BBOX_SIZE_MAX");
                            CROP_BLUR_BLUR = catObject.getDouble("CROP_BLUR_BLUR");
                            CROP_BLUR_CLOSE_EYE = catObject.getDouble("CROP_BLUR_CLOSE_EYE");
                            CROP_BLUR_FUR = catObject.getDouble("CROP_BLUR_FUR");
                            CROP_BLUR_RED = catObject.getDouble("CROP_BLUR_RED");
                            CROP_BLUR_OK = catObject.getDouble("CROP_BLUR_OK");
                            CLASSIFICATION_DOG = catObject.getDouble("CLASSIFICATION_DOG");
                            CLASSIFICATION_CAT = catObject.getDouble("CLASSIFICATION_CAT");
                            CLASSIFICATION_HUMAN = catObject.getDouble("CLASSIFICATION_HUMAN");
                            CLASSIFICATION_ETC = catObject.getDouble("CLASSIFICATION_ETC");
                            DETECT_EYEL = catObject.getDouble("DETECT_EYEL");
                            DETECT_EYER = catObject.getDouble("DETECT_EYER");
                        }

                        // These older file names are removed on every successful conf, so only the
                        // current models remain in app storage.
                        File old_model = new File(getFilesDir(), "EnEBC.tflite");
                        File old_model1 = new File(getFilesDir(), "EnEBD.tflite");
                        File old_model2 = new File(getFilesDir(), "EnECL.tflite");
                        File old_model3 = new File(getFilesDir(), "EnEDE.tflite");
                        File old_model4 = new File(getFilesDir(), "v2_dog_crop_blur_eye.tflite");
                        File old_model5 = new File(getFilesDir(), "v2_dog_blur_red_eye.tflite");
                        File old_model6 = new File(getFilesDir(), "v2_cat_blur_red_eye.tflite");
                        File old_model7 = new File(getFilesDir(), "v2_cat_crop_blur_eye.tflite");

                        if(old_model4.exists()) old_model4.delete();
                        if(old_model5.exists()) old_model5.delete();
                        if(old_model6.exists()) old_model6.delete();
                        if(old_model7.exists()) old_model7.delete();
                        if(old_model.exists()) old_model.delete();
                        if(old_model1.exists()) old_model1.delete();
                        if(old_model2.exists()) old_model2.delete();
                        if(old_model3.exists()) old_model3.delete();

                        JSONArray modelsArray = jsonObject.getJSONArray("models");
                        dlFile = new ArrayList<>();
                        dlFileName = new ArrayList<>();

                        for (int i = 0; i < modelsArray.length(); i++) {
                            JSONObject modelObject = modelsArray.getJSONObject(i);
                            String modelName;
                            int modelVersion;
                            String modelPath;
                            modelName = modelObject.getString("name");
                            modelVersion = modelObject.getInt("version");
                            modelPath = modelObject.getString("path2");
                            File currentModel;

                            // For each known model, a changed version or a missing file deletes
                            // any old copy, stores the new version number, and queues path2 under
                            // the .tflite name. Names not listed are skipped. The version is
                            // stored before the download runs.
                            switch (modelName) {
                                case "v3_dog_crop_blur_eye":
                                    modelName = "v3_dog_crop_blur_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    if (getModelVersion("v3_dog_crop_blur_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v3_dog_crop_blur_eye", modelVersion);
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                case "v3_cat_crop_blur_eye":
                                    modelName = "v3_cat_crop_blur_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    if (getModelVersion("v3_cat_crop_blur_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v3_cat_crop_blur_eye", modelVersion);
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                case "v2_common_classification_eye":
                                    modelName = "v2_common_classification_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    if (getModelVersion("v2_common_classification_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v2_common_classification_eye", modelVersion);
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                case "v2_common_detect_eye":
                                    modelName = "v2_common_detect_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    if (getModelVersion("v2_common_detect_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v2_common_detect_eye", modelVersion);
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                        // With nothing to download, the interpreters are built on the inference
                        // thread, and the screen continues exactly as it does after the last
                        // download.
                        if (dlFile.size() == 0) {
                            runInBackground(() -> {
                                if(!detectModelSetting){
                                    detectModelSetting = true;
                                    int nowThread = 4;
                                    recreateDetector(nowThread);
                                }
                            });


                            bubble_edit.setVisibility(View.VISIBLE);

                            mHandler.postDelayed(() -> {
                                if(bubble_edit != null) {
                                    bubble_edit.setVisibility(View.INVISIBLE);
                                }
                            }, 3000L);
                            ClickEvent();
                            mHandler.postDelayed(() -> {
                                pop_eye_selectview.setVisibility(View.VISIBLE);
                                isSelcetEye1 = false;
                                isSelcetEye2 = false;
                            }, 1L);
                        } else {
                            runOnUiThread(() -> {
                                if(petType.equals("DOG")) {
                                    check_loading.setVisibility(View.VISIBLE);
                                    check_loading_cat.setVisibility(View.GONE);
                                    check_loading.playAnimation();
                                }else{
                                    check_loading.setVisibility(View.GONE);
                                    check_loading_cat.setVisibility(View.VISIBLE);
                                    check_loading_cat.playAnimation();
                                }

                                loadingparentview.setVisibility(View.VISIBLE);
                                loading_title_ment.setText(getResources().getString(R.string.eye_download1));
                                loading_ment.setText(getResources().getString(R.string.eye_download2));
                            });

                            // The initial progress advances by 100 / file count. For example, two
                            // files move the counter 50 steps, and four files move it 25.
                            int k1 = 100 / dlFile.size();
                            mHandler.post(() -> {
                                for (int i = 0; i < k1; i++) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        loading_progressbar.setProgress(nowProgressCount * 100, true);
                                    } else {
                                        loading_progressbar.setProgress(nowProgressCount * 100);
                                    }
                                    nowProgressCount++;
                                    loading_percent.setText(String.valueOf(nowProgressCount));
                                }
                            });

                            // The first queued file is submitted; each later one is started by
                            // downloadCompleteListener after the previous one succeeds.
                            DownloadFileEyeTask downloadTask = new DownloadFileEyeTask(EyeCameraActivity.this, dlFile.get(0), dlFileName.get(0), downloadCompleteListener);
                            executorService.submit(downloadTask);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
                    }
                    // sdkToken is called whether or not the conf response could be parsed.
                    sdkToken();
                });
            }

            @Override
            public void onFailure(int status) {
                Log.v("devtag","onFailure 1");
                runOnUiThread(() ->
                        AlertDialogHelper.showAlertMsg(
                                EyeCameraActivity.this,
                                EyeCameraActivity.this.getString(R.string.diag_error1),
                                EyeCameraActivity.this.getString(R.string.network_error_tt),
                                0,
                                networkError)
                );
            }
        });
    }

    /**
     * Shows a model hint only while isAutoTimerEnable is true and isStopClick is false.
     */
    public void htmlGuideText(String text) {
        if (isStopClick || !isAutoTimerEnable) {
            return;
        }

        HtmlTxt(auto_guideview, text);
    }

    /**
     * Like htmlGuideText, but it ignores whether a countdown runs, so guideEyeTxt can show resting
     * hints; it is blocked only while isStopClick is set.
     */
    public void htmlGuideText2(String text) {
        if (isStopClick) {
            return;
        }
        HtmlTxt(auto_guideview, text);
    }

    /**
     * Chooses the resting hint for the next eye to capture, right before left, with separate texts
     * for two-eye and one-eye sessions. When every selected eye is captured, no text changes but
     * the view is still made visible.
     */
    public void guideEyeTxt() {
       if(getEyeRightSelect() && getEyeLeftSelect()) {
           if (!PickModeImage_Right && getEyeRightSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_1_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_1));
           } else if (!PickModeImage_Left && getEyeLeftSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_2_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_2));
           }
       }else{
           if (!PickModeImage_Right && getEyeRightSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_1_1_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_1_1));
           } else if (!PickModeImage_Left && getEyeLeftSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_2_1_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_2_1));
           }
       }
        auto_guideview.setVisibility(View.VISIBLE);
    }

    /**
     * Hides and disables the check-again, flash, camera-switch and guide buttons during a
     * countdown; autoModeOff restores all four.
     */
    public void autoModeOn() {
        pc_check_again.setEnabled(false);
        flash_btn.setEnabled(false);
        front_change_btn.setEnabled(false);
        guide_btn.setEnabled(false);
        pc_check_again.setVisibility(View.INVISIBLE);
        flash_btn.setVisibility(View.INVISIBLE);
        front_change_btn.setVisibility(View.INVISIBLE);
        guide_btn.setVisibility(View.INVISIBLE);
    }

    public void autoModeOff() {
        pc_check_again.setEnabled(true);
        flash_btn.setEnabled(true);
        front_change_btn.setEnabled(true);
        guide_btn.setEnabled(true);
        pc_check_again.setVisibility(View.VISIBLE);
        flash_btn.setVisibility(View.VISIBLE);
        front_change_btn.setVisibility(View.VISIBLE);
        guide_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a new bitmap enlarged by the offsets, with the source at the top left. For example,
     * 300×200 with offsets 20 and 10 gives 320×210, with a black strip 20 px wide on the right and
     * 10 px tall at the bottom.
     */
    @Override
    public Bitmap addOffsets(Bitmap bmp, int width, int height, int xoffset, int yoffset)
    {
        // make a larger bitmap where the area right of and below the source is blackfilled
        Bitmap bmOffsets = Bitmap.createBitmap(width + xoffset, height + yoffset, bmp.getConfig());
        Canvas canvas = new Canvas(bmOffsets);
        canvas.drawColor(Color.parseColor("#000000"));
        canvas.drawBitmap(bmp, 0, 0, null);
        return bmOffsets;
    }

    /**
     * Requests an access token with the license key id and secret plus a freshly generated client
     * token. It then stores the access token, expiry and refresh token for send2Server. Network or
     * HTTP failures show the network error dialog; a parse error is only printed.
     */
    private void sdkToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token";
        String randomKey = TokenGenerator.generateToken();

        RequestBody formBody = new FormBody.Builder()
                .add("clientKeyId", new String(ttConf.getClientKeyId()))
                .add("clientKeySecret", new String(ttConf.getClientSecret()))
                .add("clientToken", randomKey)
                .build();

        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
                });

            }

            @Override
            public void onSuccess(String responseBody) {
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);

                        String accessToken = jsonObject.getString("accessToken");
                        String refreshToken = jsonObject.getString("refreshToken");
                        long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                        set_AccessToken(accessToken);
                        set_AccessTokenExpirationTime(accessTokenExpirationTime);
                        set_AccessRefreshToken(refreshToken);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
                });

            }
        });
    }

    /**
     * Exchanges the stored access and refresh tokens for new ones. On success it stores them and
     * calls send2Server again, which now passes the expiry check if the new expiry is current. A
     * parse error or encoding error is only printed.
     */
    private void sdkRefreshToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token/refresh";

        RequestBody formBody = new FormBody.Builder()
                .add("accessToken", get_AccessToken())
                .add("refreshToken", gettRefreshToken())
                .build();

        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);

                });

            }

            @Override
            public void onSuccess(String responseBody) {
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);

                        String accessToken = jsonObject.getString("accessToken");
                        String refreshToken = jsonObject.getString("refreshToken");
                        long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                        set_AccessToken(accessToken);
                        set_AccessTokenExpirationTime(accessTokenExpirationTime);
                        set_AccessRefreshToken(refreshToken);
                        send2Server();
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);

                });

            }
        });
    }

    /**
     * Cuts the largest centered square. For example, 1080×1920 gives a 1080 square starting at y =
     * 420. An odd difference rounds the offset down.
     */
    Bitmap centerCropBitmapNew(Bitmap source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Calculate the size of the square region to extract
        int size = Math.min(sourceWidth, sourceHeight);

        // Calculate the top-left coordinates of the region to extract
        int x = (sourceWidth - size) / 2;
        int y = (sourceHeight - size) / 2;

        // Crop the original bitmap to extract the center square
        Bitmap croppedBitmap = Bitmap.createBitmap(source, x, y, size, size);
        return croppedBitmap;
    }

    /**
     * Grows the box by 15 percent in each dimension around its center and clamps it to the image.
     * It then pads the shorter side to make a square, clamps again, and scales the crop to
     * 320×320. For example, a 100×60 box at (200,200) becomes 115×69, then a 115 square. Near an
     * edge the clamp can leave the crop non-square before scaling.
     */
    Bitmap extractAndResizeImage(Bitmap originalImage, RectF originalRectF) {


        // Calculate the new RectF by increasing its width and height by 15%
        float widthIncrease = originalRectF.width() * 0.15f;
        float heightIncrease = originalRectF.height() * 0.15f;

// Create the expanded RectF, clamped to the image bounds
        RectF expandedRectF = new RectF(
                Math.max(0, originalRectF.left - widthIncrease / 2),
                Math.max(0, originalRectF.top - heightIncrease / 2),
                Math.min(originalImage.getWidth(), originalRectF.right + widthIncrease / 2),
                Math.min(originalImage.getHeight(), originalRectF.bottom + heightIncrease / 2));

// Use the larger side as the size of the square
        float squareSize = Math.max(expandedRectF.width(), expandedRectF.height());

// Calculate the left and top offsets to center the RectF
        float offsetX = (squareSize - expandedRectF.width()) / 2;
        float offsetY = (squareSize - expandedRectF.height()) / 2;

// Create a new RectF for the square, kept inside the image bounds
        RectF squareRectF = new RectF(
                Math.max(0, expandedRectF.left - offsetX),
                Math.max(0, expandedRectF.top - offsetY),
                Math.min(originalImage.getWidth(), expandedRectF.right + offsetX),
                Math.min(originalImage.getHeight(), expandedRectF.bottom + offsetY));

// Crop the image to the calculated rectangle - Square
        Bitmap croppedImage = Bitmap.createBitmap(
                originalImage, (int) squareRectF.left, (int) squareRectF.top,
                (int) squareRectF.width(), (int) squareRectF.height());

// Resize the cropped image to the desired output size
        Bitmap resizedImage = Bitmap.createScaledBitmap(croppedImage, 320, 320, true);

        return resizedImage;
    }

}
