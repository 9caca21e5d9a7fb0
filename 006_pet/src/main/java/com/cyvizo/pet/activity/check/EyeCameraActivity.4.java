package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.cyvizo.pet.tensor.Detector;
import com.cyvizo.pet.tensor.InterpreterEncryptDetectModel;
import com.cyvizo.pet.tensor.InterpreterEncryptModel;
import com.cyvizo.pet.util.MediaActionSound2;
import com.cyvizo.pet.vet.ConstString;
import com.google.android.material.card.MaterialCardView;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class EyeCameraActivity extends BaseCheckMainActivity {

    boolean isFront = false;
    ImageView right_eye, left_eye;
    RelativeLayout pick_completeview;
    MaterialCardView pickcardview, pausecardview;
    ImageView pause_button;
    PercentView lenz_progressBar_auto;
    ImageView capture_button;
    LinearLayout guide_btn;

    private static final String TF_OD_API_MODEL_FILE = "EnDE.tflite";
    private static final String TF_OD_API_LABELS_FILE = "labelmap_c1.txt";
    private static final int TF_OD_API_INPUT_SIZE = 320;

    private static final boolean TF_OD_API_IS_QUANTIZED = true;

    private InterpreterEncryptDetectModel encDetectInterpreter;
    private InterpreterEncryptModel encClassifierInterpreter;
    private InterpreterEncryptModel encBlurInterpreter;
    private boolean next = true;
    private Handler handler, handler2, handler3;
    private HandlerThread handlerThread, handlerThread2, handlerThread3;
    ImageView noiseview;
    RelativeLayout noiseview_parent;
    LinearLayout camera_allow_view;
    boolean isFileSendProgress = false;
    boolean isSOUNDPLAY = false;
    TextView allow_camera_ment;
    String petType;
    TextView auto_guideview;
    RelativeLayout search_parentview;
    View circle_out, circle_in;
    View alphaview;
    RelativeLayout ppp;
    RelativeLayout ppp_child;

    LinearLayout eyemode_video;

    private ExecutorService executorService;

    int CircleSize = 0;

    private CountDownTimer countDownTimer_auto;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownLoadingFinalTimer;

    Camera camera;


    @Override
    protected void onResume() {
        super.onResume();

        isShot = false;

        // The three worker threads are created once per activity lifetime. onDestroy quits and
        // nulls them, so a later onResume only recreates them after a destroy.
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

        // onResume is already on the UI thread, so this runs immediately rather than being queued.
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


        // Only restores the pick card when the auto timer was interrupted by onPause and the
        // capture is not yet complete.
        if (isPauseAutoRefresh && (pick_completeview.getVisibility() != View.VISIBLE)) {
            runOnUiThread(() -> {
                // The sound plays only when the pick card was hidden, so resuming onto an already
                // visible card stays silent.
                if (pickcardview.getVisibility() != View.VISIBLE)
                    sound.play(3);
                lenz_progressBar_auto.setPercentage(0);
                pausecardview.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    auto_guideview.setVisibility(View.VISIBLE);
                }
            });
            // Waits one second before moving the circle and guide back to their default positions.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                alphaview.setVisibility(View.INVISIBLE);
                guideEyeTxt();
                auto_guideview.setVisibility(View.VISIBLE);
            }, 1000);

        }

        // Clears the restore flag two seconds after every resume, so it cannot carry into a later
        // resume.
        mHandler.postDelayed(() -> isPauseAutoRefresh = false, 2000);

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


            // Picks the message for whichever permission is missing: 0 camera, 1 storage, 2 audio.
            // Any other value leaves the current text unchanged.
            if (allPermissionsGranted_return() == 0) {
                allow_camera_ment.setText(getResources().getString(R.string.allow_camera_ment));
            } else if (allPermissionsGranted_return() == 1) {
                allow_camera_ment.setText(getResources().getString(R.string.allow_storage_ment));
            } else if (allPermissionsGranted_return() == 2) {
                allow_camera_ment.setText(getResources().getString(R.string.allow_audio_ment));
            }

            // The noiseview background must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) noiseview.getBackground();

            animationDrawable.start();
        }
        // ViewWidth stays 0 until the first layout pass has measured search_parentview. The
        // listener below reads the sizes once and then removes itself.
        if (ViewWidth == 0) {
            //넓이가 0일때 실행
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    search_parentview.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                public void onGlobalLayout() {
                                    // onGlobalLayout is already on the UI thread, so this block
                                    // runs at once. CircleWidth is therefore set before the
                                    // circle_out listener is registered and reads it.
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


                                                        // Scales the circle so it spans 70% of the view
                                                        // width. Example: CircleWidth 1080 and CircleSize
                                                        // 300 give 756 / 300 = 2.52. The float cast avoids
                                                        // integer division.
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

    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleDetector;

    @Override
    public synchronized void onPause() {
        flash_check();
        isOnCreate = false;
        isPause = true;
        isSOUNDPLAY = false;
        super.onPause();

        // A non-zero timerInit means the auto countdown was running. Pressing pause stops it,
        // unless the pick-complete screen is showing. isPauseAutoRefresh then tells the next
        // onResume to restore the pick card.
        if (timerInit != 0) {
            timerInit = 0;
            if (pick_completeview != null && pick_completeview.getVisibility() != View.VISIBLE) {
                pause_button.performClick();
            }
            isPauseAutoRefresh = true;
        }

        // Releases every bound use case so the camera is free while paused. startCamera binds
        // again on resume.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    @Override
    protected void onDestroy() {

        // Shutdown lets already submitted tasks finish but accepts no new ones.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }


        if (encDetectInterpreter != null) encDetectInterpreter.close();
        if (encClassifierInterpreter != null) encClassifierInterpreter.close();
        if (encBlurInterpreter != null) encBlurInterpreter.close();
        try {
            if (handlerThread != null) {
                // quitSafely lets messages already due run, and join waits for the thread to end.
                // Later posts to the old handlers are dropped because their loopers have quit.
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
        // Records whether the auto timer was still running at destroy time.
        isSOUNDPLAY = timerInit != 0;

        super.onDestroy();
    }


    /**
     * Always loads the common detect and classification models. The blur model is the dog variant
     * only when petType is exactly "DOG" and the cat variant for any other value. A null petType
     * throws NullPointerException.
     */
    private void recreateDetector(int numThreads) {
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

    MediaActionSound2 sound = new MediaActionSound2();

    boolean isPause = false;
    boolean isFinish = false;
    boolean isDogEyeCheck = false;
    boolean isRecordingProcess = false;

    ProcessCameraProvider cameraProvider;

    @SuppressLint("RestrictedApi")
    private void startCamera() {

        if (!allPermissionsGranted()) {
            return;
        }
        // The flag is set before the asynchronous provider lookup, so repeated calls while it is
        // set do not request and bind the camera again.
        if (isRecordingProcess) {
            return;
        }
        eyemode_video.setVisibility(View.GONE);
        isRecordingProcess = true;
        flash_check();


        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, so bindPreview runs on the UI thread.
        cameraProviderFuture.addListener(
                () -> {
                    try {
                        cameraProvider = cameraProviderFuture.get();
                        bindPreview(cameraProvider);
                    } catch (ExecutionException | InterruptedException e) {
                        // No errors need to be handled for this Future.
                    }
                },
                ContextCompat.getMainExecutor(this));
    }

    boolean isOnCreate = false;

    /**
     * Posts made before onResume has created the handlers are silently dropped.
     */
    protected synchronized void runInBackground(final Runnable r) {
        if (handler != null) handler.post(r);
    }

    protected synchronized void runInBackground2(final Runnable r) {
        if (handler2 != null) handler2.post(r);
    }

    protected synchronized void runInBackground3(final Runnable r) {
        if (handler3 != null) handler3.post(r);
    }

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

    CameraControl cameraControl;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // mScaleFactor accumulates across gestures and is clamped to 0.1–5.0. The camera zoom
            // uses only this event's factor. Example: current ratio 2.0 and a factor of 1.1
            // request 2.2.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));


            float currentZoomRatio = 0;


            // If the camera has not reported a zoom state yet, currentZoomRatio stays 0.
            if (camera.getCameraInfo().getZoomState().getValue() != null) {
                currentZoomRatio = ((ZoomState) camera.getCameraInfo().getZoomState().getValue()).getZoomRatio();
            }


            float delta = scaleGestureDetector.getScaleFactor();
            camera.getCameraControl().setZoomRatio(currentZoomRatio * delta);

            return true;
        }
    }

    private int timerInit = 0;
    boolean isAutoTimerEnable = false;

    boolean isShot = false;

    boolean detectModelSetting = false;
}
