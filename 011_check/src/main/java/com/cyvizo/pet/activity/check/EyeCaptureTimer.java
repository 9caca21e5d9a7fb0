/*
 * Drives automatic eye capture. Each tick advances a circular countdown gauge and, at processing
 * level 3, schedules processFrame on the main looper. processFrame grabs the preview, crops a
 * centered square, builds a 320x320 model buffer and posts analyzeFrame to the activity's handler.
 * analyzeFrame runs three models in order: species classification, eye detection with size and
 * side checks, and a classifier on the detected crop. Only a frame that passes all three goes to
 * handler3 for saving. The activity's next and isShot flags let a new frame be taken only after
 * the previous analysis finished, and stop analysis after a shot.
 */
package com.cyvizo.pet.activity.check;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyvizo.pet.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyvizo.pet.tensor.Detector;

/**
 * EyeCameraActivity의 자동 촬영 타이머.
 * 500ms 간격으로 틱을 받아 프리뷰 프레임을 분석하고, 36초가 지나면 촬영 화면을 정리한다.
 * 프레임 분석은 백그라운드 핸들러에서, 안내 메시지는 UI 스레드(runOnUiThread)에서 처리한다.
 */
public final class EyeCaptureTimer extends CountDownTimer {
    /**
     * Activity whose views, flags, models and handlers this timer reads and writes directly; the
     * timer keeps no state of its own.
     */
    public final EyeCameraActivity activity;


    public EyeCaptureTimer(EyeCameraActivity act) {
        // 36000 ms at 500 ms intervals gives up to 72 ticks, the same count as the timerInit cap
        // in onTick.
        super(36000L, 500L);
        activity = act;
    }

    @Override
    public void onTick(long remainingTime) {
        // The gauge shrinks 5 units per tick from 360: tick 1 gives 355, tick 36 gives 180 and
        // tick 72 gives 0. The cap keeps the value from going below 0.
        if (activity.timerInit < 72) {
            activity.timerInit++;
            activity.lenz_progressBar_auto.setPercentage(
                    360.0f - activity.timerInit * 5.0f);
        }

        // Frames are analysed only at processing level 3; at any other level the timer only moves
        // the gauge.
        if (activity.isHighProcessLevel == 3) {
            new Handler(Looper.getMainLooper()).post(this::processFrame);
        }
    }

    @Override
    public void onFinish() {
        //카메라 촬영 시간 재설정
        activity.timerInit = 0;
        // Together with timerInit = 0 above, these flags mark auto mode as stopped, so a later
        // timer starts its gauge again from 360.
        activity.isAutoTimerEnable = false;
        activity.isStopClick = false;

        activity.runOnUiThread(() -> {
            activity.autoModeOff();

            //촬영 완료후 1번만 실행
            if (activity.pickcardview.getVisibility() != View.VISIBLE) {

                // The pick-view visibility check makes this block run once: after it shows
                // pickcardview, a second onFinish skips all of it.
                activity.lenz_progressBar_auto.setPercentage(0);

                activity.pausecardview.setVisibility(View.GONE);
                activity.pickcardview.setVisibility(View.VISIBLE);

                // The guide stays hidden when the pick-complete view is already showing; otherwise
                // it is shown.
                if (activity.pick_completeview.getVisibility() != View.VISIBLE) {
                    activity.auto_guideview.setVisibility(View.VISIBLE);
                } else {
                    activity.auto_guideview.setVisibility(View.GONE);
                }

                // The completion sound is skipped while the activity is paused.
                if (!activity.isPause) {
                    activity.sound.play(3);
                }


                activity.pc_check_again.setVisibility(View.VISIBLE);

                // After 300 ms, restore the lens views to their default positions, hide the alpha
                // overlay and refresh the eye guide text.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    activity.MoveDefault(activity.ppp, activity.ppp_child, activity.alphaview, activity.circle_in, activity.circle_out);
                    activity.alphaview.setVisibility(View.INVISIBLE);

                    activity.guideEyeTxt();

                }, 300);

                //1초 후 촬영 버튼 다시 활성화
                activity.handler.postDelayed(() -> activity.runOnUiThread(() -> activity.capture_button.setEnabled(true)), 1000);
            }

        });

    }

    public void processFrame() {
        try {
            // next is cleared before any work so later ticks skip until analyzeFrame sets it back;
            // isShot stops all capture once a frame has passed.
            if (activity.next && !activity.isShot) {
                activity.next = false;
                Bitmap originalBitmap = activity.txView.getBitmap();

                // 정사각형 잘라내기
                int cropWidth = originalBitmap.getWidth();
                int cropHeight = originalBitmap.getHeight();
                // Centered square crop: a 1080x1920 preview gives size 1080, xOffset 0 and yOffset
                // 420.
                int size = Math.min(cropWidth, cropHeight);
                int xOffset = (cropWidth - size) / 2;
                int yOffset = (cropHeight - size) / 2;

                Bitmap squareCroppedBitmap = Bitmap.createBitmap(originalBitmap, xOffset, yOffset, size, size);

                // The square's side length, used in analyzeFrame to scale the detector box to
                // squareCroppedBitmap pixels.
                float scaleX = squareCroppedBitmap.getWidth();
                float scaleY = squareCroppedBitmap.getHeight();

                // 크기 조정
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(squareCroppedBitmap, 320, 320, true);
                // The models read this 320x320 buffer; its byte order is set to native after it is
                // built.
                ByteBuffer previewBuffer = activity.bitmapToByteBuffer(resizedBitmap);
                previewBuffer.order(ByteOrder.nativeOrder());

                // The original and resized bitmaps are no longer needed once the buffer exists.
                // squareCroppedBitmap stays alive because analyzeFrame crops from it and then
                // either recycles it or passes it on for saving.
                originalBitmap.recycle();
                resizedBitmap.recycle();

                final RectF location = new RectF();

                // The handler null check runs under the activity's lock, so analysis is posted
                // only while a handler is set.
                synchronized (activity) {
                    if (activity.handler != null) {
                        activity.handler.post(() -> analyzeFrame(previewBuffer, location, scaleX, scaleY, squareCroppedBitmap));
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // A bad bitmap or crop argument restarts the camera instead of ending the tick with an
            // exception.
            activity.startCamera();
        }
    }

    /**
     * Runs on the thread of activity.handler. Each stage sets its flag only on a pass and posts a
     * guide message to the UI thread on a failure.
     */
    public void analyzeFrame(ByteBuffer previewBuffer, final RectF location, float scaleX, float scaleY, Bitmap squareCroppedBitmap) {
        // Every verdict flag starts false for each frame, so a stage that does not run leaves the
        // frame failed.
        activity.isOk = false;

        activity.isClassification = false;
        activity.isLROk = false;
        activity.isBlurOk = false;

        // When paused, no model runs: the bitmap is recycled and next is set so capture can resume
        // after the pause.
        if (!activity.isPause && !activity.isPauseAutoRefresh) {
            //첫번째 분류 모델 수행
            final ArrayList<Float> faceProb = activity.encClassifierInterpreter.recognizeImageSpee(4, previewBuffer);
            float maxProbDog = Collections.max(faceProb);
            // Picks the first class within 0.00001 of the maximum: probabilities [0.10, 0.85,
            // 0.05] give faceIdx 1.
            int faceIdx = -1;
            for (int i = 0; i < faceProb.size(); i++) {
                if (maxProbDog - faceProb.get(i) < 0.00001) {
                    faceIdx = i;
                    break;
                }
            }

            // Dogs must land on class 0 and cats on class 1, each at or above its own threshold;
            // otherwise the label updater gets faceIdx to show a message.
            if (activity.petType.equals("DOG")) {
                if (faceIdx == 0 && maxProbDog >= activity.CLASSIFICATION_DOG) {
                    activity.isClassification = true;
                } else {
                    activity.runOnUiThread(new Model1LabelUpdater(activity, faceIdx));
                }
            } else {
                if (faceIdx == 1 && maxProbDog >= activity.CLASSIFICATION_CAT) {
                    activity.isClassification = true;
                } else {
                    activity.runOnUiThread(new Model1LabelUpdaterB(activity, faceIdx));
                }
            }


            //두번째 검출 모델 수행 (크기와 라벨 확인)
            if (activity.isClassification) {
                final List<Detector.Recognition2> result = activity.encDetectInterpreter.recognizeImage(previewBuffer);
                // Only the first detection is used. With no detection, no message is shown and
                // isLROk stays false.
                Detector.Recognition2 finalResult = (result.size() > 0) ? result.get(0) : null;
                if (finalResult != null) {
                    location.left = finalResult.getLocation().left * scaleX;
                    location.top = finalResult.getLocation().top * scaleY;
                    location.right = finalResult.getLocation().right * scaleX;
                    location.bottom = finalResult.getLocation().bottom * scaleY;

                    // The box width is multiplied by the square side and then checked inclusively
                    // against BBOX_SIZE_MIN and BBOX_SIZE_MAX.
                    float width = finalResult.getLocation().width() * scaleX;

                    if (width >= activity.BBOX_SIZE_MIN && width <= activity.BBOX_SIZE_MAX) {
                        // The right eye is checked first when it is selected and not yet picked.
                        // It needs label "1" at or above DETECT_EYER, and a wrong label and a low
                        // confidence show the same message.
                        if (activity.PickModeImage_Right == false && activity.getEyeRightSelect()) {
                            if (finalResult.getTitle().equals("1")) {
                                if (!(finalResult.getConfidence() >= activity.DETECT_EYER)) {
                                    activity.runOnUiThread(() -> {
                                        activity.auto_guideview.setVisibility(View.VISIBLE);
                                        // isSamsungCustom picks the _blue variant of each guide
                                        // string, here and in every message below.
                                        if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_1_blue));
                                        else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_1));
                                    });
                                } else {
                                    activity.isLROk = true;
                                }
                            } else {
                                activity.runOnUiThread(() -> {
                                    activity.auto_guideview.setVisibility(View.VISIBLE);
                                    if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_1_blue));
                                    else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_1));
                                });
                            }
                        } else if (activity.PickModeImage_Left == false && activity.getEyeLeftSelect()) {
                            // The left-eye path is reached only when the right branch does not
                            // apply and needs label "0" at or above DETECT_EYEL. If neither eye
                            // branch applies, isLROk stays false and no message is shown.
                            if (finalResult.getTitle().equals("0")) {
                                if (!(finalResult.getConfidence() >= activity.DETECT_EYEL)) {
                                    activity.runOnUiThread(() -> {
                                        activity.auto_guideview.setVisibility(View.VISIBLE);
                                        if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_2_blue));
                                        else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_2));
                                    });
                                } else {
                                    activity.isLROk = true;
                                }
                            } else {
                                activity.runOnUiThread(() -> {
                                    activity.auto_guideview.setVisibility(View.VISIBLE);
                                    if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_2_blue));
                                    else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera4_2));
                                });
                            }
                        }
                    } else {
                        activity.runOnUiThread(() -> {
                            activity.auto_guideview.setVisibility(View.VISIBLE);
                            // A box that is too small and one that is too large get different
                            // messages; width is final so the UI lambda can read it.
                            if (width < activity.BBOX_SIZE_MIN) {//크기가 너무 작음
                                if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_4_tooth_blue));
                                else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_4_tooth));
                            } else {
                                if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_4_tooth_1_blue));
                                else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_4_tooth_1));
                            }

                        });
                    }
                }


                //세번째 분류 모델 수행 (검출 영역을 잘라 판정)
                if (activity.isClassification && activity.isLROk) {
                    // A recycled bitmap cannot be cropped, so analysis of this frame stops here.
                    if (squareCroppedBitmap.isRecycled()) return;
                    // Crops the detected box, in square-bitmap pixels, into the buffer for the
                    // five-class model.
                    ByteBuffer faceBuffer = activity.extractAndResizeBitmapToByteBuffer(squareCroppedBitmap, location);
                    faceBuffer.order(ByteOrder.nativeOrder());

                    final ArrayList<Float> eyesProb = activity.encBlurInterpreter.recognizeImageSpee(5, faceBuffer);
                    float maxProb = Collections.max(eyesProb);
                    int idx = -1;
                    for (int i = 0; i < eyesProb.size(); i++) {
                        if (maxProb - eyesProb.get(i) < 0.00001) {
                            idx = i;
                            break;
                        }
                    }
                    // Only class 4 at or above CROP_BLUR_OK passes. Any other class, and class 4
                    // below the threshold, selects a guide message by index.
                    if (idx == 4 && maxProb >= activity.CROP_BLUR_OK) {
                        activity.isBlurOk = true;
                    } else {
                        final int index = idx;
                        activity.runOnUiThread(() -> {
                            activity.auto_guideview.setVisibility(View.VISIBLE);
                            switch (index) {
                                case 0:
                                    if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_1_blue));
                                    else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_1));
                                    break;

                                case 1:
                                    if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_2_blue));
                                    else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_2));
                                    break;

                                case 2:
                                    if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_3_blue));
                                    else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_3));
                                    break;

                                case 3:
                                    if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_4_blue));
                                    else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_4));
                                    break;

                                case 4:
                                    if (activity.isSamsungCustom) activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_5_blue));
                                    else activity.htmlGuideText(activity.getResources().getString(R.string.auto_camera3_5));
                                    break;


                            }
                        });
                    }
                }
            }


            //모든 판정을 통과했는지 확인
            if (activity.isClassification && activity.isBlurOk && activity.isLROk) {
                activity.isOk = true;
            } else {
                activity.isOk = false;
            }


            // A failed frame is recycled and next is set so the following tick can take a new
            // frame.
            if (!activity.isOk) {
                activity.next = true;
                if (squareCroppedBitmap != null) {
                    squareCroppedBitmap.recycle();
                }
                return;
            }

            // Set before the save is posted so processFrame takes no more frames once one has
            // passed.
            activity.isShot = true;


            // 통과한 프레임으로 촬영 요청
            synchronized (activity) {
                if (activity.handler3 != null) {
                    // On success the bitmap is not recycled here; it goes to saveBitmapToFile on
                    // handler3.
                    activity.handler3.post(() -> activity.saveBitmapToFile(squareCroppedBitmap));

                }
            }
        } else if (squareCroppedBitmap != null) {
            squareCroppedBitmap.recycle();
        }

        // Reached on success and when paused; after a shot, isShot still blocks new frames.
        activity.next = true;
    }
}
