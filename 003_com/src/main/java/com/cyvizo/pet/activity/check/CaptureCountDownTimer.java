/*
 * Runs the automatic eye-capture loop for EyeCameraActivity. A 36-second countdown ticks every 500
 * ms, and when the owner's isHighProcessLevel is 3, each tick grabs one preview frame on the main
 * thread and hands it to processFrame on a background thread. processFrame passes the frame
 * through four gates in order: species classification, a six-way scene check, eye detection with
 * size and side checks, and a blur model. It posts a guide hint to the UI whenever a gate fails.
 * The owner's next flag keeps at most one frame in flight, and isShot stops further grabs once a
 * frame is queued for saving.
 */
package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.tensor.Detector;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CaptureCountDownTimer extends CountDownTimer {
    /**
     * The activity whose flags, models and views this timer reads and writes; the updater
     * Runnables reach the same activity through this field.
     */
    public final EyeCameraActivity owner;

    public CaptureCountDownTimer(EyeCameraActivity owner) {
        // 36000 ms with a 500 ms interval gives 72 ticks, which matches the 72-step cap on
        // timerInit in onTick.
        super(36000L, 500L);
        this.owner = owner;
    }

    /**
     * Runs off the main thread for one frame. buf is the 320x320 float input for the models,
     * width/height and imgWidth/imgHeight are the cropped frame's size, and img is the cropped
     * frame itself. Every path sets owner.next back to true so onTick can grab again, and img is
     * recycled unless it was queued for saving.
     */
    private void processFrame(ByteBuffer buf, RectF previewBbox, int width, int height, float imgWidth, float imgHeight, Bitmap img) {
        ByteBuffer byteBuffer = buf;
        EyeCameraActivity eyeCameraActivity = owner;
        // Clear every gate flag first so a result from the previous frame cannot carry into this
        // frame's decision.
        eyeCameraActivity.isOk = false;
        eyeCameraActivity.isClassification = false;
        eyeCameraActivity.isLROk = false;
        eyeCameraActivity.isBlurDetail = false;
        eyeCameraActivity.isBlurOk = false;
        // While paused, inference is skipped but the bitmap is still released and the gate
        // reopened; without next = true the loop would stop grabbing frames.
        if (eyeCameraActivity.isPause || eyeCameraActivity.isPauseAutoRefresh) {
            if (img != null) {
                img.recycle();
            }
            owner.next = true;
            return;
        }
        // Gate 1 is a four-output classifier. Collections.max throws on an empty list, so the
        // model must return at least one score.
        ArrayList<Float> probabilities = eyeCameraActivity.encClassifierInterpreter.recognizeImageSpee(4, byteBuffer);
        float maxProbability = Collections.max(probabilities);
        // Argmax with a tolerance: the first index within 1e-5 of the max wins, so ties go to the
        // lower index. For scores [0.1, 0.7, 0.7, 0.1], maxIndex is 1.
        int maxIndex = -1;
        for (int j = 0; j < probabilities.size(); j++) {
            if (maxProbability - probabilities.get(j).floatValue() < 1e-05) {
                maxIndex = j;
                break;
            }
        }
        // A dog passes only on class 0 and any other petType only on class 1, each at or above its
        // own threshold. On failure the updater picks a hint from the winning index.
        if (owner.petType.equals("DOG")) {
            if (maxIndex != 0 || !(maxProbability >= owner.CLASSIFICATION_DOG)) {
                owner.runOnUiThread(new CountdownModel1Updater(this, maxIndex));
            } else {
                owner.isClassification = true;
            }
        } else if (maxIndex != 1 || !(maxProbability >= owner.CLASSIFICATION_CAT)) {
            owner.runOnUiThread(new CountdownModel1BUpdater(this, maxIndex));
        } else {
            owner.isClassification = true;
        }
        // Gate 2 runs only after gate 1 passed and reuses the same input buffer with a six-output
        // model; only class 5 at or above CLASSIFICATION_ETC sets isBlurDetail.
        if (owner.isClassification) {
            ArrayList<Float> probabilities2 = owner.encClassifierInterpreter.recognizeImageSpee(6, byteBuffer);
            float maxProbability2 = Collections.max(probabilities2);
            int maxIndex2 = -1;
            for (int j2 = 0; j2 < probabilities2.size(); j2++) {
                if (maxProbability2 - probabilities2.get(j2).floatValue() < 1e-05) {
                    maxIndex2 = j2;
                    break;
                }
            }
            if (maxIndex2 == 5 && maxProbability2 >= owner.CLASSIFICATION_ETC) {
                owner.isBlurDetail = true;
            } else {
                owner.runOnUiThread(new CountdownAutoCameraUpdater(this, maxIndex2));
            }
        }
        if (owner.isClassification && owner.isBlurDetail) {
            // Gate 3 looks only at the first detection. With an empty list no hint is shown and
            // isLROk stays false, so gate 4 is skipped.
            List<Detector.Recognition2> listDetections = owner.encDetectInterpreter.recognizeImage(byteBuffer);
            Detector.Recognition2 firstResult = null;
            if (listDetections.size() > 0) {
                firstResult = listDetections.get(0);
            }
            Detector.Recognition2 firstDetection = firstResult;
            if (firstDetection != null) {
                // The location is scaled by the frame size, so a left of 0.25 on a 640-pixel-wide
                // frame gives 160. This box is later used to crop img for the blur model.
                previewBbox.left = firstDetection.getLocation().left * ((float) width);
                previewBbox.top = firstDetection.getLocation().top * ((float) height);
                previewBbox.right = firstDetection.getLocation().right * ((float) width);
                previewBbox.bottom = firstDetection.getLocation().bottom * ((float) height);
                // The image sizes cancel in the ratio below, leaving the location's width times
                // its height. A box of 0.5 by 0.4 gives 0.2, which is then compared with
                // BBOX_SIZE_MIN.
                boolean p = false;
                // Share of the image covered by the detected eye
                if ((double) (firstDetection.getLocation().height() * imgHeight * (firstDetection.getLocation().width() * imgWidth) / (imgWidth * imgHeight)) >= owner.BBOX_SIZE_MIN) {
                    p = true;
                } else {
                    // A box below the minimum posts the auto_camera3_1 hint and leaves p false, so
                    // the side check and the blur gate do not run.
                    EyeCameraActivity eyeCameraActivity2 = owner;
                    eyeCameraActivity2.runOnUiThread(() -> {
                        eyeCameraActivity2.auto_guideview.setVisibility(View.VISIBLE);
                        if (eyeCameraActivity2.isSamsungCustom) {
                            eyeCameraActivity2.htmlGuideText(eyeCameraActivity2.getResources().getString(R.string.auto_camera3_1_blue));
                        } else {
                            eyeCameraActivity2.htmlGuideText(eyeCameraActivity2.getResources().getString(R.string.auto_camera3_1));
                        }
                    });
                }
                if (p) {
                    // Side check: the right eye is tried first when it is selected and not yet
                    // picked, otherwise the left. The title must be "1" for right or "0" for left,
                    // and confidence must reach DETECT_EYER or DETECT_EYEL. If neither side
                    // qualifies, isLROk stays false and no hint is shown. The cast requires owner
                    // to be a PetCheckActivity at run time.
                    if (!owner.PickModeImage_Right && ((PetCheckActivity) owner).getEyeRightSelect()) {
                        if (!firstDetection.getTitle().equals("1")) {
                            owner.runOnUiThread(() -> {
                                owner.auto_guideview.setVisibility(View.VISIBLE);
                                if (owner.isSamsungCustom) {
                                    owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera4_1_blue));
                                } else {
                                    owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera4_1));
                                }
                            });
                        } else if (firstDetection.getConfidence().floatValue() >= owner.DETECT_EYER) {
                            owner.isLROk = true;
                        } else {
                            owner.runOnUiThread(() -> {
                                owner.auto_guideview.setVisibility(View.VISIBLE);
                                if (owner.isSamsungCustom) {
                                    owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera4_1_blue));
                                } else {
                                    owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera4_1));
                                }
                            });
                        }
                    } else if (!owner.PickModeImage_Left && ((PetCheckActivity) owner).getEyeLeftSelect()) {
                        if (!firstDetection.getTitle().equals("0")) {
                            owner.runOnUiThread(() -> {
                                owner.auto_guideview.setVisibility(View.VISIBLE);
                                if (owner.isSamsungCustom) {
                                    owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera4_2_blue));
                                } else {
                                    owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera4_2));
                                }
                            });
                        } else if (firstDetection.getConfidence().floatValue() >= owner.DETECT_EYEL) {
                            owner.isLROk = true;
                        } else {
                            EyeCameraActivity eyeCameraActivity3 = owner;
                            eyeCameraActivity3.runOnUiThread(() -> {
                                eyeCameraActivity3.auto_guideview.setVisibility(View.VISIBLE);
                                if (eyeCameraActivity3.isSamsungCustom) {
                                    eyeCameraActivity3.htmlGuideText(eyeCameraActivity3.getResources().getString(R.string.auto_camera4_2_blue));
                                } else {
                                    eyeCameraActivity3.htmlGuideText(eyeCameraActivity3.getResources().getString(R.string.auto_camera4_2));
                                }
                            });
                        }
                    }
                }
            }
        }
        // Gate 4 crops the detected box out of the full-size frame, converts it and runs the
        // two-output blur model. The frame passes only when output 0 is strictly greater than
        // output 1, so a tie or a list of another size fails.
        if (owner.isClassification && owner.isBlurDetail && owner.isLROk) {
            ByteBuffer Fimg = ((PetCheckActivity) this.owner).bitmapToFloatBuffer(this.owner.extractAndResizeImage(img, previewBbox));
            ArrayList<Float> p2 = this.owner.encBlurInterpreter.recognizeImageSpee(2, Fimg);
            if (p2.size() == 2 && p2.get(0).floatValue() > p2.get(1).floatValue()) {
                this.owner.isBlurOk = true;
            }
            if (owner.isBlurOk) {
                owner.isOk = true;
            } else {
                owner.isOk = false;
                // A blur failure sets the auto_camera3 text but does not itself make
                // auto_guideview visible.
                if (owner.isSamsungCustom) {
                    owner.runOnUiThread(() -> {
                        owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera3_blue));
                    });
                } else {
                    owner.runOnUiThread(() -> {
                        owner.htmlGuideText(owner.getResources().getString(R.string.auto_camera3));
                    });
                }
            }
        } else {
            owner.isOk = false;
        }
        EyeCameraActivity eyeCameraActivity4 = owner;
        // On success img goes to the save task instead of being recycled, so it must stay alive
        // until saveBitmapToFile runs. Setting isShot here stops onTick from grabbing more frames.
        if (eyeCameraActivity4.isOk) {
            eyeCameraActivity4.isShot = true;
            Runnable captureTask = new Runnable() {
                @Override
                public void run() {
                    CaptureCountDownTimer.this.owner.saveBitmapToFile(img);
                }
            };
            // The null check and post run while holding the owner's monitor, so code that replaces
            // handler3 needs the same lock for this check to hold.
            synchronized (owner) {
                if (owner.handler3 != null) {
                    owner.handler3.post(captureTask);
                }
            }
            owner.next = true;
            return;
        }
        // A failed frame reopens the gate and frees its bitmap; the next tick grabs a fresh one.
        eyeCameraActivity4.next = true;
        if (img != null) {
            img.recycle();
        }
    }

    /**
     * Each tick advances the progress ring and, at processing level 3, tries to start analysis of
     * one frame.
     */
    public void onTick(long millisUntilFinished) {
        EyeCameraActivity eyeCameraActivity = owner;
        int i = eyeCameraActivity.timerInit;
        // timerInit counts ticks up to 72. The ring shows 360 - 5 * timerInit, so tick 1 gives 355
        // and tick 72 gives 0.
        if (i < 72) {
            eyeCameraActivity.timerInit = i + 1;
            eyeCameraActivity.lenz_progressBar_auto.setPercentage(360.0f - (eyeCameraActivity.timerInit * 5.0f));
        }
        if (owner.isHighProcessLevel == 3) {
            // The grab is posted to the main looper because it reads txView; the analysis itself
            // is handed to runInBackground.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    EyeCameraActivity eyeCameraActivity2 = owner;
                    // Proceed only when the previous frame has finished (next) and no frame has
                    // been accepted yet (isShot).
                    if (eyeCameraActivity2.next && !eyeCameraActivity2.isShot) {
                        Bitmap imgTemp = owner.txView.getBitmap();
                        // Non-square frames are center-cropped with centerCropBitmapNew, whichever
                        // side is longer.
                        if (imgTemp.getWidth() != imgTemp.getHeight()) {
                            if (imgTemp.getWidth() > imgTemp.getHeight()) {
                                imgTemp = owner.centerCropBitmapNew(imgTemp);
                            } else {
                                imgTemp = owner.centerCropBitmapNew(imgTemp);
                            }
                        }
                        int width = imgTemp.getWidth();
                        int height = imgTemp.getHeight();
                        RectF previewBbox = new RectF();
                        // The models take a 320x320 input. The scaled copy is recycled after
                        // conversion, while imgTemp is kept for the gate 4 crop.
                        Bitmap scaleImg = Bitmap.createScaledBitmap(imgTemp, 320, 320, true);
                        ByteBuffer buf = ((PetCheckActivity) owner).bitmapToFloatBuffer(scaleImg);
                        scaleImg.recycle();
                        float imgWidth = imgTemp.getWidth();
                        float imgHeight = imgTemp.getHeight();
                        // next is cleared here before the hand-off, so later ticks skip until
                        // processFrame sets it again.
                        owner.next = false;
                        final Bitmap bitmap = imgTemp;
                        owner.runInBackground((Runnable) () -> processFrame(buf, previewBbox, width, height, imgWidth, imgHeight, bitmap));
                    }
                } catch (IllegalArgumentException ill) {
                    owner.startCamera();
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    public void onFinish() {
        owner.timerInit = 0;
        owner.isAutoTimerEnable = false;
        owner.isStopClick = false;
        owner.runOnUiThread(() -> {
            this.owner.autoModeOff();
            // The controls are restored only while pickcardview is not yet visible, so a repeat
            // call does no more than autoModeOff.
            if (owner.pickcardview.getVisibility() != View.VISIBLE) {
                owner.lenz_progressBar_auto.setPercentage(0.0f);
                owner.pausecardview.setVisibility(View.GONE);
                owner.pickcardview.setVisibility(View.VISIBLE);
                // The guide stays hidden when pick_completeview is showing.
                if (owner.pick_completeview.getVisibility() != View.VISIBLE) {
                    owner.auto_guideview.setVisibility(View.VISIBLE);
                } else {
                    owner.auto_guideview.setVisibility(View.GONE);
                }
                // No sound is played while paused.
                if (!owner.isPause) {
                    owner.sound.play(3);
                }
                owner.pc_check_again.setVisibility(View.VISIBLE);
                // After 300 ms the views slide and the eye guide text is refreshed. The capture
                // button comes back only after 1000 ms, through owner.handler and a further
                // UI-thread post.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CaptureCountDownTimer.this.owner.slideViews(CaptureCountDownTimer.this.owner.ppp, CaptureCountDownTimer.this.owner.alphaview, CaptureCountDownTimer.this.owner.circle_in, CaptureCountDownTimer.this.owner.circle_out);
                        CaptureCountDownTimer.this.owner.alphaview.setVisibility(View.INVISIBLE);
                        CaptureCountDownTimer.this.owner.guideEyeTxt();
                    }
                }, 300);
                owner.handler.postDelayed(() -> owner.runOnUiThread(() -> {
                    owner.capture_button.setEnabled(true);
                }), 1000);
            }
        });
    }
}
