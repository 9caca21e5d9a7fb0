package com.cyvizo.pet.activity.check;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.core.app.ActivityCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.MediaActionSound2;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import java.io.UnsupportedEncodingException;

/**
 * Eye-check camera screen: wires up the click and layout listeners, the bottom sheet callback,
 * and the guide views shown before the first eye capture.
 */
public class EyeCameraActivity extends BaseCheckMainActivity {

    /**
     * Set once a right-eye image is picked. Paired with isSelcetEye1.
     */
    public boolean PickModeImage_Left = false; //이미지를 고름
    /**
     * Set once a left-eye image is picked. Paired with isSelcetEye2.
     */
    public boolean PickModeImage_Right = false; //이미지를 고름
    boolean isFront = false;
    boolean isSamsungCustom = false;

    TextView close;
    ImageView eye_r_now;
    ImageView right_eye;
    ImageView eye_l_now;
    ImageView left_eye;
    ImageView pc_check_again;
    LinearLayout eye_r_p;
    LinearLayout eye_l_p;
    LinearLayout camera_enable_btn;
    RelativeLayout pick_completeview; //이미지 픽하면 나옴
    LinearLayout refresh_btn;
    RelativeLayout flash_btn;
    ImageView flash_image;
    MaterialCardView pickcardview;
    MaterialCardView pausecardview;
    ImageView pause_button;
    ImageView capture_button;
    MaterialCardView send_btn;
    RelativeLayout front_change_btn;
    LinearLayout guide_btn;
    LinearLayout pop_guide_btn;
    private boolean next = true;
    boolean isSOUNDPLAY = false;
    RelativeLayout loadingparentview; //로딩 부모 뷰

    TextView error_diag_confirm; //에러 다이어그램 확인 버튼
    BottomSheetBehavior sheetBehavior_error_diagpopup; //에러 다이어그램 팝업 시트
    View mViewBg;
    RelativeLayout pop_eye_selectview;
    RelativeLayout pop_eye_select_no;
    RelativeLayout select_eye1;
    RelativeLayout select_eye2;
    ImageView pop_flash_select;
    TextView pop_eye_select_yes;

    /**
     * Eye 1 selection in the popup, stored through setEyeRightSelect.
     */
    boolean isSelcetEye1 = false; //1번 눈 선택검사
    /**
     * Eye 2 selection in the popup, stored through setEyeLeftSelect.
     */
    boolean isSelcetEye2 = false; //2번 눈 선택검사

    LottieAnimationView check_loading;
    LottieAnimationView check_loading_cat;

    RelativeLayout activity_guide_eye1; //안구 검사 가이드1
    TextView guide_eye1_txt;
    LottieAnimationView handloading1_eye;

    RelativeLayout activity_guide_eye2; //안구 검사 가이드2
    TextView guide_eye2_txt;
    LottieAnimationView handloading2_eye;

    RelativeLayout activity_guide_eye3; //안구 검사 가이드3
    TextView guide_eye3_txt;
    LottieAnimationView handloading3_eye;

    RelativeLayout activity_guide_eye6; //안구 검사 가이드6
    TextView guide_eye6_1_txt;
    TextView guide_eye6_2_txt;

    boolean Flag_Btn1 = false;
    boolean Flag_Btn2 = false;
    boolean Flag_Btn3 = false;
    boolean Flag_Btn4 = false;

    String petType;

    RelativeLayout search_parentview;
    View circle_out;
    RelativeLayout ppp_child;
    ImageView intro_circle; //움직이는 원 --> 안내용

    RelativeLayout pop_guide;

    /**
     * While true, closing without picked images shows pop_guide instead of finishing.
     */
    boolean isFirstEyeCheck = false; //최초 안구 검사 체크
    boolean isGuideView = false; //가이드 페이지 갔다왔나 체크

    ImageView guide3_bubble;
    String guideUrl;

    /**
     * circle_out width measured on its first layout.
     */
    int CircleSize = 0;
    Camera camera;
    MediaActionSound2 sound = new MediaActionSound2();

    boolean isPause = false;

    CameraControl cameraControl;
    private CountDownTimer countDownTimer_auto;

    private int timerInit = 0;
    boolean isAutoTimerEnable = false;

    boolean isStopClick = false;

    // Exit dialog: button 0 leaves the screen
    public final AlertDialogHelper.CallBack callbackClose = btnIndex -> {
        // Any button resets next to true. Only button 0 clears it and closes the screen.
        next = true;
        if (0 == btnIndex) {
            next = false;
            finish();
        }
    };

    public void ClickEvent() {
        // The parent is measured once on its first layout pass and the listener then removes
        // itself. The circle listener is registered only after that, so CircleWidth is set before
        // CircleSize is measured.
        ViewTreeObserver vto = search_parentview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Called from the layout callback on the UI thread, so runOnUiThread runs this
                // block at once and the fields are set before the nested listener below is added.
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
                            // Scale that makes the circle span 70% of the parent width. With a
                            // 1080 px parent and a 400 px circle_out, bb = 1080 * 0.7 / 400 =
                            // 1.89. The division is in float, so a zero CircleSize yields Infinity
                            // rather than an exception.
                            float bb = (float) CircleWidth * 0.7f / (float) CircleSize;

                            ScaleDefault(ppp_child, bb);

                        });

                        circle_out.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        });

        // An empty listener consumes taps so they do not reach the views under the loading
        // overlay.
        loadingparentview.setOnClickListener(v -> {

        });


        close.setOnClickListener(v -> {

            // Close is ignored while the loading overlay is up.
            if (loadingparentview.getVisibility() == View.VISIBLE)
                return;

            if (isAutoTimerEnable)
                pause_button.performClick();


            // The exit decision runs 100 ms after the tap. Any running auto timer has already been
            // paused above.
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

        right_eye.setOnClickListener(v -> {

            if (isAutoTimerEnable)
                pause_button.performClick();
            else {

                // Index 0 is the right eye and index 1 the left, matching "position" 0/1 below.
                // imageCount is the number of true entries. With both eyes picked and the left
                // still selected: {true, true}, imageCount 2.
                boolean ImageCheck[] = new boolean[2];

                if (PickModeImage_Right) {
                    int imageSize = 1;
                    // Disabled so a second tap cannot open another viewer.
                    right_eye.setEnabled(false);
                    ImageCheck[0] = true;

                    if (PickModeImage_Left && this.getEyeLeftSelect()) {
                        ImageCheck[1] = true;
                        imageSize = 2;
                    } else {
                        ImageCheck[1] = false;
                    }

                    // next is cleared before leaving for the viewer, as in callbackClose.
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

        left_eye.setOnClickListener(v -> {

            if (isAutoTimerEnable)
                pause_button.performClick();
            else {

                boolean ImageCheck[] = new boolean[2];

                if (PickModeImage_Left) {
                    left_eye.setEnabled(false);
                    int imageSize = 1;

                    // The right image is offered alongside only if it was picked and the right eye
                    // is still selected. Otherwise the viewer gets the left image alone (count 1).
                    if (PickModeImage_Right && this.getEyeRightSelect()) {
                        ImageCheck[0] = true;
                        imageSize = 2;
                    } else {
                        ImageCheck[0] = false;
                    }

                    next = false;
                    // The tapped left image is always included, whatever the right-eye result
                    // above.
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

        pc_check_again.setOnClickListener(v -> {
            if (isAutoTimerEnable)
                return;

            if (!allPermissionsGranted())
                return;

            if (isAuto())
                return;

            // The toggles start from the stored eye selection, eye 1 right and eye 2 left.
            pop_eye_selectview.setVisibility(View.VISIBLE);
            isSelcetEye1 = this.getEyeRightSelect();
            isSelcetEye2 = this.getEyeLeftSelect();

            initModeSetting(true);

        });

        send_btn.setOnClickListener(v -> {

            if (isAutoTimerEnable)
                pause_button.performClick();
            else {
                try {
                    // Disabled before sending so repeated taps cannot start a second send.
                    send_btn.setEnabled(false);
                    send2Server();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });


        refresh_btn.setOnClickListener(v -> {
            validation();
        });

        flash_btn.setOnClickListener(v -> {
            // The torch is not toggled on the front camera or while isSOUNDPLAY is set.
            if (isFront || isSOUNDPLAY)
                return;

            if (!allPermissionsGranted()) {
                Toast.makeText(this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }

            if (Flag_Btn1)
                return;

            // Flag_Btn1 blocks repeat taps for 500 ms. front_change_btn also refuses to run while
            // it is set.
            Flag_Btn1 = true;

            // A null torch state is treated as off, so the tap turns the torch on. A nonzero value
            // means on.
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

            // Runs only when no Flag_Btn is set. Flag_Btn2 is then held for 2000 ms, blocking
            // further camera switches.
            if (!Flag_Btn1 && !Flag_Btn2 && !Flag_Btn3 && !Flag_Btn4) {
                Flag_Btn2 = true;
                isFront = !isFront;

                startCamera();

                // The flash icon is refreshed 1 s after the switch from the camera's torch state
                // at that time.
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

        guide_btn.setOnClickListener(v -> {
            if (isAutoTimerEnable)
                return;

            // The guide cannot open while the auto timer runs or isAuto() is true.
            if (isAuto())
                return;

            guide_btn.setEnabled(false);
            Intent intent;
            // guideUrl decides the guide type. Null opens the native GuideActivity for the pet
            // type, and a non-null value opens GuideWebActivity.
            if (guideUrl == null) {
                intent = new Intent(this, GuideActivity.class);
                intent.putExtra("petType", petType);
                intent.putExtra("loadType", "EYE");
            } else {
                intent = new Intent(this, GuideWebActivity.class);
                intent.putExtra("guideUrl", guideUrl);
            }

            startActivity(intent);
            // Clearing isFirstEyeCheck means the close button later finishes directly instead of
            // showing pop_guide.
            isFirstEyeCheck = false;
            isGuideView = true;
        });

        pop_guide_btn.setOnClickListener(v -> {
            // The error sheet is closed first. The guide opens 300 ms later.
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

        camera_enable_btn.setOnClickListener(v -> {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        });


        // The background dims with the sheet's slide offset and is hidden again once the sheet
        // collapses.
        sheetBehavior_error_diagpopup.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                switch (i) {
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

        // Any petType other than "DOG" gets the cat loading animation. petType must be non-null
        // before this method runs.
        if (petType.equals("DOG")) {
            check_loading.setVisibility(View.VISIBLE);
            check_loading_cat.setVisibility(View.GONE);
        } else {
            check_loading.setVisibility(View.GONE);
            check_loading_cat.setVisibility(View.VISIBLE);
        }

        // Consumes taps so they do not fall through the eye-select popup.
        pop_eye_selectview.setOnClickListener(v -> {
        });

        pop_eye_select_no.setOnClickListener(v -> {

            // Once the selection has been confirmed (setPopEyeGuid), "no" just closes the popup.
            // Before that, a dialog is shown instead.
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

        pop_eye_select_yes.setOnClickListener(v -> {
            // At least one eye must be selected before the choice is saved.
            if (!isSelcetEye1 && !isSelcetEye2)
                return;

            // The stored selection had both eyes, and at least one is now off. If an eye that
            // stays selected already has a picked image, confirmation is asked and nothing is
            // saved here.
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

            // Deselecting an eye drops its picked-image flag, so it no longer counts toward the
            // exit prompt or the viewer.
            if (!isSelcetEye1)
                PickModeImage_Right = false;

            if (!isSelcetEye2)
                PickModeImage_Left = false;

            this.setEyeRightSelect(isSelcetEye1);
            this.setEyeLeftSelect(isSelcetEye2);

            pop_eye_selectview.setVisibility(View.GONE);

            // Marks the popup as confirmed. pop_eye_select_no and the last guide step read this
            // flag.
            this.setPopEyeGuid(true);

            initEyeSetting();

            // The moving-circle hint plays for 3000 ms, only when getEyeResult() is false and
            // isSamsungCustom is off.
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

        // These run after every listener above is attached.
        initEyeSetting();
        initModeSetting(true);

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


            runOnUiThread(() -> {
                // Html.fromHtml(String, int) exists only from API 24 (N). Older versions use the
                // one-argument form.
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


            // Each guide step shows the next page before hiding itself. The order is 1, 2, 3, then
            // 6.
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


            activity_guide_eye3.setOnClickListener(v -> {
                activity_guide_eye6.setVisibility(View.VISIBLE);

                if (handloading3_eye.isAnimating())
                    handloading3_eye.clearAnimation();

                activity_guide_eye3.setVisibility(View.GONE);


                pc_check_again.setVisibility(View.VISIBLE); //이미지 픽하면 나옴

            });


            activity_guide_eye6.setOnClickListener(v -> {

                // Before the first confirmed selection, the popup opens with both eyes cleared.
                // After it, the stored selection is loaded and the popup stays hidden.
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

                // Without camera permission, the guide's last tap goes straight to the permission
                // request.
                if (!allPermissionsGranted()) {
                    camera_enable_btn.performClick();
                }


            });

        }

        pause_button.setOnClickListener(view -> {

            capture_button.setEnabled(false);
            this.isStopClick = true;
            if (countDownTimer_auto != null) {
                countDownTimer_auto.cancel();
                // cancel() does not invoke onFinish(), so it is called by hand to run the timer's
                // end-of-countdown code. isStopClick is set before this, so it is already true
                // while onFinish runs.
                countDownTimer_auto.onFinish();
            }

            // The cards are swapped and the sound played only when the pick-complete view is
            // hidden. The sound also needs isPause to be false.
            if (pick_completeview.getVisibility() != View.VISIBLE) { //이미지 눈선택창 아닐때만 적용함


                pausecardview.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                if (!isPause)
                    sound.play(3);
            }

        });


    }

}
