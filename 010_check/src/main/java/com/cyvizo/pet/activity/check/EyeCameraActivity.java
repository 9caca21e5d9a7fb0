package com.cyvizo.pet.activity.check;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.cyvizo.pet.util.MySDK;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.common.util.concurrent.ListenableFuture;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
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

import common.ApiUrlBuilder;
import common.AuthInterceptor;
import common.BaseCameraActivity;
import common.CameraFlashHelper;
import common.GuideOverlayListener;
import common.HtmlTextHelper;
import common.ImageCheckActivity;
import common.LegacyHtmlTextHelper;
import data.LicenseConfig;
import data.ModelVersionStore;
import data.ProgressController;
import dialog.ConfirmDialog;
import dialog.DialogResultListener;
import model.EyeClassifier;
import model.EyeDetection;
import model.EyeDetector;
import network.ApiClient;
import network.ConfigCallbackWrapper;
import network.ProgressRequestBody;
import network.UploadProgressListener;

/**
 * Screen state lives in public fields shared by the main thread, the analysis executor and the two
 * inference threads; the timer, callback and listener classes built here receive this activity and
 * act on the same fields.
 */
public class EyeCameraActivity extends BaseCameraActivity {
    /**
     * Set once onEyeCaptured writes eyel.png and cleared when that file is deleted or the session
     * is reset; it decides both whether the left eye still has to be shot and whether it is
     * included in the upload.
     */
    public boolean hasLeftEye = false;
    /**
     * Set once onEyeCaptured writes eyer.png and cleared when that file is deleted or the session
     * is reset; the right eye is always looked for before the left while this is false and the
     * right eye is available.
     */
    public boolean hasRightEye = false;
    /**
     * Selects the front lens in bindCamera; the flash button does nothing while it is true, and
     * onResume sets it back to false when the completion view is not showing.
     */
    public boolean isFrontCamera = false;
    public String petName;
    /**
     * True for one vendor id read from the license JSON; it selects the _blue string and drawable
     * variants, the alternative layouts and the white loading screen throughout this class.
     */
    public boolean useBlueTheme = false;
    public MaterialCardView petPhotoCardView;
    public ImageView petPhotoView;
    public TextView petNameView;
    public TextView closeButton;
    public ImageView rightEyeNowView;
    public ImageView rightEyeView;
    public ImageView leftEyeNowView;
    public ImageView leftEyeView;
    public ImageView bubbleEditView;
    public ImageView checkAgainButton;
    public LinearLayout eyeRightLayout;
    public LinearLayout eyeLeftLayout;
    public LinearLayout cameraEnableButton;
    public RelativeLayout pickCompleteView;
    public LinearLayout refreshButton;
    public RelativeLayout flashButton;
    public ImageView flashImage;
    public MaterialCardView pickCardView;
    public MaterialCardView pauseCardView;
    public ImageView pauseButton;
    public PercentView progressBar;
    public ImageView cameraLensButton;
    public ImageView captureButton;
    public MaterialCardView sendButton;
    public RelativeLayout frontChangeButton;
    public LinearLayout guideButton;
    public LinearLayout popGuideButton;
    /**
     * Single thread on which CameraX delivers analysis frames; the analyzer set in bindCamera only
     * decides whether to forward a frame to the main thread, so no model work runs here.
     */
    public final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    public PreviewView previewView;
    /**
     * Run on the same 320 by 320 buffer as the stage-one classifier; only the first detection it
     * returns is used, with label 1 standing for the right eye and label 0 for the left.
     */
    public EyeDetector eyeDetector;
    /**
     * Four-class model run on the whole 320 by 320 frame; processFrame requires class 0 for dogs
     * and class 1 for cats before detection is tried.
     */
    public EyeClassifier stageOneClassifier;
    /**
     * Five-class model run on the detected eye region; only class 4 at or above
     * stageThreeThreshold lets a frame be saved.
     */
    public EyeClassifier stageTwoClassifier;
    /**
     * Gate that lets one frame at a time into analyzeFrame: it is cleared when a frame is accepted
     * and set again by the delayed callback that closes that frame, and many UI paths also set it
     * back after about a second so analysis resumes after dialogs and screens.
     */
    public boolean analysisReady = true;
    /**
     * Posts processFrame onto inferenceThread; it is created in onResume and read under
     * synchronized(this) in analyzeFrame.
     */
    public Handler inferenceHandler;
    public HandlerThread inferenceThread;
    public HandlerThread inference2Thread;
    /**
     * Posts onEyeCaptured so the image file is written away from both the main thread and the
     * inference thread.
     */
    public Handler inference3Handler;
    public HandlerThread inference3Thread;
    public ImageView noiseView;
    public RelativeLayout noiseViewParent;
    public LinearLayout cameraAllowView;
    /**
     * Set while an upload is running or a check is being processed; the analyzer closes every
     * frame without analysis while it is true, and onResume and retryCapture clear it.
     */
    public boolean isInferenceBusy = false;
    /**
     * Set by onUserLeaveHint when the user leaves during a capture; the flash and lens-switch
     * buttons do nothing while it is true, and onPause clears it.
     */
    public boolean leftDuringCapture = false;
    public RelativeLayout loadingParentView;
    public TextView loadingTitleView;
    public TextView loadingMessageView;
    public TextView loadingPercentView;
    public TextView loadingPercentUnitView;
    public TextView loadingTitle1View;
    public ImageView loadingMarkView;
    public CircularProgressIndicator loadingProgress;
    public LinearLayout bottomErrorDiagLayout;
    public ViewPager viewPager;
    public LinearLayout dotsIndicatorLayout;
    public TextView errorDiagConfirmView;
    public BottomSheetBehavior sheetBehavior;
    public View backgroundView;
    public RelativeLayout popEyeSelectView;
    public RelativeLayout popEyeSelectNoView;
    public RelativeLayout selectRightEyeLayout;
    public ImageView selectRightEyeCheck;
    public ImageView selectRightEyeImage;
    public TextView selectRightEyeText;
    public RelativeLayout selectLeftEyeLayout;
    public ImageView selectLeftEyeCheck;
    public ImageView selectLeftEyeImage;
    public TextView selectLeftEyeText;
    public TextView popFlashText;
    public ImageView popFlashSelect;
    public TextView popEyeSelectYesView;
    /**
     * Checkbox state in the eye-selection popup for the right eye; uploadEyeImages only sends
     * eyer.png when this is true as well as hasRightEye.
     */
    public boolean rightEyeSelected = false;
    /**
     * Checkbox state in the eye-selection popup for the left eye; uploadEyeImages only sends
     * eyel.png when this is true as well as hasLeftEye.
     */
    public boolean leftEyeSelected = false;
    public LottieAnimationView dogLoadingAnimation;
    public LottieAnimationView catLoadingAnimation;
    public RelativeLayout guideEye1Layout;
    public TextView guideEye1Text;
    public LottieAnimationView handAnimation1;
    public RelativeLayout guideEye2Layout;
    public TextView guideEye2Text;
    public LottieAnimationView handAnimation2;
    public RelativeLayout guideEye3Layout;
    public TextView guideEye3Text;
    public LottieAnimationView handAnimation3;
    public RelativeLayout guideEye6Layout;
    public TextView guideEye6Text;
    public TextView allowPermissionText;
    /**
     * Debounce for the flash button; released 500 ms after each toggle so repeated taps cannot
     * send overlapping torch requests.
     */
    public boolean isFlashBusy = false;
    /**
     * Debounce for switching lenses; released 2 seconds after a switch, long enough for the 100 ms
     * delayed bind in bindCamera to have run.
     */
    public boolean isSelfieBusy = false;
    /**
     * Desired torch state: taken from the isFlashMode extra, changed by the flash button, and
     * reapplied by restoreTorch after each camera bind and retry.
     */
    public boolean flashOn = false;
    public String petType;
    public TextView autoGuideView;
    public RelativeLayout searchParentView;
    public View circleOutView;
    public View circleInView;
    public View alphaView;
    public RelativeLayout pppLayout;
    public RelativeLayout pppChildLayout;
    public FrameLayout screenShotLayout;
    public ImageView introCircleView;
    public LinearLayout eyeModeVideoLayout;
    public RelativeLayout popGuideLayout;
    public TextView popGuideOpenView;
    public RelativeLayout popGuideCloseView;
    /**
     * Set when the capture button is pressed before the guide was ever opened; the close button
     * then shows the guide popup once instead of finishing, and opening the guide clears it.
     */
    public boolean guideOpenedFromCapture = false;
    public boolean guideOpened = false;
    public RelativeLayout pickJointCompleteLayout;
    public TextView pickJointCompleteConfirmView;
    public String petPhotoUrl;
    public String petId;
    public String userId;
    /**
     * 0 for API levels above 31, 1 for 30 and 31, 2 for 29 and below, set in onCreate;
     * processFrame uses it to choose the pause before the next frame is accepted.
     */
    public int androidVersionTier = 0;
    public ApiClient apiClient;
    public LicenseConfig sdkConfig;
    public ImageView guide3BubbleView;
    public String guideUrl;
    public ExecutorService ioExecutor;
    public EyeUploadCallback sdkHelper;
    public String petBirthday;
    public String petBreedName;
    public String petGender;
    public String petAdditionalInfo;
    /**
     * Shows the extra loading title and mark views in findViews; turned on by two vendor ids in
     * onCreate or otherwise by the showGovCertMark extra.
     */
    public boolean showGovCertMark = false;
    public int pageIndex = 0;
    public boolean isPageLoaded = false;
    public Camera camera;
    /**
     * Receives step 2 when a capture starts and step 3 when a capture is stopped, paused or saved.
     */
    public final ProgressController progressController = new ProgressController();
    public boolean isPaused = false;
    /**
     * Prevents overlapping startCamera calls; cleared in the delayed bind once bindToLifecycle has
     * run, or when the provider future fails.
     */
    public boolean isCameraBinding = false;
    public ProcessCameraProvider cameraProvider;
    /**
     * Per-frame results of the three model stages; processFrame resets all three at its start, and
     * all must be true before the frame is saved.
     */
    public boolean firstStagePassed = false;
    public boolean thirdStagePassed = false;
    public boolean secondStagePassed = false;
    public ImageAnalysis imageAnalysis;
    public CameraControl cameraControl;
    /**
     * Reset to 1 on every resume; the zoom gesture listener built with this activity works from
     * it.
     */
    public float zoomScale = 1.0F;
    public ScaleGestureDetector scaleDetector;
    public EyeCaptureTimer captureTimer;
    public EyeProgressTimer progressTimer;
    /**
     * Non-zero means a timed capture is in progress; onPause, onUserLeaveHint, isBusy and the
     * close button read it, and several paths reset it to 0 to stop the capture.
     */
    public int capturing = 0;
    /**
     * True from startCapture until a frame is saved or the capture is stopped; the analyzer drops
     * frames while it is false, and showHintWhileCapturing only updates the hint while it is true.
     */
    public boolean isCapturing = false;
    /**
     * Blocks startCapture for one second after each start so a double tap cannot start two capture
     * timers.
     */
    public boolean isButtonCooldown = false;
    /**
     * Set by the pause button; while true, showHint and showHintWhileCapturing leave the hint text
     * unchanged.
     */
    public boolean isStopped = false;
    public EyeLoadingTimer loadingTimer;
    public long uploadStartTime = 0L;
    public long lastProgressTime = 0L;
    /**
     * Entries of the last server result whose first element is EYER or EYEL, kept in response
     * order for the result pager.
     */
    public ArrayList eyeResults;
    /**
     * Whether the last server result included an EYER entry; retryCapture uses it to decide
     * whether eyer.png must be deleted and shot again.
     */
    public boolean rightEyeFound;
    /**
     * Whether the last server result included an EYEL entry; retryCapture uses it to decide
     * whether eyel.png must be deleted and shot again.
     */
    public boolean leftEyeFound;
    public ImageView[] dotArrayA;
    public ImageView[] dotArrayB;
    /**
     * Highlighted and plain page dots, one pair per finding in onFrameResult; only the first page
     * starts highlighted.
     */
    public ImageView[] dotsOn;
    public ImageView[] dotsOff;
    public final CloseDialogListener closeDialogListener = new CloseDialogListener(this);
    /**
     * An eye counts as done when it is not available or already captured; when both flags are true
     * the capture set is complete and the send or completion view is shown.
     */
    public boolean rightDone = false;
    public boolean leftDone = false;
    /**
     * Answer of the dialog raised when a new eye selection would leave out an eye that is already
     * captured.
     */
    public final DialogResultListener selectCancelListener = this::onSelectValidationResult;
    /**
     * Result 0 is the confirm button of the exit dialog: analysis is stopped and the screen
     * closes; any other result only lets analysis resume.
     */
    public final DialogResultListener exitDialogListener = result -> {
        analysisReady = true;
        if (result == 0) {
            analysisReady = false;
            finish();
        }
    };
    /**
     * Result 0 of the retry dialog repeats the refresh button's action, which resets the screen to
     * a fresh preview.
     */
    public final DialogResultListener retryDialogListener = result -> {
        if (result == 0) {
            refreshButton.performClick();
        }
    };
    /**
     * Duration handed to EyeLoadingTimer; startResultTimer sets it to 5000 before starting the
     * timer.
     */
    public int loadingDurationMs;
    /**
     * Set from the moment a frame passes all stages until refreshCaptureState has updated the UI,
     * so no second frame is saved for the same eye; onResume and startCapture clear it.
     */
    public boolean isSubmitting = false;
    /**
     * Lower and upper bound, in pixels of the square crop, for the width of the detected eye; both
     * start at 0, so until they are assigned no eye of non-zero width passes the size check.
     */
    public double minEyeWidth = 0.0;
    public double maxEyeWidth = 0.0;
    /**
     * Minimum top-class probabilities for each model stage and for the detector's right and left
     * labels; processFrame compares scores against them with >=, so 0 accepts any score.
     */
    public double dogStageOneThreshold = 0.0;
    public double catStageOneThreshold = 0.0;
    public double stageThreeThreshold = 0.0;
    public double leftEyeThreshold = 0.0;
    public double rightEyeThreshold = 0.0;
    public ArrayList rightEyeItems;
    public ArrayList leftEyeItems;
    public int pageCount = 1;
    /**
     * Read from the isAnalysisEnabled extra; every analytics call in this class is skipped while
     * it is false.
     */
    public boolean analyticsEnabled;

    static {
        // Loads the native library that provides bitmapToByteBuffer and
        // extractAndResizeBitmapToByteBuffer; both native methods need it before the first frame
        // is analysed.
        System.loadLibrary("pet");
    }

    /**
     * Native: receives the square frame and the eye rectangle in that frame's pixel coordinates,
     * and its buffer is given native byte order and fed to stageTwoClassifier.
     */
    private native ByteBuffer extractAndResizeBitmapToByteBuffer(Bitmap bitmap, RectF rect);

    /**
     * Sends a screen-view event only when analytics were enabled by the launching intent.
     */
    final void mixpanelScreen(String sceneName) {
        if (analyticsEnabled) MySDK.trackScreen(sceneName);
    }

    /**
     * Sends a named event with string properties only when analytics were enabled by the launching
     * intent.
     */
    final void mixpanelEvent(String eventName, Map<String, String> aniMap) {
        if (analyticsEnabled) MySDK.trackEvent(eventName, aniMap);
    }

    /**
     * Renders an HTML string into the view, using the legacy mode flag on API 24 and later and the
     * older one-argument call before that.
     */
    public static void setHtmlText(TextView textView, String html) {
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Fetches the process camera provider asynchronously and binds on the main thread; it returns
     * early without camera permission or while a bind is pending, and a failed future clears
     * isCameraBinding so a later call can retry.
     */
    public final void startCamera() {
        if (!hasPermissions()) return;
        if (isCameraBinding) return;
        eyeModeVideoLayout.setVisibility(View.GONE);
        isCameraBinding = true;
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        providerFuture.addListener(() -> {
            try {
                cameraProvider = providerFuture.get();
                bindCamera(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                isCameraBinding = false;
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Reports which page of the first-run guide is showing, as the step property of one event;
     * steps 1 to 4 come from the guide pages and 5 from finishing it.
     */
    public final void trackGuideStep(int step) {
        if (analyticsEnabled) {
            Map<String, String> props = new HashMap<>();
            props.put("step", String.valueOf(step));
            mixpanelEvent("View_EyeCheckFirstGuide", props);
        }
    }

    /**
     * Plays a 1.4 second fade over the screenshot layout after a saved frame, moves progress to
     * step 3, resets the search overlay and frees the saved frame's bitmap; nothing happens while
     * the activity is paused.
     */
    public final void showCaptureFlash(Bitmap bitmap) {
        if (!isPaused) {
            FrameLayout flashLayout = screenShotLayout;
            AlphaAnimation fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
            fadeAnimation.setDuration(1400L);
            fadeAnimation.setAnimationListener(new GuideOverlayListener(screenShotLayout));
            flashLayout.startAnimation(fadeAnimation);
            progressController.setStep(3);
            resetOverlay(pppLayout, alphaView, circleInView, circleOutView);
            bitmap.recycle();
            checkAgainButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the dialog shown when the chosen eyes would drop an already captured eye: on confirm
     * (result 0) the selection is stored, the popup is marked as seen, the eye views are refreshed
     * and the images are uploaded straight away; any other result only resumes analysis.
     */
    public final void onSelectValidationResult(int result) {
        analysisReady = true;
        if (result == 0) {
            new ModelVersionStore(context).put("EyeRightSelect", rightEyeSelected);
            new ModelVersionStore(context).put("EyeLeftSelect", leftEyeSelected);
            popEyeSelectView.setVisibility(View.GONE);
            new ModelVersionStore(context).put("PopEyeGuid", true);
            updateEyeStatusView();
            sendButton.setVisibility(View.GONE);
            try {
                // Only eyes that are both captured and selected are attached, so a captured eye
                // left out of the selection is not sent.
                uploadEyeImages();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares a new shot after the server flagged one or both eyes: it restores the capture UI,
     * then deletes the image of each flagged eye so it is looked for again, relying on
     * rightEyeFound and leftEyeFound from onFrameResult.
     */
    public final void retryCapture() {
        mixpanelScreen("Click_EyeTryAgain");
        resetOverlay(pppLayout, alphaView, circleInView, circleOutView);
        alphaView.setVisibility(View.INVISIBLE);
        // The hint is only refreshed while the completion view is hidden; once both eyes are done
        // there is no next eye to name.
        if (pickCompleteView.getVisibility() != View.VISIBLE) {
            updateGuideHint();
        }
        sendButton.setEnabled(true);
        restoreTorch();
        isInferenceBusy = false;
        // analysisReady is set again after one and two seconds, giving the sheet and dialogs time
        // to close before frames are analysed.
        handler.postDelayed(() -> analysisReady = true, 2000L);
        handler.postDelayed(() -> analysisReady = true, 1000L);
        pickCardView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        pickCompleteView.setVisibility(View.GONE);
        searchParentView.setVisibility(View.VISIBLE);
        cameraAllowView.setVisibility(View.GONE);
        searchParentView.setVisibility(View.VISIBLE);
        // Both images were captured: the branch taken depends on which eyes the server flagged.
        if (hasLeftEye && hasRightEye) {
            // Both eyes flagged: every capture is discarded and the right eye becomes the next
            // target.
            if (rightEyeFound && leftEyeFound) {
                analysisReady = true;
                handler.post(this::resetAllCaptures);
            } else if (rightEyeFound) {
                analysisReady = true;
                new ModelVersionStore(context).put("MOVING", false);
                resetCheckState();
                new ModelVersionStore(context).put("DIAGRESULT", 0);
                handler.post(() -> {
                    handler.postDelayed(() -> analysisReady = true, 1000L);
                    if (new File(getFilesDir(), "eyer.png").delete()) {
                        hasRightEye = false;
                        rightEyeView.setImageResource(R.drawable.cat_eye_01);
                        rightEyeNowView.setVisibility(View.VISIBLE);
                        leftEyeNowView.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (leftEyeFound) {
                handler.postDelayed(() -> analysisReady = true, 1000L);
                handler.post(() -> {
                    handler.postDelayed(() -> analysisReady = true, 1000L);
                    if (new File(getFilesDir(), "eyel.png").delete()) {
                        hasLeftEye = false;
                        rightEyeNowView.setVisibility(View.INVISIBLE);
                        leftEyeNowView.setVisibility(View.VISIBLE);
                        leftEyeView.setImageResource(R.drawable.cat_eye_02);
                    }
                });
            }
        } else if (rightEyeFound) {
            handler.postDelayed(() -> analysisReady = true, 1000L);
            new ModelVersionStore(context).put("MOVING", false);
            resetCheckState();
            new ModelVersionStore(context).put("DIAGRESULT", 0);
            checkAgainButton.setVisibility(View.VISIBLE);
            handler.post(() -> {
                if (new File(getFilesDir(), "eyer.png").delete()) {
                    hasRightEye = false;
                    rightEyeView.setImageResource(R.drawable.cat_eye_01);
                    rightEyeNowView.setVisibility(View.VISIBLE);
                    leftEyeNowView.setVisibility(View.INVISIBLE);
                }
            });
        } else if (leftEyeFound) {
            handler.postDelayed(() -> analysisReady = true, 1000L);
            handler.post(() -> {
                if (new File(getFilesDir(), "eyel.png").delete()) {
                    hasLeftEye = false;
                }
                rightEyeNowView.setVisibility(View.INVISIBLE);
                leftEyeNowView.setVisibility(View.VISIBLE);
                leftEyeView.setImageResource(R.drawable.cat_eye_02);
                checkAgainButton.setVisibility(View.VISIBLE);
            });
        }
        // Runs after the deletions posted above, so the hint names the eye that is now missing.
        handler.postDelayed(this::updateGuideHint, 1000L);
    }

    /**
     * Drops both captures by clearing the flags and restoring the placeholder thumbnails, with the
     * right eye marked as next; the files stay on disk until overwritten by a new capture or
     * deleted in onDestroy.
     */
    public final void resetAllCaptures() {
        analysisReady = true;
        handler.postDelayed(() -> analysisReady = true, 1000L);
        new ModelVersionStore(context).put("MOVING", false);
        resetCheckState();
        new ModelVersionStore(context).put("DIAGRESULT", 0);
        hasLeftEye = false;
        hasRightEye = false;
        pickCardView.setVisibility(View.VISIBLE);
        rightEyeView.setImageResource(R.drawable.cat_eye_01);
        leftEyeView.setImageResource(R.drawable.cat_eyedefault_02);
        sendButton.setVisibility(View.GONE);
        rightEyeNowView.setVisibility(View.VISIBLE);
        leftEyeNowView.setVisibility(View.INVISIBLE);
        checkAgainButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the 5-second result timer once the upload body has been fully written.
     */
    public final void startResultTimer() {
        loadingDurationMs = 5000;
        loadingTimer = new EyeLoadingTimer(this);
        loadingTimer.start();
    }

    /**
     * Main-thread entry for each frame: a frame is accepted only when analysisReady is set and
     * nothing is being saved, and is then handed to the inference thread; processFrame's delayed
     * callback later closes it and reopens the gate.
     */
    public final void analyzeFrame(ImageProxy imageProxy) {
        System.currentTimeMillis();
        Image mediaImage = imageProxy.getImage();
        try {
            // analysisReady is cleared before posting so no other frame is accepted until
            // processFrame finishes with this one.
            if (analysisReady && !isSubmitting) {
                analysisReady = false;
                if (mediaImage != null && previewView != null) {
                    Runnable frameProcessor = () -> processFrame(mediaImage, imageProxy);
                    // Reads inferenceHandler under the same monitor held by the synchronized
                    // onPause.
                    synchronized (this) {
                        if (inferenceHandler != null) {
                            inferenceHandler.post(frameProcessor);
                        }
                        // The proxy is deliberately left open here because processFrame still
                        // reads its image and closes it itself.
                        return;
                    }
                }
                // A frame without an image, or a screen without a preview view, is closed at once
                // and the gate reopened.
                imageProxy.close();
                analysisReady = true;
                return;
            }
            analysisReady = true;
            imageProxy.close();
        } catch (IllegalArgumentException illegalArgumentException) {
            // CameraX reports a closed or invalid image this way; the camera is rebound so new
            // frames start arriving.
            startCamera();
        }
    }

    /**
     * Converts the RGBA frame to a centred square bitmap and runs the three model stages on it,
     * posting a hint to the UI for the first stage that fails; a frame that passes every stage is
     * handed to onEyeCaptured, and every path closes the proxy after a delay that also reopens
     * analysisReady.
     */
    public final void processFrame(Image image, ImageProxy imageProxy) {
        // Plane 0 holds the whole RGBA image because bindCamera requests
        // OUTPUT_IMAGE_FORMAT_RGBA_8888.
        Image.Plane[] planes = Objects.requireNonNull(image).getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        // Holds the padding bytes at the end of each row, not the stride itself: for width 1080,
        // pixel stride 4 and row stride 4352 it is 4352 - 4320 = 32.
        int rowStride = planes[0].getRowStride() - (pixelStride * image.getWidth());
        // Widening the bitmap by padding / pixelStride pixels makes each bitmap row match one
        // padded buffer row, so copyPixelsFromBuffer lines up; with the numbers above the bitmap
        // is 1080 + 8 = 1088 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(rowStride / pixelStride + image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Takes the largest centred square: for a 1088 by 1080 bitmap the side is 1080, the x
        // offset (1088 - 1080) / 2 = 4 and the y offset 0, which also drops the padding columns.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - Math.min(bitmap.getWidth(), bitmap.getHeight())) / 2, (bitmap.getHeight() - Math.min(bitmap.getWidth(), bitmap.getHeight())) / 2, Math.min(bitmap.getWidth(), bitmap.getHeight()), Math.min(bitmap.getWidth(), bitmap.getHeight()));
        // Both equal the square's side; detector box coordinates are multiplied by them, so the
        // box is treated as fractions of the frame.
        float scaleX = (float) croppedBitmap.getWidth();
        float scaleY = (float) croppedBitmap.getHeight();
        // The same 320 by 320 buffer feeds both the stage-one classifier and the eye detector.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 320, 320, true);
        ByteBuffer stageOneBuffer = bitmapToByteBuffer(scaledBitmap);
        stageOneBuffer.order(ByteOrder.nativeOrder());
        // The full frame and the scaled copy are no longer needed; croppedBitmap is kept because
        // stage three and the saved file both read it.
        bitmap.recycle();
        scaledBitmap.recycle();
        RectF croppedEyeRect = new RectF();
        boolean sizeInRange = false;
        firstStagePassed = false;
        secondStagePassed = false;
        thirdStagePassed = false;
        // While paused or restarting no model runs; the crop is freed and the frame closed after
        // 100 ms by the last callback in this method.
        if (!isPaused && !isRestarting) {
            // The first argument is the number of classes read from the stage-one model.
            ArrayList<Float> stageOneProbabilities = stageOneClassifier.classify(4, stageOneBuffer);
            float maxProbability = Collections.max(stageOneProbabilities);
            int top1Idx = -1;
            // The top class is the first index whose score lies within 1e-5 of the maximum: for
            // scores 0.1, 0.7, 0.15, 0.05 it is 1, and ties go to the lower index.
            for (int idx = 0; idx < stageOneProbabilities.size(); idx++) {
                if (maxProbability - stageOneProbabilities.get(idx) < 1.0E-5d) {
                    top1Idx = idx;
                    break;
                }
            }
            int selectedState = top1Idx;
            // A dog frame passes only as class 0 with a score at or above dogStageOneThreshold;
            // anything else shows a class-specific hint, with classes 0 and 1 ending on the
            // eye_model1_1 text and classes 2 and 3 on their own texts.
            if (petType.equals("DOG")) {
                if (selectedState != 0 || !(maxProbability >= dogStageOneThreshold)) {
                    runOnUiThread(() -> {
                        autoGuideView.setVisibility(View.VISIBLE);
                        switch (selectedState) {
                            case 0:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model1_1_blue)
                                        : getResources().getString(R.string.eye_model1_1));
                                break;
                            case 1:
                                break;
                            case 2:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model1_3_blue)
                                        : getResources().getString(R.string.eye_model1_3));
                                return;
                            case 3:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model1_4_blue)
                                        : getResources().getString(R.string.eye_model1_4));
                                return;
                            default:
                                return;
                        }
                        showHintWhileCapturing(useBlueTheme
                                ? getResources().getString(R.string.eye_model1_1_blue)
                                : getResources().getString(R.string.eye_model1_1));
                    });
                } else {
                    firstStagePassed = true;
                }
            } else if (selectedState != 1 || !(maxProbability >= catStageOneThreshold)) {
                runOnUiThread(new InferenceRunnable(this, selectedState));
            } else {
                firstStagePassed = true;
            }
            if (firstStagePassed) {
                // Detection runs only after stage one passed, on the buffer already used by the
                // classifier.
                ArrayList<EyeDetection> eyeDetections = eyeDetector.detect(stageOneBuffer);
                EyeDetection bestEye = eyeDetections.size() > 0 ? eyeDetections.get(0) : null;
                if (bestEye != null) {
                    // Box edges are converted from fractions to pixels of the square crop, giving
                    // the rectangle later passed to the native cropper.
                    croppedEyeRect.left = (new RectF(bestEye.location)).left * scaleX;
                    croppedEyeRect.top = (new RectF(bestEye.location)).top * scaleY;
                    croppedEyeRect.right = (new RectF(bestEye.location)).right * scaleX;
                    croppedEyeRect.bottom = (new RectF(bestEye.location)).bottom * scaleY;
                    // Eye width in crop pixels: a box 0.25 of the frame wide in a 1080-pixel crop
                    // gives 270, which must lie between minEyeWidth and maxEyeWidth inclusive.
                    float eyeWidth = (new RectF(bestEye.location)).width() * scaleX;
                    new RectF(bestEye.location).height();
                    if (eyeWidth >= minEyeWidth && eyeWidth <= maxEyeWidth) {
                        sizeInRange = true;
                    } else {
                        runOnUiThread(() -> {
                            autoGuideView.setVisibility(View.VISIBLE);
                            // A too-narrow eye and a too-wide eye get different hints, so the user
                            // knows whether to move closer or farther.
                            if (eyeWidth < minEyeWidth) {
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model4_1_blue)
                                        : getResources().getString(R.string.eye_model4_1));
                            } else {
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model4_2_blue)
                                        : getResources().getString(R.string.eye_model4_2));
                            }
                        });
                        sizeInRange = false;
                    }
                    if (sizeInRange) {
                        // The right eye is the target while it is available and not yet captured:
                        // the detection must carry label 1 and a confidence at or above
                        // rightEyeThreshold, and a wrong label or a low score both show the same
                        // right-eye hint.
                        if (!hasRightEye && isRightEyeAvailable()) {
                            if (!bestEye.label.equals("1")) {
                                runOnUiThread(() -> {
                                    autoGuideView.setVisibility(View.VISIBLE);
                                    showHintWhileCapturing(useBlueTheme
                                            ? getResources().getString(R.string.eye_model2_1_blue)
                                            : getResources().getString(R.string.eye_model2_1));
                                });
                            } else if (!(bestEye.confidence.floatValue() >= rightEyeThreshold)) {
                                runOnUiThread(() -> {
                                    showHintWhileCapturing(useBlueTheme
                                            ? getResources().getString(R.string.eye_model2_1_blue)
                                            : getResources().getString(R.string.eye_model2_1));
                                    autoGuideView.setVisibility(View.VISIBLE);
                                });
                            } else {
                                secondStagePassed = true;
                            }
                        } else if (!hasLeftEye && isLeftEyeAvailable()) {
                            if (!bestEye.label.equals("0")) {
                                runOnUiThread(() -> {
                                    autoGuideView.setVisibility(View.VISIBLE);
                                    showHintWhileCapturing(useBlueTheme
                                            ? getResources().getString(R.string.eye_model2_2_blue)
                                            : getResources().getString(R.string.eye_model2_2));
                                });
                            } else if (!(bestEye.confidence.floatValue() >= leftEyeThreshold)) {
                                runOnUiThread(() -> {
                                    autoGuideView.setVisibility(View.VISIBLE);
                                    showHintWhileCapturing(useBlueTheme
                                            ? getResources().getString(R.string.eye_model2_2_blue)
                                            : getResources().getString(R.string.eye_model2_2));
                                });
                            } else {
                                secondStagePassed = true;
                            }
                        }
                    }
                }
            }
            if (firstStagePassed && secondStagePassed && sizeInRange) {
                // The native call cuts the eye rectangle out of the square crop and returns the
                // input buffer for the five-class stage.
                ByteBuffer cropBuffer = extractAndResizeBitmapToByteBuffer(croppedBitmap, croppedEyeRect);
                cropBuffer.order(ByteOrder.nativeOrder());
                ArrayList<Float> stage3Probabilities = stageTwoClassifier.classify(5, cropBuffer);
                float maxProb2 = Collections.max(stage3Probabilities);
                int dayOpenClose = -1;
                for (int idx = 0; idx < stage3Probabilities.size(); idx++) {
                    if (maxProb2 - stage3Probabilities.get(idx) < 1.0E-5d) {
                        dayOpenClose = idx;
                        break;
                    }
                }
                // Only class 4 at or above stageThreeThreshold passes; class 4 below the threshold
                // still reaches the hint switch and shows the eye_model3_5 text.
                if (dayOpenClose == 4 && maxProb2 >= stageThreeThreshold) {
                    thirdStagePassed = true;
                } else {
                    int state2 = dayOpenClose;
                    runOnUiThread(() -> {
                        autoGuideView.setVisibility(View.VISIBLE);
                        switch (state2) {
                            case 0:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model3_1_blue)
                                        : getResources().getString(R.string.eye_model3_1));
                                break;
                            case 1:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model3_2_blue)
                                        : getResources().getString(R.string.eye_model3_2));
                                break;
                            case 2:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model3_3_blue)
                                        : getResources().getString(R.string.eye_model3_3));
                                break;
                            case 3:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model3_4_blue)
                                        : getResources().getString(R.string.eye_model3_4));
                                break;
                            case 4:
                                showHintWhileCapturing(useBlueTheme
                                        ? getResources().getString(R.string.eye_model3_5_blue)
                                        : getResources().getString(R.string.eye_model3_5));
                                break;
                        }
                    });
                }
            }
            // All three stages passed: isSubmitting stops analyzeFrame and the analyzer from
            // taking more frames, and ownership of croppedBitmap passes to onEyeCaptured, which is
            // why it is not freed on this path.
            if (firstStagePassed && thirdStagePassed && secondStagePassed) {
                isSubmitting = true;
                Runnable eyeSaveTask = () -> onEyeCaptured(croppedBitmap);
                synchronized (this) {
                    if (inference3Handler != null) inference3Handler.post(eyeSaveTask);
                }
                // The proxy is closed and the gate reopened only after a second, giving
                // onEyeCaptured time to save the file and update hasRightEye or hasLeftEye.
                handler.postDelayed(() -> {
                    analysisReady = true;
                    imageProxy.close();
                }, 1000L);
                return;
            }
            // The frame failed a stage, so the crop is freed here; only a saved frame keeps it.
            croppedBitmap.recycle();
            // Lower Android versions get a longer pause between analyzed frames
            int defaultTime = 10;
            if (androidVersionTier == 0) {
                defaultTime = 10;
            } else if (androidVersionTier == 1) {
                defaultTime = 50;
            } else {
                defaultTime = 100;
            }
            // analysisReady stays false until this runs, so the chosen delay spaces out
            // consecutive analysed frames.
            handler.postDelayed(() -> {
                analysisReady = true;
                imageProxy.close();
            }, defaultTime);
            return;
        }
        // Paused or restarting path: the frame is released after a fixed 100 ms and the crop
        // freed.
        handler.postDelayed(() -> {
            analysisReady = true;
            imageProxy.close();
            if (croppedBitmap != null) croppedBitmap.recycle();
        }, 100);
    }

    /**
     * Ends the first-run guide: when the selection popup has not been confirmed in this session it
     * opens with both boxes unchecked, otherwise the selection is taken from the available eyes;
     * the guide is marked as seen and camera permission is requested if missing.
     */
    public final void onGuideCompleteClick(View view) {
        if (!context.getSharedPreferences("CyvizoHos", MODE_PRIVATE).getBoolean("PopEyeGuid", false)) {
            popEyeSelectView.setVisibility(View.VISIBLE);
            rightEyeSelected = false;
            leftEyeSelected = false;
        } else {
            popEyeSelectView.setVisibility(View.GONE);
            rightEyeSelected = isRightEyeAvailable();
            leftEyeSelected = isLeftEyeAvailable();
        }
        guideEye6Layout.setVisibility(View.GONE);
        new ModelVersionStore(context).put("GuildEYE", true);
        searchParentView.setVisibility(View.VISIBLE);
        if (!hasPermissions()) {
            cameraEnableButton.performClick();
        }
        trackGuideStep(5);
    }

    /**
     * Applies the eye-selection popup: with nothing checked it does nothing, and when a captured
     * eye would be left out a confirmation dialog answers through onSelectValidationResult
     * instead.
     */
    public final void onEyeSelectConfirmClick(View view) {
        if (!rightEyeSelected && !leftEyeSelected) {
            return;
        }
        mixpanelScreen("Click_EyePartSelectionStart");
        // The dialog is only needed when both eyes are available, the new selection omits one of
        // them, and at least one eye is already captured; the captured, still selected eye picks
        // which dialog text is used.
        if (isRightEyeAvailable() && isLeftEyeAvailable() && (!rightEyeSelected || !leftEyeSelected) && (hasRightEye || hasLeftEye)) {
            if (rightEyeSelected && hasRightEye) {
                ConfirmDialog.show(this, getString(R.string.select_left_validation_title), getString(R.string.select_left_validation_content), getString(R.string.confrim), getString(R.string.common_cancel), selectCancelListener);
                return;
            }
            if (leftEyeSelected && hasLeftEye) {
                ConfirmDialog.show(this, getString(R.string.select_right_validation_title), getString(R.string.select_right_validation_content), getString(R.string.confrim), getString(R.string.common_cancel), selectCancelListener);
                return;
            }
        }
        // A deselected eye loses its captured flag, so it is neither counted as done nor uploaded.
        if (!rightEyeSelected) hasRightEye = false;
        if (!leftEyeSelected) hasLeftEye = false;
        new ModelVersionStore(context).put("EyeRightSelect", rightEyeSelected);
        new ModelVersionStore(context).put("EyeLeftSelect", leftEyeSelected);
        popEyeSelectView.setVisibility(View.GONE);
        new ModelVersionStore(context).put("PopEyeGuid", true);
        updateEyeStatusView();
        // Until a result has been stored under EyeResult, and outside the blue theme, the capture
        // button is highlighted with a pulsing circle for three seconds.
        if (!context.getSharedPreferences("CyvizoHos", MODE_PRIVATE).getBoolean("EyeResult", false) && !useBlueTheme) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha3);
            introCircleView.startAnimation(animation);
            introCircleView.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                introCircleView.clearAnimation();
                introCircleView.setVisibility(View.GONE);
            }, 3000L);
        }
    }

    /**
     * Closing the selection popup only hides it once a selection has been confirmed in this
     * session; before that, a confirmation dialog handled by closeDialogListener is shown.
     */
    public final void onEyeSelectCloseClick(View view) {
        mixpanelScreen("Click_EyePartSelectionClose");
        SharedPreferences prefs = context.getSharedPreferences("CyvizoHos", MODE_PRIVATE);
        if (prefs.getBoolean("PopEyeGuid", false)) {
            popEyeSelectView.setVisibility(View.GONE);
        } else {
            ConfirmDialog.show(this, getString(R.string.pop_eyeselect_title), getString(R.string.pop_eyeselect_content), 22, closeDialogListener);
        }
    }

    /**
     * Native: converts the 320 by 320 frame into the buffer used by the stage-one classifier and
     * the eye detector; processFrame then sets its byte order to native.
     */
    public native ByteBuffer bitmapToByteBuffer(Bitmap bitmap);

    /**
     * Validates the license JSON and intent extras, chooses layout and theme, reads the views,
     * then requests the per-pet-type detection configuration; without a valid license or pet type
     * the screen closes right away.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.currentTimeMillis();
        Bundle intentExtras = getIntent().getExtras();
        // The license comes as a JSON string under ttConf and must contain the six keys checked
        // below; any missing key or JSON error shows the same toast and finishes.
        String licenseJson = intentExtras.getString("ttConf");
        if (licenseJson == null || licenseJson.isEmpty()) {
            Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            JSONObject configObj = new JSONObject(licenseJson);
            boolean missingConfig = configObj.isNull("service_region")
                    || configObj.isNull("service_host")
                    || configObj.isNull("clientId")
                    || configObj.isNull("clientKeyId")
                    || configObj.isNull("clientKeySecret")
                    || configObj.isNull("clientKey");
            if (missingConfig) {
                Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String serviceRegion = configObj.getString("service_region");
            String ttHost = configObj.getString("service_host");
            String vendorId = configObj.getString("clientId");
            char[] clientIdChars = configObj.getString("clientKeyId").toCharArray();
            char[] clientSecretChars = configObj.getString("clientKeySecret").toCharArray();
            configObj.getString("clientKey").toCharArray();
            // One vendor id turns on only the certification mark; another also switches to the
            // blue theme, which every later layout and drawable choice depends on.
            if (vendorId.equals("fieldcrest")) showGovCertMark = true;
            sdkConfig = new LicenseConfig(serviceRegion, ttHost, vendorId, clientIdChars, clientSecretChars);
            if (vendorId.equals("harborline")) {
                useBlueTheme = true;
                showGovCertMark = true;
            }
        } catch (JSONException e) {
            Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // ioExecutor and sdkHelper are created before any view work so callbacks built later can
        // rely on them.
        ioExecutor = Executors.newSingleThreadExecutor();
        sdkHelper = new EyeUploadCallback(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Compact layout is used only on screens at least 1080 pixels wide whose width exceeds 360
        // dp: 1080 pixels at density 3.0 gives exactly 360 dp and keeps the normal layout, while
        // 1440 pixels at 3.5 gives 411 dp and switches.
        if (width >= 1080) {
            Point currentSize = getDisplaySize();
            float density = getResources().getDisplayMetrics().density;
            int dpSize = (int) (currentSize.x / density);
            if (dpSize > 360) {
                setCompactLayout(true);
            } else {
                setCompactLayout(false);
            }
        } else {
            setCompactLayout(false);
        }
        // petType is required because model thresholds, hints, animations and the upload endpoint
        // all depend on it.
        petType = intentExtras.getString("petType");
        petName = intentExtras.getString("petName");
        petPhotoUrl = intentExtras.getString("petPhoto");
        petId = intentExtras.getString("petId");
        userId = intentExtras.getString("userId");
        guideUrl = intentExtras.getString("guideUrl");
        analyticsEnabled = intentExtras.getBoolean("isAnalysisEnabled", false);
        flashOn = intentExtras.getBoolean("isFlashMode", false);
        intentExtras.getBoolean("isContinuousShooting", false);
        if (petType == null) {
            finish();
            return;
        }
        // The extra is consulted only when the vendor id did not already turn the mark on, so it
        // can add the mark but never remove it.
        if (!showGovCertMark) showGovCertMark = intentExtras.getBoolean("showGovCertMark", false);
        // Optional pet details are kept only when passed as strings; uploadEyeImages adds each
        // non-null one as a form field.
        if (intentExtras.containsKey("petBirthday")) {
            Object petBirthdayObj = intentExtras.get("petBirthday");
            if (petBirthdayObj instanceof String) petBirthday = (String) petBirthdayObj;
        }
        if (intentExtras.containsKey("petBreedName")) {
            Object petBreedNameObj = intentExtras.get("petBreedName");
            if (petBreedNameObj instanceof String) petBreedName = (String) petBreedNameObj;
        }
        if (intentExtras.containsKey("petGender")) {
            Object petGenderObj = intentExtras.get("petGender");
            if (petGenderObj instanceof String) petGender = (String) petGenderObj;
        }
        if (intentExtras.containsKey("petAdditionalInfo")) {
            Object petAdditionalInfoObj = intentExtras.get("petAdditionalInfo");
            if (petAdditionalInfoObj instanceof String) petAdditionalInfo = (String) petAdditionalInfoObj;
        }
        // The guideInit extra clears the GuildEYE flag, so setupListeners shows the first-run
        // guide again.
        if (intentExtras.getBoolean("guideInit", false)) {
            SharedPreferences.Editor prefEditor = context.getSharedPreferences("CyvizoHos", MODE_PRIVATE).edit();
            prefEditor.putBoolean("GuildEYE", false);
            prefEditor.apply();
        }
        // The blue theme has its own standard and compact layouts; other themes always use the
        // same layout.
        if (useBlueTheme) {
            if (isStandardLayout()) {
                setContentView(R.layout.activity_eyecamera_samsung);
            } else {
                setContentView(R.layout.activity_eyecamera_s_samsung);
            }
        } else {
            isStandardLayout();
            setContentView(R.layout.activity_eyecamera);
            findViewById(R.id.circle_out2);
            RelativeLayout mainContainer = findViewById(R.id.main_container);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 23 the status bar is drawn opaque black instead of translucent.
        if (sdkInt < 23) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        // PopEyeGuid is reset on every launch, so finishing the guide opens the eye-selection
        // popup and closing it first asks for confirmation.
        SharedPreferences.Editor sp = context.getSharedPreferences("CyvizoHos", MODE_PRIVATE).edit();
        sp.putBoolean("PopEyeGuid", false);
        sp.apply();
        apiClient = new ApiClient();
        eyeModeVideoLayout = findViewById(R.id.eyemode_video);
        introCircleView = findViewById(R.id.intro_circle);
        screenShotLayout = findViewById(R.id.ScreenShotLayout);
        autoGuideView = findViewById(R.id.auto_guideview);
        pickCardView = findViewById(R.id.pickcardview);
        captureButton = findViewById(R.id.capture_button);
        sendButton = findViewById(R.id.send_btn);
        pauseCardView = findViewById(R.id.pausecardview);
        pauseButton = findViewById(R.id.pause_button);
        progressBar = findViewById(R.id.lenz_progressBar_auto);
        cameraLensButton = findViewById(R.id.camera_lens_btn);
        if (useBlueTheme) {
            captureButton.setBackgroundResource(R.drawable.capture_default_blue);
            introCircleView.setBackgroundResource(R.drawable.capture_on_blue);
            pauseButton.setBackgroundResource(R.drawable.capture_on_blue);
            cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result_blue);
        }
        // A missing pet id is replaced by a fixed placeholder because the upload always sends a
        // petId field.
        if (petId == null) petId = "petId";
        // Tier example: API 33 gives 0, API 30 gives 1, API 28 gives 2.
        if (sdkInt > 31) {
            androidVersionTier = 0;
        } else {
            androidVersionTier = sdkInt > 29 ? 1 : 2;
        }
        findViews();
        // Asks the service for the eye detection configuration for this pet type; the response is
        // handled asynchronously by ConfigResponseCallback.
        String url = ApiUrlBuilder.build(new StringBuilder().append(sdkConfig.serviceHost).append("/sdk/v1/diagnosis/conf?petType="), petType, "&part=EYE&sdkVersion=3");
        ApiClient apiClient = this.apiClient;
        ConfigResponseCallback responseCallback = new ConfigResponseCallback(this);
        apiClient.getClass();
        Request request = new Request.Builder().url(url).build();
        apiClient.httpClient.newCall(request).enqueue(new ConfigCallbackWrapper(responseCallback));
        // Back presses go through EyeCameraBackHandler instead of finishing directly.
        getOnBackPressedDispatcher().addCallback(this, new EyeCameraBackHandler(this));
        mixpanelScreen("View_EyeCheckStart");
    }

    /**
     * Looks up every view used later and applies theme and language variants; it must run after
     * setContentView and before setupListeners, which registers listeners on these fields.
     */
    public final void findViews() {
        dogLoadingAnimation = findViewById(R.id.check_loading);
        catLoadingAnimation = findViewById(R.id.check_loading_cat);
        pickJointCompleteLayout = findViewById(R.id.pop_joint_complete);
        pickJointCompleteConfirmView = findViewById(R.id.pop_joint_complete_confirm);
        // An empty listener makes the overlay consume taps so they do not reach the camera
        // controls beneath it; the same is done for the guide popup, loading screen and selection
        // popup.
        pickJointCompleteLayout.setOnClickListener(view -> {
        });
        pickJointCompleteConfirmView.setOnClickListener(this::onJointCompleteConfirmClick);
        searchParentView = findViewById(R.id.search_parentview);
        circleOutView = findViewById(R.id.circle_out);
        circleInView = findViewById(R.id.circle_in);
        alphaView = findViewById(R.id.alphaview);
        pppLayout = findViewById(R.id.ppp);
        pppChildLayout = findViewById(R.id.ppp_child);
        allowPermissionText = findViewById(R.id.allow_camera_ment);
        viewPager = findViewById(R.id.viewpager);
        dotsIndicatorLayout = findViewById(R.id.dots_indicator_parentview);
        petPhotoCardView = findViewById(R.id.pet_photo_cardview);
        petPhotoView = findViewById(R.id.pet_photo);
        petNameView = findViewById(R.id.pet_name);
        closeButton = findViewById(R.id.close);
        // The pet header is hidden in the blue theme or without a name; with no photo a per-type
        // placeholder is shown, otherwise the photo is reloaded from the extras, accepting a URL
        // string or a drawable id, with memory and network caching turned off.
        if (useBlueTheme || petName == null) {
            petPhotoCardView.setVisibility(View.GONE);
            petNameView.setText("");
        } else {
            petNameView.setText(petName);
            if (petPhotoUrl == null || petPhotoUrl.equals("")) {
                if (petType.equals("DOG")) {
                    Picasso.get().load(R.drawable.dog_none_3).fit().centerCrop().into(petPhotoView);
                } else {
                    Picasso.get().load(R.drawable.cat_none_3).fit().centerCrop().into(petPhotoView);
                }
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null && bundle.containsKey("petPhoto")) {
                    Object petPhotoObj = bundle.get("petPhoto");
                    if (petPhotoObj instanceof String) {
                        Picasso.get().load((String) petPhotoObj).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(petPhotoView);
                    } else if (petPhotoObj instanceof Integer) {
                        Picasso.get().load(((Integer) petPhotoObj).intValue()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(petPhotoView);
                    }
                }
            }
        }
        previewView = findViewById(R.id.view_finder);
        LinearLayout imageMenu = findViewById(R.id.eyemode_image_menu);
        rightEyeNowView = findViewById(R.id.eye_r_now);
        rightEyeView = findViewById(R.id.right_eye);
        leftEyeNowView = findViewById(R.id.eye_l_now);
        leftEyeView = findViewById(R.id.left_eye);
        bubbleEditView = findViewById(R.id.bubble_edit);
        checkAgainButton = findViewById(R.id.pc_check_again);
        eyeRightLayout = findViewById(R.id.eye_r_p);
        eyeLeftLayout = findViewById(R.id.eye_l_p);
        pickCompleteView = findViewById(R.id.pick_completeview);
        refreshButton = findViewById(R.id.refresh_btn);
        cameraEnableButton = findViewById(R.id.camera_enable_btn);
        flashButton = findViewById(R.id.flash_btn);
        flashImage = findViewById(R.id.flash_image);
        frontChangeButton = findViewById(R.id.front_change_btn);
        ImageView changeImage = findViewById(R.id.change_image);
        guideButton = findViewById(R.id.guide_btn);
        popGuideButton = findViewById(R.id.pop_guide_btn);
        loadingParentView = findViewById(R.id.loadingparentview);
        loadingMessageView = findViewById(R.id.loading_ment);
        loadingProgress = findViewById(R.id.loading_progressbar);
        loadingTitleView = findViewById(R.id.loading_title_ment);
        loadingPercentView = findViewById(R.id.loading_percent);
        loadingPercentUnitView = findViewById(R.id.loading_percent_unit);
        loadingTitle1View = findViewById(R.id.camera_loading_title1_txt);
        loadingMarkView = findViewById(R.id.loading_mark);
        // The blue theme turns the loading screen white and recolours its texts and progress
        // indicator.
        if (useBlueTheme) {
            loadingParentView.setBackgroundColor(Color.parseColor("#ffffff"));
            loadingTitleView.setTextColor(Color.parseColor("#111111"));
            loadingMessageView.setTextColor(Color.parseColor("#535353"));
            loadingPercentView.setTextColor(Color.parseColor("#1495f3"));
            loadingPercentUnitView.setTextColor(Color.parseColor("#1495f3"));
            loadingTitle1View.setTextColor(Color.parseColor("#535353"));
            loadingProgress.setIndicatorColor(Color.parseColor("#1495f3"));
            loadingProgress.setTrackColor(Color.parseColor("#eaebed"));
            bubbleEditView.setBackgroundResource(R.drawable.bubble_edit_blue);
        }
        noiseView = findViewById(R.id.noiseview);
        noiseViewParent = findViewById(R.id.noiseview_parent);
        bottomErrorDiagLayout = findViewById(R.id.bottom_error_diagpopup);
        errorDiagConfirmView = findViewById(R.id.error_diag_confirm);
        // The result sheet is controlled through this behaviour; onFrameResult expands it and the
        // confirm button collapses it.
        sheetBehavior = BottomSheetBehavior.from(bottomErrorDiagLayout);
        backgroundView = findViewById(R.id.bg);
        if (useBlueTheme) {
            errorDiagConfirmView.setBackgroundResource(R.drawable.round_radius_30_1495f3);
            errorDiagConfirmView.setTextColor(Color.parseColor("#ffffff"));
        }
        cameraAllowView = findViewById(R.id.camera_allow_view);
        popEyeSelectView = findViewById(R.id.pop_eye_selectview);
        popEyeSelectNoView = findViewById(R.id.pop_eye_select_no);
        selectRightEyeLayout = findViewById(R.id.select_eye1);
        selectRightEyeCheck = findViewById(R.id.select_eye1_check);
        selectRightEyeImage = findViewById(R.id.select_eye_r_img);
        selectRightEyeText = findViewById(R.id.select_eye_r_txt);
        selectLeftEyeLayout = findViewById(R.id.select_eye2);
        selectLeftEyeCheck = findViewById(R.id.select_eye2_check);
        selectLeftEyeImage = findViewById(R.id.select_eye_l_img);
        selectLeftEyeText = findViewById(R.id.select_eye_l_txt);
        popFlashText = findViewById(R.id.pop_flash_txt);
        popFlashSelect = findViewById(R.id.pop_flash_select);
        popEyeSelectYesView = findViewById(R.id.pop_eye_select_yes);
        popGuideLayout = findViewById(R.id.pop_guide);
        popGuideOpenView = findViewById(R.id.pop_guide_open);
        popGuideCloseView = findViewById(R.id.pop_guide_close);
        popGuideLayout.setOnClickListener(view -> {
        });
        if (useBlueTheme) {
            popGuideOpenView.setBackgroundResource(R.drawable.round_radius_10_1495f3);
            popGuideOpenView.setTextColor(Color.parseColor("#ffffff"));
        }
        showHtml(popFlashText, getResources().getString(R.string.v4_pop_eye_6));
        // Opens the web guide when a guide URL was passed and the built-in guide otherwise, and
        // records that the guide has been seen so the close button stops offering it.
        popGuideOpenView.setOnClickListener(view -> {
            popGuideLayout.setVisibility(View.GONE);
            Intent bodyMode = guideUrl == null
                    ? new Intent(this, GuideActivity.class).putExtra("petType", petType).putExtra("loadType", "EYE")
                    : new Intent(this, GuideWebActivity.class).putExtra("guideUrl", guideUrl).putExtra("loadType", "EYE");
            startActivity(bodyMode);
            guideOpenedFromCapture = false;
            guideOpened = true;
        });
        popGuideCloseView.setOnClickListener(this::onGuideCloseClick);
        guide3BubbleView = findViewById(R.id.guide3_bubble);
        // Korean keeps the default result-button artwork; other languages switch several buttons
        // and bubbles to English artwork unless the blue theme is active.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("ko") || language.equals("KO")) {
            if (useBlueTheme) {
                cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            } else {
                cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result);
            }
        } else if (!useBlueTheme) {
            checkAgainButton.setBackgroundResource(R.drawable.common_check_again_en);
            bubbleEditView.setBackgroundResource(R.drawable.bubble_edit_en);
            ImageView select3Image = findViewById(R.id.guide3_select);
            guide3BubbleView.setBackgroundResource(R.drawable.bubble_edit_en);
            select3Image.setBackgroundResource(R.drawable.common_check_again_en);
            cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result_en);
        }
        if (showGovCertMark) {
            loadingTitle1View.setVisibility(View.VISIBLE);
            loadingMarkView.setVisibility(View.VISIBLE);
        } else {
            loadingTitle1View.setVisibility(View.GONE);
            loadingMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches every click handler, chooses the loading animation for the pet type, syncs the eye
     * views and, when the guide has not been seen, plays the four-page first-run guide; it needs
     * findViews to have run first.
     */
    public final void setupListeners() {
        searchParentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        loadingParentView.setOnClickListener(view -> {
        });
        // The close button is ignored while the loading screen is up; a running capture is paused
        // first so the exit dialog never appears over an active capture.
        closeButton.setOnClickListener(view -> {
            if (loadingParentView.getVisibility() == View.VISIBLE) return;
            if (isCapturing) {
                pauseButton.performClick();
            }
            // The 100 ms delay lets the pause take effect before the exit decision; an exit dialog
            // is shown only when a selected eye was already captured, the guide popup only when
            // capture was pressed before any guide was opened, and otherwise the screen closes.
            handler.postDelayed(() -> {
                capturing = 0;
                if (rightEyeSelected && leftEyeSelected) {
                    if (hasRightEye || hasLeftEye) {
                        ConfirmDialog.show(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), exitDialogListener);
                        return;
                    }
                    if (guideOpenedFromCapture) {
                        popGuideLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if (rightEyeSelected) {
                    if (hasRightEye) {
                        ConfirmDialog.show(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), exitDialogListener);
                        return;
                    }
                    if (guideOpenedFromCapture) {
                        popGuideLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if (leftEyeSelected) {
                    if (hasLeftEye) {
                        ConfirmDialog.show(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), exitDialogListener);
                        return;
                    }
                    if (guideOpenedFromCapture) {
                        popGuideLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                finish();
            }, 100);
        });
        // Opens the image review for the right eye when it has been captured; imageCheck marks
        // which images exist, for example right and left captured gives true, true with imageCount
        // 2, and the result returns through onActivityResult with request 5003.
        rightEyeView.setOnClickListener(view -> {
            if (isCapturing) {
                pauseButton.performClick();
                return;
            }
            boolean[] imageCheck = new boolean[2];
            if (hasRightEye) {
                rightEyeView.setEnabled(false);
                imageCheck[0] = true;
                int imageCount = 1;
                if (hasLeftEye && isLeftEyeAvailable()) {
                    imageCount = 2;
                    imageCheck[1] = true;
                } else {
                    imageCheck[1] = false;
                }
                // Analysis is halted while the review is open; onActivityResult reopens it after a
                // second.
                analysisReady = false;
                startActivityForResult(new Intent(this, ImageCheckActivity.class)
                        .putExtra("imageCount", imageCount)
                        .putExtra("position", 0)
                        .putExtra("orientation", "right")
                        .putExtra("ImageCheck", imageCheck), 5003);
            }
        });
        // Same as the right-eye thumbnail, but opens the review at position 1; the right-eye entry
        // is only counted when that eye is captured and available.
        leftEyeView.setOnClickListener(view -> {
            if (isCapturing) {
                pauseButton.performClick();
                return;
            }
            boolean[] imageCheck = new boolean[2];
            if (hasLeftEye) {
                leftEyeView.setEnabled(false);
                int imageCount = 1;
                if (hasRightEye && isRightEyeAvailable()) {
                    imageCount = 2;
                    imageCheck[0] = true;
                } else {
                    imageCheck[0] = false;
                }
                analysisReady = false;
                imageCheck[1] = true;
                startActivityForResult(new Intent(this, ImageCheckActivity.class)
                        .putExtra("imageCount", imageCount)
                        .putExtra("position", 1)
                        .putExtra("orientation", "left")
                        .putExtra("ImageCheck", imageCheck), 5003);
            }
        });
        // Reopens the eye-selection popup prefilled from the available eyes; isBusy may itself
        // stop a running capture, and returning true then blocks the popup.
        checkAgainButton.setOnClickListener(view -> {
            if (isCapturing || !hasPermissions() || isBusy()) return;
            popEyeSelectView.setVisibility(View.VISIBLE);
            rightEyeSelected = isRightEyeAvailable();
            leftEyeSelected = isLeftEyeAvailable();
            updateEyeSelectionUi();
        });
        // Tapping send during a capture only pauses it; otherwise the button is disabled before
        // uploading so a second tap cannot start a second upload.
        sendButton.setOnClickListener(view -> {
            if (isCapturing) {
                pauseButton.performClick();
                return;
            }
            try {
                sendButton.setEnabled(false);
                uploadEyeImages();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
        refreshButton.setOnClickListener(view -> resetToPreview());
        // Toggles the torch on the back camera only; the torch state reported by CameraFlashHelper
        // counts as on when non-null and non-zero.
        flashButton.setOnClickListener(view -> {
            if (isFrontCamera || leftDuringCapture) return;
            if (!hasPermissions()) {
                Toast.makeText(this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFlashBusy) return;
            isFlashBusy = true;
            if (CameraFlashHelper.getTorchState(camera) != null && CameraFlashHelper.getTorchState(camera) != 0) {
                flashOn = false;
                camera.getCameraControl().enableTorch(false);
                flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                popFlashSelect.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            } else {
                // Switching the torch off and then on from the current control forces the on state
                // to be applied even if the reported state was stale.
                cameraControl.enableTorch(false);
                cameraControl.enableTorch(true);
                flashOn = true;
                flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                popFlashSelect.setBackgroundResource(R.drawable.v4_btn_toggle_on);
            }
            handler.postDelayed(() -> isFlashBusy = false, 500);
        });
        // Switches lenses by flipping isFrontCamera and rebinding; the flash icon is refreshed a
        // second later, after the delayed bind has produced a new camera.
        frontChangeButton.setOnClickListener(view -> {
            if (isCapturing || leftDuringCapture || isBusy()) return;
            if (!hasPermissions()) {
                Toast.makeText(this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFlashBusy || isSelfieBusy) return;
            isSelfieBusy = true;
            isFrontCamera = !isFrontCamera;
            startCamera();
            handler.postDelayed(() -> {
                if (CameraFlashHelper.getTorchState(camera) != null && CameraFlashHelper.getTorchState(camera) != 0) {
                    flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                } else {
                    flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                }
            }, 1000);
            handler.postDelayed(() -> isSelfieBusy = false, 2000);
        });
        // Opens the guide and disables the button until onResume re-enables it, so repeated taps
        // cannot open several guide screens.
        guideButton.setOnClickListener(view -> {
            if (isCapturing || isBusy()) return;
            guideButton.setEnabled(false);
            Intent bodyMode = guideUrl != null
                    ? new Intent(this, GuideWebActivity.class).putExtra("guideUrl", guideUrl).putExtra("loadType", "EYE")
                    : new Intent(this, GuideActivity.class).putExtra("petType", petType).putExtra("loadType", "EYE");
            startActivity(bodyMode);
            guideOpenedFromCapture = false;
            guideOpened = true;
        });
        // Collapses the result sheet through its confirm button, which also schedules
        // retryCapture, then opens the guide 300 ms later once the sheet has moved away.
        popGuideButton.setOnClickListener(view -> {
            mixpanelScreen("Click_EyeErrorGuideClick");
            errorDiagConfirmView.performClick();
            handler.postDelayed(() -> {
                Intent bodyMode = guideUrl != null
                        ? new Intent(this, GuideWebActivity.class).putExtra("guideUrl", guideUrl).putExtra("loadType", "EYE")
                        : new Intent(this, GuideActivity.class).putExtra("petType", petType).putExtra("loadType", "EYE");
                startActivity(bodyMode);
                guideOpenedFromCapture = false;
                guideOpened = true;
            }, 300);
        });
        // The result arrives in onRequestPermissionsResult, which either reveals the camera UI or
        // opens the app settings.
        cameraEnableButton.setOnClickListener(view ->
            ActivityCompat.requestPermissions(this, permissions, requestCode)
        );
        sheetBehavior.addBottomSheetCallback(new BottomSheetListener(this));
        if (petType.equals("DOG")) {
            dogLoadingAnimation.setVisibility(View.VISIBLE);
            catLoadingAnimation.setVisibility(View.GONE);
        } else {
            dogLoadingAnimation.setVisibility(View.GONE);
            catLoadingAnimation.setVisibility(View.VISIBLE);
        }
        popEyeSelectView.setOnClickListener(view -> {
        });
        popEyeSelectNoView.setOnClickListener(this::onEyeSelectCloseClick);
        // Each tap flips one checkbox; the confirm button turns grey when neither eye is selected.
        selectRightEyeLayout.setOnClickListener(view -> {
            mixpanelScreen("Click_SelectRightEye");
            rightEyeSelected = !rightEyeSelected;
            updateEyeSelectionUi();
        });
        selectLeftEyeLayout.setOnClickListener(view -> {
            mixpanelScreen("Click_SelectLeftEye");
            leftEyeSelected = !leftEyeSelected;
            updateEyeSelectionUi();
        });
        popFlashSelect.setOnClickListener(view -> flashButton.performClick());
        popEyeSelectYesView.setOnClickListener(this::onEyeSelectConfirmClick);
        updateEyeStatusView();
        updateEyeSelectionUi();
        // First-run guide: pages 1, 2, 3 and the final page each advance on tap, stopping the
        // previous hand animation and reporting the step, and the final page ends in
        // onGuideCompleteClick.
        if (!context.getSharedPreferences("CyvizoHos", MODE_PRIVATE).getBoolean("GuildEYE", false)) {
            pickCompleteView.setVisibility(View.GONE);
            eyeRightLayout.setVisibility(View.VISIBLE);
            eyeLeftLayout.setVisibility(View.VISIBLE);
            rightEyeNowView.setVisibility(View.VISIBLE);
            leftEyeNowView.setVisibility(View.INVISIBLE);
            ImageView guide1ImageView = findViewById(R.id.guide1_img1);
            TextView guide1TextView = findViewById(R.id.guide1_img_txt);
            TextView guidePopFlashTextView = findViewById(R.id.guide_pop_flash_txt);
            ImageView guide1Check = findViewById(R.id.guide1_check_img1);
            ImageView guide2ImageView = findViewById(R.id.guide2_img);
            RelativeLayout guide2TextLayout = findViewById(R.id.g2_1);
            guideEye1Layout = findViewById(R.id.activity_guide_eye1);
            guideEye1Text = findViewById(R.id.guide_eye1_txt);
            handAnimation1 = findViewById(R.id.handloading1_eye);
            guideEye2Layout = findViewById(R.id.activity_guide_eye2);
            guideEye2Text = findViewById(R.id.guide_eye2_txt);
            handAnimation2 = findViewById(R.id.handloading2_eye);
            guideEye3Layout = findViewById(R.id.activity_guide_eye3);
            guideEye3Text = findViewById(R.id.guide_eye3_txt);
            handAnimation3 = findViewById(R.id.handloading3_eye);
            guideEye6Layout = findViewById(R.id.activity_guide_eye6);
            guideEye6Text = findViewById(R.id.guide_eye6_1_txt);
            TextView guide6Text2 = findViewById(R.id.guide_eye6_2_txt);
            String guide6Text2Str = getResources().getString(R.string.camera_guide1_8);
            guide6Text2.setText(guide6Text2Str);
            if (useBlueTheme) {
                guide1Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                guide1ImageView.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
                guide2ImageView.setBackgroundResource(R.drawable.capture_default_blue);
                guide3BubbleView.setBackgroundResource(R.drawable.bubble_edit_blue);
                if (!petType.equals("DOG")) {
                    guide1TextView.setText(getResources().getString(R.string.v4_pop_eye_4));
                    guide2TextLayout.setBackgroundResource(R.drawable.check_cat_eye_big);
                }
            } else if (!petType.equals("DOG")) {
                guide1ImageView.setBackgroundResource(R.drawable.v4_g_cat_r);
                guide1TextView.setText(getResources().getString(R.string.v4_pop_eye_4));
                guide2TextLayout.setBackgroundResource(R.drawable.check_cat_eye_big);
            }
            sendButton.setVisibility(View.GONE);
            // Guide texts contain HTML; API 24 and later use the legacy mode flag, older versions
            // the one-argument form.
            runOnUiThread(() -> {
                if (Build.VERSION.SDK_INT >= 24) {
                    guidePopFlashTextView.setText(Html.fromHtml(getResources().getString(R.string.v4_pop_eye_6), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                    HtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_1, Html.FROM_HTML_MODE_LEGACY, guideEye1Text, TextView.BufferType.SPANNABLE);
                    HtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_2, Html.FROM_HTML_MODE_LEGACY, guideEye2Text, TextView.BufferType.SPANNABLE);
                    HtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_3, Html.FROM_HTML_MODE_LEGACY, guideEye3Text, TextView.BufferType.SPANNABLE);
                    HtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_7, Html.FROM_HTML_MODE_LEGACY, guideEye6Text, TextView.BufferType.SPANNABLE);
                } else {
                    LegacyHtmlTextHelper.setHtml(getResources(), R.string.v4_pop_eye_6, guidePopFlashTextView);
                    LegacyHtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_1, guideEye1Text);
                    LegacyHtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_2, guideEye2Text);
                    LegacyHtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_3, guideEye3Text);
                    LegacyHtmlTextHelper.setHtml(getResources(), R.string.camera_guide1_7, guideEye6Text);
                }
                handAnimation1.setRepeatCount(-1);
                handAnimation1.playAnimation();
                guideEye1Layout.setVisibility(View.VISIBLE);
                pickCardView.setVisibility(View.VISIBLE);
            });
            trackGuideStep(1);
            guideEye1Layout.setOnClickListener(view -> {
                guideEye2Layout.setVisibility(View.VISIBLE);
                if (handAnimation1.isAnimating()) handAnimation1.clearAnimation();
                guideEye1Layout.setVisibility(View.GONE);
                handAnimation2.setRepeatCount(-1);
                handAnimation2.playAnimation();
                popEyeSelectView.setVisibility(View.GONE);
                searchParentView.setVisibility(View.INVISIBLE);
                popEyeSelectView.setVisibility(View.GONE);
                trackGuideStep(2);
            });
            guideEye2Layout.setOnClickListener(view -> {
                guideEye3Layout.setVisibility(View.VISIBLE);
                if (handAnimation2.isAnimating()) handAnimation2.clearAnimation();
                guideEye2Layout.setVisibility(View.GONE);
                handAnimation3.setRepeatCount(-1);
                handAnimation3.playAnimation();
                trackGuideStep(3);
            });
            guideEye3Layout.setOnClickListener(view -> {
                guideEye6Layout.setVisibility(View.VISIBLE);
                if (handAnimation3.isAnimating()) handAnimation3.clearAnimation();
                guideEye3Layout.setVisibility(View.GONE);
                checkAgainButton.setVisibility(View.VISIBLE);
                trackGuideStep(4);
            });
            guideEye6Layout.setOnClickListener(this::onGuideCompleteClick);
        }
        // Stops a capture: the timer is cancelled and its onFinish called directly so finish
        // handling runs at once, and the capture UI returns unless the completion view is already
        // showing.
        pauseButton.setOnClickListener(view -> {
            captureButton.setEnabled(false);
            isStopped = true;
            if (captureTimer != null) {
                captureTimer.cancel();
                captureTimer.onFinish();
            }
            mixpanelScreen("Click_EyeCheckShootingStop");
            if (pickCompleteView.getVisibility() != View.VISIBLE) {
                pauseCardView.setVisibility(View.GONE);
                pickCardView.setVisibility(View.VISIBLE);
                if (!isPaused) progressController.setStep(3);
            }
        });
    }

    /**
     * Recreates the worker threads on first resume, resets capture flags, restores the capture UI
     * when a capture was interrupted, and either starts the camera or shows the permission prompt.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Any submission interrupted by leaving the screen is forgotten so frames can be analysed
        // again.
        isSubmitting = false;
        // The three handler threads are created once and live until onDestroy quits and joins
        // them.
        if (inferenceThread == null) {
            inferenceThread = new HandlerThread("inference");
            inferenceThread.start();
            inferenceHandler = new Handler(inferenceThread.getLooper());
            inference2Thread = new HandlerThread("inference2");
            inference2Thread.start();
            new Handler(inference2Thread.getLooper());
            inference3Thread = new HandlerThread("inference3");
            inference3Thread.start();
            inference3Handler = new Handler(inference3Thread.getLooper());
        }
        runOnUiThread(() -> captureButton.setEnabled(true));
        rightEyeView.setEnabled(true);
        leftEyeView.setEnabled(true);
        guideButton.setEnabled(true);
        isPaused = false;
        isInferenceBusy = false;
        zoomScale = 1.0F;
        scaleDetector = new ScaleGestureDetector(this, new ZoomGestureListener(this));
        capturing = 0;
        isCapturing = false;
        // isRestarting is set by onPause when a capture was interrupted; the capture UI and search
        // overlay are rebuilt, the overlay one second later.
        if (isRestarting && pickCompleteView.getVisibility() != View.VISIBLE) {
            runOnUiThread(() -> {
                if (pickCardView.getVisibility() != View.VISIBLE) progressController.setStep(3);
                progressBar.setPercentage(0.0F);
                pauseCardView.setVisibility(View.GONE);
                pickCardView.setVisibility(View.VISIBLE);
                if (pickCompleteView.getVisibility() != View.VISIBLE) autoGuideView.setVisibility(View.VISIBLE);
            });
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                resetOverlay(pppLayout, alphaView, circleInView, circleOutView);
                alphaView.setVisibility(View.INVISIBLE);
                updateGuideHint();
                autoGuideView.setVisibility(View.VISIBLE);
            }, 1000);
        }
        // For two seconds after resuming, the capture button ignores taps and processFrame skips
        // all models.
        handler.postDelayed(() -> isRestarting = false, 2000);
        // With permission the camera is started on the main thread; without it an animated noise
        // view and a message chosen by permission type replace the preview.
        if (hasPermissions()) {
            if (pickCompleteView.getVisibility() != View.VISIBLE) {
                noiseViewParent.setVisibility(View.GONE);
                noiseView.clearAnimation();
                cameraAllowView.setVisibility(View.GONE);
                searchParentView.setVisibility(View.VISIBLE);
                autoGuideView.setVisibility(View.VISIBLE);
                isFrontCamera = false;
            }
            runOnUiThread(this::startCamera);
        } else {
            noiseViewParent.setVisibility(View.VISIBLE);
            cameraAllowView.setVisibility(View.VISIBLE);
            searchParentView.setVisibility(View.GONE);
            autoGuideView.setVisibility(View.GONE);
            if (getPermissionType() == 0) {
                allowPermissionText.setText(getResources().getString(R.string.allow_camera_ment));
            } else if (getPermissionType() == 1) {
                allowPermissionText.setText(getResources().getString(R.string.allow_storage_ment));
            } else if (getPermissionType() == 2) {
                allowPermissionText.setText(getResources().getString(R.string.allow_audio_ment));
            }
            AnimationDrawable noiseAnim = (AnimationDrawable) noiseView.getBackground();
            noiseAnim.start();
        }
        // When cameraState is 0 further resume work is done by ResumeRunnable on the UI thread.
        if (cameraState == 0) {
            runOnUiThread(new ResumeRunnable(this));
        }
    }

    /**
     * Synchronized on this activity, the same monitor analyzeFrame holds while posting to
     * inferenceHandler.
     */
    @Override
    public final synchronized void onPause() {
        // The torch is switched off whenever the screen is left; restoreTorch switches it on again
        // after the next bind when flashOn is set.
        disableTorch();
        isPaused = true;
        leftDuringCapture = false;
        super.onPause();
        // A capture in progress is stopped through the pause button and isRestarting is set, so
        // onResume rebuilds the capture UI.
        if (capturing != 0) {
            capturing = 0;
            if (pickCompleteView != null && pickCompleteView.getVisibility() != View.VISIBLE) {
                pauseButton.performClick();
            }
            isRestarting = true;
        }
        // Releasing the camera here is why onResume always starts the camera again.
        if (cameraProvider != null) cameraProvider.unbindAll();
    }

    @Override
    public final void onDestroy() {
        // Captured images are temporary: both files are deleted so the next session starts with no
        // eyes captured.
        File eyeLFile = new File(getFilesDir(), "eyel.png");
        File eyeRFile = new File(getFilesDir(), "eyer.png");
        if (eyeLFile.exists()) {
            eyeLFile.delete();
        }
        if (eyeRFile.exists()) {
            eyeRFile.delete();
        }
        // Worker executors are shut down and each model's interpreter is closed so native
        // resources are released.
        if (ioExecutor != null && !ioExecutor.isShutdown()) ioExecutor.shutdown();
        if (imageAnalysis != null) imageAnalysis.clearAnalyzer();
        analysisExecutor.shutdown();
        if (eyeDetector != null && eyeDetector.interpreter != null) eyeDetector.interpreter.close();
        if (stageOneClassifier != null && stageOneClassifier.interpreter != null) stageOneClassifier.interpreter.close();
        if (stageTwoClassifier != null && stageTwoClassifier.interpreter != null) stageTwoClassifier.interpreter.close();
        // quitSafely lets already posted frames finish before each thread stops, and join waits
        // for that before teardown continues.
        try {
            if (inferenceThread != null) {
                inferenceThread.quitSafely();
                inferenceThread.join();
                inferenceThread = null;
            }
            if (inference2Thread != null) {
                inference2Thread.quitSafely();
                inference2Thread.join();
                inference2Thread = null;
            }
            if (inference3Thread != null) {
                inference3Thread.quitSafely();
                inference3Thread.join();
                inference3Thread = null;
            }
        } catch (NullPointerException | InterruptedException npe) {
            npe.getStackTrace();
        }
        if (circleOutView != null) circleOutView.clearAnimation();
        if (circleInView != null) circleInView.clearAnimation();
        if (alphaView != null) alphaView.clearAnimation();
        if (pppLayout != null) pppLayout.clearAnimation();
        if (pppChildLayout != null) pppChildLayout.clearAnimation();
        try {
            if (progressTimer != null) progressTimer.cancel();
            if (captureTimer != null) captureTimer.cancel();
        } catch (StackOverflowError stackOverflow) {
            stackOverflow.getStackTrace();
        }
        // analysisReady is cleared so any callback still posted to the main thread cannot start
        // new analysis.
        analysisReady = false;
        leftDuringCapture = capturing != 0;
        super.onDestroy();
    }

    /**
     * Builds the preview and analysis use cases for the chosen lens, installs the frame analyzer
     * and the capture button handler, then binds after a short delay; it runs on the main thread
     * from startCamera's listener.
     */
    public final void bindCamera(ProcessCameraProvider cameraProvider) {
        System.currentTimeMillis();
        if (pickCompleteView.getVisibility() != View.VISIBLE) updateGuideHint();
        // The preview targets half of the preview view's size.
        Preview preview = new Preview.Builder()
                .setTargetResolution(new Size(previewView.getWidth() / 2, previewView.getHeight() / 2))
                .build();
        CameraSelector cameraSelector = isFrontCamera
                ? CameraSelector.DEFAULT_FRONT_CAMERA
                : CameraSelector.DEFAULT_BACK_CAMERA;
        // The previous analyzer is detached so a rebind never leaves two analyzers sending frames.
        if (imageAnalysis != null) imageAnalysis.clearAnalyzer();
        if (androidVersionTier < 3) {
            int resolution = 1080;
            // Analysis requests square frames of 2992 pixels on API 31 and later and 1080 before;
            // rotation is applied to the output, and RGBA output lets processFrame copy plane 0
            // straight into an ARGB_8888 bitmap.
            if (Build.VERSION.SDK_INT >= 31) resolution = 2992;
            imageAnalysis = new ImageAnalysis.Builder()
                    .setOutputImageRotationEnabled(true)
                    .setTargetResolution(new Size(resolution, resolution))
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
        } else {
            imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetResolution(new Size(previewView.getWidth(), previewView.getHeight()))
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
        }
        // Runs on analysisExecutor: frames are closed after a second while paused, completed,
        // busy, not capturing or submitting; other frames go to analyzeFrame on the main thread.
        imageAnalysis.setAnalyzer(analysisExecutor, imageProxy -> {
            if (isPaused || pickCompleteView.getVisibility() == View.VISIBLE) {
                handler.postDelayed(imageProxy::close, 1000L);
                return;
            }
            if (isInferenceBusy || pickCompleteView.getVisibility() == View.VISIBLE || !isCapturing || isSubmitting) {
                handler.postDelayed(imageProxy::close, 1000L);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> analyzeFrame(imageProxy));
            }
        });
        // Re-registered on every bind; taps are ignored while restarting, and the analytics event
        // records which eye is targeted, the lens and the torch state before the capture starts.
        captureButton.setOnClickListener(view -> {
            if (isRestarting) return;
            if (!guideOpened) guideOpenedFromCapture = true;
            analysisReady = true;
            Map<String, String> props = new HashMap<>();
            if (!hasRightEye && isRightEyeAvailable()) {
                props.put("EyeSelect", "Right");
            } else if (!hasLeftEye && isLeftEyeAvailable()) {
                props.put("EyeSelect", "Left");
            }
            props.put("Selfie", String.valueOf(isFrontCamera));
            boolean torchOn = CameraFlashHelper.getTorchState(camera) != null && CameraFlashHelper.getTorchState(camera) != 0;
            props.put("Flash", String.valueOf(torchOn));
            mixpanelEvent("Click_EyeCheckShootingBtn", props);
            introCircleView.clearAnimation();
            introCircleView.setVisibility(View.GONE);
            startCapture();
        });
        // All use cases are unbound first so switching lenses replaces the old binding.
        cameraProvider.unbindAll();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // Binding waits 100 ms; isCameraBinding is only cleared here, so startCamera calls made
        // meanwhile are ignored.
        handler.postDelayed(() -> {
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
            cameraControl = camera.getCameraControl();
            isCameraBinding = false;
            restoreTorch();
        }, 100L);
    }

    /**
     * Forwards every touch to the pinch-zoom detector and, when a finger is lifted, focuses and
     * meters at the touched point; touches before the camera is bound are consumed without effect.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (camera != null) {
            scaleDetector.onTouchEvent(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                MeteringPoint point = new SurfaceOrientedMeteringPointFactory(previewView.getWidth(), previewView.getHeight())
                        .createPoint(motionEvent.getX(), motionEvent.getY());
                camera.getCameraControl().startFocusAndMetering(new FocusMeteringAction.Builder(point).build());
            }
        }
        return true;
    }

    /**
     * For this screen's request code, granted permission reveals the capture UI and denial opens
     * the app's settings page; other request codes show the permission prompt again.
     */
    @Override
    public final void onRequestPermissionsResult(int permsRequestCode, String[] strings, int[] results) {
        super.onRequestPermissionsResult(permsRequestCode, strings, results);
        if (permsRequestCode == requestCode) {
            if (hasPermissions()) {
                noiseViewParent.setVisibility(View.GONE);
                cameraAllowView.setVisibility(View.GONE);
                searchParentView.setVisibility(View.VISIBLE);
                autoGuideView.setVisibility(View.VISIBLE);
            } else {
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse(new StringBuilder().append("package:").append(getPackageName()).toString()))
                        .addCategory(Intent.CATEGORY_DEFAULT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            }
        } else {
            noiseViewParent.setVisibility(View.VISIBLE);
            cameraAllowView.setVisibility(View.VISIBLE);
            searchParentView.setVisibility(View.GONE);
            autoGuideView.setVisibility(View.GONE);
            if (getPermissionType() == 0) {
                allowPermissionText.setText(getResources().getString(R.string.allow_camera_ment));
            } else if (getPermissionType() == 1) {
                allowPermissionText.setText(getResources().getString(R.string.allow_storage_ment));
            } else if (getPermissionType() == 2) {
                allowPermissionText.setText(getResources().getString(R.string.allow_audio_ment));
            }
        }
    }

    /**
     * Called when the user leaves by choice, such as pressing Home; a capture in progress is noted
     * so flash and lens switching stay blocked.
     */
    @Override
    public final void onUserLeaveHint() {
        if (capturing != 0) {
            leftDuringCapture = true;
        }
        super.onUserLeaveHint();
    }

    /**
     * Starts a timed capture: it shows the pause control, resets progress, moves to step 2, shows
     * the search overlay after 300 ms, hides and disables the side buttons, and starts a new
     * EyeCaptureTimer after cancelling any old one.
     */
    public final void startCapture() {
        if (isButtonCooldown) return;
        alphaView.setBackgroundResource(R.drawable.circle_search);
        checkAgainButton.setVisibility(View.GONE);
        isButtonCooldown = true;
        handler.postDelayed(() -> isButtonCooldown = false, 1000L);
        isSubmitting = false;
        pauseCardView.setVisibility(View.VISIBLE);
        pickCardView.setVisibility(View.GONE);
        isCapturing = true;
        capturing = 0;
        progressBar.setPercentage(0);
        if (captureTimer != null) captureTimer.cancel();
        autoGuideView.setVisibility(View.GONE);
        if (!isPaused && !isRestarting) progressController.setStep(2);
        alphaView.setVisibility(View.VISIBLE);
        handler.postDelayed(() -> runOnUiThread(() ->
                showOverlay(circleInView, circleOutView, alphaView)
        ), 300L);
        // Side buttons stay disabled until restoreCaptureButtons runs after a frame is saved.
        checkAgainButton.setEnabled(false);
        flashButton.setEnabled(false);
        frontChangeButton.setEnabled(false);
        guideButton.setEnabled(false);
        checkAgainButton.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
        frontChangeButton.setVisibility(View.INVISIBLE);
        guideButton.setVisibility(View.INVISIBLE);
        captureTimer = new EyeCaptureTimer(this);
        captureTimer.start();
    }

    /**
     * Returns to a fresh preview with neither eye captured and the right eye as next target;
     * analysis stays closed until a delayed callback from updateEyeStatusView reopens it.
     */
    public final void resetToPreview() {
        analysisReady = false;
        hasRightEye = false;
        hasLeftEye = false;
        pickCardView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        rightEyeNowView.setVisibility(View.VISIBLE);
        leftEyeNowView.setVisibility(View.INVISIBLE);
        rightEyeView.setImageResource(R.drawable.cat_eye_01);
        leftEyeView.setImageResource(R.drawable.cat_eyedefault_02);
        cameraAllowView.setVisibility(View.GONE);
        pickCompleteView.setVisibility(View.GONE);
        searchParentView.setVisibility(View.VISIBLE);
        updateEyeStatusView();
        searchParentView.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads the captured and selected eye images with the pet details; when the stored access
     * token has expired it first posts a token refresh, handled by TokenRefreshCallback, and does
     * not upload in this call.
     */
    public final void uploadEyeImages() throws UnsupportedEncodingException {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = context.getSharedPreferences("CyvizoHos", MODE_PRIVATE);
        // The access token is refreshed first when it has expired
        if (sharedPreferences.getLong("AccessTokenExpirationTime", 0L) + 1000 >= currentTimeMillis) {
            disableTorch();
            if (useBlueTheme) {
                if (petType.equals("DOG")) {
                    dogLoadingAnimation.setAnimation("chacpet_loading_dog.json");
                    dogLoadingAnimation.playAnimation();
                } else {
                    catLoadingAnimation.setAnimation("chacpet_loading_cat.json");
                    catLoadingAnimation.playAnimation();
                }
            }
            loadingTitleView.setText(getResources().getString(R.string.loading_ment_eye_title));
            loadingProgress.setProgress(0);
            loadingPercentView.setText("0");
            // Setting isInferenceBusy makes the analyzer drop frames for the rest of the upload.
            isInferenceBusy = true;
            handler.post(() -> {
                loadingParentView.setVisibility(View.VISIBLE);
                pickCompleteView.setVisibility(View.GONE);
                searchParentView.setVisibility(View.GONE);
                loadingMessageView.setText(getResources().getString(R.string.loading_ment_eye_depth1));
                loadingProgress.setProgress(0);
                loadingPercentView.setText(String.valueOf(0));
                pickCardView.setVisibility(View.GONE);
                pauseCardView.setVisibility(View.GONE);
            });
            // Upload progress fills the first half of the loading bar
            UploadProgressListener progressListener = (bytesWritten, contentLength) -> {
                // Once the whole body is written, the 5-second result timer takes the bar over
                // while the server works.
                if (bytesWritten >= contentLength) {
                    runOnUiThread(this::startResultTimer);
                    return;
                }
                if (contentLength > 0L) {
                    // Example: 250 of 1000 bytes gives 25 percent, shown as progress 1250 and the
                    // label 12.
                    int percent = (int) Math.ceil(bytesWritten * 100.0 / contentLength);
                    if (percent > 100) return;
                    runOnUiThread(() -> {
                        lastProgressTime = System.currentTimeMillis();
                        loadingProgress.setProgress(percent * 100 / 2);
                        loadingPercentView.setText(String.valueOf(percent / 2));
                    });
                }
            };
            Locale.getDefault().getLanguage();
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MediaType mediaType = MediaType.parse("image/png");
            // Form fields always include pet id, vendor id and file type; user id and pet details
            // are added only when present.
            multipartBodyBuilder.addFormDataPart("petId", petId);
            multipartBodyBuilder.addFormDataPart("vendorId", sdkConfig.clientId);
            if (userId != null) multipartBodyBuilder.addFormDataPart("userId", userId);
            if (petBirthday != null) multipartBodyBuilder.addFormDataPart("petBirthday", petBirthday);
            if (petBreedName != null) multipartBodyBuilder.addFormDataPart("petBreedName", petBreedName);
            if (petGender != null) multipartBodyBuilder.addFormDataPart("petGender", petGender);
            if (petAdditionalInfo != null) multipartBodyBuilder.addFormDataPart("petAdditionalInfo", petAdditionalInfo);
            multipartBodyBuilder.addFormDataPart("fileType", "IMAGE");
            // Both images go under the same files part name, left before right, and an eye is only
            // attached when it is both captured and selected.
            if (hasLeftEye && leftEyeSelected) {
                multipartBodyBuilder.addFormDataPart("files", "eyel.png", RequestBody.create(new File(getFilesDir(), "eyel.png"), mediaType));
            }
            if (hasRightEye && rightEyeSelected) {
                multipartBodyBuilder.addFormDataPart("files", "eyer.png", RequestBody.create(new File(getFilesDir(), "eyer.png"), mediaType));
            }
            uploadStartTime = System.currentTimeMillis();
            MultipartBody multipartBody = multipartBodyBuilder.build();
            // AuthInterceptor runs at application level; the network interceptor wraps the body in
            // ProgressRequestBody so the listener above sees bytes as they are sent.
            OkHttpClient.Builder authClientBuilder = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor(this))
                    .addNetworkInterceptor(chain -> {
                        Request originalRequest = chain.request();
                        if (originalRequest.body() == null) return chain.proceed(originalRequest);
                        Request progressRequest = originalRequest.newBuilder()
                                .method(originalRequest.method(), new ProgressRequestBody(originalRequest.body(), progressListener))
                                .build();
                        return chain.proceed(progressRequest);
                    });
            // Timeouts are long because the body carries two full-quality images.
            OkHttpClient uploadClient = authClientBuilder
                    .connectTimeout(2L, TimeUnit.MINUTES)
                    .readTimeout(1L, TimeUnit.MINUTES)
                    .writeTimeout(1L, TimeUnit.MINUTES)
                    .build();
            // Dogs and cats post to different diagnosis endpoints.
            String url = petType.equals("DOG")
                    ? ApiUrlBuilder.build(new StringBuilder(), sdkConfig.serviceHost, "/sdk/v1/diagnosis/dog-eye")
                    : ApiUrlBuilder.build(new StringBuilder(), sdkConfig.serviceHost, "/sdk/v1/diagnosis/cat-eye");
            System.currentTimeMillis();
            // The response is handled asynchronously by EyeDiagnosisCallback.
            uploadClient.newCall(new Request.Builder()
                    .addHeader("Content-Type", "multipart/form-data")
                    .addHeader("TT-OS", "ANDROID")
                    .addHeader("Authorization", "sdk" + getAccessToken())
                    .addHeader("TT-Region", sdkConfig.region)
                    .addHeader("TT-Locale", Locale.getDefault().toLanguageTag())
                    .addHeader("X-Request-Time", String.valueOf(System.currentTimeMillis()))
                    .url(url)
                    .post(multipartBody)
                    .build())
                    .enqueue(new EyeDiagnosisCallback(this));
            return;
        }
        // The refresh sends the current access token and the stored refresh token as form fields.
        apiClient.postForm(
                ApiUrlBuilder.build(new StringBuilder(), sdkConfig.serviceHost, "/sdk/v1/token/refresh"),
                new FormBody.Builder()
                        .add("accessToken", getAccessToken())
                        .add("refreshToken", getSharedPreferences("CyvizoHos", MODE_PRIVATE).getString("refresh_token", ""))
                        .build(),
                new TokenRefreshCallback(this));
    }

    /**
     * Syncs the eye thumbnails, next-eye marker and completion view with the available and
     * captured eyes, reopens analysis after a second, and applies the per-theme and per-pet-type
     * artwork in the selection popup.
     */
    public final void updateEyeStatusView() {
        runOnUiThread(() -> {
            if (isRightEyeAvailable()) {
                eyeRightLayout.setVisibility(View.VISIBLE);
            } else {
                eyeRightLayout.setVisibility(View.GONE);
            }
            if (isLeftEyeAvailable()) {
                eyeLeftLayout.setVisibility(View.VISIBLE);
            } else {
                eyeLeftLayout.setVisibility(View.GONE);
            }
            // The first available eye not yet captured, right before left, gets the marker; when
            // none is left both markers are hidden.
            if (eyeRightLayout.getVisibility() == View.VISIBLE && !hasRightEye) {
                rightEyeView.setImageResource(R.drawable.cat_eye_01);
                if (!hasLeftEye) {
                    leftEyeView.setImageResource(R.drawable.cat_eyedefault_02);
                }
                rightEyeNowView.setVisibility(View.VISIBLE);
                leftEyeNowView.setVisibility(View.INVISIBLE);
            } else if (eyeLeftLayout.getVisibility() == View.VISIBLE && !hasLeftEye) {
                leftEyeView.setImageResource(R.drawable.cat_eye_02);
                rightEyeNowView.setVisibility(View.INVISIBLE);
                leftEyeNowView.setVisibility(View.VISIBLE);
            } else {
                rightEyeNowView.setVisibility(View.INVISIBLE);
                leftEyeNowView.setVisibility(View.INVISIBLE);
            }
            handler.postDelayed(() -> analysisReady = true, 1000L);
            // An unavailable eye counts as done, so with only the right eye available, capturing
            // it alone completes the set.
            if (!isRightEyeAvailable()) {
                rightDone = true;
            } else {
                rightDone = hasRightEye;
            }
            if (!isLeftEyeAvailable()) {
                leftDone = true;
            } else {
                leftDone = hasLeftEye;
            }
            // Complete set: the send button and completion view replace the capture controls and
            // the torch is switched off.
            if (rightDone && leftDone) {
                rightEyeNowView.setVisibility(View.INVISIBLE);
                leftEyeNowView.setVisibility(View.INVISIBLE);
                pickCardView.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                rightEyeNowView.setVisibility(View.INVISIBLE);
                leftEyeNowView.setVisibility(View.INVISIBLE);
                pickCompleteView.setVisibility(View.VISIBLE);
                searchParentView.setVisibility(View.GONE);
                autoGuideView.setVisibility(View.GONE);
                disableTorch();
            } else {
                // Incomplete set: the capture controls return, and without permission the
                // permission prompt replaces the search view.
                autoGuideView.setVisibility(View.VISIBLE);
                pickCompleteView.setVisibility(View.GONE);
                searchParentView.setVisibility(View.VISIBLE);
                if (hasPermissions()) {
                    cameraAllowView.setVisibility(View.GONE);
                    searchParentView.setVisibility(View.VISIBLE);
                } else {
                    cameraAllowView.setVisibility(View.VISIBLE);
                    searchParentView.setVisibility(View.GONE);
                    if (getPermissionType() == 0) {
                        allowPermissionText.setText(getResources().getString(R.string.allow_camera_ment));
                    } else if (getPermissionType() == 1) {
                        allowPermissionText.setText(getResources().getString(R.string.allow_storage_ment));
                    } else if (getPermissionType() == 2) {
                        allowPermissionText.setText(getResources().getString(R.string.allow_audio_ment));
                    }
                }
                pickCardView.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                updateGuideHint();
            }
        });
        // When overlayState is 0 the search overlay is set up after the next layout pass by
        // EyeStatusLayoutListener.
        if (overlayState == 0) {
            searchParentView.getViewTreeObserver().addOnGlobalLayoutListener(new EyeStatusLayoutListener(this));
        }
        if (useBlueTheme) {
            selectRightEyeImage.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
            selectLeftEyeImage.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
            if (petType.equals("CAT")) {
                selectRightEyeText.setText(getResources().getString(R.string.v4_pop_eye_4));
                selectLeftEyeText.setText(getResources().getString(R.string.v4_pop_eye_4));
            }
        } else if (petType.equals("CAT")) {
            selectRightEyeText.setText(getResources().getString(R.string.v4_pop_eye_4));
            selectLeftEyeText.setText(getResources().getString(R.string.v4_pop_eye_4));
            selectRightEyeImage.setBackgroundResource(R.drawable.v4_g_cat_r);
            selectLeftEyeImage.setBackgroundResource(R.drawable.v4_g_cat_l);
        }
    }

    /**
     * Every result reopens analysis after a second; request 4011 closes the screen, 1024 resets to
     * the preview, and 5003 applies the image review's keep or delete choices.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        handler.postDelayed(() -> analysisReady = true, 1000);
        if (requestCode == 4011) {
            finish();
        } else if (requestCode == 1024) {
            loadingParentView.setVisibility(View.GONE);
            checkAgainButton.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> analysisReady = true, 1000);
            resetToPreview();
        } else if (requestCode == 5003 && dataIntent != null) {
            // -1 is RESULT_OK; the review returns which images to keep in the ImageCheck array.
            if (resultCode == -1) {
                runOnUiThread(() -> {
                    handler.postDelayed(() -> analysisReady = true, 1000);
                    pickCardView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                    pickCompleteView.setVisibility(View.GONE);
                    searchParentView.setVisibility(View.VISIBLE);
                    boolean[] imageCheck = dataIntent.getBooleanArrayExtra("ImageCheck");
                    if (isRightEyeAvailable() && !imageCheck[0]) {
                        // The flag is the inverse of the delete, so an eye stays captured only
                        // when its file could not be deleted.
                        hasRightEye = !new File(getFilesDir(), "eyer.png").delete();
                    }
                    if (isLeftEyeAvailable() && !imageCheck[1]) {
                        hasLeftEye = !new File(getFilesDir(), "eyel.png").delete();
                    }
                    // With both eyes available the marker moves to the first missing eye and the
                    // method returns while any eye is missing; only with nothing missing does it
                    // reach the completion view below.
                    if (isRightEyeAvailable() && isLeftEyeAvailable()) {
                        if (!hasRightEye) {
                            rightEyeView.setImageResource(R.drawable.cat_eye_01);
                            rightEyeNowView.setVisibility(View.VISIBLE);
                            leftEyeNowView.setVisibility(View.INVISIBLE);
                            if (!hasLeftEye) leftEyeView.setImageResource(R.drawable.cat_eyedefault_02);
                        } else if (!hasLeftEye) {
                            leftEyeView.setImageResource(R.drawable.cat_eye_02);
                            leftEyeNowView.setVisibility(View.VISIBLE);
                            rightEyeNowView.setVisibility(View.INVISIBLE);
                        }
                        if (!hasRightEye || !hasLeftEye) return;
                    } else if (isRightEyeAvailable()) {
                        if (!hasRightEye) {
                            rightEyeView.setImageResource(R.drawable.cat_eye_01);
                            rightEyeNowView.setVisibility(View.VISIBLE);
                            leftEyeNowView.setVisibility(View.INVISIBLE);
                            return;
                        }
                    } else {
                        if (!isLeftEyeAvailable()) return;
                        if (!hasLeftEye) {
                            rightEyeNowView.setVisibility(View.INVISIBLE);
                            leftEyeNowView.setVisibility(View.VISIBLE);
                            leftEyeView.setImageResource(R.drawable.cat_eye_02);
                            return;
                        }
                    }
                    pickCardView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    rightEyeNowView.setVisibility(View.INVISIBLE);
                    leftEyeNowView.setVisibility(View.INVISIBLE);
                    pickCompleteView.setVisibility(View.VISIBLE);
                    autoGuideView.setVisibility(View.GONE);
                    searchParentView.setVisibility(View.GONE);
                });
            } else if (hasLeftEye && hasRightEye) {
                handler.postDelayed(() -> analysisReady = true, 1000);
            }
        } else {
            analysisReady = true;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Reapplies the torch after a bind or retry when flashOn is set and permission is held; each
     * view and the camera are checked for null because this can run before the bind finishes.
     */
    public final void restoreTorch() {
        if (flashOn && hasPermissions()) {
            if (camera != null) camera.getCameraControl().enableTorch(true);
            if (flashImage != null) flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_on);
            if (popFlashSelect != null) popFlashSelect.setBackgroundResource(R.drawable.v4_btn_toggle_on);
        }
    }

    /**
     * Switches the torch off on the UI thread and updates both flash icons, but only when a camera
     * exists and reports the torch as on; flashOn is left as it is so restoreTorch can turn it
     * back on.
     */
    public final void disableTorch() {
        runOnUiThread(() -> {
            if (camera != null && CameraFlashHelper.getTorchState(camera) != null && CameraFlashHelper.getTorchState(camera) != 0) {
                camera.getCameraControl().enableTorch(false);
                flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                popFlashSelect.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            }
        });
    }

    /**
     * Saves a frame that passed all stages as the image of the next missing eye, right before
     * left, then refreshes the capture state, stops the capture timer and plays the capture flash;
     * it runs on the inference3 thread, so UI work is posted.
     */
    public final void onEyeCaptured(Bitmap bitmap) {
        isSubmitting = true;
        System.currentTimeMillis();
        isCapturing = false;
        if (!hasRightEye && isRightEyeAvailable()) {
            File outputFile2 = new File(getFilesDir(), "eyer.png");
            try {
                FileOutputStream outputStream2 = new FileOutputStream(outputFile2);
                // The bitmap is compressed as JPEG at quality 100 into the eye's file in app
                // storage; stream errors are only logged, and the eye is still marked as captured.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
                try {
                    outputStream2.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    outputStream2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            hasRightEye = true;
            outputFile2.getAbsolutePath();
            bitmap.recycle();
            // Refreshing the state may auto-press send when this capture completes the set.
            refreshCaptureState();
        } else if (!hasLeftEye && isLeftEyeAvailable()) {
            File outputFile3 = new File(getFilesDir(), "eyel.png");
            try {
                FileOutputStream outputStream3 = new FileOutputStream(outputFile3);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream3);
                try {
                    outputStream3.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                try {
                    outputStream3.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
            hasLeftEye = true;
            refreshCaptureState();
        } else {
            refreshCaptureState();
        }
        if (captureTimer != null) {
            captureTimer.cancel();
            // restoreCaptureButtons reverses the disabling done in startCapture.
            runOnUiThread(this::restoreCaptureButtons);
        }
        runOnUiThread(() -> showCaptureFlash(bitmap));
    }

    /**
     * Recomputes the done flags; a complete set presses send and uploads at once, otherwise the
     * markers move to the missing eye and the capture controls return; isSubmitting is cleared at
     * the end so analysis can resume.
     */
    public final void refreshCaptureState() {
        if (!isRightEyeAvailable()) {
            rightDone = true;
        } else {
            rightDone = hasRightEye;
        }
        if (!isLeftEyeAvailable()) {
            leftDone = true;
        } else {
            leftDone = hasLeftEye;
        }
        runOnUiThread(() -> {
            if (rightDone && leftDone) {
                autoGuideView.setVisibility(View.GONE);
                searchParentView.setVisibility(View.GONE);
                sendButton.performClick();
            } else {
                // Both eyes captured without the set counting as complete shows the completion
                // view with a send button instead of uploading.
                if (hasLeftEye && hasRightEye) {
                    pickCardView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    rightEyeNowView.setVisibility(View.INVISIBLE);
                    leftEyeNowView.setVisibility(View.INVISIBLE);
                    pickCompleteView.setVisibility(View.VISIBLE);
                    autoGuideView.setVisibility(View.GONE);
                    searchParentView.setVisibility(View.GONE);
                } else if (hasRightEye && isRightEyeAvailable() && !hasLeftEye && isLeftEyeAvailable()) {
                    leftEyeNowView.setVisibility(View.VISIBLE);
                    rightEyeNowView.setVisibility(View.INVISIBLE);
                    leftEyeView.setImageResource(R.drawable.cat_eye_02);
                } else if (!hasRightEye && isRightEyeAvailable() && hasLeftEye && isLeftEyeAvailable()) {
                    rightEyeNowView.setVisibility(View.VISIBLE);
                    leftEyeNowView.setVisibility(View.INVISIBLE);
                    rightEyeView.setImageResource(R.drawable.cat_eye_01);
                }
                pickCardView.setVisibility(View.VISIBLE);
                pauseCardView.setVisibility(View.GONE);
                if (rightDone && leftDone) {
                    rightEyeNowView.setVisibility(View.INVISIBLE);
                    leftEyeNowView.setVisibility(View.INVISIBLE);
                    pickCardView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    rightEyeNowView.setVisibility(View.INVISIBLE);
                    leftEyeNowView.setVisibility(View.INVISIBLE);
                    pickCompleteView.setVisibility(View.VISIBLE);
                    autoGuideView.setVisibility(View.GONE);
                    searchParentView.setVisibility(View.GONE);
                    alphaView.setVisibility(View.INVISIBLE);
                    autoGuideView.setVisibility(View.INVISIBLE);
                } else {
                    pickCardView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
                // The guide hint is only refreshed while the completion view is hidden.
                if (pickCompleteView.getVisibility() != View.VISIBLE) {
                    runOnUiThread(() -> {
                        updateGuideHint();
                        alphaView.setVisibility(View.INVISIBLE);
                    });
                } else {
                    autoGuideView.setVisibility(View.INVISIBLE);
                }
            }
            isSubmitting = false;
        });
    }

    /**
     * Reports whether the screen is busy for a new action: true while loading, false once the
     * completion view shows, and otherwise true only when a capture was running, in which case it
     * stops that capture and resets the capture UI as a side effect.
     */
    public final Boolean isBusy() {
        if (loadingParentView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (pickCompleteView.getVisibility() == View.VISIBLE) {
            return false;
        }
        boolean result = false;
        if (capturing != 0) {
            result = true;
            capturing = 0;
            isCapturing = false;
            runOnUiThread(() -> {
                progressBar.setPercentage(0.0F);
                pauseCardView.setVisibility(View.GONE);
                pickCardView.setVisibility(View.VISIBLE);
                resetOverlay(pppLayout, alphaView, circleInView, circleOutView);
                alphaView.setVisibility(View.INVISIBLE);
                if (pickCompleteView.getVisibility() != View.VISIBLE) {
                    updateGuideHint();
                }
            });
        }
        return result;
    }

    /**
     * Shows a hint only during an active, unpaused capture, so late model results do not overwrite
     * the hint after a capture ends.
     */
    public final void showHintWhileCapturing(String str) {
        if (!isStopped && isCapturing) {
            showHtml(autoGuideView, str);
        }
    }

    /**
     * Shows a hint unless the pause button has been pressed.
     */
    public final void showHint(String str) {
        if (isStopped) {
            return;
        }
        showHtml(autoGuideView, str);
    }

    /**
     * Picks the hint naming the next eye to shoot; when only one eye is available a different text
     * variant is used, and with no eye missing the text is left unchanged but the view is still
     * shown.
     */
    public final void updateGuideHint() {
        String guideText;
        if (!isRightEyeAvailable() || !isLeftEyeAvailable()) {
            if (!hasRightEye && isRightEyeAvailable()) {
                guideText = useBlueTheme
                        ? getResources().getString(R.string.auto_camera1_1_1_blue)
                        : getResources().getString(R.string.auto_camera1_1_1);
                showHint(guideText);
            } else if (!hasLeftEye && isLeftEyeAvailable()) {
                guideText = useBlueTheme
                        ? getResources().getString(R.string.auto_camera1_2_1_blue)
                        : getResources().getString(R.string.auto_camera1_2_1);
                showHint(guideText);
            }
        } else if (!hasRightEye && isRightEyeAvailable()) {
            guideText = useBlueTheme
                    ? getResources().getString(R.string.auto_camera1_1_blue)
                    : getResources().getString(R.string.auto_camera1_1);
            showHint(guideText);
        } else if (!hasLeftEye && isLeftEyeAvailable()) {
            guideText = useBlueTheme
                    ? getResources().getString(R.string.auto_camera1_2_blue)
                    : getResources().getString(R.string.auto_camera1_2);
            showHint(guideText);
        }
        autoGuideView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables and shows the four side buttons that startCapture disabled and hid.
     */
    public final void restoreCaptureButtons() {
        checkAgainButton.setEnabled(true);
        flashButton.setEnabled(true);
        frontChangeButton.setEnabled(true);
        guideButton.setEnabled(true);
        checkAgainButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        frontChangeButton.setVisibility(View.VISIBLE);
        guideButton.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the server result: each entry of the data array is itself an array whose first
     * element names the eye, EYER or EYEL, and second element is reported to analytics; the right
     * and left flags drive retryCapture, and the bottom sheet pages through the findings.
     */
    public final void onFrameResult(String str) throws JSONException {
        searchParentView.setVisibility(View.VISIBLE);
        pickCompleteView.setVisibility(View.GONE);
        loadingParentView.setVisibility(View.GONE);
        eyeResults = new ArrayList();
        JSONArray jSONArray = new JSONObject(str).getJSONArray("data");
        rightEyeFound = false;
        leftEyeFound = false;
        int i2 = 0;
        String str2 = null;
        String str3 = null;
        // Entries naming neither eye are skipped and not counted, so the page count covers eye
        // entries only.
        for (int i3 = 0; i3 < jSONArray.length(); i3++) {
            JSONArray jSONArray2 = jSONArray.getJSONArray(i3);
            if (jSONArray2.getString(0).equals("EYER")) {
                i2++;
                eyeResults.add(jSONArray2);
                rightEyeFound = true;
                str2 = jSONArray2.getString(1);
            } else if (jSONArray2.getString(0).equals("EYEL")) {
                i2++;
                eyeResults.add(jSONArray2);
                leftEyeFound = true;
                str3 = jSONArray2.getString(1);
            }
        }
        Map<String, String> aniMap = new HashMap<>();
        if (rightEyeFound) {
            aniMap.put("EyeR", str2);
        }
        if (leftEyeFound) {
            aniMap.put("EyeL", str3);
        }
        mixpanelEvent("View_EyeRetry", aniMap);
        // One dot pair per finding: for two findings the first dot starts highlighted and the
        // second plain.
        dotArrayA = new ImageView[i2];
        dotArrayB = new ImageView[i2];
        dotsOn = new ImageView[i2];
        dotsOff = new ImageView[i2];
        dotsIndicatorLayout.removeAllViews();
        for (int i4 = 0; i4 < i2; i4++) {
            LayoutInflater from = LayoutInflater.from(this);
            View vw;
            if (isStandardLayout()) {
                vw = from.inflate(R.layout.dot_indicatorview, null);
            } else {
                vw = from.inflate(R.layout.dot_indicatorview_s, null);
            }
            dotsOn[i4] = vw.findViewById(R.id.depth1_on);
            dotsOff[i4] = vw.findViewById(R.id.depth1_off);
            if (i4 == 0) {
                dotsOn[i4].setVisibility(View.VISIBLE);
                dotsOff[i4].setVisibility(View.GONE);
            } else {
                dotsOn[i4].setVisibility(View.GONE);
                dotsOff[i4].setVisibility(View.VISIBLE);
            }
            dotsIndicatorLayout.addView(vw);
        }
        // A single finding needs no page dots, so the indicator is hidden.
        if (i2 <= 1) {
            dotsIndicatorLayout.setVisibility(View.GONE);
        } else {
            dotsIndicatorLayout.setVisibility(View.VISIBLE);
        }
        LayoutInflater from2 = LayoutInflater.from(this);
        viewPager.setAdapter(new EyeDiagnosisPagerAdapter(this, i2, from2));
        viewPager.addOnPageChangeListener(new EyePageChangeListener(this));
        // The sheet is expanded and made non-draggable so it can only be dismissed through its
        // confirm button.
        runOnUiThread(() -> {
            sheetBehavior.setDraggable(false);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        // Confirming collapses the sheet at once and starts retryCapture after 200 ms.
        errorDiagConfirmView.setOnClickListener(view -> {
            handler.postDelayed(this::retryCapture, 200L);
            handler.post(() -> sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
        });
    }

    /**
     * Draws the selection popup from rightEyeSelected and leftEyeSelected: checked boxes use the
     * theme's check icon and darker background, and the confirm button turns grey with nothing
     * selected, matching onEyeSelectConfirmClick ignoring that case.
     */
    public final void updateEyeSelectionUi() {
        if (rightEyeSelected) {
            if (useBlueTheme) {
                selectRightEyeCheck.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectRightEyeCheck.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
            selectRightEyeLayout.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
        } else {
            selectRightEyeCheck.setBackgroundResource(R.drawable.v4_common_check_check_off);
            selectRightEyeLayout.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
        }
        if (leftEyeSelected) {
            if (useBlueTheme) {
                selectLeftEyeCheck.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectLeftEyeCheck.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
            selectLeftEyeLayout.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
        } else {
            selectLeftEyeCheck.setBackgroundResource(R.drawable.v4_common_check_check_off);
            selectLeftEyeLayout.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
        }
        if (!rightEyeSelected && !leftEyeSelected) {
            popEyeSelectYesView.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
            popEyeSelectYesView.setTextColor(Color.parseColor("#ffffff"));
        } else if (useBlueTheme) {
            popEyeSelectYesView.setBackgroundResource(R.drawable.round_radius_10_1495f3);
            popEyeSelectYesView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            popEyeSelectYesView.setBackgroundResource(R.drawable.round_radius_10_fee34c);
            popEyeSelectYesView.setTextColor(Color.parseColor("#191919"));
        }
    }
}
