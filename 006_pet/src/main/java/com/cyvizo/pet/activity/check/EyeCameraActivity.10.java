package com.cyvizo.pet.activity.check;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.MediaActionSound2;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Eye-selection and photo-capture flow: updating the eye previews, handling the
 * selection popup, handling activity results, torch control, saving captured
 * images, and finishing the save step.
 */
public class EyeCameraActivity extends BaseCheckMainActivity {
    /**
     * True once an image for that eye is stored in the app files dir, as eyer.png for the right
     * eye and eyel.png for the left.
     */
    public boolean PickModeImage_Left = false;
    public boolean PickModeImage_Right = false;
    public String PickModeImage_Right_Path = "";
    boolean isSamsungCustom = false;
    ImageView eye_r_now;
    ImageView right_eye;
    ImageView eye_l_now;
    ImageView left_eye;
    ImageView pc_check_again;
    LinearLayout eye_r_p;
    LinearLayout eye_l_p;
    RelativeLayout pick_completeview;
    LinearLayout refresh_btn;
    ImageView flash_image;
    MaterialCardView pickcardview;
    MaterialCardView pausecardview;
    MaterialCardView send_btn;

    /**
     * Gate that the handlers here reset, mostly one second after an event rather than at once.
     */
    private boolean next = true;

    LinearLayout camera_allow_view;
    RelativeLayout loadingparentview;
    RelativeLayout pop_eye_selectview;
    ImageView select_eye_r_img;
    TextView select_eye_r_txt;
    ImageView select_eye_l_img;
    TextView select_eye_l_txt;
    ImageView pop_flash_select;

    boolean isSelcetEye1 = false;
    boolean isSelcetEye2 = false;

    TextView allow_camera_ment;
    String petType;
    TextView auto_guideview;
    RelativeLayout search_parentview;
    View circle_out;
    View circle_in;
    View alphaview;
    RelativeLayout ppp;
    RelativeLayout ppp_child;
    FrameLayout ScreenShotLayout;

    int CircleSize = 0;
    Camera camera;

    MediaActionSound2 sound = new MediaActionSound2();
    boolean isPause = false;
    boolean isFinish = false;
    private CountDownTimer countDownTimer_auto;
    boolean isAutoTimerEnable = false;

    /**
     * Per-eye completion, where 1 is the right eye and 2 the left. An eye that is not selected
     * counts as complete.
     */
    boolean isCompleteCheck1 = false;
    boolean isCompleteCheck2 = false;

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


            // The right eye is guided first. The left eye gets the guide only when the right eye
            // is not shown or already has its image.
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
            // `next` becomes true one second later, not at once.
            mHandler.postDelayed(() -> next = true, 1000);

            // An eye that is not selected counts as complete. A selected eye counts as complete
            // only once its image is stored.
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
        // A CircleWidth of 0 means the view has not been measured yet. Each listener removes
        // itself after its first layout pass, so measuring and scaling happen once per
        // registration.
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

                            // Registered only after search_parentview is measured, because the
                            // scale below needs CircleWidth.
                            circle_out.getViewTreeObserver()
                                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        public void onGlobalLayout() {
                                            runOnUiThread(() -> {
                                                CircleSize = circle_out.getWidth();
                                                // Scale that makes circle_out span 70% of the
                                                // measured view width. Example: a 1000 px wide view
                                                // and a 500 px circle_out give 1000 * 0.7 / 500 =
                                                // 1.4.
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
        if (isSamsungCustom) {
            select_eye_r_img.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
            select_eye_l_img.setBackgroundResource(R.drawable.v4_g_dog_r_blue);
            // petType must be non-null here. For non-cat pets outside the Samsung branch, the
            // popup keeps its layout defaults.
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
     * Only button index 0 acts. The pending choices (isSelcetEye1 for right, isSelcetEye2 for
     * left) are stored before initEyeSetting, which reads them back through getEyeRightSelect and
     * getEyeLeftSelect.
     */
    public final AlertDialogHelper.CallBack callbackSelectPop = btnIndex -> {
        next = true;
        if (0 == btnIndex) {
            setEyeRightSelect(isSelcetEye1);
            setEyeLeftSelect(isSelcetEye2);
            pop_eye_selectview.setVisibility(View.GONE);
            setPopEyeGuid(true);
            initEyeSetting();
            // Comes after initEyeSetting, which shows send_btn when every selected eye is
            // complete. If an encoding error stops send2Server, it is only logged.
            send_btn.setVisibility(View.GONE);
            try {
                send2Server();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    public final AlertDialogHelper.CallBack callbackClose = btnIndex -> {
        next = true;
        if (0 == btnIndex) {
            // Set back to false after the reset above, so `next` stays false while the activity
            // finishes.
            next = false;
            finish();
        }
    };

    public final AlertDialogHelper.CallBack callbackOk = btnIndex -> {
        if (0 == btnIndex) {
            // Button 0 replays a tap on the refresh button.
            refresh_btn.performClick();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHandler.postDelayed(() -> next = true, 1000);
        // Any result clears isFinish. Request codes not handled below re-enable `next` at once,
        // with no delay.
        isFinish = false;
        if (requestCode == 4011) {
            finish();
        } else if (requestCode == 1024) {
            loadingparentview.setVisibility(View.GONE);
            pc_check_again.setVisibility(View.VISIBLE);
            mHandler.postDelayed(() -> next = true, 1000);
            validation();
        } else if (requestCode == 5003 && data != null) {
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {
                runOnUiThread(() -> {
                    mHandler.postDelayed(() -> next = true, 1000);
                    pickcardview.setVisibility(View.VISIBLE);
                    send_btn.setVisibility(View.GONE);
                    pick_completeview.setVisibility(View.GONE);
                    search_parentview.setVisibility(View.VISIBLE);
                    // An eye marked false here has its stored image thrown away. Index 0 is the
                    // right eye and index 1 the left, so the result must carry at least two
                    // entries whenever an eye is selected.
                    boolean[] ImageCheck = data.getBooleanArrayExtra("ImageCheck");
                    if (getEyeRightSelect()) {
                        if (!ImageCheck[0]) {
                            File fileNow = new File(this.getFilesDir(), "eyer.png");
                            // The flag is cleared only when eyer.png was actually deleted, so the
                            // right eye is asked for again; if delete returns false (for example,
                            // no file was there), the flag keeps its old value.
                            PickModeImage_Right = !fileNow.delete();
                        }
                    }
                    if (getEyeLeftSelect()) {
                        if (!ImageCheck[1]) {
                            File fileNow = new File(this.getFilesDir(), "eyel.png");
                            PickModeImage_Left = !fileNow.delete();
                        }
                    }

                    // With both eyes selected, a missing right image takes priority. The left eye
                    // is guided only when the right image exists and the left one does not.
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
                // On a cancelled result, `next` is re-enabled only when both images already exist.
                if (PickModeImage_Left && PickModeImage_Right) {
                    mHandler.postDelayed(() -> next = true, 1000);
                }
            }
        } else {
            next = true;
        }
    }

    boolean isCamFinish = false;
    boolean isCamFinalFinish = false;
    int titme;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void flash_check() {
        runOnUiThread(() -> {
            // The torch LiveData may hold no value before CameraX reports a state, so null is
            // checked before comparing.
            if (camera != null && camera.getCameraInfo().getTorchState().getValue() != null) {
                // A non-zero torch state means the torch is not off. The torch and both flash
                // icons change only in that case.
                if (camera.getCameraInfo().getTorchState().getValue() != 0) {
                    camera.getCameraControl().enableTorch(false);
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                    pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_off);
                }
            }
        });

    }

    /**
     * Copies in 1 KB chunks until read reports no more bytes. An existing dst is overwritten, and
     * both streams are closed on success and on failure.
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

    boolean isShot = false;
    long PreTime;

    /**
     * Saves at most one image per call: the right eye if it is selected and missing, otherwise the
     * left eye under the same rule. When neither is pending, it goes straight to finalSave.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        // isShot stays true until the UI block posted by finalSave clears it.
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
            // Only the right eye records its absolute path.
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

        // The auto-capture timer is cancelled and auto mode turned off only if a timer was
        // created.
        if (countDownTimer_auto != null) {
            countDownTimer_auto.cancel();
            runOnUiThread(this::autoModeOff);
        }
        runOnUiThread(() -> {
            // While paused, the capture effect, sound and view reset are skipped.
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
     * Recomputes completeness the same way as initEyeSetting. When every selected eye has its
     * image, the send button is clicked directly instead of waiting for the user.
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
                // Guide text is refreshed only while the completion view is hidden.
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    runOnUiThread(() -> {
                        guideEyeTxt();
                        alphaview.setVisibility(View.INVISIBLE);
                    });
                }else{
                    auto_guideview.setVisibility(View.INVISIBLE);
                }
            }
            // Cleared on the UI thread after the views are updated, so isShot is true for the
            // whole save-and-update sequence.
            isShot = false;
        });
    }

}
