/*
 * Runs a guided camera screen that photographs up to four skin areas of a pet (the files and
 * extras call them ear, belly, foot and etc), lets the owner choose which areas to shoot, and
 * uploads the photos in one multipart request to a skin diagnosis endpoint. Control runs from
 * onCreate through initSetting and ClickEvent to the CameraX binding in startCamera and
 * bindPreview. Each capture is renamed to its slot's fixed file name, and the marker then moves to
 * the next slot without a photo. All handlers share the four PickModeImage_SKIN flags (photo
 * taken), the stored selection read through getSkinSelect1..4, the pending popup choices in
 * isSelcetSkin1..4 and the isNotClick gate. send2Server needs an access token from sdkToken or
 * sdkRefreshToken and drives a staged progress display; it then returns the JSON result, shows an
 * error, or opens a retry sheet built by ErrorPop.
 */
package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.menu1.PinchSkinActivity;
import com.cyvizo.pet.network.CountingRequestBody;
import com.cyvizo.pet.network.OkHttpHelper;
import com.cyvizo.pet.util.MediaActionSound2;
import com.cyvizo.pet.util.TTConf;
import com.cyvizo.pet.util.TokenGenerator;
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
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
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
 * Extends BaseCheckMainActivity, which supplies mHandler, the permission helpers and constants,
 * the stored slot selection and guide flags, the token accessors, and the file, layout and text
 * helpers used throughout this class.
 */
public class SkinCameraActivity extends BaseCheckMainActivity {

    /**
     * True while the front lens is bound. bindPreview reads it to pick the camera selector, and
     * the flash button returns early while it is set. onResume resets it to the back lens every
     * time the screen comes back.
     */
    boolean isFront = false;
    /**
     * Read from the launching extras. When it is set, the blue drawable and colour variants are
     * used throughout, the guide opens SkinGuideActivity instead of ReactGuidInfoActivity, and the
     * pet card at the top is hidden.
     */
    boolean isSamsungCustom;
    MaterialCardView pet_photo_cardview;
    ImageView pet_photo;
    TextView pet_name;
    TextView close;

    String petName;
    String petPhoto;
    LinearLayout eyemode_image_menu,camera_enable_btn, refresh_btn;
    RelativeLayout pick_completeview,flash_btn,front_change_btn;
    ImageView flash_image,capture_button,camera_lens_btn,change_image,noiseview;
    MaterialCardView pickcardview,send_btn;
    LinearLayout guide_btn,camera_allow_view;
    RelativeLayout noiseview_parent,loadingparentview;
    TextView focus_ment,loading_title_ment, loading_ment,loading_percent, loading_percent_unit,
            camera_loading_title1_txt;
    ImageView loding_mark;
    CircularProgressIndicator loading_progressbar;

    PreviewView txView;
    private HandlerThread handlerThread;

    // 스레드 풀 - 새로운 스레드를 생성하고 관리합니다.
    final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Set while an upload is in flight. It is cleared when a response arrives, when the retry
     * sheet is confirmed, and on resume or on return from another screen.
     */
    boolean isFileSendProgress = false;
    LinearLayout bottom_error_diagpopup;
    ViewPager viewPager;
    TextView error_diag_confirm;

    /**
     * Controls the retry sheet that ErrorPop expands. Collapsing it hides the dim background
     * mViewBg through the callback added in ClickEvent.
     */
    BottomSheetBehavior sheetBehavior_error_diagpopup;
    View mViewBg;
    LottieAnimationView handloading1_skin,handloading2_skin,handloading3_skin,
            handloading4_skin, check_loading, check_loading_cat;
    RelativeLayout activity_guide_skin2,activity_guide_skin1
            ,activity_guide_skin3,activity_guide_skin4,activity_guide_skin5;
    TextView guide_skin2_txt,activity_guid_skin2_focus_ment,guide_skin1_txt
            ,guide_skin3_txt, guide_skin4_txt,guide_skin5_1_txt,pop_flash_txt_guide;

    LinearLayout skin_menu1_parent,skin_menu2_parent,skin_menu3_parent,skin_menu4_parent;
    ImageView skin_menu1_now,skin_menu2_now,skin_menu3_now,skin_menu4_now,skin_menu1,skin_menu2,skin_menu3,skin_menu4,skin_menu5_now;
    /**
     * True once a photo for slot 1 (ear) has been saved and renamed; slots 2, 3 and 4 follow the
     * same rule for belly, foot and etc. The flags are cleared by validation, by the retry sheet's
     * confirm button for the areas it lists, and by the pinch screen's result for files it reports
     * missing.
     */
    public boolean PickModeImage_SKIN1 = false;
    public boolean PickModeImage_SKIN2 = false;
    public boolean PickModeImage_SKIN3 = false;
    public boolean PickModeImage_SKIN4 = false;
    /**
     * Absolute path of each slot's renamed capture, set in onImageSaved. send2Server builds the
     * same fixed paths again itself when it attaches the files.
     */
    public String PickModeImage_SKIN1_Path = "";
    public String PickModeImage_SKIN2_Path = "";
    public String PickModeImage_SKIN3_Path = "";
    public String PickModeImage_SKIN4_Path = "";
    /**
     * Per-slot completion: a slot is complete when it is not selected or when its photo exists.
     * When all four are true the shutter card gives way to the send button. The values are
     * recomputed after every capture, validation and selection change.
     */
    boolean isCompleteCheck1 = false;
    boolean isCompleteCheck2 = false;
    boolean isCompleteCheck3 = false;
    boolean isCompleteCheck4 = false;

    RelativeLayout pop_skin_selectview,select_skin1,select_skin2,select_skin3,select_skin4;
    ImageView select_skin1_check,select_skin2_check,select_skin3_check,select_skin4_check;
    TextView pop_skin_txt1,pop_flash_txt,pop_skin_select_yes;
    ImageView pop_flash_select;
    RelativeLayout pop_skin_select_no;
    ImageView select_skin_img_1,select_skin_img_2,select_skin_img_3,select_skin_img_4,skin_menu_refresh;
    /**
     * Pending choices in the selection popup. The popup rows toggle them, and they are written to
     * the stored selection only when the confirm button is pressed, so cancelling can restore the
     * earlier set.
     */
    boolean isSelcetSkin1,isSelcetSkin2,isSelcetSkin3,isSelcetSkin4;

    ImageView guide3_bubble;

    /**
     * Debounce locks. Flag_Btn1 lets one flash toggle through per 500 ms window, and Flag_Btn2
     * locks the lens switch for 2 s. The lens switch also refuses to run while Flag_Btn1 is set,
     * so a torch change and a rebind never start together.
     */
    boolean Flag_Btn1 = false;
    boolean Flag_Btn2 = false;
    String petType;
    String petId;
    FrameLayout ScreenShotLayout;

    ImageView focusview;
    LinearLayout pop_guide_btn;

    /**
     * Sends the two token requests. The upload builds its own OkHttpClient so that it can add the
     * progress interceptor.
     */
    private OkHttpHelper httpHelper;
    /**
     * Holds the service region, host and client credentials parsed from the ttConf extra in
     * onCreate. The token calls, the vendorId form field and the TT-Region header all read it.
     */
    private TTConf ttConf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        // isSamsungCustom defaults to false. Any string extra that is absent comes back null;
        // petId and petName are patched below, and petPhoto falls back to a placeholder image in
        // initSetting.
        isSamsungCustom = bundle.getBoolean("isSamsungCustom", false);
        petType = bundle.getString("petType");
        petName = bundle.getString("petName");
        petPhoto = bundle.getString("petPhoto");
        petId = bundle.getString("petId");
        String ttConfTxt = bundle.getString("ttConf");

        // getDeviceWidth chooses between the regular layout and the _s layout. ErrorPop uses the
        // same test for its row and dot layouts, so both layout sets must carry the view ids
        // looked up in this class.
        if(getDeviceWidth()) {
            setContentView(R.layout.activity_skincamera);
        }else{
            setContentView(R.layout.activity_skincamera_s);
        }

        // Below API 23 the status bar background is drawn by the window and painted black here; on
        // newer versions this block is skipped.
        if (Build.VERSION.SDK_INT < 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }

        // Clears the stored confirmed-selection flag on launch. initSetting then sees no confirmed
        // selection and clears all four slot selections, so the popup opens with nothing ticked.
        setSkinSelect(false);

        httpHelper = new OkHttpHelper();

        ScreenShotLayout = findViewById(R.id.ScreenShotLayout);

        // A missing petId is replaced by the literal text petId, and that text is what the upload
        // then sends in its petId form field.
        if(petId == null){
            petId = "petId";
        }

        if(petName == null){
            // A missing name falls back to the localized dog string resource.
            petName = getResources().getString(R.string.dog);
        }

        // The ttConf extra is a JSON string holding service_region, service_host, clientId,
        // clientKeyId, clientKeySecret and clientKey; the three key fields are passed on as char
        // arrays. If parsing fails, only the stack trace is printed and ttConf stays unset.
        try {
            JSONObject ttConfObject = new JSONObject(ttConfTxt);
            String service_region = ttConfObject.getString("service_region");
            String service_host = ttConfObject.getString("service_host");
            String clientId = ttConfObject.getString("clientId");
            char[] clientKeyId = ttConfObject.getString("clientKeyId").toCharArray();
            char[] clientSecret = ttConfObject.getString("clientKeySecret").toCharArray();
            char[] clientKey = ttConfObject.getString("clientKey").toCharArray();

            ttConf = new TTConf(service_region, service_host, clientId, clientKeyId, clientSecret, clientKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isNotClick gates the shutter, validation and the popup refresh icon, and it starts open
        // here. After the views are wired, sdkToken fetches the access token whose expiry
        // send2Server checks before each upload.
        isNotClick = false;
        initSetting();

        sdkToken();
    }

    /**
     * Looks up the views and applies the isSamsungCustom theme. It then shows the slot icons from
     * the stored selection and decides whether the five-step guide or the selection popup appears
     * first. ClickEvent runs midway, after the views its handlers use have been found.
     */
    public void initSetting(){
        focusview = findViewById(R.id.focusview);

        check_loading = findViewById(R.id.check_loading);
        check_loading_cat = findViewById(R.id.check_loading_cat);
        // Any petType other than the exact text DOG gets the cat loading animation.
        if(petType.equals("DOG")){
            check_loading.setVisibility(View.VISIBLE);
            check_loading_cat.setVisibility(View.GONE);
        }else{
            check_loading.setVisibility(View.GONE);
            check_loading_cat.setVisibility(View.VISIBLE);
        }

        loadingparentview = findViewById(R.id.loadingparentview);
        // The empty click listener makes the loading overlay clickable, so taps on it are consumed
        // and do not reach the controls underneath while an upload runs.
        loadingparentview.setOnClickListener(v -> {});

        loading_progressbar = findViewById(R.id.loading_progressbar);
        loading_title_ment = findViewById(R.id.loading_title_ment);
        loading_ment = findViewById(R.id.loading_ment);
        loading_percent = findViewById(R.id.loading_percent);
        loading_percent_unit = findViewById(R.id.loading_percent_unit);
        camera_loading_title1_txt = findViewById(R.id.camera_loading_title1_txt);
        loding_mark = findViewById(R.id.loading_mark);

        // The isSamsungCustom branch recolours the loading overlay and swaps its mark drawable.
        // The bar is set to 5000, which the progress code in this class treats as 50 percent,
        // because 10000 is what it shows as 100.
        if(isSamsungCustom) {
            loadingparentview.setBackgroundColor(Color.parseColor("#ffffff"));
            loading_title_ment.setTextColor(Color.parseColor("#111111"));
            loading_ment.setTextColor(Color.parseColor("#535353"));
            loading_percent.setTextColor(Color.parseColor("#2c7fdf"));
            loading_percent_unit.setTextColor(Color.parseColor("#2c7fdf"));
            camera_loading_title1_txt.setTextColor(Color.parseColor("#535353"));
            int[] loadingColor = {Color.parseColor("#2c7fdf")};
            loading_progressbar.setIndicatorColor(loadingColor);
            loading_progressbar.setTrackColor(Color.parseColor("#eaebed"));
            loding_mark.setBackgroundResource(R.drawable.loading_mark_blue);
            loading_progressbar.setProgress(5000);
        }
        viewPager = findViewById(R.id.viewpager);
        dots_indicator_parentview = findViewById(R.id.dots_indicator_parentview);

        pet_photo_cardview  = findViewById(R.id.pet_photo_cardview);
        pet_photo = findViewById(R.id.pet_photo);
        pet_name = findViewById(R.id.pet_name);
        close = findViewById(R.id.close);

        // The pet card is hidden for isSamsungCustom. Otherwise it shows the name and either a
        // photo or a placeholder.
        if(isSamsungCustom){
            pet_photo_cardview.setVisibility(View.GONE);
        }else{
            if (petName != null) {
                pet_name.setText(petName);
            }
            // With no photo, a bundled dog or cat placeholder is shown. Otherwise the raw extra is
            // read again: a String is loaded as a path or URL and an Integer as a drawable
            // resource. Both bypass Picasso's memory and network caches, so a replaced photo at
            // the same address is fetched again.
            if(petPhoto == null || petPhoto.equals("")) {
                if (petType.equals("DOG")) {
                    Picasso.get().load(R.drawable.dog_none_3)
                            .fit().centerCrop()
                            .into(pet_photo);
                } else {
                    Picasso.get().load(R.drawable.cat_none_3)
                            .fit().centerCrop()
                            .into(pet_photo);
                }
            }else{
                Bundle extras = getIntent().getExtras();

                if (extras != null && extras.containsKey("petPhoto")) {
                    Object value = extras.get("petPhoto");

                    if (value instanceof String) {
                        String stringValue = (String) value;

                        Picasso.get().load(stringValue)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit().centerCrop()
                                .into(pet_photo);

                    } else if (value instanceof Integer) {
                        int intValue = (Integer) value;

                        Picasso.get().load(intValue)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit().centerCrop()
                                .into(pet_photo);
                    }
                }
            }
        }

        pop_guide_btn = findViewById(R.id.pop_guide_btn);

        // view_finder is the PreviewView. Its surface provider feeds the preview, and its width
        // and height size the tap-to-focus point factory.
        txView = findViewById(R.id.view_finder);
        eyemode_image_menu = findViewById(R.id.eyemode_image_menu);

        skin_menu1_parent = findViewById(R.id.skin_menu1_parent);
        skin_menu2_parent = findViewById(R.id.skin_menu2_parent);
        skin_menu3_parent = findViewById(R.id.skin_menu3_parent);
        skin_menu4_parent = findViewById(R.id.skin_menu4_parent);

        skin_menu1_now = findViewById(R.id.skin_menu1_now);
        skin_menu2_now = findViewById(R.id.skin_menu2_now);
        skin_menu3_now = findViewById(R.id.skin_menu3_now);
        skin_menu4_now = findViewById(R.id.skin_menu4_now);

        skin_menu1 = findViewById(R.id.skin_menu1);
        skin_menu2 = findViewById(R.id.skin_menu2);
        skin_menu3 = findViewById(R.id.skin_menu3);
        skin_menu4 = findViewById(R.id.skin_menu4);
        skin_menu5_now = findViewById(R.id.skin_menu5_now);
        skin_menu_refresh = findViewById(R.id.skin_menu_refresh);

        focus_ment = findViewById(R.id.focus_ment);

        pick_completeview = findViewById(R.id.pick_completeview);

        refresh_btn = findViewById(R.id.refresh_btn);
        camera_enable_btn = findViewById(R.id.camera_enable_btn);
        flash_btn = findViewById(R.id.flash_btn);

        flash_image = findViewById(R.id.flash_image);
        pickcardview = findViewById(R.id.pickcardview);
        capture_button = findViewById(R.id.capture_button);
        send_btn = findViewById(R.id.send_btn);
        camera_lens_btn = findViewById(R.id.camera_lens_btn);
        front_change_btn = findViewById(R.id.front_change_btn);
        change_image = findViewById(R.id.change_image);
        guide_btn = findViewById(R.id.guide_btn);

        noiseview = findViewById(R.id.noiseview);
        noiseview_parent = findViewById(R.id.noiseview_parent);
        bottom_error_diagpopup = findViewById(R.id.bottom_error_diagpopup);
        error_diag_confirm = findViewById(R.id.error_diag_confirm);

        // The retry sheet's behaviour is taken from its layout view. ErrorPop expands it, and the
        // sheet callback in ClickEvent dims and undims mViewBg.
        sheetBehavior_error_diagpopup = BottomSheetBehavior.from(bottom_error_diagpopup);
        mViewBg = findViewById(R.id.bg);
        camera_allow_view = findViewById(R.id.camera_allow_view);

        // All four current-slot markers start hidden. The marker of the first selected slot is
        // turned back on just below.
        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);

        // Slot 1 starts with its on icon and slots 2 to 4 with their off icons, before the stored
        // selection is applied.
        if(isSamsungCustom){
            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
            capture_button.setBackgroundResource(R.drawable.capture_default_blue);
            camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            error_diag_confirm.setTextColor(Color.parseColor("#ffffff"));
            error_diag_confirm.setBackgroundResource(R.drawable.round_radius_30_2c7fdf);
            skin_menu5_now.setBackgroundResource(R.drawable.bubble_edit_blue);
        }else{
            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
        }

        // All slot rows start hidden; only the selected ones are shown again after the marker
        // pass.
        skin_menu1_parent.setVisibility(View.GONE);
        skin_menu2_parent.setVisibility(View.GONE);
        skin_menu3_parent.setVisibility(View.GONE);
        skin_menu4_parent.setVisibility(View.GONE);

        // Without a confirmed selection all four slot selections are cleared, so no marker and no
        // slot row appear until the popup is confirmed.
        if(!getSkinSelect()){
            setSkinSelect1(false);
            setSkinSelect2(false);
            setSkinSelect3(false);
            setSkinSelect4(false);
        }

        // The else-if chain marks only the first selected slot, checked in ear, belly, foot, etc
        // order, as the one to shoot next.
        if (getSkinSelect1()) {
            skin_menu1_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            }else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
            }
        } else if (getSkinSelect2()) {
            skin_menu2_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            }else {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
            }
        } else if (getSkinSelect3()) {
            skin_menu3_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            }else {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
            }
        } else if (getSkinSelect4()) {
            skin_menu4_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            }else {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
            }
        }

        if (getSkinSelect1()) {
            skin_menu1_parent.setVisibility(View.VISIBLE);
        }
        if (getSkinSelect2()) {
            skin_menu2_parent.setVisibility(View.VISIBLE);
        }
        if (getSkinSelect3()) {
            skin_menu3_parent.setVisibility(View.VISIBLE);
        }
        if (getSkinSelect4()) {
            skin_menu4_parent.setVisibility(View.VISIBLE);
        }

        // The popup's pending choices start as a copy of the stored selection.
        isSelcetSkin1 = getSkinSelect1();
        isSelcetSkin2 = getSkinSelect2();
        isSelcetSkin3 = getSkinSelect3();
        isSelcetSkin4 = getSkinSelect4();

        // The popup view must exist before ClickEvent, and the guide handlers below open and close
        // it.
        pop_skin_selectview = findViewById(R.id.pop_skin_selectview);
        ClickEvent();

        activity_guide_skin1 = findViewById(R.id.activity_guide_skin1);
        handloading1_skin = findViewById(R.id.handloading1_skin);
        guide_skin1_txt = findViewById(R.id.guide_skin1_txt);
        pop_flash_txt_guide = findViewById(R.id.pop_flash_txt_guide);

        activity_guide_skin2 = findViewById(R.id.activity_guide_skin2);
        handloading2_skin = findViewById(R.id.handloading2_skin);
        guide_skin2_txt = findViewById(R.id.guide_skin2_txt);

        activity_guid_skin2_focus_ment = findViewById(R.id.activity_guid_skin2_focus_ment);

        activity_guide_skin3 = findViewById(R.id.activity_guide_skin3);
        handloading3_skin = findViewById(R.id.handloading3_skin);
        guide_skin3_txt = findViewById(R.id.guide_skin3_txt);
        guide3_bubble = findViewById(R.id.guide3_bubble);

        activity_guide_skin4 = findViewById(R.id.activity_guide_skin4);
        handloading4_skin = findViewById(R.id.handloading4_skin);
        guide_skin4_txt = findViewById(R.id.guide_skin4_txt);

        activity_guide_skin5 = findViewById(R.id.activity_guide_skin5);

        guide_skin5_1_txt = findViewById(R.id.guide_skin5_1_txt);

        // Guide step 1 closes the selection popup and moves to step 2. It swaps the Lottie hand
        // animations so that only the visible step animates. It also hides the focus frame and the
        // send button while the shutter card is shown for the demonstration.
        activity_guide_skin1.setOnClickListener(v -> {
            pop_skin_selectview.setVisibility(View.GONE);
            activity_guide_skin2.setVisibility(View.VISIBLE);
            activity_guide_skin1.setVisibility(View.GONE);

            handloading2_skin.setRepeatCount(LottieDrawable.INFINITE);
            handloading2_skin.playAnimation();

            if (handloading1_skin != null && handloading1_skin.isAnimating()) {
                handloading1_skin.cancelAnimation();
            }
            focusview.setVisibility(View.GONE);
            send_btn.setVisibility(View.GONE);
            pickcardview.setVisibility(View.VISIBLE);
        });

        // Steps 2, 3 and 4 each start the next step's looping animation and cancel their own, so
        // at most one hand animation runs at a time.
        activity_guide_skin2.setOnClickListener(v -> {
            activity_guide_skin3.setVisibility(View.VISIBLE);
            activity_guide_skin2.setVisibility(View.GONE);

            handloading3_skin.setRepeatCount(LottieDrawable.INFINITE);
            handloading3_skin.playAnimation();

            if (handloading2_skin != null && handloading2_skin.isAnimating()) {
                handloading2_skin.cancelAnimation();
            }
        });

        activity_guide_skin3.setOnClickListener(v -> {
            activity_guide_skin4.setVisibility(View.VISIBLE);
            activity_guide_skin3.setVisibility(View.GONE);
            handloading4_skin.setRepeatCount(LottieDrawable.INFINITE);
            handloading4_skin.playAnimation();
            if (handloading3_skin != null && handloading3_skin.isAnimating()) {
                handloading3_skin.cancelAnimation();
            }
        });

        activity_guide_skin4.setOnClickListener(v -> {
            activity_guide_skin5.setVisibility(View.VISIBLE);
            activity_guide_skin4.setVisibility(View.GONE);

            if (handloading4_skin != null && handloading4_skin.isAnimating()) {
                handloading4_skin.cancelAnimation();
            }
        });

        // The last guide step restores the normal screen. It rebuilds the popup through
        // SkinPopSetting and reopens it only when no slot is selected. It shows the edit bubble
        // for 6 s and records the guide as seen with setGuildSkin(true). If camera permission is
        // missing, it requests it by clicking camera_enable_btn; otherwise it shows the focus
        // hint.
        activity_guide_skin5.setOnClickListener(v -> {
            activity_guide_skin5.setVisibility(View.GONE);
            skin_menu1_parent.setVisibility(View.GONE);
            skin_menu2_parent.setVisibility(View.GONE);
            skin_menu3_parent.setVisibility(View.GONE);
            skin_menu4_parent.setVisibility(View.GONE);

            SkinPopSetting();

            if(getSkinSelect1() || getSkinSelect2() || getSkinSelect3() || getSkinSelect4()){
                pop_skin_selectview.setVisibility(View.GONE);
            }else {
                pop_skin_selectview.setVisibility(View.VISIBLE);
            }
            skin_menu5_now.setVisibility(View.VISIBLE);

            mHandler.postDelayed(() -> {
                if(skin_menu5_now != null) {
                    skin_menu5_now.setVisibility(View.INVISIBLE);
                }
            }, 6000);

            focusview.setVisibility(View.VISIBLE);
            pickcardview.setVisibility(View.VISIBLE);
            setGuildSkin(true);

            if (allPermissionsGranted()) {
                focus_ment.setVisibility(View.VISIBLE);
            } else {
                focus_ment.setVisibility(View.GONE);
                camera_enable_btn.performClick();
            }
        });

        select_skin_img_1 = findViewById(R.id.select_skin_img_1);
        select_skin_img_2 = findViewById(R.id.select_skin_img_2);
        select_skin_img_3 = findViewById(R.id.select_skin_img_3);
        select_skin_img_4 = findViewById(R.id.select_skin_img_4);

        if(isSamsungCustom) {
            select_skin_img_1.setBackgroundResource(R.drawable.v4_dog_skin_1_blue);
            select_skin_img_2.setBackgroundResource(R.drawable.v4_dog_skin_2_blue);
            select_skin_img_3.setBackgroundResource(R.drawable.v4_dog_skin_3_blue);
            select_skin_img_4.setBackgroundResource(R.drawable.v4_dog_skin_4_blue);
        }

        // When the guide has already been seen, the popup opens directly unless a slot is already
        // selected, and the edit bubble shows for 6 s. Otherwise guide step 1 is shown over the
        // popup with all four slot rows visible.
        if (getGuildSkin()) {
            SkinPopSetting();
            if(getSkinSelect1() || getSkinSelect2() || getSkinSelect3() || getSkinSelect4()){
                pop_skin_selectview.setVisibility(View.GONE);
            }else {
                pop_skin_selectview.setVisibility(View.VISIBLE);
            }
            skin_menu5_now.setVisibility(View.VISIBLE);

            mHandler.postDelayed(() -> {
                if(skin_menu5_now != null) {
                    skin_menu5_now.setVisibility(View.INVISIBLE);
                }
            }, 6000);
            // Send stays invisible until every selected slot has a photo.
            send_btn.setVisibility(View.INVISIBLE);
        } else {
            pop_skin_selectview.setVisibility(View.VISIBLE);
            activity_guide_skin1.setVisibility(View.VISIBLE);
            skin_menu1_parent.setVisibility(View.VISIBLE);
            skin_menu2_parent.setVisibility(View.VISIBLE);
            skin_menu3_parent.setVisibility(View.VISIBLE);
            skin_menu4_parent.setVisibility(View.VISIBLE);
        }

        // The guide and popup texts are HTML string resources rendered through HtmlTxt.
        HtmlTxt(guide_skin1_txt, getResources().getString(R.string.camera_guide1_9));
        HtmlTxt(guide_skin2_txt, getResources().getString(R.string.camera_guide1_10));
        HtmlTxt(guide_skin3_txt, getResources().getString(R.string.camera_guide1_11));
        HtmlTxt(guide_skin4_txt, getResources().getString(R.string.camera_guide1_12));
        HtmlTxt(guide_skin5_1_txt, getResources().getString(R.string.camera_guide1_13));
        HtmlTxt(pop_flash_txt_guide, getResources().getString(R.string.v4_pop_eye_6));

        // Step 1's animation loops until the user taps through. Each later step cancels the
        // animation of the step before it.
        handloading1_skin.setRepeatCount(LottieDrawable.INFINITE);
        handloading1_skin.playAnimation();

        if(isSamsungCustom) {
            HtmlTxt(activity_guid_skin2_focus_ment, getResources().getString(R.string.focus_skin1_blue));
            ImageView guide_skin1_check = findViewById(R.id.guide_skin1_check);
            ImageView guide_skin1_img = findViewById(R.id.guide_skin1_img);
            ImageView guide_skin2_img = findViewById(R.id.guide_skin2_img);
            guide_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            guide_skin1_img.setBackgroundResource(R.drawable.v4_dog_skin_1_blue);
            guide_skin2_img.setBackgroundResource(R.drawable.capture_default_blue);
            guide3_bubble.setBackgroundResource(R.drawable.bubble_edit_blue);

        }else{
            HtmlTxt(activity_guid_skin2_focus_ment, getResources().getString(R.string.focus_skin1));
        }

        // The guide link on the retry sheet first clicks the confirm button, which resets the
        // reported slots and collapses the sheet. 200 ms later it opens the guide with request
        // code 8001.
        pop_guide_btn.setOnClickListener(v -> {
            error_diag_confirm.performClick();
            mHandler.postDelayed(() -> {
                Intent intent;
                if(isSamsungCustom){
                    intent = new Intent(SkinCameraActivity.this, SkinGuideActivity.class);
                }else {
                    intent = new Intent(SkinCameraActivity.this, ReactGuidInfoActivity.class);
                }
                intent.putExtra("isSkin", true);
                startActivityForResult(intent, 8001);
            },200);
        });

        pop_skin_txt1 = findViewById(R.id.pop_skin_txt1);
        pop_flash_txt = findViewById(R.id.pop_flash_txt);

        HtmlTxt(pop_skin_txt1, getResources().getString(R.string.v4_pop_skin_8));
        HtmlTxt(pop_flash_txt, getResources().getString(R.string.v4_pop_eye_6));
    }


    /**
     * Wires the buttons whose views initSetting has already found: close, send, refresh, flash,
     * lens switch, guide, the permission request, the bottom-sheet callback and the four slot
     * thumbnails.
     */
    public void ClickEvent() {
        // Closing is immediate when no selected slot has a photo. Otherwise a dialog asks first,
        // and callbackClose finishes only on button 0. onBackPressed applies the same test.
        close.setOnClickListener(v -> {
            boolean check1 = false;
            boolean check2 = false;
            boolean check3 = false;
            boolean check4 = false;
            if (PickModeImage_SKIN1 && getSkinSelect1()) {
                check1 = true;
            }
            if (PickModeImage_SKIN2 && getSkinSelect2()) {
                check2 = true;
            }
            if (PickModeImage_SKIN3 && getSkinSelect3()) {
                check3 = true;
            }
            if (PickModeImage_SKIN4 && getSkinSelect4()) {
                check4 = true;
            }

            if (!check1 && !check2 && !check3 && !check4) {
                finish();
            } else {
                AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.camera_process_title_ment)
                    , getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), callbackClose);
            }
        });

        // send_btn disables itself and sets isNotClick, so the shutter and validation stay blocked
        // during the upload. The failure, ERROR, parse-error and retry-confirm paths turn both
        // back on; a successful upload finishes the screen instead.
        send_btn.setOnClickListener(v -> {
            isNotClick = true;
            send_btn.setEnabled(false);
            try {
                send2Server();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
        // The refresh button discards every capture through validation, which itself ignores taps
        // while isNotClick is set.
        refresh_btn.setOnClickListener(v -> validation());

        // Toggling the torch needs camera permission and the back lens. The reset of Flag_Btn1 is
        // queued on each tap, and the flag lets one toggle through per 500 ms window.
        flash_btn.setOnClickListener(v -> {
            if (!allPermissionsGranted()) {
                Toast.makeText(SkinCameraActivity.this, getResources().getString(R.string.camera_on),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFront) {
                return;
            }
            mHandler.postDelayed(() -> Flag_Btn1 = false, 500);
            if (Flag_Btn1) return;
            Flag_Btn1 = true;
            // The torch state is read back from CameraInfo, so the toggle follows the camera's
            // actual torch state. A null state counts as off, so the torch is switched on. Both
            // the main flash icon and the popup toggle are updated together.
            if(camera.getCameraInfo().getTorchState().getValue() != null && camera.getCameraInfo().getTorchState().getValue() != TorchState.OFF){
                cameraControl.enableTorch(false);
                flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            }else{
                cameraControl.enableTorch(true);
                flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_on);
            }
        });

        // A lens switch is refused while either debounce is active, and the switch then locks
        // itself for 2 s. startCamera rebinds with the flipped isFront. Because bindPreview binds
        // after its own 100 ms delay, the flash icon is redrawn 1 s later from the torch state of
        // whichever camera is bound then.
        front_change_btn.setOnClickListener(v -> {
            if (!allPermissionsGranted()) {
                Toast.makeText(SkinCameraActivity.this, getResources().getString(R.string.camera_on),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (Flag_Btn1 || Flag_Btn2) return;
            Flag_Btn2 = true;
            mHandler.postDelayed(() -> Flag_Btn2 = false, 2000);
            isFront = !isFront;
            startCamera();
            mHandler.postDelayed(() -> {
                if(camera.getCameraInfo().getTorchState().getValue() != null && camera.getCameraInfo().getTorchState().getValue() != TorchState.OFF){
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                }else{
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                }
            }, 1000);
        });

        // The guide button stays disabled until onResume or onActivityResult re-enables it, so
        // repeated taps cannot open the guide twice.
        guide_btn.setOnClickListener(v -> {
            guide_btn.setEnabled(false);
            Intent intent;
            if(isSamsungCustom){
                intent = new Intent(SkinCameraActivity.this, SkinGuideActivity.class);
            }else {
                intent = new Intent(SkinCameraActivity.this, ReactGuidInfoActivity.class);
            }
            intent.putExtra("isSkin", true);
            startActivityForResult(intent, 8001);
        });

        // The answer to this request arrives in onRequestPermissionsResult with
        // REQUEST_CODE_PERMISSIONS.
        camera_enable_btn.setOnClickListener(v -> {
            // Request camera-related permissions
            ActivityCompat.requestPermissions(SkinCameraActivity.this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        });

        // Collapsing the sheet hides the dim background. While the sheet slides, the background is
        // shown with alpha equal to the slide offset, so at an offset of 0.5 it is half opaque.
        sheetBehavior_error_diagpopup.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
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

        // Tapping a captured thumbnail opens PinchSkinActivity with request code 5005. imageCount
        // is the number of selected slots that have photos, position is how many of those come
        // before the tapped slot, and isfile marks which of the four slots hold a file. For the
        // ear slot, position is always 0.
        skin_menu1.setOnClickListener(v -> {
            if (PickModeImage_SKIN1) {
                skin_menu1.setEnabled(false);
                int imageCount = 0;
                int position = 0;

                boolean[] isfile = new boolean[4];
                if (getSkinSelect1()) {
                    imageCount++;
                    isfile[0] = true;
                } else {
                    isfile[0] = false;
                }
                if (PickModeImage_SKIN2 && getSkinSelect2()) {
                    imageCount++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (PickModeImage_SKIN3 && getSkinSelect3()) {
                    imageCount++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (PickModeImage_SKIN4 && getSkinSelect4()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }

                // isNotClick blocks the shutter while the pinch screen opens; onActivityResult
                // clears it 1 s after this screen resumes.
                isNotClick = true;
                Intent intent = new Intent(SkinCameraActivity.this, PinchSkinActivity.class);

                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "ear");
                intent.putExtra("isfile", isfile);

                startActivityForResult(intent, 5005);
            }
        });

        // A belly tap needs both a photo and the selection, and position counts a captured ear
        // first. Example: ear and belly shot, foot unselected, etc shot gives imageCount 3,
        // position 1 and isfile true, true, false, true.
        skin_menu2.setOnClickListener(v -> {
            if (PickModeImage_SKIN2 && getSkinSelect2()) {
                skin_menu2.setEnabled(false);
                int imageCount = 0;
                int position = 0;


                boolean[] isfile = new boolean[4];
                if (PickModeImage_SKIN1 && getSkinSelect1()) {
                    imageCount++;
                    position++;
                    isfile[0] = true;
                } else {
                    isfile[0] = false;
                }
                if (PickModeImage_SKIN2 && getSkinSelect2()) {
                    imageCount++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (PickModeImage_SKIN3 && getSkinSelect3()) {
                    imageCount++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (PickModeImage_SKIN4 && getSkinSelect4()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }

                isNotClick = true;
                Intent intent = new Intent(SkinCameraActivity.this, PinchSkinActivity.class);

                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "belly");
                intent.putExtra("isfile", isfile);

                startActivityForResult(intent, 5005);
            }
        });

        // A foot tap counts captured ear and belly into position. Example: with only belly and
        // foot shot, imageCount is 2 and position is 1, so the pinch screen opens on the second of
        // two images.
        skin_menu3.setOnClickListener(v -> {
            if (PickModeImage_SKIN3) {
                skin_menu3.setEnabled(false);
                int imageCount = 0;
                int position = 0;
                boolean[] isfile = new boolean[4];
                if (PickModeImage_SKIN1 && getSkinSelect1()) {
                    imageCount++;
                    position++;
                    isfile[0] = true;
                } else {
                    isfile[0] = false;
                }
                if (PickModeImage_SKIN2 && getSkinSelect2()) {
                    imageCount++;
                    position++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (PickModeImage_SKIN3 && getSkinSelect3()) {
                    imageCount++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (PickModeImage_SKIN4 && getSkinSelect4()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }

                isNotClick = true;
                Intent intent = new Intent(SkinCameraActivity.this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "foot");
                intent.putExtra("isfile", isfile);

                startActivityForResult(intent, 5005);
            }
        });

        // An etc tap counts all three earlier slots into position. With all four shot, imageCount
        // is 4 and position is 3, the last image.
        skin_menu4.setOnClickListener(v -> {
            if (PickModeImage_SKIN4) {

                skin_menu4.setEnabled(false);
                int imageCount = 0;
                int position = 0;
                boolean[] isfile = new boolean[4];

                if (PickModeImage_SKIN1 && getSkinSelect1()) {
                    imageCount++;
                    position++;
                    isfile[0] = true;
                } else {
                    isfile[0] = false;
                }
                if (PickModeImage_SKIN2 && getSkinSelect2()) {
                    imageCount++;
                    position++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (PickModeImage_SKIN3 && getSkinSelect3()) {
                    imageCount++;
                    position++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (PickModeImage_SKIN4 && getSkinSelect4()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }

                isNotClick = true;
                Intent intent = new Intent(SkinCameraActivity.this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "etc");
                intent.putExtra("isfile", isfile);

                startActivityForResult(intent, 5005);
            }
        });
    }

    /**
     * Restores interaction after returning from another screen. It starts a HandlerThread named
     * inference that onPause stops, reopens isNotClick after 1 s, re-enables the guide and
     * thumbnails, and resets zoom with a fresh detector. With permission the camera is rebound;
     * without it a noise animation and the permission prompt replace the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();

        handlerThread = new HandlerThread("inference");
        handlerThread.start();

        mHandler.postDelayed(() -> isNotClick = false, 1000);
        isFront = false;

        guide_btn.setEnabled(true);
        skin_menu1.setEnabled(true);
        skin_menu2.setEnabled(true);
        skin_menu3.setEnabled(true);
        skin_menu4.setEnabled(true);
        isFinish = false;
        isPause = false;
        isFileSendProgress = false;

        // 탭했을때 줌
        mScaleFactor = 1.0f;
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());


        // The focus frame and hint come back only when the completion view is not showing. The
        // camera start is posted 10 ms later on the preview view rather than run inline.
        if (allPermissionsGranted()) {
            isFront = false;
            if (pick_completeview.getVisibility() != View.VISIBLE) {
                focus_ment.setVisibility(View.VISIBLE);
                focusview.setVisibility(View.VISIBLE);
            }
            noiseview_parent.setVisibility(View.GONE);
            noiseview.clearAnimation();
            camera_allow_view.setVisibility(View.GONE);
            txView.postDelayed(this::startCamera,10);

        } else {
            noiseview_parent.setVisibility(View.VISIBLE);
            camera_allow_view.setVisibility(View.VISIBLE);
            focusview.setVisibility(View.GONE);
            focus_ment.setText("");
            focus_ment.setVisibility(View.GONE);
            AnimationDrawable noiseViewAnimation;
            // The noise view's background must be an AnimationDrawable for this cast to work; its
            // animation runs until permission is granted.
            noiseViewAnimation = (AnimationDrawable) noiseview.getBackground();
            noiseViewAnimation.start();

        }
    }

    // 카메라 종료
    @Override
    public synchronized void onPause() {
        // The torch is switched off on every pause. quitSafely lets queued messages finish, and
        // join blocks until the thread has ended. If the thread is already null, the exception is
        // caught and the pause continues.
        super.onPause();
        flash_check();

        try{
            handlerThread.quitSafely();
            handlerThread.join();
            handlerThread = null;
        }catch (NullPointerException | InterruptedException ne){
            ne.getStackTrace();
        }
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // Unless the completion view is showing, both loading timers have their onFinish run by
        // hand and are then cancelled, so no further ticks reach the views after destruction.
        try {
            if(pick_completeview.getVisibility() != View.VISIBLE) {
                if (countDownLoadingTimer != null) {
                    countDownLoadingTimer.onFinish();
                    countDownLoadingTimer.cancel();
                }

                if (countDownLoadingFinalTimer != null) {
                    countDownLoadingFinalTimer.onFinish();
                    countDownLoadingFinalTimer.cancel();
                }
            }
        }catch (StackOverflowError e) {
            e.getStackTrace();
        }

        isFinish = true;
        super.onDestroy();
    }

    /**
     * Plays the shutter sound on each accepted capture.
     */
    MediaActionSound2 sound = new MediaActionSound2();

    /**
     * Rebuilt on each bindPreview with the display's current rotation, so photos are rotated for
     * the orientation at bind time.
     */
    ImageCapture mImageCapture;

    /**
     * Target file of the capture in progress. createSkinImageFile creates it, and onImageSaved
     * renames it to the slot's fixed name.
     */
    File image_file = null;

    /**
     * Lifecycle markers: isPause is set in onPause and isFinish in onDestroy, and both are cleared
     * in onResume and onActivityResult.
     */
    boolean isPause = false;
    boolean isFinish = false;
    /**
     * Shutter debounce: set on an accepted release and cleared 1 s later, so at most one capture
     * starts per second.
     */
    public boolean dododoc = false;

    CameraControl cameraControl;

    /**
     * camera and cameraControl stay null until bindPreview's delayed bind runs; flash_check and
     * onTouchEvent test camera for null first.
     */
    Camera camera;

    /**
     * Obtains the process camera provider asynchronously and, on the main executor, clears all
     * bindings before handing the provider to bindPreview, so a lens switch replaces the earlier
     * binding rather than adding to it. It returns early only when permission is missing and a
     * camera is already bound. Errors while getting the provider are ignored.
     */
    @SuppressLint("RestrictedApi")
    private void startCamera() {
        if (!allPermissionsGranted()) {
            if (camera != null) {
                return;
            }

        }
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                // Camera provider is now guaranteed to be available
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                // Unbind use cases before rebinding
                cameraProvider.unbindAll();

                // Set up the view finder use case to display camera preview
                bindPreview(cameraProvider);

            } catch (ExecutionException | InterruptedException e) {
                // Handle any errors (including cancellation) here.
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Builds the preview and image-capture use cases for the lens chosen by isFront and attaches
     * the shutter touch handler that performs each capture. It binds both use cases to the
     * activity lifecycle 100 ms later; camera and cameraControl are valid only after that bind.
     */
    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {

        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector;

        if (isFront) {
            cameraSelector = new CameraSelector.Builder().
                    requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        } else {
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        }

        ImageCapture.Builder builder = new ImageCapture.Builder();
        mImageCapture = builder.setTargetRotation(getWindowManager().getDefaultDisplay().getRotation()).build();


        // The shutter acts only on ACTION_UP and returns true for every event, so each touch is
        // consumed. A release is ignored while isNotClick (upload or screen change) or dododoc
        // (the 1 s debounce) is set.
        capture_button.setOnTouchListener((v, event) -> {
            if (event == null) {
                return true;
            }
            if(event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            if(isNotClick) {
                return true;
            }


            if(dododoc){
                return true;
            }
            dododoc = true;
            mHandler.postDelayed(() ->  dododoc = false,1000);

            // The sound and the flash effect on ScreenShotLayout are queued on the UI thread while
            // the capture starts.
            runOnUiThread(() -> {
                sound.play(0);
                SreenShotEffect(ScreenShotLayout);
            });

            image_file = null;

            // The file goes to the first slot, in ear, belly, foot, etc order, whose row is
            // visible and that has no photo yet, so shots fill the slots in that order.
            try {
                if (!PickModeImage_SKIN1 && skin_menu1_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin","ear");
                } else if (!PickModeImage_SKIN2 && skin_menu2_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin","belly");
                } else if (!PickModeImage_SKIN3 && skin_menu3_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin","foot");
                } else if (!PickModeImage_SKIN4 && skin_menu4_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin","etc");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file is kept in a final local so that the callback renames the file made for
            // this shot, even if a later release replaces image_file before this one is saved.
            final File savedFile = image_file;

            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(Objects.requireNonNull(image_file)).build();

            // takePicture writes the file on the single-thread executor. onImageSaved then posts
            // to the main looper, because it updates views and the slot flags.
            mImageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // image_file 을 이용하여 썸네일 표출

                        File filePre = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", savedFile.getName());

                        // The slot test repeats the one used to pick the file and also requires
                        // the slot to be selected. If the rename fails, the slot stays without a
                        // photo and the next release targets the same slot again.
                        if (!PickModeImage_SKIN1 && skin_menu1_parent.getVisibility() == View.VISIBLE && getSkinSelect1()) {
                            File fileNow = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "ear.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN1_Path = fileNow.getAbsolutePath();
                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .fit().centerCrop()
                                        .into(skin_menu1);
                                PickModeImage_SKIN1 = true;
                            }
                        } else if (!PickModeImage_SKIN2 && skin_menu2_parent.getVisibility() == View.VISIBLE && getSkinSelect2()) {
                            File fileNow = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "belly.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN2_Path = fileNow.getAbsolutePath();

                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .fit().centerCrop()
                                        .into(skin_menu2);
                                PickModeImage_SKIN2 = true;
                            }
                        } else if (!PickModeImage_SKIN3 && skin_menu3_parent.getVisibility() == View.VISIBLE && getSkinSelect3()) {
                            File fileNow = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "foot.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN3_Path = fileNow.getAbsolutePath();

                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .fit().centerCrop()
                                        .into(skin_menu3);
                                PickModeImage_SKIN3 = true;
                            }
                        } else if (!PickModeImage_SKIN4 && skin_menu4_parent.getVisibility() == View.VISIBLE && getSkinSelect4()) {
                            File fileNow = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "etc.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN4_Path = fileNow.getAbsolutePath();

                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .fit().centerCrop()
                                        .into(skin_menu4);
                                PickModeImage_SKIN4 = true;
                            }
                        }

                        // A slot counts as complete when it is unselected or has a photo. Example:
                        // ear and foot selected and ear just shot gives checks true, true, false,
                        // true, so initSkinNowImage moves the marker to foot.
                        if(!getSkinSelect1()){
                            isCompleteCheck1 = true;
                        }else{
                            isCompleteCheck1 = PickModeImage_SKIN1;
                        }

                        if(!getSkinSelect2()){
                            isCompleteCheck2 = true;
                        }else{
                            isCompleteCheck2 = PickModeImage_SKIN2;
                        }
                        if(!getSkinSelect3()){
                            isCompleteCheck3 = true;
                        }else{
                            isCompleteCheck3 = PickModeImage_SKIN3;
                        }
                        if(!getSkinSelect4()){
                            isCompleteCheck4 = true;
                        }else{
                            isCompleteCheck4 = PickModeImage_SKIN4;
                        }

                        // When every slot is complete, the shutter card gives way to the send
                        // button and the completion view, the focus hints are cleared and the
                        // torch is turned off.
                        if (isCompleteCheck1 && isCompleteCheck2 && isCompleteCheck3 && isCompleteCheck4) {
                            pickcardview.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                            skin_menu1_now.setVisibility(View.INVISIBLE);
                            skin_menu2_now.setVisibility(View.INVISIBLE);
                            skin_menu3_now.setVisibility(View.INVISIBLE);
                            skin_menu4_now.setVisibility(View.INVISIBLE);
                            pick_completeview.setVisibility(View.VISIBLE);
                            focusview.setVisibility(View.GONE);
                            focus_ment.setText("");
                            focus_ment.setVisibility(View.GONE);
                            flash_check();
                        } else {
                            initSkinNowImage();
                        }

                    });
                }

                // A failed capture only prints the error. No slot changes, so the next release
                // retries the same slot.
                @Override
                public void onError(@NonNull ImageCaptureException error) {
                    error.printStackTrace();
                }
            });

            return true;
        });

        // The preview surface is attached at once, but the bind waits 100 ms. Until then camera
        // keeps its earlier value, or stays null on the first start.
        preview.setSurfaceProvider(txView.getSurfaceProvider());

        mHandler.postDelayed(() -> {
            camera = cameraProvider.bindToLifecycle(SkinCameraActivity.this, cameraSelector, preview, mImageCapture);
            cameraControl = camera.getCameraControl();
        },100);
    }


    // 줌
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleDetector;


    /**
     * Pinch zoom multiplies the camera's current zoom ratio by the scale factor of this gesture
     * step; for example, a ratio of 2.0 and a factor of 1.1 request 2.2. mScaleFactor accumulates
     * the factor and is held between 0.1 and 5.0, but the requested ratio comes from the camera's
     * zoom state.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // 줌할 수 있는 최소량 이하로 내려가지 않게 저장합니다.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            float b = 0;

            if (camera.getCameraInfo().getZoomState().getValue() != null) {
                b = camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
            }
            float c = detector.getScaleFactor();

            camera.getCameraControl().setZoomRatio(b * c);

            return true;
        }
    }

    /**
     * Receives touches that no child view consumes. They feed the pinch detector and, on
     * ACTION_UP, start focus and metering at the touch point. Nothing happens until a camera is
     * bound.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (camera == null) {
            return true;
        }
        // 탭할 때 줌인 지원.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getAction() ) {
            case MotionEvent.ACTION_UP :
                MeteringPointFactory factory = new SurfaceOrientedMeteringPointFactory(
                        txView.getWidth(), txView.getHeight());
                // The factory maps the touch coordinates onto the preview view's width and height
                // to make the metering point.
                MeteringPoint point = factory.createPoint(ev.getX(), ev.getY());
                FocusMeteringAction action = new FocusMeteringAction.Builder(
                        point).build();
                camera.getCameraControl().startFocusAndMetering(action);
                break;
            default :
                return true;
        }
        return true;
    }

    /**
     * A grant clears the permission overlay and resets the capture state through validation. A
     * refusal opens this app's system settings page so the permission can be granted there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                noiseview_parent.setVisibility(View.GONE);
                camera_allow_view.setVisibility(View.GONE);
                focusview.setVisibility(View.VISIBLE);
                validation();
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Discards every capture and rebuilds the slot strip from the stored selection: icons reset,
     * selected rows shown, the marker placed on the first selected slot, and send hidden. It does
     * nothing while isNotClick is set, and it blocks further calls for 600 ms itself.
     */
    public void validation() {
        if (isNotClick) {
            return;
        }
        mHandler.postDelayed(() -> isNotClick = false, 600);
        isNotClick = true;
        PickModeImage_SKIN1 = false;
        PickModeImage_SKIN2 = false;
        PickModeImage_SKIN3 = false;
        PickModeImage_SKIN4 = false;

        if(isSamsungCustom){
            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
        }else{
            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
        }
        skin_menu1_parent.setVisibility(View.GONE);
        skin_menu2_parent.setVisibility(View.GONE);
        skin_menu3_parent.setVisibility(View.GONE);
        skin_menu4_parent.setVisibility(View.GONE);

        pickcardview.setVisibility(View.VISIBLE);
        send_btn.setVisibility(View.GONE);
        pick_completeview.setVisibility(View.GONE);
        camera_allow_view.setVisibility(View.GONE);
        focusview.setVisibility(View.VISIBLE);

        if (getSkinSelect1()) {
            skin_menu1_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            }else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
            }
        } else if (getSkinSelect2()) {
            skin_menu2_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            }else {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
            }
        } else if (getSkinSelect3()) {
            skin_menu3_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            }else {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
            }
        } else if (getSkinSelect4()) {
            skin_menu4_now.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            }else {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
            }
        }

        if (getSkinSelect1()) {
            skin_menu1_parent.setVisibility(View.VISIBLE);
        }
        if (getSkinSelect2()) {
            skin_menu2_parent.setVisibility(View.VISIBLE);
        }
        if (getSkinSelect3()) {
            skin_menu3_parent.setVisibility(View.VISIBLE);
        }
        if (getSkinSelect4()) {
            skin_menu4_parent.setVisibility(View.VISIBLE);
        }

        isSelcetSkin1 = getSkinSelect1();
        isSelcetSkin2 = getSkinSelect2();
        isSelcetSkin3 = getSkinSelect3();
        isSelcetSkin4 = getSkinSelect4();

        // returnSkinSelectView repaints the popup rows from the stored selection and, through
        // retrunSkinSelectMent2, sets slot row visibility from the pending flags.
        returnSkinSelectView();

        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);

        // With every photo cleared, the marker goes to the first selected slot whose row is
        // visible, and the later slots get their off icons.
        if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
            if(isSamsungCustom){
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
            }else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                htmlFocusText(getResources().getString(R.string.focus_skin1));
            }
            skin_menu1_now.setVisibility(View.VISIBLE);

            if(!PickModeImage_SKIN2){
                if(isSamsungCustom){
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                }else {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                }
            }
            if(!PickModeImage_SKIN3){
                if(isSamsungCustom){
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                }else {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                }
            }
            if(!PickModeImage_SKIN4){
                if(isSamsungCustom){
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                }else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                }
            }
        } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
            skin_menu2.setImageResource(isSamsungCustom ? R.drawable.common_check_skin_2_on_blue : R.drawable.common_check_skin_2_on);
            skin_menu2_now.setVisibility(View.VISIBLE);

            if(isSamsungCustom){
                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
            }else {
                htmlFocusText(getResources().getString(R.string.focus_skin2));
            }

            if(!PickModeImage_SKIN3){
                skin_menu3.setImageResource(isSamsungCustom ? R.drawable.common_check_skin_3_off_blue : R.drawable.common_check_skin_3_off);
            }
            if(!PickModeImage_SKIN4){
                skin_menu4.setImageResource(isSamsungCustom ? R.drawable.common_check_skin_4_off_blue : R.drawable.common_check_skin_4_off);
            }

        } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {
            skin_menu3.setImageResource(isSamsungCustom ? R.drawable.common_check_skin_3_on_blue : R.drawable.common_check_skin_3_on);
            skin_menu3_now.setVisibility(View.VISIBLE);

            if(isSamsungCustom){
                htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
            }else {
                htmlFocusText(getResources().getString(R.string.focus_skin3));
            }

            if(!PickModeImage_SKIN4){
                skin_menu4.setImageResource(isSamsungCustom ? R.drawable.common_check_skin_4_off_blue : R.drawable.common_check_skin_4_off);
            }

        } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
            skin_menu4.setImageResource(isSamsungCustom ? R.drawable.common_check_skin_4_on_blue : R.drawable.common_check_skin_4_on);
            skin_menu4_now.setVisibility(View.VISIBLE);

            if(isSamsungCustom){
                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
            }else {
                htmlFocusText(getResources().getString(R.string.focus_skin4));
            }
        }

        if(!getSkinSelect1()){
            isCompleteCheck1 = true;
        }else{
            isCompleteCheck1 = PickModeImage_SKIN1;
        }

        if(!getSkinSelect2()){
            isCompleteCheck2 = true;
        }else{
            isCompleteCheck2 = PickModeImage_SKIN2;
        }
        if(!getSkinSelect3()){
            isCompleteCheck3 = true;
        }else{
            isCompleteCheck3 = PickModeImage_SKIN3;
        }
        if(!getSkinSelect4()){
            isCompleteCheck4 = true;
        }else{
            isCompleteCheck4 = PickModeImage_SKIN4;
        }

        // Since every photo flag was just cleared, all checks are true only when no slot is
        // selected, and only then is the focus frame hidden.
        if (isCompleteCheck1 && isCompleteCheck2 && isCompleteCheck3 && isCompleteCheck4) {
            focusview.setVisibility(View.GONE);
        }else{
            focusview.setVisibility(View.VISIBLE);
        }

        if (!allPermissionsGranted()) {
            focus_ment.setText("");
            focus_ment.setVisibility(View.GONE);
        } else {
            focus_ment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads the selected, captured photos as one multipart POST and drives the loading screen.
     * The access token expiry is checked first: once it is more than 1 s past, the method returns
     * and sdkRefreshToken calls it again after a successful refresh. Example: an expiry of 10,000
     * ms and a current time of 11,500 ms give 11,000 < 11,500, so a refresh runs.
     */
    public void send2Server() throws UnsupportedEncodingException {
        long nowTime = System.currentTimeMillis();
        if (get_AccessTokenExpirationTime() + 1000 < nowTime)
        {
            sdkRefreshToken();
            return;
        }
        // The torch is switched off before the loading overlay covers the preview.
        flash_check();

        isFileSendProgress = true;
        // The loading overlay opens at 0 percent with the first stage message. From here the bar
        // moves only through the upload listener and the two timers.
        mHandler.post(() -> {
            loading_title_ment.setText(getResources().getString(R.string.loading_ment_skin_title));
            loadingparentview.setVisibility(View.VISIBLE);
            if(isSamsungCustom){
                check_loading.setAnimation("chacpet_loading_dog.json");
                check_loading.playAnimation();
            }
            pick_completeview.setVisibility(View.GONE);
            loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth1));
            loading_progressbar.setProgress(0);
            loading_percent.setText(String.valueOf(0));
        });

        // Upload progress fills the first half of the bar: the percentage is halved, and the bar
        // uses a 10000 scale. Example: 3 of 4 MB sent gives a progress of 75, a bar value of 3750
        // and the text 37. Once bytesRead reaches contentLength, countDownLoadingTimer takes over
        // from there.
        CountingRequestBody.Listener progressListener = (bytesRead, contentLength) -> {
            if (bytesRead >= contentLength) {
                runOnUiThread(() -> {
                    countDownLoadingTimer();
                    countDownLoadingTimer.start();
                });
            }else{
                if (contentLength > 0) {
                    // Math.ceil rounds partial percents up, so the first byte of a large file
                    // already shows 1 percent, or 0 after halving. Values over 100 are dropped.
                    int progress = (int) Math.ceil(((double) bytesRead * 100 / contentLength));
                    if (progress > 100) {
                        return;
                    }
                    runOnUiThread(() -> {
                        loading_progressbar.setProgress(100 * progress / 2);
                        loading_percent.setText(String.valueOf(progress / 2));
                    });
                }
            }
        };

        // The form fields fileType, vendorId and petId come first, followed by one files part for
        // each selected slot that has a photo.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        MediaType MEDIA_TYPE = MediaType.parse("image/png");
        builder.addFormDataPart("fileType", "IMAGE");
        builder.addFormDataPart("vendorId", ttConf.getClientId());
        builder.addFormDataPart("petId", petId);

        // A slot is attached only when both its photo flag and its selection are set. Each part is
        // read from the fixed path that onImageSaved renamed into, and its filename tells the
        // server which area it is.
        if (PickModeImage_SKIN1 && getSkinSelect1()) {
            File ear = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "ear.png");
            builder.addFormDataPart("files","ear.png", RequestBody.create(ear, MEDIA_TYPE));
        }

        if (PickModeImage_SKIN2 && getSkinSelect2()) {
            File ear = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "belly.png");
            builder.addFormDataPart("files","belly.png", RequestBody.create(ear, MEDIA_TYPE));
        }

        if (PickModeImage_SKIN3 && getSkinSelect3()) {
            File ear = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "foot.png");
            builder.addFormDataPart("files","foot.png", RequestBody.create(ear, MEDIA_TYPE));
        }

        if (PickModeImage_SKIN4 && getSkinSelect4()) {
            File ear = new File("/storage/emulated/0/Android/data/" + getPackageName() + "/files/skin", "etc.png");
            builder.addFormDataPart("files","etc.png", RequestBody.create(ear, MEDIA_TYPE));
        }

        // The device's language tag, for example en-US, is sent in the TT-Locale header.
        String currentLanguage = Locale.getDefault().toLanguageTag();

        RequestBody requestBody = builder.build();

        // A client built for this one call. The network interceptor wraps any non-null body in
        // CountingRequestBody, so progressListener sees bytes as they are written. Connecting may
        // take 2 min, and reads and writes 1 min each.
        OkHttpClient client = new OkHttpClient.Builder()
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
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .build();

        // The diagnosis path is appended to the base URL from retrunBaseUrl. Besides the token,
        // the headers carry the OS name, the region from ttConf and the device locale.
        String url = retrunBaseUrl() + "/sdk/v1/diagnosis/dog-skin";

        Request request = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("TT-OS", "ANDROID")
                .addHeader("Authorization", "sdk" + get_AccessToken())
                .addHeader("TT-Region", ttConf.getService_region())
                .addHeader("TT-Locale", currentLanguage)
                .url(url)
                .post(requestBody)
                .build();

        // These callbacks run on an OkHttp thread, so every view change inside them is sent to the
        // UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // On a network failure the completion view and the send button come back with the
                // photos kept, so the user can simply send again.
                e.printStackTrace();

                runOnUiThread(() -> {
                    Toast.makeText(SkinCameraActivity.this,
                            getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
                    loadingparentview.setVisibility(View.GONE);
                    pick_completeview.setVisibility(View.VISIBLE);
                    focus_ment.setText("");
                    focus_ment.setVisibility(View.GONE);
                    focusview.setVisibility(View.GONE);
                    isNotClick = false;
                    send_btn.setEnabled(true);
                });
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // The body string is read on the OkHttp thread, before any UI work is queued.
                String result = Objects.requireNonNull(response.body()).string();
                isFileSendProgress = false;

                // Any running timer is cancelled, and the final timer runs the bar from 90 to 100
                // percent over 1 s. The JSON is handled 1100 ms later, after that timer has
                // finished.
                runOnUiThread(() -> {
                    mHandler.post(() -> {
                        if (countDownLoadingTimer != null) {
                            countDownLoadingTimer.cancel();
                        }
                        if (countDownLoadingFinalTimer != null) {
                            countDownLoadingFinalTimer.cancel();
                        }
                        countDownLoadingFinalTimer();
                        countDownLoadingFinalTimer.start();
                    });

                    mHandler.postDelayed(() -> {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");

                            // Status ERROR shows a generic error dialog and re-enables sending.
                            // RETRY opens the sheet naming the areas to shoot again. Any other
                            // status hands the raw JSON back through setResult and closes the
                            // screen.
                            if (status.equals("ERROR")) {
                                loadingparentview.setVisibility(View.GONE);
                                // onFinish is called directly to pin the bar at 100 percent and
                                // reset titme, even though the timer has already run.
                                countDownLoadingFinalTimer.onFinish();

                                isNotClick = false;
                                send_btn.setEnabled(true);

                                AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1),
                                        getString(R.string.diag_error2), 0, callbackOk);
                            } else if (status.equals("RETRY")) {
                                ErrorPop(result);
                                return;
                            } else {
                                loadingparentview.setVisibility(View.GONE);
                                countDownLoadingFinalTimer.onFinish();
                                // The result JSON is attached to this screen's own launching
                                // intent and returned with RESULT_OK.
                                Intent intent = getIntent();
                                intent.putExtra("result", result);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingparentview.setVisibility(View.GONE);
                            pick_completeview.setVisibility(View.VISIBLE);
                            isNotClick = false;
                            send_btn.setEnabled(true);
                        }
                    }, 1100);
                });
            }
        });
    }

    /**
     * Builds the retry sheet from the server's data array. Each entry is an array: item 0 names
     * the area (EAR, BELLY, FOOT or ETC), item 2 is an HTML title, items 3 and 5 are texts, and
     * item 4 is an image URL. Recognised entries become pager pages and set the isError flags that
     * the confirm button uses to clear those slots.
     */
    @SuppressLint("InflateParams")
    public void ErrorPop(String result_) throws JSONException {
        int viewPagerCount;

        pick_completeview.setVisibility(View.GONE);
        loadingparentview.setVisibility(View.GONE);

        viewpagerData = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(result_);
        JSONArray dataObject = jsonObject.getJSONArray("data");
        JSONArray EYER_Array;
        isErrorEAR = false;
        isErrorBELLY = false;
        isErrorFOOT = false;
        isErrorETC = false;

        viewPagerCount = 0;

        // Entries with other names are skipped. Example: data with a BELLY and a FOOT entry gives
        // two pages and sets isErrorBELLY and isErrorFOOT.
        for (int i = 0; i < dataObject.length(); i++) {

            JSONArray jsonArray = dataObject.getJSONArray(i);
            switch (jsonArray.getString(0)) {
                case "EAR":
                    EYER_Array = jsonArray;
                    viewPagerCount++;
                    viewpagerData.add(EYER_Array);
                    isErrorEAR = true;
                    break;
                case "BELLY":
                    EYER_Array = jsonArray;
                    viewPagerCount++;
                    viewpagerData.add(EYER_Array);
                    isErrorBELLY = true;
                    break;
                case "FOOT":
                    EYER_Array = jsonArray;
                    viewPagerCount++;
                    viewpagerData.add(EYER_Array);
                    isErrorFOOT = true;
                    break;
                case "ETC":
                    EYER_Array = jsonArray;
                    viewPagerCount++;
                    viewpagerData.add(EYER_Array);
                    isErrorETC = true;
                    break;
            }
        }

        // Per-page arrays for the two flashing overlays; instantiateItem stores each page's views
        // into them by position.
        image_f_row_loading = new ImageView[viewPagerCount];
        image_s_row_loading = new ImageView[viewPagerCount];
        LayoutInflater mInflater = LayoutInflater.from(this);

        int finalViewPagerCount = viewPagerCount;

        depth1_on = new ImageView[viewPagerCount];
        depth1_off = new ImageView[viewPagerCount];

        // Old dots are removed, then one dot view is added per data entry, with only the first one
        // on.
        dots_indicator_parentview.removeAllViews();

        for (int i = 0; i < dataObject.length(); i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view;
            if(getDeviceWidth()) {
                view = inflater.inflate(R.layout.dot_indicatorview, null);
            }else{
                view = inflater.inflate(R.layout.dot_indicatorview_s, null);
            }

            depth1_on[i] = view.findViewById(R.id.depth1_on);
            depth1_off[i] = view.findViewById(R.id.depth1_off);

            if (i == 0) {
                depth1_on[i].setVisibility(View.VISIBLE);
                depth1_off[i].setVisibility(View.GONE);
            }else{
                depth1_on[i].setVisibility(View.GONE);
                depth1_off[i].setVisibility(View.VISIBLE);
            }
            dots_indicator_parentview.addView(view);
        }

        // With at most one entry there is nothing to page through, so the dots row is hidden.
        if(dataObject.length() <= 1){
            dots_indicator_parentview.setVisibility(View.GONE);
        }else{
            dots_indicator_parentview.setVisibility(View.VISIBLE);
        }

        // Pages are inflated on demand, and the pager position indexes viewpagerData directly.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
                return view == o;
            }
            @Override
            public int getCount() {
                return finalViewPagerCount;
            }

            @SuppressLint("InflateParams")
            @NotNull
            @Override
            public Object instantiateItem(@NotNull ViewGroup container, int position) {

                View view;
                if(getDeviceWidth()) {
                    view = mInflater.inflate(R.layout.row_error_diagpopup, null);
                }else{
                    view = mInflater.inflate(R.layout.row_error_diagpopup_s, null);
                }
                TextView no_diagnosis_title = view.findViewById(R.id.no_diagnosis_title);
                ImageView row_error_imageview1 = view.findViewById(R.id.row_error_imageview1);
                TextView row_error_text1 = view.findViewById(R.id.row_error_text1);
                ImageView row_error_imageview2 = view.findViewById(R.id.row_error_imageview2);
                TextView row_error_text2 = view.findViewById(R.id.row_error_text2);

                MaterialCardView card_foot1 = view.findViewById(R.id.card_foot1);
                MaterialCardView card_foot2 = view.findViewById(R.id.card_foot2);
                ImageView sample_yes_foot = view.findViewById(R.id.sample_yes_foot);
                ImageView sample_yes = view.findViewById(R.id.sample_yes);
                ImageView frame_ok_mini = view.findViewById(R.id.frame_ok_mini);

                image_f_row_loading[position] = view.findViewById(R.id.image_f_row_loading);
                image_s_row_loading[position] = view.findViewById(R.id.image_s_row_loading);

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        no_diagnosis_title.setText(Html.fromHtml(viewpagerData.get(position)
                                .getString(2), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
                    } else {
                        no_diagnosis_title.setText(Html.fromHtml(viewpagerData.get(position)
                                .getString(2)));
                    }

                    row_error_text1.setText(viewpagerData.get(position).getString(3));

                    Picasso.get().load(viewpagerData.get(position).getString(4))
                            .fit().centerCrop()
                            .into(row_error_imageview1);

                    row_error_text2.setText(viewpagerData.get(position).getString(5));

                    JSONArray jsonArray = viewpagerData.get(position);

                    String Name = jsonArray.getString(0);

                    // The sample image depends on the area: ear, belly and etc each load their own
                    // picture, while foot shows two card views and the foot sample mark instead.
                    switch (Name) {
                        case "EAR":
                            Picasso.get().load(R.drawable.correctpic_skin_ear)
                                    .fit().centerCrop()
                                    .into(row_error_imageview2);
                            break;
                        case "BELLY":
                            Picasso.get().load(R.drawable.correctpic_skin_belly)
                                    .fit().centerCrop()
                                    .into(row_error_imageview2);
                            break;
                        case "FOOT":
                            card_foot1.setVisibility(View.VISIBLE);
                            card_foot2.setVisibility(View.VISIBLE);
                            sample_yes_foot.setVisibility(View.VISIBLE);
                            sample_yes.setVisibility(View.GONE);
                            frame_ok_mini.setVisibility(View.GONE);
                            break;
                        case "ETC":
                            Picasso.get().load(R.drawable.correctpic_skin_armpit)
                                    .fit().centerCrop()
                                    .into(row_error_imageview2);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only page 0 starts its overlay flash when it is created, from 500 ms to 3200 ms
                // after that; other pages start theirs from onPageSelected. The isFinishing checks
                // stop delayed runs after the screen has closed.
                if (position == 0) {
                    mHandler.postDelayed(() -> {
                        if (isFinishing()) {
                            return;
                        }
                        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);
                        image_f_row_loading[position].startAnimation(anim1);
                        image_f_row_loading[position].setVisibility(View.VISIBLE);

                        image_s_row_loading[position].startAnimation(anim1);
                        image_s_row_loading[position].setVisibility(View.VISIBLE);
                    }, 500);

                    mHandler.postDelayed(() -> {
                        if (isFinishing()) {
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
        // Old listeners are removed first, because ErrorPop can run again on the same pager after
        // another RETRY.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Selecting a page replays the overlay flash for that page and turns on only its
                // dot.
                mHandler.postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);
                    image_f_row_loading[position].startAnimation(anim1);
                    image_f_row_loading[position].setVisibility(View.VISIBLE);

                    image_s_row_loading[position].startAnimation(anim1);
                    image_s_row_loading[position].setVisibility(View.VISIBLE);
                }, 500);

                mHandler.postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    image_f_row_loading[position].setVisibility(View.GONE);
                    image_f_row_loading[position].clearAnimation();

                    image_s_row_loading[position].setVisibility(View.GONE);
                    image_s_row_loading[position].clearAnimation();
                }, 3200);

                if(depth1_off.length > 0) {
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

        // The sheet is expanded with dragging disabled, so it closes only through the confirm
        // button or the guide link, which clicks confirm.
        runOnUiThread(() -> {
            sheetBehavior_error_diagpopup.setDraggable(false);
            sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Confirm clears the photo flag of each reported slot, restores icons for slots without
        // photos, and places the marker on the first visible, selected slot without a photo. It
        // then shows the shutter card again and collapses the sheet. Example: with BELLY reported
        // and ear still shot, PickModeImage_SKIN2 is cleared and the marker moves to belly.
        error_diag_confirm.setOnClickListener(v -> {
            isNotClick = false;
            runOnUiThread(() -> {
                isFileSendProgress = false;
                pick_completeview.setVisibility(View.GONE);

                if (isErrorEAR) {
                    PickModeImage_SKIN1 = false;
                }

                if (isErrorBELLY) {
                    PickModeImage_SKIN2 = false;
                }

                if (isErrorFOOT) {
                    PickModeImage_SKIN3 = false;
                }

                if (isErrorETC) {
                    PickModeImage_SKIN4 = false;
                }

                // Icons are reset only for slots that now have no photo; slots that still have one
                // keep their thumbnails.
                if (!PickModeImage_SKIN4){
                    if(isSamsungCustom){
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                    }else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    }
                }

                if (!PickModeImage_SKIN2){
                    if(isSamsungCustom){
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                    }else {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                    }
                }

                if (!PickModeImage_SKIN3){
                    if(isSamsungCustom){
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                    }else {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                    }
                }

                if (!PickModeImage_SKIN1){
                    if(isSamsungCustom){
                        skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                    }else {
                        skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                    }
                }

                skin_menu1_now.setVisibility(View.INVISIBLE);
                skin_menu2_now.setVisibility(View.INVISIBLE);
                skin_menu3_now.setVisibility(View.INVISIBLE);
                skin_menu4_now.setVisibility(View.INVISIBLE);

                if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
                    skin_menu1_now.setVisibility(View.VISIBLE);
                    if(isSamsungCustom){
                        skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
                    }else {
                        skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                        htmlFocusText(getResources().getString(R.string.focus_skin1));
                    }
                } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
                    skin_menu2_now.setVisibility(View.VISIBLE);
                    if(isSamsungCustom){
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
                    }else {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                        htmlFocusText(getResources().getString(R.string.focus_skin2));
                    }
                } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {
                    skin_menu3_now.setVisibility(View.VISIBLE);
                    if(isSamsungCustom){
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
                    }else {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                        htmlFocusText(getResources().getString(R.string.focus_skin3));
                    }
                } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
                    skin_menu4_now.setVisibility(View.VISIBLE);
                    if(isSamsungCustom){
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
                    }else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                        htmlFocusText(getResources().getString(R.string.focus_skin4));
                    }
                }

                // Send is re-enabled but stays hidden until the reset slots have been shot again.
                send_btn.setEnabled(true);
                send_btn.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                pick_completeview.setVisibility(View.GONE);
            });
            if (allPermissionsGranted()) {
                focus_ment.setVisibility(View.VISIBLE);
            }
            focusview.setVisibility(View.VISIBLE);
            mHandler.post(() -> sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_COLLAPSED));
        });
    }

    /**
     * Index 0 of the leave dialog finishes the screen; any other index keeps it open.
     */
    public final AlertDialogHelper.CallBack callbackClose = btnIndex -> {
        if (0 == btnIndex) {
            finish();
        }
    };
    /**
     * Moves the marker and the focus text to the first slot, in ear, belly, foot, etc order, whose
     * row is visible, that is selected and that has no photo. When every slot is done, no marker
     * is shown.
     */
    public void initSkinNowImage() {
        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);

        if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
            if(isSamsungCustom){
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
            }else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                htmlFocusText(getResources().getString(R.string.focus_skin1));
            }
            skin_menu1_now.setVisibility(View.VISIBLE);
        } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
            if(isSamsungCustom){
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
            }else {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                htmlFocusText(getResources().getString(R.string.focus_skin2));
            }
            skin_menu2_now.setVisibility(View.VISIBLE);
        } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {

            if(isSamsungCustom){
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                    htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
            }else {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                htmlFocusText(getResources().getString(R.string.focus_skin3));
            }

            skin_menu3_now.setVisibility(View.VISIBLE);
        } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
            if(isSamsungCustom){
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
            }else {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                htmlFocusText(getResources().getString(R.string.focus_skin4));
            }
            skin_menu4_now.setVisibility(View.VISIBLE);
        }

        if (allPermissionsGranted()) {
            focus_ment.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Looks up the selection popup's views and paints each row from the stored selection. It
     * copies that selection into the pending flags and wires the row toggles and the confirm,
     * cancel, flash and refresh buttons. The listeners are replaced each time it runs.
     */
    public void SkinPopSetting(){
        // The empty listener makes the popup consume taps, so the camera screen behind it cannot
        // be used while it is open.
        pop_skin_selectview.setOnClickListener(v -> {

        });
        select_skin1 = findViewById(R.id.select_skin1);
        select_skin2 = findViewById(R.id.select_skin2);
        select_skin3 = findViewById(R.id.select_skin3);
        select_skin4 = findViewById(R.id.select_skin4);

        select_skin1_check = findViewById(R.id.select_skin1_check);
        select_skin2_check = findViewById(R.id.select_skin2_check);
        select_skin3_check = findViewById(R.id.select_skin3_check);
        select_skin4_check = findViewById(R.id.select_skin4_check);

        pop_flash_select = findViewById(R.id.pop_flash_select);

        pop_skin_select_yes = findViewById(R.id.pop_skin_select_yes);
        pop_skin_select_no = findViewById(R.id.pop_skin_select_no);

        select_skin_img_1 = findViewById(R.id.select_skin_img_1);
        select_skin_img_2 = findViewById(R.id.select_skin_img_2);
        select_skin_img_3 = findViewById(R.id.select_skin_img_3);
        select_skin_img_4 = findViewById(R.id.select_skin_img_4);


        if (getSkinSelect1()) {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (getSkinSelect2()) {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (getSkinSelect3()) {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (getSkinSelect4()) {
            select_skin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        isSelcetSkin1 = getSkinSelect1();
        isSelcetSkin2 = getSkinSelect2();
        isSelcetSkin3 = getSkinSelect3();
        isSelcetSkin4 = getSkinSelect4();

        retrunSkinSelectMent();

        // A row tap flips only the pending flag and the row's look. retrunSkinSelectMent2 then
        // shows or hides the slot rows to preview the choice.
        select_skin1.setOnClickListener(v -> {
            if (isSelcetSkin1) {
                select_skin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                isSelcetSkin1 = false;
            } else {
                select_skin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if(isSamsungCustom) {
                    select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                }else{
                    select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
                isSelcetSkin1 = true;
            }
            retrunSkinSelectMent2();
        });

        select_skin2.setOnClickListener(v -> {
            if (isSelcetSkin2) {
                select_skin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                isSelcetSkin2 = false;
            } else {
                select_skin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if(isSamsungCustom) {
                    select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                }else{
                    select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
                isSelcetSkin2 = true;
            }
            retrunSkinSelectMent2();
        });

        select_skin3.setOnClickListener(v -> {
            if (isSelcetSkin3) {
                isSelcetSkin3 = false;
                select_skin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            } else {
                isSelcetSkin3 = true;
                select_skin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if(isSamsungCustom) {
                    select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                }else{
                    select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
            }
            retrunSkinSelectMent2();
        });

        select_skin4.setOnClickListener(v -> {
            if (isSelcetSkin4) {
                isSelcetSkin4 = false;
                select_skin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            } else {
                isSelcetSkin4 = true;
                select_skin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if(isSamsungCustom) {
                    select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                }else{
                    select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
            }
            retrunSkinSelectMent2();
        });

        // The popup's flash toggle reuses the main flash button's handler, with its permission,
        // lens and debounce checks.
        pop_flash_select.setOnClickListener(v -> {
            flash_btn.performClick();
        });

        // Confirm is ignored while nothing is chosen. Otherwise the pending flags become the
        // stored selection, and retrunSkinSelectMent lays out the slots and the marker. The edit
        // bubble shows for 5 s.
        pop_skin_select_yes.setOnClickListener(v -> {
            if (!isSelcetSkin1 && !isSelcetSkin2 && !isSelcetSkin3 && !isSelcetSkin4) {
                return;
            }

            pop_skin_selectview.setVisibility(View.GONE);

            setSkinSelect1(isSelcetSkin1);
            setSkinSelect2(isSelcetSkin2);
            setSkinSelect3(isSelcetSkin3);
            setSkinSelect4(isSelcetSkin4);
            setSkinSelect(true);

            retrunSkinSelectMent();

            skin_menu5_now.setVisibility(View.VISIBLE);

            mHandler.postDelayed(() -> {
                if(skin_menu5_now != null) {
                    skin_menu5_now.setVisibility(View.INVISIBLE);
                }
            }, 5000);

            if (allPermissionsGranted()) {
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    focus_ment.setVisibility(View.VISIBLE);
                }
            } else {
                focusview.setVisibility(View.GONE);
            }
        });

        // Cancel turns the torch off. With an earlier confirmed selection it reverts the pending
        // flags to it and closes the popup; with nothing confirmed yet, a dialog offers to select
        // all four areas.
        pop_skin_select_no.setOnClickListener(v -> {
            flash_check();

            if(getSkinSelect()){
                isSelcetSkin1 = getSkinSelect1();
                isSelcetSkin2 = getSkinSelect2();
                isSelcetSkin3 = getSkinSelect3();
                isSelcetSkin4 = getSkinSelect4();
                pop_skin_selectview.setVisibility(View.GONE);
                returnSkinSelectView();
            }else {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(this, getString(R.string.pop_skinselect_title),
                            getString(R.string.pop_skinselect_content), 22, callbackSkinClosePOP);
                });
            }
        });

        // The refresh icon reopens the popup from the stored selection, but only with camera
        // permission and while isNotClick is clear.
        skin_menu_refresh.setOnClickListener(v -> {
            if (!allPermissionsGranted()) {
                return;
            }
            if (isNotClick) {
                return;
            }
            flash_check();
            returnSkinSelectView();
            pop_skin_selectview.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Repaints the popup rows from the stored selection, then sets slot row visibility from the
     * pending flags through retrunSkinSelectMent2.
     */
    public void returnSkinSelectView(){
        if (getSkinSelect1()) {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (getSkinSelect2()) {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (getSkinSelect3()) {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (getSkinSelect4()) {
            select_skin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isSamsungCustom) {
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            }else{
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        retrunSkinSelectMent2();
    }

    /**
     * Shows the slot rows for the pending choices and gives the confirm button one background when
     * nothing is chosen and another otherwise. Markers and photo state are left alone.
     */
    public void retrunSkinSelectMent2(){
        if (isSelcetSkin1) {
            skin_menu1_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu1_parent.setVisibility(View.GONE);
        }

        if (isSelcetSkin2) {
            skin_menu2_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu2_parent.setVisibility(View.GONE);
        }

        if (isSelcetSkin3) {
            skin_menu3_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu3_parent.setVisibility(View.GONE);
        }

        if (isSelcetSkin4) {
            skin_menu4_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu4_parent.setVisibility(View.GONE);
        }

        if (!isSelcetSkin1 && !isSelcetSkin2 && !isSelcetSkin3 && !isSelcetSkin4) {
            pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
            pop_skin_select_yes.setTextColor(Color.parseColor("#ffffff"));
        } else {
            pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
            pop_skin_select_yes.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Does what retrunSkinSelectMent2 does, then places the marker on the first visible, selected
     * slot without a photo and refreshes the later slots' off icons. It then recomputes completion
     * to show either the send button or the shutter card.
     */
    public void retrunSkinSelectMent(){
        if (isSelcetSkin1) {
            skin_menu1_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu1_parent.setVisibility(View.GONE);
        }

        if (isSelcetSkin2) {
            skin_menu2_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu2_parent.setVisibility(View.GONE);
        }

        if (isSelcetSkin3) {
            skin_menu3_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu3_parent.setVisibility(View.GONE);
        }

        if (isSelcetSkin4) {
            skin_menu4_parent.setVisibility(View.VISIBLE);
        } else {
            skin_menu4_parent.setVisibility(View.GONE);
        }

        if (!isSelcetSkin1 && !isSelcetSkin2 && !isSelcetSkin3 && !isSelcetSkin4) {
            pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
            pop_skin_select_yes.setTextColor(Color.parseColor("#ffffff"));
        } else {
            pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
            pop_skin_select_yes.setTextColor(Color.parseColor("#ffffff"));
        }

        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);

        if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
            if(isSamsungCustom){
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
            }else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                htmlFocusText(getResources().getString(R.string.focus_skin1));
            }
            skin_menu1_now.setVisibility(View.VISIBLE);

            if(!PickModeImage_SKIN2){
                if(isSamsungCustom){
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                }else {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                }
            }
            if(!PickModeImage_SKIN3){
                if(isSamsungCustom){
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                }else {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                }
            }
            if(!PickModeImage_SKIN4){
                if(isSamsungCustom){
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                }else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                }
            }
        } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
            if(isSamsungCustom){
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            }else {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
            }
            skin_menu2_now.setVisibility(View.VISIBLE);

            if(isSamsungCustom){
                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
                // 이미지 바꾸기
                if(!PickModeImage_SKIN3){
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                }
                if(!PickModeImage_SKIN4){
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                }
            }else {
                htmlFocusText(getResources().getString(R.string.focus_skin2));
                // 이미지 바꾸기
                if(!PickModeImage_SKIN3){
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                }
                if(!PickModeImage_SKIN4){
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                }
            }
            // 이미지 바꾸기
            if(!PickModeImage_SKIN3){
                if(isSamsungCustom){
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                }else {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                }

            }
            // 이미지 바꾸기
            if(!PickModeImage_SKIN4){
                if(isSamsungCustom){
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                }else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                }
            }
        } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {

            if(isSamsungCustom){
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
            }else {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                htmlFocusText(getResources().getString(R.string.focus_skin3));
            }
            skin_menu3_now.setVisibility(View.VISIBLE);
            if(!PickModeImage_SKIN4){
                if(isSamsungCustom){
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                }else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                }
            }
        } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
            if(isSamsungCustom){
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
            }else {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                htmlFocusText(getResources().getString(R.string.focus_skin4));
            }
            skin_menu4_now.setVisibility(View.VISIBLE);
        }

        // Example: with only belly selected and already shot, every check is true, so the send
        // button appears without another capture.
        if(!getSkinSelect1()){
            isCompleteCheck1 = true;
        }else{
            isCompleteCheck1 = PickModeImage_SKIN1;
        }

        if(!getSkinSelect2()){
            isCompleteCheck2 = true;
        }else{
            isCompleteCheck2 = PickModeImage_SKIN2;
        }
        if(!getSkinSelect3()){
            isCompleteCheck3 = true;
        }else{
            isCompleteCheck3 = PickModeImage_SKIN3;
        }
        if(!getSkinSelect4()){
            isCompleteCheck4 = true;
        }else{
            isCompleteCheck4 = PickModeImage_SKIN4;
        }

        if (isCompleteCheck1 && isCompleteCheck2 && isCompleteCheck3 && isCompleteCheck4) {
            pickcardview.setVisibility(View.GONE);
            send_btn.setVisibility(View.VISIBLE);
            skin_menu1_now.setVisibility(View.INVISIBLE);
            skin_menu2_now.setVisibility(View.INVISIBLE);
            skin_menu3_now.setVisibility(View.INVISIBLE);
            skin_menu4_now.setVisibility(View.INVISIBLE);
            pick_completeview.setVisibility(View.VISIBLE);
            focus_ment.setText("");
            focus_ment.setVisibility(View.GONE);
            focusview.setVisibility(View.GONE);

        }else{
            pick_completeview.setVisibility(View.GONE);
            send_btn.setVisibility(View.GONE);
            pickcardview.setVisibility(View.VISIBLE);
            focusview.setVisibility(View.VISIBLE);
            if (allPermissionsGranted()) {
                focus_ment.setVisibility(View.VISIBLE);
            }
        }

        // Without camera permission the focus hint is always cleared and hidden, whatever the
        // completion state.
        if (!allPermissionsGranted()) {
            focus_ment.setText("");
            focus_ment.setVisibility(View.GONE);
        }
    }
    /**
     * countDownLoadingTimer creeps the bar forward after the upload, and
     * countDownLoadingFinalTimer completes it after the response. Both are recreated on each use
     * and cancelled in onResponse and onDestroy.
     */
    private CountDownTimer countDownLoadingFinalTimer;
    private CountDownTimer countDownLoadingTimer;
    /**
     * Retry sheet pages, one recognised data entry each, in the order the server sent them.
     */
    ArrayList<JSONArray> viewpagerData;
    /**
     * Areas named by the last RETRY response; confirming the sheet clears their photo flags.
     */
    boolean isErrorEAR;
    boolean isErrorBELLY;
    boolean isErrorFOOT;
    boolean isErrorETC;


    /**
     * Flashing overlays for each retry page, indexed by page position.
     */
    ImageView[] image_f_row_loading;
    ImageView[] image_s_row_loading;

    LinearLayout dots_indicator_parentview;
    /**
     * Dot indicator views, one on and one off view per retry entry.
     */
    ImageView[] depth1_off;
    ImageView[] depth1_on;

    /**
     * Answer to the first-use cancel dialog. Index 0 selects and stores all four areas, closes the
     * popup and lays out the slots; other indexes leave the popup open.
     */
    public final AlertDialogHelper.CallBack callbackSkinClosePOP = new AlertDialogHelper.CallBack() {
        @Override
        public void onPressButton(int btnIndex) {

            if (0 == btnIndex) {

                pop_skin_selectview.setVisibility(View.GONE);

                setSkinSelect(true);
                isSelcetSkin1 = true;
                isSelcetSkin2 = true;
                isSelcetSkin3 = true;
                isSelcetSkin4 = true;
                setSkinSelect1(true);
                setSkinSelect2(true);
                setSkinSelect3(true);
                setSkinSelect4(true);

                select_skin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                select_skin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);

                select_skin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                select_skin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);

                if(isSamsungCustom){
                    select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                    select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                    select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                    select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                }else{
                    select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                    select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                    select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                    select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }

                retrunSkinSelectMent();
            }
        }
    };

    /**
     * Shared gate: true while an upload runs, while another screen opens, or for 600 ms after
     * validation. The shutter, validation and the popup refresh icon all check it.
     */
    boolean isNotClick = false;

    /**
     * Returning from any child screen re-enables the buttons and reopens isNotClick after 1 s.
     * Request 4011 closes this screen, 1024 resets the captures through validation, and 5005
     * applies the pinch screen's edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isFinish = false;
        guide_btn.setEnabled(true);
        skin_menu1.setEnabled(true);
        skin_menu2.setEnabled(true);
        skin_menu3.setEnabled(true);
        skin_menu4.setEnabled(true);
        isFinish = false;
        isPause = false;
        isFileSendProgress = false;

        mHandler.postDelayed(() -> isNotClick = false, 1000);

        if (requestCode == 4011) {
            finish();
        } else if (requestCode == 5005) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    // Applied 10 ms later: slots whose isfile entry came back false lose their
                    // photo flag and get their default icons. The marker then goes to the first
                    // selected slot still without a photo, and the focus frame and shutter card
                    // are shown.
                    mHandler.postDelayed(() -> {
                        pickcardview.setVisibility(View.VISIBLE);
                        send_btn.setVisibility(View.GONE);
                        camera_allow_view.setVisibility(View.GONE);
                        pick_completeview.setVisibility(View.GONE);
                        focusview.setVisibility(View.VISIBLE);

                        boolean[] isfile = data.getBooleanArrayExtra("isfile");

                        if (!isfile[0]) {
                            PickModeImage_SKIN1 = false;
                        }

                        if (!isfile[1]) {
                            PickModeImage_SKIN2 = false;
                        }
                        if (!isfile[2]) {
                            PickModeImage_SKIN3 = false;
                        }
                        if (!isfile[3]) {
                            PickModeImage_SKIN4 = false;
                        }

                        if (!PickModeImage_SKIN4) {
                            if(isSamsungCustom){
                                skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                            }else {
                                skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                            }
                        }

                        if (!PickModeImage_SKIN2) {
                            if(isSamsungCustom){
                                skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                            }else {
                                skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                            }
                        }

                        if (!PickModeImage_SKIN3) {
                            if(isSamsungCustom){
                                skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                            }else {
                                skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                            }
                        }

                        if (!PickModeImage_SKIN1) {
                            if(isSamsungCustom){
                                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                            }else {
                                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                            }
                        }

                        focus_ment.setVisibility(View.VISIBLE);

                        skin_menu1_now.setVisibility(View.INVISIBLE);
                        skin_menu2_now.setVisibility(View.INVISIBLE);
                        skin_menu3_now.setVisibility(View.INVISIBLE);
                        skin_menu4_now.setVisibility(View.INVISIBLE);

                        // Unlike initSkinNowImage, this chain checks only the photo flag and the
                        // selection, not row visibility.
                        if (!PickModeImage_SKIN1 && getSkinSelect1()) {
                            skin_menu1_now.setVisibility(View.VISIBLE);
                            if(isSamsungCustom){
                                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
                            }else {
                                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                                htmlFocusText(getResources().getString(R.string.focus_skin1));
                            }
                            focusview.setVisibility(View.VISIBLE);
                        } else if (!PickModeImage_SKIN2 && getSkinSelect2()) {
                            skin_menu2_now.setVisibility(View.VISIBLE);
                            if(isSamsungCustom){
                                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
                            }else {
                                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                                htmlFocusText(getResources().getString(R.string.focus_skin2));
                            }
                            focusview.setVisibility(View.VISIBLE);
                        } else if (!PickModeImage_SKIN3 && getSkinSelect3()) {
                            skin_menu3_now.setVisibility(View.VISIBLE);
                            if(isSamsungCustom){
                                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
                            }else {
                                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                                htmlFocusText(getResources().getString(R.string.focus_skin3));
                            }
                            focusview.setVisibility(View.VISIBLE);
                        } else if (!PickModeImage_SKIN4 && getSkinSelect4()) {
                            skin_menu4_now.setVisibility(View.VISIBLE);
                            if(isSamsungCustom){
                                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
                            }else {
                                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                                htmlFocusText(getResources().getString(R.string.focus_skin4));
                            }
                            focusview.setVisibility(View.VISIBLE);
                        }
                    }, 10);
                }
            }
        } else if (requestCode == 1024) {
            validation();
        }
    }

    /**
     * Bar position on the 0 to 10000 scale shared by both timers.
     */
    int titme;

    /**
     * Creeps the bar forward after the upload ends. Every 50 ms tick adds 200 until 7000, then 100
     * until 8000, then holds at 9000 with the last-stage message. From 5000 that is 10 ticks to 70
     * percent, 10 more to 80 percent, then 90 percent. It would run 30 s unless cancelled, and its
     * onFinish does nothing.
     */
    public void countDownLoadingTimer() {
        titme = 5000;
        countDownLoadingTimer = new CountDownTimer(30000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                runOnUiThread(() -> {


                    if (titme < 7000) {

                        titme += 200;

                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));

                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth3));

                    } else if (titme < 8000) {

                        titme += 100;

                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));

                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth3));

                    } else {
                        titme = 9000;

                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));

                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth4));
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Runs for 1 s in 100 ms ticks, adding 100 to titme from 9000 and clamping at 10000, so the
     * bar reaches 100 percent by the end. onFinish pins the bar at 100 percent and resets titme to
     * 0.
     */
    public void countDownLoadingFinalTimer() {
        titme = 9000;

        countDownLoadingFinalTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                titme += 100;

                runOnUiThread(() -> {

                    if (titme >= 10000) {
                        loading_progressbar.setProgress(10000);
                        loading_percent.setText(String.valueOf(100));

                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth4));
                    } else {
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));

                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth4));
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onFinish() {

                runOnUiThread(() -> {
                    titme = 0;
                    loading_progressbar.setProgress(10000);
                    loading_percent.setText(String.valueOf(100));
                    loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth4));

                });
            }
        };
    }

    /**
     * Turns the torch off and resets both flash icons. It is called before uploads, on pause, when
     * capture completes, and when the popup is cancelled or reopened.
     */
    public void flash_check(){
        // The camera is bound asynchronously and the flash toggle only exists after the selection popup is set up
        if (allPermissionsGranted() && camera != null) {
            camera.getCameraControl().enableTorch(false);
            flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
            if (pop_flash_select != null) {
                pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            }
        }
    }

    /**
     * Back is ignored while the selection popup is open. Otherwise it follows the same leave rule
     * as the close button.
     */
    @Override
    public void onBackPressed() {
        if(pop_skin_selectview.getVisibility() == View.VISIBLE) return;

        boolean check1 = false;
        boolean check2 = false;
        boolean check3 = false;
        boolean check4 = false;
        if (PickModeImage_SKIN1 && getSkinSelect1()) {
            check1 = true;
        }
        if (PickModeImage_SKIN2 && getSkinSelect2()) {
            check2 = true;
        }
        if (PickModeImage_SKIN3 && getSkinSelect3()) {
            check3 = true;
        }
        if (PickModeImage_SKIN4 && getSkinSelect4()) {
            check4 = true;
        }

        if (!check1 && !check2 && !check3 && !check4) {
            finish();
        } else {
            AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.camera_process_title_ment)
                    , getString(R.string.camera_process_ment), getString(R.string.camera_exit), getString(R.string.common_cancel), callbackClose);
        }
    }

    /**
     * Sets the focus hint from an HTML string, using FROM_HTML_MODE_LEGACY on API 24 and later and
     * the one-argument call before that.
     */
    public void htmlFocusText(String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            focus_ment.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            focus_ment.setText(Html.fromHtml(value));
        }
    }

    /**
     * The handler is empty, so the ERROR dialog's button starts no further action here.
     */
    public final AlertDialogHelper.CallBack callbackOk = btnIndex -> {

    };

    /**
     * Requests an access token by posting the client key id, the key secret and a fresh random
     * clientToken from TokenGenerator to the host's token path. On success the access token,
     * refresh token and expiry are stored on the UI thread. A failure is only printed or ignored.
     */
    private void sdkToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token";
        String randomKey = TokenGenerator.generateToken();
        // Use httpHelper to build and send the POST request
        RequestBody formBody = new FormBody.Builder()
                .add("clientKeyId", new String(ttConf.getClientKeyId()))
                .add("clientKeySecret", new String(ttConf.getClientSecret()))
                .add("clientToken", randomKey)
                .build();
        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onSuccess(String responseBody) {
                // Handle successful response
                // run main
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
            public void onFailure(IOException e) {
                // Handle failure
                e.printStackTrace();
            }
            @Override
            public void onFailure(int code) {
                // Handle failure with error code
            }
        });
    }

    /**
     * Exchanges the stored access and refresh tokens for new ones. On success it stores them and
     * calls send2Server again, which repeats the expiry test with the new values. A failure is
     * only printed.
     */
    private void sdkRefreshToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token/refresh";
        RequestBody formBody = new FormBody.Builder()
                .add("accessToken", get_AccessToken())
                .add("refreshToken", gettRefreshToken())
                .build();
        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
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
            public void onFailure(IOException e) {
                // Handle failure
                e.printStackTrace();
            }
            @Override
            public void onFailure(int code) {
                // Handle failure with error code
            }
        });
    }
}
