package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.camera.view.PreviewView;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.cyvizo.pet.tensor.Detector;
import com.cyvizo.pet.tensor.InterpreterEncryptDetectModel;
import com.cyvizo.pet.tensor.InterpreterEncryptModel;
import com.cyvizo.pet.util.MediaActionSound2;
import com.google.android.material.card.MaterialCardView;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Eye camera screen. The automatic capture countdown checks each frame for
 * classification, detection and blur, and shows guidance text along the way.
 */
public class EyeCameraActivity extends BaseCheckMainActivity {
    /**
     * true marks an eye as already picked, so the side check skips that eye.
     */
    public boolean PickModeImage_Left = false;
    public boolean PickModeImage_Right = false;
    boolean isSamsungCustom = false;
    ImageView pc_check_again;
    RelativeLayout pick_completeview;
    MaterialCardView pickcardview;
    MaterialCardView pausecardview;
    PercentView lenz_progressBar_auto;
    ImageView capture_button;
    PreviewView txView;
    private InterpreterEncryptDetectModel encDetectInterpreter;
    private InterpreterEncryptModel encClassifierInterpreter;
    private InterpreterEncryptModel encBlurInterpreter;
    /**
     * true when no frame is being analysed.
     */
    private boolean next = true;
    private Handler handler;
    String petType;
    int PassCount = 0;
    TextView auto_guideview;
    View circle_in, circle_out, alphaview;
    RelativeLayout ppp, ppp_child;
    /**
     * Only the value 3 enables frame analysis in the countdown.
     */
    int isHighProcessLevel = 0;
    MediaActionSound2 sound = new MediaActionSound2();
    boolean isPause = false;
    boolean isClassification = false;
    boolean isBlurOk = false;
    boolean isLROk = false;
    boolean isOk = false;
    boolean isBlurDetail = false;
    boolean isCaseCallBack1 = false, isCaseCallBack2 = false, isCaseCallBack3 = false;
    Detector.Recognition2 detectResult = null;
    float xxx;
    float yyy;
    private CountDownTimer countDownTimer_auto;
    private int timerInit = 0;
    boolean isAutoTimerEnable = false;
    boolean doubleCheck = false;
    boolean isStopClick = false;
    boolean isShot = false;

    /**
     * All thresholds start at 0.0. With that value every score and any non-negative width passes
     * the minimum checks, while a BBOX_SIZE_MAX of 0.0 rejects every positive box width. They must
     * hold real limits before the countdown runs.
     */
    double BBOX_SIZE_MIN = 0.0;
    double BBOX_SIZE_MAX = 0.0;
    double CLASSIFICATION_DOG = 0.0;
    double CLASSIFICATION_CAT = 0.0;
    double CROP_BLUR_OK = 0.0;
    double DETECT_EYEL = 0.0;
    double DETECT_EYER = 0.0;

    /**
     * Starts or restarts the automatic capture countdown. It resets the pass count, shot flag and
     * progress, and cancels any running timer before creating a new one. Calls that arrive within
     * one second of the previous call return here without doing anything.
     */
    public void countDownTimerAuto() {
        if (doubleCheck) {
            return;
        }
        alphaview.setBackgroundResource(R.drawable.circle_search);
        pc_check_again.setVisibility(View.GONE);
        doubleCheck = true;
        // Clears the re-entry guard after one second.
        mHandler.postDelayed(() -> doubleCheck = false, 1000);
        PassCount = 0;
        isShot = false;
        pausecardview.setVisibility(View.VISIBLE);
        pickcardview.setVisibility(View.GONE);
        isAutoTimerEnable = true;
        timerInit = 0;
        lenz_progressBar_auto.setPercentage(timerInit);
        // Cancelling first keeps two timers from ticking and analysing frames at the same time.
        if (countDownTimer_auto != null) {
            countDownTimer_auto.cancel();
        }
        auto_guideview.setVisibility(View.GONE);

        // The start sound plays only when neither pause flag is set.
        if (!isPause && !isPauseAutoRefresh) {
            sound.play(2);
        }
        alphaview.setVisibility(View.VISIBLE);
        // Rotation starts 300 ms after the indicator is made visible.
        mHandler.postDelayed(() -> {
            runOnUiThread(() -> {
                RotateSetting(circle_in, circle_out, alphaview);
            });
        }, 300);
        autoModeOn();
        // Runs for 36000 ms and ticks every 500 ms, which gives about 72 ticks. That matches the
        // timerInit cap of 72 below.
        countDownTimer_auto = new CountDownTimer(6000 * 6, 500) {
            public void onTick(long millisUntilFinished) {
                if (timerInit < 72) {
                    timerInit++;
                    // The progress counts down from 360 in steps of 5. Tick 1 shows 355, tick 36
                    // shows 180 and tick 72 shows 0.
                    lenz_progressBar_auto.setPercentage((360 - (5 * timerInit)));
                }
                // Frames are analysed only when this level is 3. At any other value the ticks only
                // move the progress bar.
                if (isHighProcessLevel == 3) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            // next lets only one frame be analysed at a time. It is set false
                            // before the background task starts. Each completed path of that task
                            // sets it true again, and ticks in between skip the frame.
                            if (next) {
                                // After a successful capture no further frames are analysed until
                                // countDownTimerAuto resets isShot.
                                if (!isShot) {
                                    Bitmap bitmap = txView.getBitmap();

                                    Bitmap centerCropBitmap = centerCropBitmapNew(bitmap);
                                    // This is the size of the center-cropped frame before it is
                                    // scaled to 320x320. The detector's box coordinates are
                                    // multiplied by it, so they are used as fractions of the
                                    // frame. For example, left 0.25 on a 640-wide crop gives 160.
                                    float resizeX = centerCropBitmap.getWidth();
                                    float resizeY = centerCropBitmap.getHeight();

                                    // Both the classifier and the detector read this 320x320
                                    // frame.
                                    Bitmap croppedBitmap = Bitmap.createScaledBitmap(centerCropBitmap, 320, 320, true);

                                    ByteBuffer byteBuffer = bitmapToByteBuffer(croppedBitmap);
                                    byteBuffer.order(ByteOrder.nativeOrder());
                                    bitmap.recycle();
                                    croppedBitmap.recycle();
                                    RectF originalRectF = new RectF();

                                    Bitmap finalBitmap = bitmap;
                                    // Cleared on the main thread before the work is queued. This
                                    // keeps the next tick from starting a second analysis while
                                    // this one runs.
                                    next = false;
                                    runInBackground(() -> {
                                        int classifierValue_I = -1;
                                        float classfierValue_F = 0;
                                        int blurValue_I = -1;
                                        float blurValue_F = 0;
                                        // The result flags are shared fields, so they are reset
                                        // for every frame before any check runs.
                                        isCaseCallBack1 = false;
                                        isCaseCallBack2 = false;
                                        isCaseCallBack3 = false;
                                        // Reset to 1 for every frame.
                                        xxx = 1;
                                        yyy = 1;
                                        isOk = false;
                                        isClassification = false;
                                        isLROk = false;
                                        isBlurOk = false;
                                        isBlurDetail = false;

                                        // Pause state is checked again on the background thread. A
                                        // frame taken before a pause is dropped without running
                                        // any model.
                                        if (!isPause && !isPauseAutoRefresh) {
                                            ArrayList<Float> classifierList = encClassifierInterpreter.recognizeImageSpee(4, byteBuffer);

                                            classfierValue_F = Collections.max(classifierList);
                                            // first index whose score matches the maximum
                                            for (int i = 0; i < classifierList.size(); i++) {
                                                // The maximum is at least every element, so the
                                                // difference is never negative. The first index
                                                // within 0.00001 of the maximum wins, which means
                                                // ties go to the lowest index. For example, [0.2,
                                                // 0.5, 0.5, 0.1] gives 1.
                                                if (classfierValue_F - classifierList.get(i) < 0.00001) {
                                                    classifierValue_I = i;
                                                    break;
                                                }
                                            }
                                            final int finalClassifierValue_I = classifierValue_I;
                                            // Only "DOG" takes this branch. Any other value of
                                            // petType is treated as the cat case, which accepts
                                            // index 1 instead of index 0.
                                            if (petType.equals("DOG")) {
                                                // A frame passes classification only if the expected
                                                // class is the top index and also reaches the
                                                // threshold. An expected class that wins with a
                                                // score below the threshold falls into the guide
                                                // text branch.
                                                if (classifierValue_I == 0 && classfierValue_F >= CLASSIFICATION_DOG) {
                                                    isClassification = true;
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            auto_guideview.setVisibility(View.VISIBLE);
                                                            switch (finalClassifierValue_I) {
                                                                // Indices 0 and 1 share one guide text. Index 0
                                                                // arrives here only when its score is below
                                                                // CLASSIFICATION_DOG.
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
                                            // Detection runs only after classification passes and
                                            // uses the same 320x320 buffer. If it is skipped,
                                            // isLROk stays false, so the blur step is skipped too.
                                            if (isClassification) {
                                                boolean isBoundBoxSizeOk = false;
                                                List<Detector.Recognition2> results = encDetectInterpreter.recognizeImage(byteBuffer);
                                                // This local shadows the field of the same name, so
                                                // the field is not updated by this frame.
                                                Detector.Recognition2 detectResult = null;
                                                // Only the first detection is used. An empty result
                                                // list leaves isLROk false and shows no guide text.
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
                                                    // The box width is converted to pixels of the
                                                    // cropped frame and checked inclusively against
                                                    // BBOX_SIZE_MIN and BBOX_SIZE_MAX. For example, a
                                                    // width of 0.4 on a 1080-wide crop gives 432.
                                                    float resizewidth = (box_width * resizeX);
                                                    if (resizewidth >= BBOX_SIZE_MIN && resizewidth <= BBOX_SIZE_MAX) {
                                                        isBoundBoxSizeOk = true;
                                                    } else {
                                                        runOnUiThread(() -> {
                                                            auto_guideview.setVisibility(View.VISIBLE);
                                                            // A box that is too small and one that is too large
                                                            // get different guide texts.
                                                            if (resizewidth < BBOX_SIZE_MIN) {
                                                                htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth));
                                                            } else {
                                                                htmlGuideText(getResources().getString(R.string.auto_camera3_4_tooth_1));
                                                            }

                                                        });
                                                    }
                                                    if (isBoundBoxSizeOk) {
                                                        // The right eye is checked first whenever it is
                                                        // selected and not yet picked, and it must be
                                                        // detected as title "1". The left eye is checked
                                                        // only otherwise, and must be title "0". If neither
                                                        // side applies, isLROk stays false with no guide
                                                        // text.
                                                        if (!PickModeImage_Right && getEyeRightSelect()) {
                                                            if (detectResult.getTitle().equals("1")) {
                                                                // The right and left eyes each have their own
                                                                // confidence threshold.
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
                                            // The blur check runs only on the region the detector
                                            // found. It is reached only when classification and
                                            // the eye side both passed.
                                            if (isClassification && isLROk) {
                                                Bitmap cropblurBitmap = extractAndResizeImage(finalBitmap, originalRectF);

                                                ByteBuffer cropBlurbyteBuffer = returnByteBuffer(cropblurBitmap);
                                                // The blur model gives five scores. Only index 4 at
                                                // or above CROP_BLUR_OK passes. Every other outcome
                                                // shows the guide text for the top index, including
                                                // index 4 with a score below the threshold.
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
                                            // A frame is accepted only when all three checks pass
                                            // on the same frame.
                                            if (isClassification && isBlurOk && isLROk) {
                                                isOk = true;
                                            } else {
                                                isOk = false;
                                            }
                                            if (isOk) {
                                                // Setting isShot stops further analysis for this
                                                // countdown. The frame is saved on another
                                                // background task, so it is not recycled on this
                                                // path.
                                                isShot = true;
                                                runInBackground3(() -> saveBitmapToFile(finalBitmap));
                                                next = true;
                                            } else {
                                                // A failed frame resets PassCount and frees the
                                                // frame before the next tick may analyse a new one.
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
                            // An IllegalArgumentException while preparing the frame restarts the
                            // camera. If it is thrown before next is cleared, the next tick simply
                            // tries again.
                            startCamera();
                        }
                    });
                }
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onFinish() {
                // The flags are reset on the timer's thread, and the views are restored on the UI
                // thread.
                timerInit = 0;
                isAutoTimerEnable = false;
                isStopClick = false;
                runOnUiThread(() -> {
                    autoModeOff();
                    // The views are restored only if the pick card is not already showing. This
                    // avoids repeating the restore when the screen is already in pick mode.
                    if (pickcardview.getVisibility() != View.VISIBLE) {
                        lenz_progressBar_auto.setPercentage(0);
                        pausecardview.setVisibility(View.GONE);
                        pickcardview.setVisibility(View.VISIBLE);
                        if (pick_completeview.getVisibility() != View.VISIBLE) {
                            auto_guideview.setVisibility(View.VISIBLE);
                        } else {
                            auto_guideview.setVisibility(View.GONE);
                        }
                        // The finish sound checks only isPause. The start sound checks both
                        // isPause and isPauseAutoRefresh.
                        if (!isPause) {
                            sound.play(3);
                        }
                        pc_check_again.setVisibility(View.VISIBLE);
                        // The indicator is moved back after the same 300 ms delay used to rotate
                        // it at the start.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                            alphaview.setVisibility(View.INVISIBLE);
                            guideEyeTxt();
                        }, 300);
                        // The capture button is enabled one second after the countdown ends.
                        handler.postDelayed(() -> runOnUiThread(() -> capture_button.setEnabled(true)), 1000);
                    }
                });
            }
        };
        countDownTimer_auto.start();
    }
}
