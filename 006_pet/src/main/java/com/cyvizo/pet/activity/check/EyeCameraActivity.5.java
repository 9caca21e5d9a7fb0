package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.cyvizo.pet.R;
import com.cyvizo.pet.tensor.Detector;
import com.cyvizo.pet.tensor.InterpreterEncryptDetectModel;
import com.cyvizo.pet.tensor.InterpreterEncryptModel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Screen that captures an eye photo automatically. Each frame must pass three models in order:
 * species classifier, eye detector, then blur classifier on the detected eye. The first frame that
 * passes all three is saved, and isShot stops any further capture.
 */
public class EyeCameraActivity extends BaseCheckMainActivity {

    public boolean PickModeImage_Left = false;
    public boolean PickModeImage_Right = false;
    boolean isFront = false;
    boolean isSamsungCustom = false;
    TextView close;
    RelativeLayout pick_completeview;
    ImageView capture_button;
    /**
     * A single thread means analyzer callbacks never overlap, so one frame is handed to the main
     * thread at a time.
     */
    final Executor executor = Executors.newSingleThreadExecutor();
    PreviewView txView;
    private InterpreterEncryptModel encClassifierInterpreter;
    private InterpreterEncryptDetectModel encDetectInterpreter;
    private InterpreterEncryptModel encBlurInterpreter;
    private boolean next = true;
    boolean isFileSendProgress = false;
    String petType;
    int PassCount = 0;
    ImageView intro_circle;
    TextView auto_guideview;
    boolean isFirstEyeCheck = false;
    boolean isGuideView = false;
    int isHighProcessLevel = 0;
    Camera camera;
    boolean isPause = false;
    boolean isDogEyeCheck = false;
    boolean isRecordingProcess = false;
    boolean isClassification = false;
    boolean isBlurOk = false;
    boolean isLROk = false;
    boolean isOk = false;
    boolean isBlurDetail = false;
    boolean isCaseCallBack1 = false;
    boolean isCaseCallBack2 = false;
    boolean isCaseCallBack3 = false;
    Detector.Recognition2 detectResult = null;
    ImageAnalysis imageAnalysis;
    float xxx, yyy;
    long qqq;
    CameraControl cameraControl;
    boolean isAutoTimerEnable = false;

    String failList = "";

    boolean isShot = false;

    /**
     * With these thresholds left at 0, any confidence passes, but only a zero-width box passes the
     * size check. They must be set before analysis runs.
     */
    double BBOX_SIZE_MIN = 0;
    double BBOX_SIZE_MAX = 0;
    double CLASSIFICATION_DOG = 0;
    double CLASSIFICATION_CAT = 0;
    double CROP_BLUR_OK = 0;
    double DETECT_EYEL = 0;
    double DETECT_EYER = 0;

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi", "WrongConstant", "UnsafeOptInUsageError"})
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {

        // qqq holds the time this binding started.
        qqq = System.currentTimeMillis();

        if (pick_completeview.getVisibility() != View.VISIBLE) {
            guideEyeTxt();
        }

        // Half the view size, e.g. a 1080x2340 view asks for 540x1170. CameraX treats this as a
        // target and may choose the nearest supported size.
        Preview preview = new Preview.Builder()
                .setTargetResolution(new Size(txView.getWidth() / 2, txView.getHeight() / 2))
                .build();

        CameraSelector cameraSelector;
        if (isFront) cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
        else cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

        // Detach the analyzer from the previous instance so a rebind does not leave two analyzers
        // feeding the same executor.
        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
        }

        // Below level 3, analysis uses square, upright RGBA frames: 2992 on Android 12 and newer,
        // 1080 below. At level 3 or higher, the use case built here is never bound (see 519), so
        // the analyzer receives no frames.
        if (isHighProcessLevel < 3) {
            int inputSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                inputSize = 2992;
            } else {
                inputSize = 1080;
            }

            // With KEEP_ONLY_LATEST, no new frame arrives while one is still open. Every path
            // below must eventually close imageProxy, or analysis stalls.
            imageAnalysis = new ImageAnalysis.Builder()
                    .setOutputImageRotationEnabled(true)
                    .setTargetResolution(new Size(inputSize, inputSize))
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
        } else {
            imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetResolution(new Size(txView.getWidth(), txView.getHeight()))
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
        }

        // Each frame goes through classification, eye detection and blur check before it is saved
        imageAnalysis.setAnalyzer(executor, (ImageProxy imageProxy) -> {

            // While paused, or once the completion view is shown, each frame is held for 1 s
            // before closing. This limits delivery to about one frame per second.
            if (!isPause && pick_completeview.getVisibility() != View.VISIBLE) {

                if (!isFileSendProgress && pick_completeview.getVisibility() != View.VISIBLE) {

                    // Until the auto timer is running, or after a shot is taken, frames are held
                    // the same way and never reach the models.
                    if (!isAutoTimerEnable || isShot) {
                        mHandler.postDelayed(imageProxy::close, 1000);
                        return;
                    }

                    // The gate checks and image access run on the main thread. The model work is
                    // then handed to a background thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        System.currentTimeMillis();

                        Image image = imageProxy.getImage();

                        try {
                            // next lets only one frame into the pipeline. A frame that arrives
                            // while another is in progress is closed at once below.
                            if (next && !isShot) {
                                next = false;

                                // With no image or no preview view, release the frame and reopen
                                // the gate, or no later frame would ever be processed.
                                if (image == null || txView == null) {
                                    imageProxy.close();
                                    next = true;
                                    return;
                                }

                                // The proxy stays open until a path below closes it, so the Image
                                // read here remains valid inside this task.
                                runInBackground(() -> {
                                    Bitmap originalBitmap = toBitmap2(Objects.requireNonNull(image));
                                    Bitmap centerCropBitmap = centerCropBitmapNew(originalBitmap);

                                    // The crop size is kept so that normalised detector boxes can
                                    // be mapped back to crop pixels. For example, left 0.25 on a
                                    // 1080-wide crop gives 270.
                                    float f1 = centerCropBitmap.getWidth();
                                    float f2 = centerCropBitmap.getHeight();

                                    // Both the classifier and the detector read this 320x320
                                    // buffer.
                                    Bitmap cropImage = Bitmap.createScaledBitmap(centerCropBitmap, 320, 320, true);
                                    ByteBuffer getBuffer = bitmapToByteBuffer(cropImage);
                                    getBuffer.order(ByteOrder.nativeOrder());
                                    // Only centerCropBitmap is kept. It is needed for the blur
                                    // crop and for saving, and each exit path below recycles it or
                                    // passes it on.
                                    originalBitmap.recycle();
                                    cropImage.recycle();
                                    RectF originalRectF = new RectF();

                                    // These are fields shared across frames, so every flag is
                                    // reset before this frame's checks.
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

                                    // A pause that began during conversion drops the frame without
                                    // running any model.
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
                                    // A "DOG" pet must be classified as index 0 and any other
                                    // petType as index 1, each against its own threshold. A null
                                    // petType throws here.
                                    if (petType.equals("DOG")) {
                                        ArrayList<Float> classifierList = encClassifierInterpreter.recognizeImageSpee(4, getBuffer);

                                        // Argmax: the first index within 0.00001 of the maximum,
                                        // so ties go to the lowest index. An empty result list
                                        // makes Collections.max throw.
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

                                                // A break falls through to the text after the
                                                // switch. A return shows only the case's own text,
                                                // and other indexes show nothing new.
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

                                        // Same argmax as the "DOG" branch. Index 1 is the expected
                                        // class here.
                                        ArrayList<Float> classifierList = encClassifierInterpreter.recognizeImageSpee(4, getBuffer);
                                        float classfierValue_F = Collections.max(classifierList);
                                        int classifierMaxIndex = -1;

                                        for (int i = 0; i < classifierList.size(); i++) {
                                            if (classfierValue_F - classifierList.get(i) < 0.00001) {
                                                classifierMaxIndex = i;
                                                break;
                                            }
                                        }

                                        if (classifierMaxIndex == 1 && classfierValue_F >= CLASSIFICATION_CAT) {
                                            isClassification = true;
                                        } else {
                                            int finalClassifierMaxIndex1 = classifierMaxIndex;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    auto_guideview.setVisibility(View.VISIBLE);

                                                    // Index 0 falls through to the model_1_2 text after
                                                    // the switch, and index 1 reaches that same text.
                                                    // Indexes 2 and 3 return after their own text.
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

                                        // The detector reads the same buffer as the classifier.
                                        // Only the first result is used. An empty list leaves
                                        // detectResult null, and this frame then fails.
                                        List<Detector.Recognition2> results = encDetectInterpreter.recognizeImage(getBuffer);
                                        // This local shadows the detectResult field, which is not
                                        // changed here.
                                        Detector.Recognition2 detectResult = null;
                                        if (results.size() > 0) {
                                            detectResult = results.get(0);
                                        }

                                        if (detectResult != null) {
                                            originalRectF.left = detectResult.getLocation().left * f1;
                                            originalRectF.top = detectResult.getLocation().top * f2;
                                            originalRectF.right = detectResult.getLocation().right * f1;
                                            originalRectF.bottom = detectResult.getLocation().bottom * f2;

                                            // The width is normalised. range converts it to crop
                                            // pixels, e.g. 0.3 x 1080 = 324, and is checked
                                            // against the inclusive [BBOX_SIZE_MIN, BBOX_SIZE_MAX]
                                            // window.
                                            float box_width = detectResult.getLocation().width();
                                            detectResult.getLocation().height();

                                            float range = box_width * f1;

                                            if (range >= BBOX_SIZE_MIN && range <= BBOX_SIZE_MAX) {
                                                isConfidence = true;
                                            } else {
                                                isConfidence = false;
                                                runOnUiThread(() -> {
                                                    auto_guideview.setVisibility(View.VISIBLE);
                                                    // A box below the minimum and a box above the
                                                    // maximum each get their own guide text.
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

                                                // The right eye is checked first while it is not yet
                                                // picked and is selected. The left eye is considered
                                                // only when that branch is not taken. The detector
                                                // title must be "1" for right and "0" for left, each
                                                // with its own confidence threshold.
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

                                    // isLROk can only be true when isConfidence is true. The blur
                                    // model therefore runs only on frames that passed both earlier
                                    // gates.
                                    if (isClassification && isLROk && isConfidence) {

                                        // Only the detected eye region of the crop, in crop
                                        // pixels, is sent to the blur model.
                                        ByteBuffer getBuffer2 = extractAndResizeBitmapToByteBuffer(centerCropBitmap, originalRectF);
                                        getBuffer2.order(ByteOrder.nativeOrder());

                                        // The blur model has five outputs. Only index 4 at or
                                        // above CROP_BLUR_OK passes.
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

                                                // Each blur index shows its own text. Case 4 appears
                                                // when index 4 wins but falls below CROP_BLUR_OK.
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

                                    // isConfidence is already implied by isLROk, so these three
                                    // flags are enough.
                                    isOk = isClassification && isBlurOk && isLROk;

                                    // isShot is set before saving so that new frames are held at
                                    // the auto-timer check. centerCropBitmap passes to
                                    // saveBitmapToFile and is not recycled here. The gate reopens
                                    // after 1 s.
                                    if (isOk) {
                                        isShot = true;
                                        runInBackground3(() -> saveBitmapToFile(centerCropBitmap));
                                        mHandler.postDelayed(() -> {
                                            isDogEyeCheck = isOk;
                                            next = true;
                                            imageProxy.close();
                                        }, 1000);
                                    } else {
                                        // On failure, PassCount is reset, the crop is freed, and
                                        // the gate reopens almost at once for the next frame.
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

        // The button does nothing while isPauseAutoRefresh is set. A press before the guide view
        // is shown marks this as the first eye check. Each press clears failList and reopens the
        // frame gate before the countdown starts.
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

        // Unbind everything first so that use cases from an earlier bindPreview call do not stay
        // attached to the camera.
        cameraProvider.unbindAll();
        // The surface provider is attached before binding so the preview has an output as soon as
        // it is bound.
        preview.setSurfaceProvider(txView.getSurfaceProvider());

        if (isHighProcessLevel < 3) {
            // Binding is delayed 100 ms. camera and cameraControl keep their previous values, or
            // null, until this runs, and isRecordingProcess is cleared only after binding.
            mHandler.postDelayed(() -> {
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, new UseCase[]{imageAnalysis, preview});
                cameraControl = camera.getCameraControl();
                isRecordingProcess = false;
            }, 100);
        } else {
            mHandler.postDelayed(() -> {
                // Only the preview is bound at this level, so imageAnalysis never receives frames.
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, new UseCase[]{preview});
                cameraControl = camera.getCameraControl();
                isRecordingProcess = false;
            }, 100);
        }
    }

}
