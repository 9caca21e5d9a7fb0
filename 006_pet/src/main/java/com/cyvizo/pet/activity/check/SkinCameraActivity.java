/*
 * Runs a CameraX screen that photographs up to four chosen skin parts of a pet ("ear", "belly",
 * "foot", "etc") and uploads them with a crop box for diagnosis. onCreate checks the license JSON
 * from the intent, picks a layout and calls initSetting and ClickEvent to bind the views; it also
 * asks for the skin settings and an access token. onResume starts the preview through startCamera
 * and bindPreview. A popup edits working copies of the part choice (isSelcetSkinN) and commits
 * them to the stored setSkinSelectN values; each capture fills the next pending part and sets its
 * PickModeImage flag, and the send button appears once the isCompleteCheck flags are all true.
 * send2Server drives a progress gauge from the upload listener and then two CountDownTimers; an OK
 * answer is returned with setResult, and a RETRY answer opens ErrorPop, which clears the named
 * parts so they can be taken again.
 */
package com.cyvizo.pet.activity.check;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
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

import androidx.activity.result.ActivityResultLauncher;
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
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.menu1.PinchSkinActivity;
import com.cyvizo.pet.check.DownloadCompleteListener;
import com.cyvizo.pet.check.ModelDownloadCallback;
import com.cyvizo.pet.check.ShootingProgressListener;
import com.cyvizo.pet.check.SkinCameraAnimationListener;
import com.cyvizo.pet.check.SkinModelDownloadCallback;
import com.cyvizo.pet.check.model.InnerFillView;
import com.cyvizo.pet.check.model.TfliteModel;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.CyviZoPreferenceManager;
import com.cyvizo.pet.util.DotAnimationView;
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

public class SkinCameraActivity extends BaseCheckMainActivity {
    /**
     * Chooses the lens in bindPreview: true binds the front lens, false the back one. onResume
     * sets it back to false, so each return to the screen starts on the back lens.
     */
    boolean isFront = false;

    String petName;
    String petPhoto;

    /**
     * Set in onCreate when the license's clientId equals one fixed value; it switches the layouts
     * and drawables to the blue variants and hides the pet card.
     */
    boolean isSamsungCustom;

    MaterialCardView pet_photo_cardview;
    ImageView pet_photo;
    TextView pet_name;
    public TextView close;

    LinearLayout eyemode_image_menu;

    public TextView focus_ment;
    LinearLayout camera_enable_btn;
    RelativeLayout pick_completeview;
    LinearLayout refresh_btn;
    public RelativeLayout flash_btn;
    ImageView flash_image;
    MaterialCardView pickcardview;
    ImageView capture_button;
    MaterialCardView send_btn;
    ImageView camera_lens_btn;
    RelativeLayout front_change_btn;
    ImageView change_image;
    public LinearLayout guide_btn;
    /**
     * Runs ImageCapture's save callbacks off the main thread, one at a time. onDestroy casts it to
     * ExecutorService to shut it down, which works because Executors.newSingleThreadExecutor
     * returns an ExecutorService.
     */
    final Executor executor = Executors.newSingleThreadExecutor();
    public PreviewView txView;
    /**
     * Created and started in each onResume and quit and joined in onPause, so an instance exists
     * only while the screen is in the foreground.
     */
    private HandlerThread handlerThread;


    ImageView noiseview;
    RelativeLayout noiseview_parent;
    LinearLayout camera_allow_view;

    /**
     * Set true when an upload starts; set false when the server answers, in onResume, in
     * onActivityResult and when the error sheet is confirmed.
     */
    boolean isFileSendProgress = false;

    public RelativeLayout loadingparentview;
    TextView loading_title_ment;
    public TextView loading_ment;
    public TextView loading_percent;
    TextView loading_percent_unit;
    TextView camera_loading_title1_txt;
    ImageView loding_mark;
    public CircularProgressIndicator loading_progressbar;

    LinearLayout bottom_error_diagpopup;
    ViewPager viewPager;
    TextView error_diag_confirm;
    /**
     * Controls the bottom sheet that lists the parts a RETRY answer rejected; the callback added
     * in ClickEvent fades mViewBg in step with it.
     */
    public BottomSheetBehavior sheetBehavior_error_diagpopup;
    View mViewBg;


    LinearLayout skin_menu1_parent;
    LinearLayout skin_menu2_parent;
    LinearLayout skin_menu3_parent;
    LinearLayout skin_menu4_parent;

    ImageView skin_menu1_now;
    ImageView skin_menu2_now;
    ImageView skin_menu3_now;
    ImageView skin_menu4_now;


    ImageView skin_menu1;
    ImageView skin_menu2;
    ImageView skin_menu3;
    ImageView skin_menu4;
    ImageView skin_menu5_now;
    ImageView skin_menu_refresh;


    /**
     * True once a photo for the part has been captured and renamed to its fixed file. validation
     * clears all four, the error sheet's confirm button clears the parts the server named, and a
     * PinchSkinActivity result clears any part whose isfile entry is false.
     */
    public boolean PickModeImage_SKIN1 = false;
    public boolean PickModeImage_SKIN2 = false;
    public boolean PickModeImage_SKIN3 = false;
    public boolean PickModeImage_SKIN4 = false;

    /**
     * Absolute path of the renamed file for each part, set at capture. send2Server rebuilds the
     * file from its fixed name in the "skin" folder and does not read these fields.
     */
    public String PickModeImage_SKIN1_Path = "";
    public String PickModeImage_SKIN2_Path = "";
    public String PickModeImage_SKIN3_Path = "";
    public String PickModeImage_SKIN4_Path = "";

    /**
     * Per-part readiness: true when the part is not selected, otherwise equal to its PickModeImage
     * flag. Once all four are true, the capture card gives way to the send button.
     */
    boolean isCompleteCheck1 = false;
    boolean isCompleteCheck2 = false;
    boolean isCompleteCheck3 = false;
    boolean isCompleteCheck4 = false;

    /**
     * Working copies of the part choice while the selection popup is open. Only the popup's yes
     * button and the select-all dialog copy them into the stored setSkinSelectN values.
     */
    boolean isSelcetSkin1;
    boolean isSelcetSkin2;
    boolean isSelcetSkin3;
    boolean isSelcetSkin4;


    RelativeLayout pop_skin_selectview;

    RelativeLayout select_skin1;
    RelativeLayout select_skin2;
    RelativeLayout select_skin3;
    RelativeLayout select_skin4;

    ImageView select_skin1_check;
    ImageView select_skin2_check;
    ImageView select_skin3_check;
    ImageView select_skin4_check;

    TextView pop_skin_txt1;
    TextView pop_flash_txt;
    ImageView pop_flash_select;

    TextView pop_skin_select_yes;
    RelativeLayout pop_skin_select_no;

    RelativeLayout activity_guide_skin1;
    LottieAnimationView handloading1_skin;
    TextView guide_skin1_txt;
    TextView pop_flash_txt_guide;

    RelativeLayout activity_guide_skin2;
    LottieAnimationView handloading2_skin;
    TextView guide_skin2_txt;
    TextView activity_guid_skin2_focus_ment;

    RelativeLayout activity_guide_skin3;
    LottieAnimationView handloading3_skin;
    TextView guide_skin3_txt;
    ImageView guide3_bubble;

    RelativeLayout activity_guide_skin4;
    LottieAnimationView handloading4_skin;
    TextView guide_skin4_txt;

    RelativeLayout activity_guide_skin5;
    TextView guide_skin5_1_txt;


    public String petType;
    public String petId;
    public String userId;


    public MediaActionSound2 sound = new MediaActionSound2();

    /**
     * Debounce flags: Flag_Btn1 locks the flash button for 500 ms and Flag_Btn2 locks the lens
     * switch for 2000 ms. The lens switch refuses taps while either one is set.
     */
    boolean Flag_Btn1 = false;
    boolean Flag_Btn2 = false;


    LottieAnimationView check_loading;
    LottieAnimationView check_loading_cat;

    FrameLayout ScreenShotLayout;
    ImageView focusview;
    LinearLayout pop_guide_btn;
    public OkHttpHelper httpHelper;
    public TTConf ttConf;
    ImageView select_skin_img_1;
    ImageView select_skin_img_2;
    ImageView select_skin_img_3;
    ImageView select_skin_img_4;
    public RelativeLayout frame_position_view;
    RelativeLayout main_container;
    /**
     * Size of the main container after layout, measured in onResume. The capture callback divides
     * photo pixels by these values to map screen coordinates onto the photo.
     */
    public int main_container_W;
    int main_container_H;
    /**
     * Bounds of frame_position_view in its parent's coordinates (getX/getY plus size), recorded in
     * onResume and again after each camera bind.
     */
    int frame_X1;
    int frame_Y1;
    int frame_X2;
    int frame_Y2;
    /**
     * Frame bounds scaled into photo pixels at the last capture; send2Server turns them into
     * skinCropBox, so they always describe the most recently captured photo.
     */
    int SendX1;
    int SendY1;
    int SendX2;
    int SendY2;
    public String guideUrl;
    Camera camera;
    ImageCapture mImageCapture;

    /**
     * Reads the launch extras, validates the license JSON and finishes with a toast when it is
     * missing or incomplete. It chooses one of four layouts, binds the views, then starts the
     * settings request and the token request. The intent must carry extras, because getString is
     * called on the bundle without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        final String ttConfTxt = bundle.getString("ttConf");
        boolean guideInit = bundle.getBoolean("guideInit", false);
        // Clearing the guide-seen flag here, before initSetting reads getGuildSkin, makes the
        // step-by-step guide overlay show on this launch.
        if (guideInit) {
            setGuildSkin(false);
        }
        if (ttConfTxt != null && !ttConfTxt.isEmpty()) {
            try {
                JSONObject ttConfObject = new JSONObject(ttConfTxt);
                // Each of the six keys must be present and not JSON null; if any one is missing,
                // the screen shows a toast and closes before it loads a layout.
                if (ttConfObject.isNull("service_region") || ttConfObject.isNull("service_host") || ttConfObject.isNull("clientId") || ttConfObject.isNull("clientKeyId") || ttConfObject.isNull("clientKeySecret") || ttConfObject.isNull("clientKey")) {
                    Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {
                    String service_region = ttConfObject.getString("service_region");
                    String service_host = ttConfObject.getString("service_host");
                    String clientId = ttConfObject.getString("clientId");
                    // The three key values are kept as char arrays inside TTConf; sdkToken turns
                    // the key id and secret back into Strings for its form body.
                    char[] clientKeyId = ttConfObject.getString("clientKeyId").toCharArray();
                    char[] clientSecret = ttConfObject.getString("clientKeySecret").toCharArray();
                    char[] clientKey = ttConfObject.getString("clientKey").toCharArray();

                    ttConf = new TTConf(service_region, service_host, clientId, clientKeyId, clientSecret, clientKey);
                    // The match sets the custom flag, which later switches the layout, the
                    // drawables and the pet card visibility.
                    if (clientId.equals("samsungfire")) {
                        isSamsungCustom = true;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON in the ttConf extra ends the screen the same way as a missing
                // key.
                Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Screens 1080 px or wider are classed by their width in dp. For example, 1080 px at
            // density 3.0 is 360 dp, which is not over 360, so the small layout is used; 1440 px
            // at density 3.5 is about 411 dp, which gives the large layout.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            if (width >= 1080) {
                Point ScreenSize = getScreenSize();
                density = getResources().getDisplayMetrics().density;
                standardSize_X = (int) (ScreenSize.x / density);
                if (standardSize_X > 360) {
                    setDeviceWidth(true);
                } else {
                    setDeviceWidth(false);
                }
            } else {
                setDeviceWidth(false);
            }

            petType = bundle.getString("petType");
            petName = bundle.getString("petName");
            petPhoto = bundle.getString("petPhoto");
            petId = bundle.getString("petId");
            userId = bundle.getString("userId");
            guideUrl = bundle.getString("guideUrl");
            // Four layouts are chosen by the custom flag and the width class. Every later
            // findViewById assumes the chosen layout contains all the ids this class looks up.
            if (isSamsungCustom) {
                if (getDeviceWidth()) {
                    setContentView(R.layout.activity_skincamera_samsung);
                } else {
                    setContentView(R.layout.activity_skincamera_s_samsung);
                }
            } else {
                if (getDeviceWidth()) {
                    setContentView(R.layout.activity_skincamera);
                } else {
                    setContentView(R.layout.activity_skincamera_s);
                }
            }


            // status Bar Color Setting
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The status-bar colour is set only below API 23 (Android 6.0).
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(this.getResources().getColor(android.R.color.black));
            }

            // Clearing the committed-selection flag on every launch makes initSetting reset the
            // four stored part choices, so the selection popup starts empty.
            setSkinSelect(false);

            httpHelper = new OkHttpHelper();

            ScreenShotLayout = findViewById(R.id.ScreenShotLayout);

            // Placeholder values keep the upload form and the name label from receiving null;
            // petId is sent as the literal text "petId" when the caller passed none.
            if (petId == null) {
                petId = "petId";
            }

            if (petName == null) {
                petName = this.getResources().getString(R.string.dog);
            }
            // Unlocks capture and menu taps; many handlers set isNotClick true while they are busy
            // and release it later with a delayed post.
            isNotClick = false;
            initSetting();

            // The skin settings and models, as the eye check fetches its settings here: the answer
            // (SkinModelDownloadCallback) stores the thresholds and queues the models on the
            // executor, each done download (DownloadCompleteListener) starts the next, and
            // loadStart decrypts and loads them.
            parentCard = findViewById(R.id.parentCard);
            loading_gage = findViewById(R.id.loading_gage);
            getNetworkExecutor();
            requestDiagnosisConfig(get_AccessToken());

            // Requested after the settings call, which uses the token already stored. send2Server
            // checks the expiry before each upload and refreshes the token when needed.
            sdkToken();
        } else {
            // Without a ttConf extra the screen cannot reach the service, so it closes at once.
            Toast.makeText(this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    /**
     * Binds every view, chooses drawables by the custom flag and the device language, and restores
     * the part menus from the stored choices. It also wires the five-step guide overlay and
     * decides whether the guide or the part-selection popup appears first.
     */
    public void initSetting() {
        frame_position_view = findViewById(R.id.frame_position_view);
        main_container = findViewById(R.id.main_container);

        String currentLanguage = Locale.getDefault().getLanguage();

        focusview = findViewById(R.id.focusview);


        check_loading = findViewById(R.id.check_loading);
        check_loading_cat = findViewById(R.id.check_loading_cat);
        // petType must be non-null here; any value other than "DOG" selects the cat loading
        // animation.
        if (petType.equals("DOG")) {
            check_loading.setVisibility(View.VISIBLE);
            check_loading_cat.setVisibility(View.GONE);
        } else {
            check_loading.setVisibility(View.GONE);
            check_loading_cat.setVisibility(View.VISIBLE);
        }


        loadingparentview = findViewById(R.id.loadingparentview);
        // The empty click listener makes the loading overlay swallow taps, so the controls under
        // it cannot be pressed during an upload.
        loadingparentview.setOnClickListener(v -> {
        });
        loading_progressbar = findViewById(R.id.loading_progressbar);
        loading_title_ment = findViewById(R.id.loading_title_ment);
        loading_ment = findViewById(R.id.loading_ment);
        loading_percent = findViewById(R.id.loading_percent);
        loading_percent_unit = findViewById(R.id.loading_percent_unit);
        camera_loading_title1_txt = findViewById(R.id.camera_loading_title1_txt);
        loding_mark = findViewById(R.id.loading_mark);


        viewPager = findViewById(R.id.viewpager);
        dots_indicator_parentview = findViewById(R.id.dots_indicator_parentview);
        pet_photo_cardview = findViewById(R.id.pet_photo_cardview);
        pet_photo = findViewById(R.id.pet_photo);
        pet_name = findViewById(R.id.pet_name);
        close = findViewById(R.id.close);
        if (isSamsungCustom) {
            pet_photo_cardview.setVisibility(View.GONE);
        } else {
            if (petName != null) {
                pet_name.setText(petName);
            }

            // With no photo, a placeholder drawable is chosen by pet type. Otherwise the extra may
            // be a String (loaded as a URI) or an Integer resource id; caching is off so a changed
            // photo shows at once.
            if (petPhoto == null || petPhoto.equals("")) {
                if (petType.equals("DOG")) {
                    Picasso.get().load(R.drawable.dog_none_3).fit().centerCrop().into(pet_photo);
                } else {
                    Picasso.get().load(R.drawable.cat_none_3).fit().centerCrop().into(pet_photo);
                }
            } else {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    if (extras.containsKey("petPhoto")) {
                        Object value = extras.get("petPhoto");
                        if (value instanceof String) {
                            Picasso.get().load((String) value).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(pet_photo);
                        } else if (value instanceof Integer) {
                            int resourceId = (Integer) value;
                            Picasso.get().load(resourceId).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(pet_photo);
                        }
                    }
                }
            }
        }
        pop_guide_btn = findViewById(R.id.pop_guide_btn);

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
        sheetBehavior_error_diagpopup = BottomSheetBehavior.from(bottom_error_diagpopup);
        mViewBg = findViewById(R.id.bg);
        camera_allow_view = findViewById(R.id.camera_allow_view);

        // All four current-part markers start hidden; below, only the first selected part gets its
        // marker.
        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);


        if (isSamsungCustom) {
            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
            capture_button.setBackgroundResource(R.drawable.capture_default_blue);
            camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_blue);


            error_diag_confirm.setTextColor(Color.parseColor("#ffffff"));
            error_diag_confirm.setBackgroundResource(R.drawable.round_radius_30_2c7fdf);

            skin_menu5_now.setBackgroundResource(R.drawable.bubble_edit_blue);
        } else {
            // The Korean locale uses the default menu drawables; every other language uses the _en
            // set.
            if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
            } else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
            }
        }
        // All four part menus are hidden first, then only the parts with a stored choice are
        // shown.
        skin_menu1_parent.setVisibility(View.GONE);
        skin_menu2_parent.setVisibility(View.GONE);
        skin_menu3_parent.setVisibility(View.GONE);
        skin_menu4_parent.setVisibility(View.GONE);


        // Without a committed selection, the stored per-part choices are cleared so choices from
        // an earlier session do not come back.
        if (!getSkinSelect()) {
            setSkinSelect1(false);
            setSkinSelect2(false);
            setSkinSelect3(false);
            setSkinSelect4(false);
        }

        // Only the first selected part, in the order ear, belly, foot, etc, is highlighted; this
        // matches the order in which captures fill the parts.
        if (getSkinSelect1()) {
            skin_menu1_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            } else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
            }
        } else if (getSkinSelect2()) {
            skin_menu2_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
            }
        } else if (getSkinSelect3()) {
            skin_menu3_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            } else {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
            }
        } else if (getSkinSelect4()) {
            skin_menu4_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            } else {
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

        // Seeds the popup's working copies from the stored choices so that opening the popup
        // starts from the current state.
        isSelcetSkin1 = getSkinSelect1();
        isSelcetSkin2 = getSkinSelect2();
        isSelcetSkin3 = getSkinSelect3();
        isSelcetSkin4 = getSkinSelect4();



        pop_skin_selectview = findViewById(R.id.pop_skin_selectview);

        // Must run after the views it wires (close, send_btn, the menu images and the bottom
        // sheet) have been bound above.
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


        // Guide step 1 closes the selection popup, moves to step 2 and hands the looping Lottie
        // hand animation from overlay 1 to overlay 2. It also hides the focus frame and the send
        // button.
        activity_guide_skin1.setOnClickListener(v -> {
            pop_skin_selectview.setVisibility(View.GONE);

            activity_guide_skin2.setVisibility(View.VISIBLE);
            activity_guide_skin1.setVisibility(View.GONE);

            handloading2_skin.setRepeatCount(LottieDrawable.INFINITE);
            handloading2_skin.playAnimation();
            if (handloading1_skin != null) {
                if (handloading1_skin.isAnimating()) {
                    handloading1_skin.cancelAnimation();
                }
            }
            focusview.setVisibility(View.GONE);
            send_btn.setVisibility(View.GONE);
            pickcardview.setVisibility(View.VISIBLE);
        });

        // Each guide step hides its own overlay, shows the next one and cancels the animation it
        // no longer needs; step 4 leads to the static step 5.
        activity_guide_skin2.setOnClickListener(v -> {
            activity_guide_skin3.setVisibility(View.VISIBLE);
            activity_guide_skin2.setVisibility(View.GONE);

            handloading3_skin.setRepeatCount(LottieDrawable.INFINITE);
            handloading3_skin.playAnimation();
            if (handloading2_skin != null) {
                if (handloading2_skin.isAnimating()) {
                    handloading2_skin.cancelAnimation();
                }
            }
        });

        activity_guide_skin3.setOnClickListener(v -> {
            activity_guide_skin4.setVisibility(View.VISIBLE);
            activity_guide_skin3.setVisibility(View.GONE);

            handloading4_skin.setRepeatCount(LottieDrawable.INFINITE);
            handloading4_skin.playAnimation();
            if (handloading3_skin != null) {
                if (handloading3_skin.isAnimating()) {
                    handloading3_skin.cancelAnimation();
                }
            }
        });

        activity_guide_skin4.setOnClickListener(v -> {
            activity_guide_skin5.setVisibility(View.VISIBLE);
            activity_guide_skin4.setVisibility(View.GONE);

            if (handloading4_skin != null) {
                if (handloading4_skin.isAnimating()) {
                    handloading4_skin.cancelAnimation();
                }
            }
        });

        // The last guide step hides the part menus and rebinds the popup through SkinPopSetting.
        // The popup shows only when no part is stored, the edit bubble shows for 6 s and the guide
        // is marked as seen. Without camera permission, it triggers the permission request by
        // clicking camera_enable_btn.
        activity_guide_skin5.setOnClickListener(v -> {
            activity_guide_skin5.setVisibility(View.GONE);

            skin_menu1_parent.setVisibility(View.GONE);
            skin_menu2_parent.setVisibility(View.GONE);
            skin_menu3_parent.setVisibility(View.GONE);
            skin_menu4_parent.setVisibility(View.GONE);

            SkinPopSetting();
            if (!getSkinSelect1() && !getSkinSelect2() && !getSkinSelect3() && !getSkinSelect4()) {
                pop_skin_selectview.setVisibility(View.VISIBLE);
            } else {
                pop_skin_selectview.setVisibility(View.GONE);
            }

            skin_menu5_now.setVisibility(View.VISIBLE);
            // The bubble hint disappears 6000 ms later; the null check skips the hide if the view
            // is gone.
            mHandler.postDelayed(() -> {
                if (skin_menu5_now != null) {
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
        if (isSamsungCustom) {
            select_skin_img_1.setBackgroundResource(R.drawable.v4_dog_skin_1_blue);
            select_skin_img_2.setBackgroundResource(R.drawable.v4_dog_skin_2_blue);
            select_skin_img_3.setBackgroundResource(R.drawable.v4_dog_skin_3_blue);
            select_skin_img_4.setBackgroundResource(R.drawable.v4_dog_skin_4_blue);
        }

        // When the guide has been seen, the popup shows only if no part is stored, the edit bubble
        // flashes for 6 s and the send button stays invisible. On a first visit, guide overlay 1
        // covers the popup and all four menus are shown as a preview.
        if (getGuildSkin()) {
            SkinPopSetting();
            if (!getSkinSelect1() && !getSkinSelect2() && !getSkinSelect3() && !getSkinSelect4()) {
                pop_skin_selectview.setVisibility(View.VISIBLE);
            } else {
                pop_skin_selectview.setVisibility(View.GONE);
            }
            skin_menu5_now.setVisibility(View.VISIBLE);
            mHandler.postDelayed(() -> {
                if (skin_menu5_now != null) {
                    skin_menu5_now.setVisibility(View.INVISIBLE);
                }
            }, 6000);

            send_btn.setVisibility(View.INVISIBLE);
        } else {
            pop_skin_selectview.setVisibility(View.VISIBLE);
            activity_guide_skin1.setVisibility(View.VISIBLE);

            skin_menu1_parent.setVisibility(View.VISIBLE);
            skin_menu2_parent.setVisibility(View.VISIBLE);
            skin_menu3_parent.setVisibility(View.VISIBLE);
            skin_menu4_parent.setVisibility(View.VISIBLE);
        }


        // The guide texts contain markup, so each is passed through HtmlTxt before display.
        HtmlTxt(guide_skin1_txt, getResources().getString(R.string.camera_guide1_9));
        HtmlTxt(guide_skin2_txt, getResources().getString(R.string.camera_guide1_10));
        HtmlTxt(guide_skin3_txt, getResources().getString(R.string.camera_guide1_11));
        HtmlTxt(guide_skin4_txt, getResources().getString(R.string.camera_guide1_12));
        HtmlTxt(guide_skin5_1_txt, getResources().getString(R.string.camera_guide1_13));
        HtmlTxt(pop_flash_txt_guide, getResources().getString(R.string.v4_pop_eye_6));

        // The step-1 hand animation starts looping whether or not overlay 1 is visible.
        handloading1_skin.setRepeatCount(LottieDrawable.INFINITE);
        handloading1_skin.playAnimation();


        // The custom client gets blue variants of the guide images and its own focus hint text.
        if (isSamsungCustom) {
            HtmlTxt(activity_guid_skin2_focus_ment, getResources().getString(R.string.focus_skin1_blue));

            ImageView guide_skin1_check = findViewById(R.id.guide_skin1_check);
            ImageView guide_skin1_img = findViewById(R.id.guide_skin1_img);
            ImageView guide_skin2_img = findViewById(R.id.guide_skin2_img);

            guide_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            guide_skin1_img.setBackgroundResource(R.drawable.v4_dog_skin_1_blue);
            guide_skin2_img.setBackgroundResource(R.drawable.capture_default_blue);


            guide3_bubble.setBackgroundResource(R.drawable.bubble_edit_blue);
        } else {
            HtmlTxt(activity_guid_skin2_focus_ment, getResources().getString(R.string.focus_skin1));
        }


        // Collapses the error sheet by clicking its confirm button, then opens the guide 200 ms
        // later: the native GuideActivity with petType and "SKIN" when guideUrl is null, otherwise
        // the web guide with that URL.
        pop_guide_btn.setOnClickListener(v -> {
            error_diag_confirm.performClick();

            mHandler.postDelayed(() -> {
                Intent intent;
                if (guideUrl == null) {
                    intent = new Intent(this, GuideActivity.class);
                    intent.putExtra("petType", petType);
                    intent.putExtra("loadType", "SKIN");
                } else {
                    intent = new Intent(this, GuideWebActivity.class);
                    intent.putExtra("guideUrl", guideUrl);
                }
                startActivity(intent);
            }, 200);
        });

        pop_skin_txt1 = findViewById(R.id.pop_skin_txt1);
        pop_flash_txt = findViewById(R.id.pop_flash_txt);
        HtmlTxt(pop_skin_txt1, getResources().getString(R.string.v4_pop_skin_8));
        HtmlTxt(pop_flash_txt, getResources().getString(R.string.v4_pop_eye_6));

        // Korean keeps the default lens-result button; other languages swap the refresh, bubble
        // and guide images to their _en variants, except where the custom client already set blue
        // ones.
        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
            if (isSamsungCustom) {
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            } else {
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result);
            }
        } else {
            skin_menu_refresh.setBackgroundResource(R.drawable.common_check_again_en);
            skin_menu5_now.setBackgroundResource(R.drawable.bubble_edit_en);

            ImageView guide3_select = findViewById(R.id.guide3_select);

            if (!isSamsungCustom) {
                guide3_bubble.setBackgroundResource(R.drawable.bubble_edit_en);
                guide3_select.setBackgroundResource(R.drawable.common_check_again_en);
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_en);
            }
        }
    }

    /**
     * Wires the close, send, refresh, flash, lens-switch, guide and permission buttons, the
     * bottom-sheet fade and the four part thumbnails. Each handler reads the shared PickModeImage
     * flags and the stored part choices at the moment of the tap.
     */
    public void ClickEvent() {
        // Leaving asks for confirmation only if at least one selected part already has a photo;
        // callbackClose finishes on button 0. With no photos taken, the screen closes at once.
        close.setOnClickListener(v -> {
            boolean check1 = false, check2 = false, check3 = false, check4 = false;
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

            if (check1 || check2 || check3 || check4) {
                AlertDialogHelper.showAlertMsg(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit),
                        getString(R.string.common_cancel), callbackClose);
            } else {
                finish();
            }
        });


        // Locks taps and disables the button before the upload; the send failure paths and the
        // error sheet's confirm button turn it back on.
        send_btn.setOnClickListener(v -> {
            isNotClick = true;
            send_btn.setEnabled(false);
            try {
                send2Server();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });

        // Discards every capture and restarts the selected parts from the first; validation
        // ignores the tap while isNotClick is set.
        refresh_btn.setOnClickListener(v -> {
            validation();
        });

        // The torch needs camera permission, the back lens and a bound camera. A torch state that
        // is not null and not 0 means it is on, so the tap turns it off; a null or 0 state turns
        // it on. The flash icon and the popup toggle follow the new state.
        flash_btn.setOnClickListener(v -> {
            if (!allPermissionsGranted()) {
                Toast.makeText(this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFront || camera == null) {
                return;
            }

            // The reset is posted on every tap, so Flag_Btn1 clears 500 ms after the latest tap
            // rather than the first.
            mHandler.postDelayed(() -> Flag_Btn1 = false, 500);
            if (!Flag_Btn1) {
                Flag_Btn1 = true;
                if (camera.getCameraInfo().getTorchState().getValue() != null && camera.getCameraInfo().getTorchState().getValue() != 0) {
                    cameraControl.enableTorch(false);
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                    pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_off);
                } else {
                    cameraControl.enableTorch(true);
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                    pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_on);
                }
            }
        });

        // Switches lenses at most once every 2 s and refuses while the flash lock is set. The new
        // lens is bound by startCamera; after 1 s the flash icon is refreshed from the torch state
        // of the camera bound by then, since bindPreview binds after a 100 ms delay.
        front_change_btn.setOnClickListener(v -> {
            if (!allPermissionsGranted()) {
                Toast.makeText(this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }
            if (Flag_Btn1 || Flag_Btn2) {
                return;
            }
            Flag_Btn2 = true;
            mHandler.postDelayed(() -> Flag_Btn2 = false, 2000);

            isFront = !isFront;
            startCamera();

            mHandler.postDelayed(() -> {
                if (camera.getCameraInfo().getTorchState().getValue() != null && camera.getCameraInfo().getTorchState().getValue() != 0) {
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                } else {
                    flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                }
            }, 1000);

        });
        // The button stays disabled until onResume or onActivityResult enables it again, which
        // stops a double tap from opening two guides.
        guide_btn.setOnClickListener(v -> {
            guide_btn.setEnabled(false);

            Intent intent;
            if (guideUrl == null) {
                intent = new Intent(this, GuideActivity.class);
                intent.putExtra("petType", petType);
                intent.putExtra("loadType", "SKIN");
            } else {
                intent = new Intent(this, GuideWebActivity.class);
                intent.putExtra("guideUrl", guideUrl);
            }
            startActivity(intent);
        });

        // The answer arrives in onRequestPermissionsResult with REQUEST_CODE_PERMISSIONS.
        camera_enable_btn.setOnClickListener(v -> {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        });


        // Collapsing hides the dim background. While the sheet slides, the background shows with
        // alpha equal to the slide offset: 0 when collapsed, 1 when expanded.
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

        // A tap on a taken part opens PinchSkinActivity to view the photos: imageCount is the
        // number of taken selected parts, position is this part's index among them, isfile marks
        // which parts have files, and orientation names the part. The result comes back with code
        // 5005.
        skin_menu1.setOnClickListener(v -> {
            if (PickModeImage_SKIN1) {
                skin_menu1.setEnabled(false);

                int imageCount = 0;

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
                isNotClick = true;
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", 0);
                intent.putExtra("orientation", "ear");
                intent.putExtra("isfile", isfile);
                startActivityForResult(intent, 5005);
            }
        });
        // Position counts the taken parts before belly. For example, with ear and belly taken,
        // this sends imageCount 2, position 1 and isfile [true, true, false, false].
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
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "belly");
                intent.putExtra("isfile", isfile);
                startActivityForResult(intent, 5005);
            }

        });
        // Position counts taken ear and belly photos. With only ear and foot taken, this sends
        // imageCount 2 and position 1.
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
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "foot");
                intent.putExtra("isfile", isfile);
                startActivityForResult(intent, 5005);
            }
        });
        // Position counts taken ear, belly and foot photos. With ear, belly and etc taken, this
        // sends imageCount 3 and position 2.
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
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "etc");
                intent.putExtra("isfile", isfile);
                startActivityForResult(intent, 5005);
            }
        });
    }

    /**
     * Restarts the per-visit state, unlocks taps after 1 s, rebuilds the pinch detector and either
     * starts the camera or shows the permission placeholder. Finally it measures the frame and the
     * container once layout has run.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A new thread is needed on each resume because onPause quits the previous one, and a quit
        // HandlerThread cannot be started again.
        handlerThread = new HandlerThread("inference");
        handlerThread.start();
        // Taps stay locked for the first second after resuming, which absorbs touches that arrive
        // while the screen returns.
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

        // Each visit starts from a scale factor of 1 with a fresh gesture detector.
        mScaleFactor = 1f;
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());


        if (allPermissionsGranted()) {
            isFront = false;
            // Focus hints are shown only while photos are still needed, that is, while the
            // complete view is hidden.
            if (pick_completeview.getVisibility() != View.VISIBLE) {
                focus_ment.setVisibility(View.VISIBLE);
                focusview.setVisibility(View.VISIBLE);
            }
            noiseview_parent.setVisibility(View.GONE);
            noiseview.clearAnimation();
            camera_allow_view.setVisibility(View.GONE);


            // The start is posted through the preview view with a 10 ms delay, so it runs after
            // onResume returns.
            txView.postDelayed(() -> {
                startCamera();
            }, 10);
        } else {
            noiseview_parent.setVisibility(View.VISIBLE);
            camera_allow_view.setVisibility(View.VISIBLE);
            focusview.setVisibility(View.GONE);
            focus_ment.setText("");
            focus_ment.setVisibility(View.GONE);

            // The noise background must be an animation-list drawable; the cast here fails for any
            // other drawable.
            AnimationDrawable drawable = (AnimationDrawable) noiseview.getBackground();
            drawable.start();
        }
        // Posted so the frame is read after layout. For example, a frame at x 90, y 400 that is
        // 900 × 900 gives X2 990 and Y2 1300.
        frame_position_view.post(() -> {
            int X1 = (int) frame_position_view.getX();
            int Y1 = (int) frame_position_view.getY();
            int X2 = X1 + frame_position_view.getWidth();
            int Y2 = Y1 + frame_position_view.getHeight();
            frame_X1 = X1;
            frame_Y1 = Y1;
            frame_X2 = X2;
            frame_Y2 = Y2;
        });
        // These sizes are the denominators of the photo-to-screen ratios in the capture callback,
        // so the container must be laid out before the first capture.
        main_container.post(() -> {
            main_container_W = main_container.getWidth();
            main_container_H = main_container.getHeight();
        });

    }

    /**
     * Turns the torch off, stops the handler thread and marks the screen as paused. join blocks
     * the main thread until the thread ends; an interruption is caught and ignored.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();
        flash_check();
        try {
            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread.join();
                handlerThread = null;
            }
        } catch (NullPointerException | InterruptedException e) {
            e.getStackTrace();
        }
        isPause = true;
    }

    /**
     * While the upload is still running (the complete view hidden), both gauge timers get their
     * onFinish and are cancelled, so no tick touches the views after destruction. The capture
     * executor is shut down, which rejects new save callbacks; tasks already queued still run.
     */
    @Override
    protected void onDestroy() {
        try {
            if (pick_completeview != null) {
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    if (countDownLoadingTimer != null) {
                        // Calling onFinish before cancel makes the final timer set the gauge to
                        // full, because cancel alone would skip onFinish.
                        countDownLoadingTimer.onFinish();
                        countDownLoadingTimer.cancel();
                    }

                    if (countDownLoadingFinalTimer != null) {
                        countDownLoadingFinalTimer.onFinish();
                        countDownLoadingFinalTimer.cancel();
                    }
                }
            }
        } catch (StackOverflowError e) {
            e.getStackTrace();
        }
        isFinish = true;
        ((ExecutorService) executor).shutdown();
        super.onDestroy();

    }

    File image_file = null;
    boolean isPause = false;
    boolean isFinish = false;


    /**
     * Debounce for the capture button: set on a capture and cleared 1 s later, so at most one
     * photo is taken per second.
     */
    public boolean dododoc = false;


    /**
     * Control of the camera from the latest bind; the flash button uses it to switch the torch.
     */
    CameraControl cameraControl;

    /**
     * Gets the process camera provider and, on the main thread, unbinds every use case and binds
     * new ones for the current lens. It returns early only when permission is missing and a camera
     * is already bound. Failures of the provider future are ignored, leaving the preview unbound.
     */
    @SuppressLint("RestrictedApi")
    public void startCamera() {
        if (!allPermissionsGranted() && camera != null) {
            return;
        }

        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                // Unbinding first lets a lens switch replace the old preview and capture use cases
                // instead of adding to them.
                cameraProvider.unbindAll();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector;
        if (isFront) {
            cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        } else {
            cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        }
        ImageCapture.Builder builder = new ImageCapture.Builder();
        // The photo's rotation is taken from the display at bind time.
        mImageCapture = builder
                .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                .build();

        // Replaced on every bind; it captures through the mImageCapture field, so it always uses
        // the newest capture use case. Returning true consumes every event, and only a finger lift
        // takes a photo.
        capture_button.setOnTouchListener((v, event) -> {
            if (event == null) {
                return true;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }

            if (isNotClick) {
                return true;
            }


            // A second lift within 1 s is ignored.
            if (dododoc == true) {
                return true;
            } else {
                dododoc = true;
                mHandler.postDelayed(() -> dododoc = false, 1000);
            }

            runOnUiThread(() -> {
                sound.play(0);
                SreenShotEffect(ScreenShotLayout);
            });
            // The file goes to the first part, in the order ear, belly, foot, etc, that is visible
            // and not yet taken. The capture button sits in pickcardview, which is hidden once
            // every part is taken, so a pending part is expected here, and requireNonNull below
            // insists on it.
            image_file = null;
            try {
                if (!PickModeImage_SKIN1 && skin_menu1_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin", "ear");
                } else if (!PickModeImage_SKIN2 && skin_menu2_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin", "belly");
                } else if (!PickModeImage_SKIN3 && skin_menu3_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin", "foot");
                } else if (!PickModeImage_SKIN4 && skin_menu4_parent.getVisibility() == View.VISIBLE) {
                    image_file = createSkinImageFile("skin", "etc");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(Objects.requireNonNull(image_file)).build();
            final File savedFile = image_file;
            // The save callback runs on the single-thread executor, so the result handling is
            // posted back to the main looper before it touches views.
            mImageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The saved file is looked up by name in the app's "skin" external folder,
                        // so it must have been created there.
                        File filePre = new File(getExternalFilesDir("skin"), savedFile.getName());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the image size without decoding pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePre.getAbsolutePath(), options);
                        int width = options.outWidth;
                        int height = options.outHeight;



                        int originalH;
                        int originalW;

                        // The longer side is treated as height, as for a portrait preview. For
                        // example, a 4000 × 3000 photo gives originalH 4000 and originalW 3000.
                        if (width > height) {
                            originalH = width;
                            originalW = height;
                        } else {
                            originalH = height;
                            originalW = width;
                        }



                        // With a 1080 × 1920 container, widthRatio is 3000/1080 ≈ 2.78 and
                        // heightRatio is 4000/1920 ≈ 2.08. A frame (90, 400)–(990, 1300) then
                        // becomes (250, 833)–(2750, 2708) in photo pixels.
                        float widthRatio = (float) originalW / (float) main_container_W;
                        float heightRatio = (float) originalH / (float) main_container_H;

                        SendX1 = (int) (frame_X1 * widthRatio);
                        SendY1 = (int) (frame_Y1 * heightRatio);

                        SendX2 = (int) (frame_X2 * widthRatio);
                        SendY2 = (int) (frame_Y2 * heightRatio);

                        // The part is chosen by the same order as the file name above. If the
                        // rename fails, the flag stays false and the part remains pending for the
                        // next capture.
                        if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
                            File fileNow = new File(getExternalFilesDir("skin"), "ear.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN1_Path = fileNow.getAbsolutePath();
                                // Caching is off because every retake reuses the same file name,
                                // and a cached copy would show the old photo.
                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(skin_menu1);
                                PickModeImage_SKIN1 = true;
                            }
                        } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
                            File fileNow = new File(getExternalFilesDir("skin"), "belly.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN2_Path = fileNow.getAbsolutePath();
                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(skin_menu2);
                                PickModeImage_SKIN2 = true;
                            }
                        } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {
                            File fileNow = new File(getExternalFilesDir("skin"), "foot.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN3_Path = fileNow.getAbsolutePath();
                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(skin_menu3);
                                PickModeImage_SKIN3 = true;
                            }
                        } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
                            File fileNow = new File(getExternalFilesDir("skin"), "etc.png");
                            if (filePre.renameTo(fileNow)) {
                                PickModeImage_SKIN4_Path = fileNow.getAbsolutePath();
                                Picasso.get().load(fileNow).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(skin_menu4);
                                PickModeImage_SKIN4 = true;
                            }
                        }



                        // An unselected part counts as done; a selected part is done only when its
                        // photo exists.
                        if (!getSkinSelect1()) {
                            isCompleteCheck1 = true;
                        } else {
                            isCompleteCheck1 = PickModeImage_SKIN1;
                        }
                        if (!getSkinSelect2()) {
                            isCompleteCheck2 = true;
                        } else {
                            isCompleteCheck2 = PickModeImage_SKIN2;
                        }
                        if (!getSkinSelect3()) {
                            isCompleteCheck3 = true;
                        } else {
                            isCompleteCheck3 = PickModeImage_SKIN3;
                        }
                        if (!getSkinSelect4()) {
                            isCompleteCheck4 = true;
                        } else {
                            isCompleteCheck4 = PickModeImage_SKIN4;
                        }

                        // When every part is done, the capture card and focus hints are hidden,
                        // the send button and complete view appear, and the torch is switched off.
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

                            // Otherwise the next pending part is highlighted and its focus hint is
                            // shown.
                            initSkinNowImage();
                        }
                    });

                }

                @Override
                public void onError(@NonNull ImageCaptureException error) {
                    // A failed save is only printed; the part stays pending, so the user can shoot
                    // again.
                    error.printStackTrace();
                }
            });
            return true;
        });

        preview.setSurfaceProvider(txView.getSurfaceProvider());
        // Binding is deferred 100 ms on mHandler. The frame bounds are then re-read and two
        // metering points are placed, each inset by 20 % of its own coordinate value. For example,
        // a frame (90, 400)–(990, 1300) gives points (108, 480) and (792, 1040). disableAutoCancel
        // keeps this region until another focus action, such as a tap, replaces it.
        Runnable mRunnable = () -> {
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, mImageCapture);
            cameraControl = camera.getCameraControl();
            frame_position_view.post(() -> {
                int X1 = (int) frame_position_view.getX();
                int Y1 = (int) frame_position_view.getY();
                int X2 = X1 + frame_position_view.getWidth();
                int Y2 = Y1 + frame_position_view.getHeight();
                frame_X1 = X1;
                frame_Y1 = Y1;
                frame_X2 = X2;
                frame_Y2 = Y2;
                MeteringPointFactory factory = txView.getMeteringPointFactory();
                MeteringPoint point1 = factory.createPoint((float) (X1 + (X1 * 0.2)), (float) (Y1 + (Y1 * 0.2)));
                MeteringPoint point2 = factory.createPoint((float) (X2 - (X2 * 0.2)), (float) (Y2 - (Y2 * 0.2)));
                FocusMeteringAction action1 = new FocusMeteringAction.Builder(point1, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE | FocusMeteringAction.FLAG_AWB).addPoint(point2, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE | FocusMeteringAction.FLAG_AWB).disableAutoCancel().build();
                camera.getCameraControl().startFocusAndMetering(action1);
            });
        };

        mHandler.postDelayed(mRunnable, 100);
    }

    /**
     * Accumulated pinch scale, clamped to 0.1–5.0 and reset to 1 in onResume; the camera zoom
     * itself is derived from the current zoom ratio in ScaleListener.
     */
    float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleDetector;

    /**
     * Each scale step multiplies the camera's current zoom ratio by that step's factor. For
     * example, a ratio of 2.0 and a factor of 1.05 request 2.1; a missing zoom state gives a base
     * of 0, which requests 0.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            float ZoomVal = 0;

            if (camera.getCameraInfo().getZoomState().getValue() != null) {
                ZoomVal = camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
            }

            float Val = ZoomVal * detector.getScaleFactor();


            camera.getCameraControl().setZoomRatio(Val);
            return true;
        }
    }

    /**
     * One JSON array per recognised entry of a RETRY answer, in answer order; each call to
     * ErrorPop rebuilds it.
     */
    public ArrayList<JSONArray> viewpagerData;

    /**
     * Parts named in the last RETRY answer; the error sheet's confirm button clears the taken flag
     * of each one that is set.
     */
    boolean isErrorEAR = false;
    boolean isErrorBELLY = false;
    boolean isErrorFOOT = false;
    boolean isErrorETC = false;

    /**
     * Blinking overlay images of each error page, indexed by page; they are filled as the pager
     * creates the pages.
     */
    public ImageView[] image_f_row_loading;
    public ImageView[] image_s_row_loading;

    LinearLayout dots_indicator_parentview;
    /**
     * Highlighted and plain dot of each page; exactly one page shows its on dot.
     */
    public ImageView[] depth1_on;
    public ImageView[] depth1_off;

    /**
     * Only touches not consumed by a child view arrive here. A finger lift starts a single-point
     * focus and metering at the touch position, mapped through the preview view's factory. Every event
     * returns true.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (camera != null) {
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    final MeteringPointFactory factory = txView.getMeteringPointFactory();
                    final MeteringPoint point = factory.createPoint(ev.getX(), ev.getY());
                    final FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
                    camera.getCameraControl().startFocusAndMetering(action);

                    break;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code selection
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                // Draw screen according to permission allowance
                noiseview_parent.setVisibility(View.GONE);
                camera_allow_view.setVisibility(View.GONE);
                focusview.setVisibility(View.VISIBLE);
                // Rebuilds the part state now that the camera can be used; validation returns
                // early if isNotClick is still set.
                validation();

            } else {
                // On denial, the app's system settings page opens in a new task so the user can
                // grant the camera there; onResume checks permission again on return.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Discards every capture and restores the screen to the first pending selected part. It locks
     * taps for 600 ms and returns early if they are already locked. It then resets the icons,
     * shows the menus of the stored parts, refreshes the popup and recomputes readiness.
     */
    public void validation() {
        String currentLanguage = Locale.getDefault().getLanguage();
        if (isNotClick) {
            return;
        }
        // The unlock is scheduled before the lock is set; both run on the main thread, so the
        // order has no effect.
        mHandler.postDelayed(() -> isNotClick = false, 600);
        isNotClick = true;

        // Clearing the flags forgets the photos; the files keep their fixed names and the next
        // capture of a part replaces the displayed one.
        PickModeImage_SKIN1 = false;
        PickModeImage_SKIN2 = false;
        PickModeImage_SKIN3 = false;
        PickModeImage_SKIN4 = false;

        if (isSamsungCustom) {
            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
        } else {
            if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
            } else {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
            }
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


        // The first stored part, in order 1 to 4, gets its marker and its highlighted icon.
        if (getSkinSelect1()) {
            skin_menu1_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                } else {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                }
            }
        } else if (getSkinSelect2()) {
            skin_menu2_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                } else {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                }
            }
        } else if (getSkinSelect3()) {
            skin_menu3_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                } else {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                }
            }
        } else if (getSkinSelect4()) {
            skin_menu4_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                } else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                }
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

        // Resets the popup's check marks from the stored choices and, through
        // retrunSkinSelectMent2, shows each part menu from the working copies, which were just set
        // to the same values.
        returnSkinSelectView();

        // Markers are cleared again and recomputed. Since no part is taken now, the first visible
        // stored part becomes current, its focus hint is shown and the later parts show their off
        // icons.
        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);

        if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
            if (isSamsungCustom) {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                } else {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin1));
            }
            skin_menu1_now.setVisibility(View.VISIBLE);

            if (!PickModeImage_SKIN2) {
                if (isSamsungCustom) {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                    } else {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                    }
                }
            }
            if (!PickModeImage_SKIN3) {
                if (isSamsungCustom) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }
            if (!PickModeImage_SKIN4) {
                if (isSamsungCustom) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        }
        else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
            if (isSamsungCustom) {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                } else {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                }
            }
            skin_menu2_now.setVisibility(View.VISIBLE);

            if (isSamsungCustom) {
                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
            } else {
                htmlFocusText(getResources().getString(R.string.focus_skin2));
            }

            if (!PickModeImage_SKIN3) {
                if (isSamsungCustom) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }
            if (!PickModeImage_SKIN4) {
                if (isSamsungCustom) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        }
        else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {
            if (isSamsungCustom) {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                } else {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                }
            }
            skin_menu3_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
            } else {
                htmlFocusText(getResources().getString(R.string.focus_skin3));
            }


            if (!PickModeImage_SKIN4) {
                if (isSamsungCustom) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        }
        else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
            if (isSamsungCustom) {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                } else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                }
            }
            skin_menu4_now.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
            } else {
                htmlFocusText(getResources().getString(R.string.focus_skin4));
            }
        }

        // With every taken flag cleared, readiness holds only when no part is stored, in which
        // case the focus frame is hidden.
        if (!getSkinSelect1()) {
            isCompleteCheck1 = true;
        } else {
            isCompleteCheck1 = PickModeImage_SKIN1;
        }

        if (!getSkinSelect2()) {
            isCompleteCheck2 = true;
        } else {
            isCompleteCheck2 = PickModeImage_SKIN2;
        }

        if (!getSkinSelect3()) {
            isCompleteCheck3 = true;
        } else {
            isCompleteCheck3 = PickModeImage_SKIN3;
        }

        if (!getSkinSelect4()) {
            isCompleteCheck4 = true;
        } else {
            isCompleteCheck4 = PickModeImage_SKIN4;
        }

        if (isCompleteCheck1 && isCompleteCheck2 && isCompleteCheck3 && isCompleteCheck4) {
            focusview.setVisibility(View.GONE);
        } else {
            focusview.setVisibility(View.VISIBLE);
        }
        // Without camera permission, the focus hint is blanked and hidden.
        if (!allPermissionsGranted()) {
            focus_ment.setText("");
            focus_ment.setVisibility(View.GONE);
        } else {
            focus_ment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads the taken photos of the stored parts with the crop box as one multipart POST. It
     * first makes sure the access token is fresh, then shows the loading overlay and wires the
     * byte counter to the gauge. The answer either returns the result to the caller, opens the
     * error sheet or shows an error dialog.
     */
    public void send2Server() throws UnsupportedEncodingException {
        long nowTime = System.currentTimeMillis();
        // The expiry is compared with currentTimeMillis, so it is epoch milliseconds. For example,
        // with expiry 1,000,000, a time of 1,000,500 proceeds, while 1,001,500 refreshes first;
        // the refresh's success calls this method again and this call uploads nothing.
        if (get_AccessTokenExpirationTime() + 1000 < nowTime) {
            sdkRefreshToken();
            return;
        }
        flash_check();
        isFileSendProgress = true;

        // The gauge starts at 0 and the complete view is hidden behind the loading overlay.
        mHandler.post(() -> {
            // Loading Setting
            loading_title_ment.setText(getResources().getString(R.string.loading_ment_skin_title));
            loadingparentview.setVisibility(View.VISIBLE);
            if (isSamsungCustom) {
                check_loading.setAnimation("chacpet_loading_dog.json");
                check_loading.playAnimation();
            }

            pick_completeview.setVisibility(View.GONE);
            loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth1));
            loading_progressbar.setProgress(0);
            loading_percent.setText(String.valueOf(0));
        });

        // Bytes written map to the first half of the gauge. For example, 300,000 of 1,200,000
        // bytes gives ceil(25.0) = 25, so the bar is set to 1250 and the text shows 12. Once all
        // bytes are written, the slower timer takes over from 50 %.
        CountingRequestBody.Listener progressListener = (bytesRead, contentLength) -> {
            if (bytesRead >= contentLength) {
                // This is called on a background thread. We need to switch to the main thread to manipulate the view.

                runOnUiThread(() -> {
                    countDownLoadingTimer();
                    countDownLoadingTimer.start();
                });

            } else if (contentLength > 0) {
                int progress = (int) Math.ceil((bytesRead * 100d) / contentLength);
                if (progress <= 100) {
                    runOnUiThread(() -> {
                        loading_progressbar.setProgress((100 * progress) / 2);
                        loading_percent.setText(String.valueOf(progress / 2));

                    });
                }
            }
        };

        // Form fields sent with every upload: the file type, the client id from the license, petId
        // and, when known, userId.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType MEDIA_TYPE = MediaType.parse("image/png");
        builder.addFormDataPart("fileType", "IMAGE");
        builder.addFormDataPart("vendorId", ttConf.getClientId());
        builder.addFormDataPart("petId", petId);

        // The box's y2 is y1 plus the box width, so the sent box is square in photo pixels. For
        // example, x 250–2750 and y1 833 give y2 3333.
        int xxx = SendX2 - SendX1;


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x1", SendX1);
            jsonObject.put("y1", SendY1);
            jsonObject.put("x2", SendX2);
            jsonObject.put("y2", SendY1 + xxx);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        builder.addFormDataPart("skinCropBox", jsonObject.toString());
        Log.v("skinlog", "jsonObject = " + jsonObject);

        if (userId != null) {
            builder.addFormDataPart("userId", userId);
        }


        // Only parts that are both taken and stored are attached, each under the field "files"
        // with its fixed name (ear.png, belly.png, foot.png, etc.png).
        if (PickModeImage_SKIN1 && getSkinSelect1()) {
            File ear = new File(getExternalFilesDir("skin"), "ear.png");
            builder.addFormDataPart("files", "ear.png", RequestBody.create(ear, MEDIA_TYPE));
        }
        if (PickModeImage_SKIN2 && getSkinSelect2()) {
            File ear = new File(getExternalFilesDir("skin"), "belly.png");
            builder.addFormDataPart("files", "belly.png", RequestBody.create(ear, MEDIA_TYPE));
        }
        if (PickModeImage_SKIN3 && getSkinSelect3()) {
            File ear = new File(getExternalFilesDir("skin"), "foot.png");
            builder.addFormDataPart("files", "foot.png", RequestBody.create(ear, MEDIA_TYPE));
        }
        if (PickModeImage_SKIN4 && getSkinSelect4()) {
            File ear = new File(getExternalFilesDir("skin"), "etc.png");
            builder.addFormDataPart("files", "etc.png", RequestBody.create(ear, MEDIA_TYPE));
        }

        RequestBody requestBody = builder.build();

        // A new client is built for each upload. The network interceptor wraps the body in
        // CountingRequestBody, so progress counts the bytes actually written; LogInterceptor runs
        // as an application interceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor())
                .addNetworkInterceptor(chain -> {
                    Request originalRequest = chain.request();
                    if (originalRequest.body() == null) {
                        return chain.proceed(originalRequest);
                    }
                    Request progressRequest = originalRequest.newBuilder()
                            .method(originalRequest.method(), new CountingRequestBody(originalRequest.body(), progressListener))
                            .build();

                    return chain.proceed(progressRequest);
                })
                .connectTimeout(4, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build();
        String url = ttConf.getService_host() + "/sdk/v1/diagnosis/dog-skin";
        // Authorization is "sdk" directly followed by the token, with no space; region and locale
        // come from the license and the device.
        Request request = new Request.Builder().addHeader("Content-Type", "multipart/form-data"
                ).addHeader("TT-OS", "ANDROID").addHeader("Authorization", "sdk" + get_AccessToken()).addHeader("TT-Region", ttConf.getService_region()).addHeader("TT-Locale", Locale.getDefault().toLanguageTag()).url(url).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(SkinCameraActivity.this, getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();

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
                // The body is read on OkHttp's thread; requireNonNull expects a body on every
                // response.
                final String result = Objects.requireNonNull(response.body()).string();
                isFileSendProgress = false;

                runOnUiThread(() -> {
                    // The slow timer is stopped and the 1 s final timer runs the gauge from 90 %
                    // to 100 %.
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

                    // Handling waits 1100 ms, longer than the final timer's 1000 ms, so the gauge
                    // reads 100 % before the screen changes.
                    mHandler.postDelayed(() -> {
                        try {
                            // An answer without "status" gets a generic error dialog, and the send
                            // button is enabled again.
                            if (result == null || !result.contains("status")) {
                                loadingparentview.setVisibility(View.GONE);
                                countDownLoadingFinalTimer.onFinish();

                                isNotClick = false;
                                send_btn.setEnabled(true);

                                AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk);

                                return;
                            } else {
                                JSONObject jsonObject1 = new JSONObject(result);
                                String status = jsonObject1.getString("status");
                                // OK returns the raw answer to the caller as the "result" extra on
                                // the launching intent with RESULT_OK.
                                if (status.equals("OK")) {
                                    loadingparentview.setVisibility(View.GONE);
                                    countDownLoadingFinalTimer.onFinish();

                                    Intent intent = getIntent();
                                    intent.putExtra("result", result);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (status.equals("RETRY")) {
                                    ErrorPop(result);
                                }  else {
                                    loadingparentview.setVisibility(View.GONE);
                                    countDownLoadingFinalTimer.onFinish();

                                    isNotClick = false;
                                    send_btn.setEnabled(true);

                                    AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk);


                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingparentview.setVisibility(View.GONE);
                            pick_completeview.setVisibility(View.VISIBLE);
                            isNotClick = false;
                            send_btn.setEnabled(true);
                            AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk);
                        }
                    }, 1100);
                });
            }
        });
    }

    /**
     * Builds a paged bottom sheet from the RETRY answer, one page per rejected part, with dot
     * indicators and blinking overlays. Its confirm button clears those parts so that they can be
     * shot again.
     */
    @SuppressLint("InflateParams")
    public void ErrorPop(String result) throws JSONException {
        pick_completeview.setVisibility(View.GONE);
        loadingparentview.setVisibility(View.GONE);

        // Each entry of "data" is an array: [0] part key, [2] HTML title, [3] and [5] texts, [4]
        // image URL, and [6] an optional second image URL.
        viewpagerData = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        JSONArray dataObject = jsonObject.getJSONArray("data");
        isErrorEAR = false;
        isErrorBELLY = false;
        isErrorFOOT = false;
        isErrorETC = false;

        int viewPagerCount = 0;
        for (int i = 0; i < dataObject.length(); i++) {
            JSONArray jsonArray = dataObject.getJSONArray(i);
            JSONArray EYER_Array;
            // Entries with an unknown key are skipped and not counted. For example, keys EAR, XYZ
            // and FOOT give two pages and set isErrorEAR and isErrorFOOT.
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



        // Sized to the page count; the pager fills each slot when it creates that page.
        image_f_row_loading = new ImageView[viewPagerCount];
        image_s_row_loading = new ImageView[viewPagerCount];

        LayoutInflater mInflater = LayoutInflater.from(this);
        final int finalViewPagerCount = viewPagerCount;


        depth1_on = new ImageView[viewPagerCount];
        depth1_off = new ImageView[viewPagerCount];
        // Dots from an earlier answer are removed before the new ones are added.
        dots_indicator_parentview.removeAllViews();


        // One dot is created for each recognised entry in data, and the first dot starts highlighted.
        for (int i = 0; i < viewPagerCount; i++) {
            View view;

            LayoutInflater inflater = LayoutInflater.from(this);
            if (getDeviceWidth()) {
                view = inflater.inflate(R.layout.dot_indicatorview, null);
            } else {
                view = inflater.inflate(R.layout.dot_indicatorview_s, null);
            }
            depth1_on[i] = view.findViewById(R.id.depth1_on);
            depth1_off[i] = view.findViewById(R.id.depth1_off);


            if (i == 0) {
                depth1_on[i].setVisibility(View.VISIBLE);
                depth1_off[i].setVisibility(View.GONE);
            } else {
                depth1_on[i].setVisibility(View.GONE);
                depth1_off[i].setVisibility(View.VISIBLE);
            }
            dots_indicator_parentview.addView(view);
        }


        // With zero or one page, there is nothing to page through, so the dots are hidden.
        if (viewPagerCount <= 1) {
            dots_indicator_parentview.setVisibility(View.GONE);
        } else {
            dots_indicator_parentview.setVisibility(View.VISIBLE);
        }

        // The page count is captured in finalViewPagerCount when the adapter is built; a later
        // ErrorPop installs a new adapter.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // Returns the number of screens that exist.
                return finalViewPagerCount;
            }

            @SuppressLint("InflateParams")
            @Override
            public @NotNull Object instantiateItem(@NotNull ViewGroup container, int position) {
                // Creates a screen corresponding to the position within the container and returns an object representing the screen.
                View view;
                // The page layout follows the same width class as the screen layout.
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


                    // On API 24 and later, the title is parsed in legacy mode; older versions use
                    // the one-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        no_diagnosis_title.setText(Html.fromHtml(viewpagerData.get(position).getString(2), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                    } else {
                        no_diagnosis_title.setText(Html.fromHtml(viewpagerData.get(position).getString(2)));
                    }

                    row_error_text1.setText(viewpagerData.get(position).getString(3));
                    Picasso.get().load(viewpagerData.get(position).getString(4)).fit().centerCrop().into(row_error_imageview1);

                    row_error_text2.setText(viewpagerData.get(position).getString(5));
                    JSONArray jsonArray = viewpagerData.get(position);
                    // The second image loads only when the entry has exactly seven elements.
                    if (jsonArray.length() == 7) {
                        Picasso.get().load(viewpagerData.get(position).getString(6)).fit().centerCrop().into(row_error_imageview2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The first page's overlays blink here because the pager selects page 0 without
                // calling onPageSelected. They show after 500 ms and hide after 3200 ms, and both
                // steps are skipped if the screen is finishing.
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


        // Removing the old listeners stops listeners from earlier answers from stacking up.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int Position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int Position) {
                mHandler.postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);
                    image_f_row_loading[Position].startAnimation(anim);
                    image_f_row_loading[Position].setVisibility(View.VISIBLE);
                    image_s_row_loading[Position].startAnimation(anim);
                    image_s_row_loading[Position].setVisibility(View.VISIBLE);

                }, 500);
                mHandler.postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    image_f_row_loading[Position].setVisibility(View.GONE);
                    image_f_row_loading[Position].clearAnimation();

                    image_s_row_loading[Position].setVisibility(View.GONE);
                    image_s_row_loading[Position].clearAnimation();
                }, 3200);

                // Only the selected page shows its highlighted dot.
                if (depth1_off.length > 0) {
                    for (int j = 0; j < depth1_off.length; j++) {
                        if (j == Position) {
                            depth1_on[j].setVisibility(View.VISIBLE);
                            depth1_off[j].setVisibility(View.GONE);
                        } else {
                            depth1_on[j].setVisibility(View.GONE);
                            depth1_off[j].setVisibility(View.VISIBLE);
                        }
                    }
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The sheet opens fully and cannot be dragged, so the confirm button is the only way to
        // close it.
        runOnUiThread(() -> {
            sheetBehavior_error_diagpopup.setDraggable(false);
            sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        // Confirming clears the taken flags of the rejected parts, resets their icons, highlights
        // the first pending part, hides send, shows the capture card and collapses the sheet.
        error_diag_confirm.setOnClickListener(v -> {
            isNotClick = false;
            runOnUiThread(() -> {
                isFileSendProgress = false;
                String currentLanguage = Locale.getDefault().getLanguage();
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

                // Untaken parts 2–4 get their off icons, and an untaken part 1 gets its on icon.
                if (!PickModeImage_SKIN4) {
                    if (isSamsungCustom) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                        } else {
                            skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                        }
                    }
                }
                if (!PickModeImage_SKIN2) {
                    if (isSamsungCustom) {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                        } else {
                            skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                        }
                    }
                }
                if (!PickModeImage_SKIN3) {
                    if (isSamsungCustom) {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                        } else {
                            skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                        }
                    }
                }
                if (!PickModeImage_SKIN1) {
                    if (isSamsungCustom) {
                        skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                        } else {
                            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                        }
                    }
                }

                skin_menu1_now.setVisibility(View.INVISIBLE);
                skin_menu2_now.setVisibility(View.INVISIBLE);
                skin_menu3_now.setVisibility(View.INVISIBLE);
                skin_menu4_now.setVisibility(View.INVISIBLE);
                // The current part is the first pending part whose menu is visible and whose
                // choice is stored.
                if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
                    skin_menu1_now.setVisibility(View.VISIBLE);
                    if (isSamsungCustom) {
                        skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                        } else {
                            skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                        }
                        htmlFocusText(getResources().getString(R.string.focus_skin1));
                    }
                } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
                    skin_menu2_now.setVisibility(View.VISIBLE);
                    if (isSamsungCustom) {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                        } else {
                            skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                        }
                        htmlFocusText(getResources().getString(R.string.focus_skin2));
                    }
                } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {
                    skin_menu3_now.setVisibility(View.VISIBLE);
                    if (isSamsungCustom) {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                        } else {
                            skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                        }
                        htmlFocusText(getResources().getString(R.string.focus_skin3));
                    }
                } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
                    skin_menu4_now.setVisibility(View.VISIBLE);
                    if (isSamsungCustom) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                        htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
                    } else {
                        if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                            skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                        } else {
                            skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                        }
                        htmlFocusText(getResources().getString(R.string.focus_skin4));
                    }
                }

                send_btn.setEnabled(true);

                send_btn.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                pick_completeview.setVisibility(View.GONE);
            });

            // The focus hint returns only with camera permission; the focus frame returns in every
            // case.
            if (allPermissionsGranted()) {
                focus_ment.setVisibility(View.VISIBLE);
            }

            focusview.setVisibility(View.VISIBLE);
            mHandler.post(() -> sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_COLLAPSED));
        });
    }

    /**
     * Button 0 of the leave-confirmation dialog closes the screen; any other button keeps it open.
     */
    public final AlertDialogHelper.CallBack callbackClose = btnIndex -> {
        if (0 == btnIndex) {
            finish();
        }
    };

    /**
     * Hides all markers and highlights the first pending part whose menu is visible and whose
     * choice is stored, showing its focus hint. Icons of the other parts are left as they are.
     */
    public void initSkinNowImage() {
        String currentLanguage = Locale.getDefault().getLanguage();
        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);
        if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
            if (isSamsungCustom) {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                } else {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin1));
            }
            skin_menu1_now.setVisibility(View.VISIBLE);

        } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
            if (isSamsungCustom) {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));

            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                } else {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin2));
            }

            skin_menu2_now.setVisibility(View.VISIBLE);
        } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {
            if (isSamsungCustom) {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                } else {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin3));
            }
            skin_menu3_now.setVisibility(View.VISIBLE);
        } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
            if (isSamsungCustom) {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                } else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin4));
            }
            skin_menu4_now.setVisibility(View.VISIBLE);
        }
        if (allPermissionsGranted()) {
            focus_ment.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Binds the selection popup's views, shows the stored choices, seeds the working copies and
     * wires the toggle, yes, no, flash and refresh handlers. It is called again from the guide,
     * and each call replaces the previous listeners.
     */
    public void SkinPopSetting() {
        // The empty listener makes the popup swallow taps so the camera controls under it stay
        // inert.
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


        // A stored part gets the darker background and a checked mark (blue for the custom
        // client); an unstored part gets the lighter background and an empty mark.
        if (getSkinSelect1()) {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        if (getSkinSelect2()) {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        if (getSkinSelect3()) {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        if (getSkinSelect4()) {
            select_skin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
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


        // Applies the working copies to the part menus, the yes button style, the current part and
        // readiness.
        retrunSkinSelectMent();
        // A toggle flips only the working copy and its style; retrunSkinSelectMent2 updates the
        // menus and the yes button right away, and nothing is stored until yes is pressed.
        select_skin1.setOnClickListener(v -> {
            if (isSelcetSkin1) {
                select_skin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                isSelcetSkin1 = false;
            } else {
                select_skin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if (isSamsungCustom) {
                    select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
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
                if (isSamsungCustom) {
                    select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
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
                if (isSamsungCustom) {
                    select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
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
                if (isSamsungCustom) {
                    select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
                    select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
            }
            retrunSkinSelectMent2();
        });

        // Delegates to the flash button so its permission, lens and debounce checks apply.
        pop_flash_select.setOnClickListener(v -> {
            flash_btn.performClick();
        });

        // Yes ignores the tap when no part is chosen; otherwise it stores the four choices, marks
        // the selection as committed and shows the edit bubble for 5 s.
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
                if (skin_menu5_now != null) {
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
        // No discards the edits when a selection was committed before. On a first visit, it asks
        // through a dialog instead, whose button 0 chooses all four parts (callbackSkinClosePOP).
        pop_skin_select_no.setOnClickListener(v -> {
            flash_check();
            if (getSkinSelect()) {
                isSelcetSkin1 = getSkinSelect1();
                isSelcetSkin2 = getSkinSelect2();
                isSelcetSkin3 = getSkinSelect3();
                isSelcetSkin4 = getSkinSelect4();
                pop_skin_selectview.setVisibility(View.GONE);
                returnSkinSelectView();
            } else {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(this, getString(R.string.pop_skinselect_title), getString(R.string.pop_skinselect_content), 22,
                            callbackSkinClosePOP);
                });
            }
        });
        // The refresh icon reopens the popup with the stored choices; it needs camera permission
        // and free taps, and it turns the torch off first.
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
     * Shows the stored choices in the popup's backgrounds and check marks, then applies the
     * working copies to the menus and the yes button.
     */
    public void returnSkinSelectView() {
        if (getSkinSelect1()) {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        if (getSkinSelect2()) {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        if (getSkinSelect3()) {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        if (getSkinSelect4()) {
            select_skin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isSamsungCustom) {
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            select_skin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        retrunSkinSelectMent2();
    }

    /**
     * Shows or hides each part menu from the working copies and styles the yes button. With
     * nothing chosen, the button is grey with white text; otherwise it is blue with white text for
     * the custom client, or yellow with dark text.
     */
    public void retrunSkinSelectMent2() {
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
            if (isSamsungCustom) {
                pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
            } else {
                pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_fee34c);
            }
            if (isSamsungCustom) {
                pop_skin_select_yes.setTextColor(Color.parseColor("#ffffff"));
            } else {
                pop_skin_select_yes.setTextColor(Color.parseColor("#191919"));
            }
        }
    }


    /**
     * Does what retrunSkinSelectMent2 does, then highlights the first pending part that is visible
     * and stored and recomputes readiness. It swaps between the capture card and the send button
     * to match.
     */
    public void retrunSkinSelectMent() {
        String currentLanguage = Locale.getDefault().getLanguage();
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
            pop_skin_select_yes.setTextColor(Color.parseColor("#ffffff"));
            pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
        } else {
            if (isSamsungCustom) {
                pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
            } else {
                pop_skin_select_yes.setBackgroundResource(R.drawable.round_radius_10_fee34c);
            }
            if (isSamsungCustom) {
                pop_skin_select_yes.setTextColor(Color.parseColor("#ffffff"));
            } else {
                pop_skin_select_yes.setTextColor(Color.parseColor("#191919"));
            }
        }


        skin_menu1_now.setVisibility(View.INVISIBLE);
        skin_menu2_now.setVisibility(View.INVISIBLE);
        skin_menu3_now.setVisibility(View.INVISIBLE);
        skin_menu4_now.setVisibility(View.INVISIBLE);
        // A part becomes current only if its menu is visible (from the working copy) and its
        // choice is stored, and its photo is not yet taken.
        if (skin_menu1_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN1 && getSkinSelect1()) {
            if (isSamsungCustom) {
                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                } else {
                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin1));
            }
            skin_menu1_now.setVisibility(View.VISIBLE);

            if (!PickModeImage_SKIN2) {
                if (isSamsungCustom) {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                    } else {
                        skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                    }
                }
            }
            if (!PickModeImage_SKIN3) {
                if (isSamsungCustom) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }
            if (!PickModeImage_SKIN4) {
                if (isSamsungCustom) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skin_menu2_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN2 && getSkinSelect2()) {
            if (isSamsungCustom) {
                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                } else {
                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                }
            }
            skin_menu2_now.setVisibility(View.VISIBLE);

            if (isSamsungCustom) {
                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
                if (!PickModeImage_SKIN3) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                }
                if (!PickModeImage_SKIN4) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                }
            } else {
                htmlFocusText(getResources().getString(R.string.focus_skin2));
                if (!PickModeImage_SKIN3) {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
                if (!PickModeImage_SKIN4) {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }


            if (!PickModeImage_SKIN3) {
                if (isSamsungCustom) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }
            if (!PickModeImage_SKIN4) {
                if (isSamsungCustom) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skin_menu3_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN3 && getSkinSelect3()) {
            if (isSamsungCustom) {
                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                } else {
                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin3));
            }
            skin_menu3_now.setVisibility(View.VISIBLE);
            if (!PickModeImage_SKIN4) {
                if (isSamsungCustom) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skin_menu4_parent.getVisibility() == View.VISIBLE && !PickModeImage_SKIN4 && getSkinSelect4()) {
            if (isSamsungCustom) {
                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
            } else {
                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                } else {
                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                }
                htmlFocusText(getResources().getString(R.string.focus_skin4));
            }
            skin_menu4_now.setVisibility(View.VISIBLE);
        }

        // Readiness uses the stored choices, not the working copies.
        if (!getSkinSelect1()) {
            isCompleteCheck1 = true;
        } else {
            isCompleteCheck1 = PickModeImage_SKIN1;
        }

        if (!getSkinSelect2()) {
            isCompleteCheck2 = true;
        } else {
            isCompleteCheck2 = PickModeImage_SKIN2;
        }

        if (!getSkinSelect3()) {
            isCompleteCheck3 = true;
        } else {
            isCompleteCheck3 = PickModeImage_SKIN3;
        }

        if (!getSkinSelect4()) {
            isCompleteCheck4 = true;
        } else {
            isCompleteCheck4 = PickModeImage_SKIN4;
        }



        // With every stored part taken, the send button replaces the capture card and the focus
        // hints are hidden.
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
        } else {
            pick_completeview.setVisibility(View.GONE);
            send_btn.setVisibility(View.GONE);
            pickcardview.setVisibility(View.VISIBLE);

            focusview.setVisibility(View.VISIBLE);
            if (allPermissionsGranted()) {
                focus_ment.setVisibility(View.VISIBLE);
            }
        }

        // Without camera permission, the focus hint is blanked regardless of readiness.
        if (!allPermissionsGranted()) {
            focus_ment.setText("");
            focus_ment.setVisibility(View.GONE);
        }
    }

    /**
     * Button 0 of the first-visit dialog closes the popup and stores all four parts as chosen,
     * both in the working copies and in storage, then checks all four in the popup.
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

                if (isSamsungCustom) {
                    select_skin1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                    select_skin2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                    select_skin3_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                    select_skin4_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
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
     * Re-enables the guide button and thumbnails and unlocks taps after 1 s, then handles the
     * request code. 4011 closes the screen, 5005 applies the photo viewer's result and 1024 runs
     * validation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        isFinish = false;
        guide_btn.setEnabled(true);
        skin_menu1.setEnabled(true);
        skin_menu2.setEnabled(true);
        skin_menu3.setEnabled(true);
        skin_menu4.setEnabled(true);
        isFinish = false;
        isPause = false;
        isFileSendProgress = false;
        mHandler.postDelayed(() -> {
            isNotClick = false;
        }, 1000);
        if (requestCode == 4011) {
            finish();
        } else if (requestCode == 5005) {
            // Only RESULT_OK with data is used; the viewer can clear parts but never marks one as
            // taken.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    // The update runs 10 ms later on mHandler; the capture card returns and the
                    // send button is hidden until the next capture completes the set.
                    mHandler.postDelayed(() -> {
                        pickcardview.setVisibility(View.VISIBLE);
                        send_btn.setVisibility(View.GONE);
                        camera_allow_view.setVisibility(View.GONE);

                        pick_completeview.setVisibility(View.GONE);
                        focusview.setVisibility(View.VISIBLE);

                        boolean[] isfile = intent.getBooleanArrayExtra("isfile");
                        // isfile must hold four entries; an entry that is false makes that part
                        // pending again.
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

                        String currentLanguage = Locale.getDefault().getLanguage();
                        if (!PickModeImage_SKIN4) {
                            if (isSamsungCustom) {
                                skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off);
                                } else {
                                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                                }
                            }
                        }
                        if (!PickModeImage_SKIN2) {
                            if (isSamsungCustom) {
                                skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off);
                                } else {
                                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                                }
                            }
                        }

                        if (!PickModeImage_SKIN3) {
                            if (isSamsungCustom) {
                                skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off);
                                } else {
                                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                                }
                            }
                        }
                        if (!PickModeImage_SKIN1) {
                            if (isSamsungCustom) {
                                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                                } else {
                                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                                }
                            }
                        }
                        // The focus hint is shown here without checking camera permission.
                        focus_ment.setVisibility(View.VISIBLE);
                        skin_menu1_now.setVisibility(View.INVISIBLE);
                        skin_menu2_now.setVisibility(View.INVISIBLE);
                        skin_menu3_now.setVisibility(View.INVISIBLE);
                        skin_menu4_now.setVisibility(View.INVISIBLE);
                        // Here the current part is the first untaken stored part, whatever its
                        // menu visibility.
                        if (!PickModeImage_SKIN1 && getSkinSelect1()) {
                            skin_menu1_now.setVisibility(View.VISIBLE);
                            if (isSamsungCustom) {
                                skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin1_blue));
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                                } else {
                                    skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                                }
                                htmlFocusText(getResources().getString(R.string.focus_skin1));
                            }

                            focusview.setVisibility(View.VISIBLE);
                        } else if (!PickModeImage_SKIN2 && getSkinSelect2()) {
                            skin_menu2_now.setVisibility(View.VISIBLE);
                            if (isSamsungCustom) {
                                skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin2_blue));
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                                } else {
                                    skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                                }
                                htmlFocusText(getResources().getString(R.string.focus_skin2));
                            }

                            focusview.setVisibility(View.VISIBLE);
                        } else if (!PickModeImage_SKIN3 && getSkinSelect3()) {
                            skin_menu3_now.setVisibility(View.VISIBLE);
                            if (isSamsungCustom) {
                                skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin3_blue));
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                                } else {
                                    skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                                }
                                htmlFocusText(getResources().getString(R.string.focus_skin3));
                            }

                            focusview.setVisibility(View.VISIBLE);
                        } else if (!PickModeImage_SKIN4 && getSkinSelect4()) {
                            skin_menu4_now.setVisibility(View.VISIBLE);
                            if (isSamsungCustom) {
                                skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                                htmlFocusText(getResources().getString(R.string.focus_skin4_blue));
                            } else {
                                if (currentLanguage.equals("ko") || currentLanguage.equals("KO")) {
                                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                                } else {
                                    skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                                }
                                htmlFocusText(getResources().getString(R.string.focus_skin4));
                            }

                            focusview.setVisibility(View.VISIBLE);
                        }
                    }, 10);
                }
            }
        } else if (requestCode == 1024) {
            // Request 1024 restarts all captures.
            validation();
        }
    }

    /**
     * Shared gauge value in hundredths of a percent: 10000 is full, and the text shows it divided
     * by 100. Both timers write it.
     */
    public int titme;

    /**
     * Creates, without starting, a 30 s timer that ticks every 50 ms for the stage after the
     * upload. From 5000, it adds 200 per tick up to 7000 (10 ticks, 0.5 s), then 100 per tick up
     * to 8000 (10 more ticks), then jumps to 9000 and holds there.
     */
    public void countDownLoadingTimer() {
        titme = 5000;
        countDownLoadingTimer = new CountDownTimer(30000, 50) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(() -> {
                    if (titme < 7000) {
                        titme = titme + 200;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth3));
                    } else if (titme < 8000) {
                        titme = titme + 100;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth3));
                    } else {
                        // At 8000 the value jumps to 9000, the text reads 90, and the message
                        // changes to the last stage until the final timer takes over.
                        titme = 9000;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_skin_depth4));
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            public void onFinish() {
            }
        };
    }

    public CountDownTimer countDownLoadingTimer;
    public CountDownTimer countDownLoadingFinalTimer;

    /**
     * Creates, without starting, a 1 s timer with 100 ms ticks that adds 100 per tick from 9000
     * and shows 100 % from 10000 on. Its onFinish sets the gauge to full and sets titme back to 0.
     */
    public void countDownLoadingFinalTimer() {
        titme = 9000;
        countDownLoadingFinalTimer = new CountDownTimer(1000, 100) {
            public void onTick(long millisUntilFinished) {
                titme = titme + 100;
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
     * Switches the torch off and resets both flash icons, but only with camera permission; each
     * view is checked for null because the popup's toggle is bound later in SkinPopSetting.
     */
    public void flash_check() {
        if (allPermissionsGranted()) {
            if (camera != null) {
                camera.getCameraControl().enableTorch(false);
            }
            if (flash_image != null) {
                flash_image.setBackgroundResource(R.drawable.common_2_icon_flash_off);
            }
            if (pop_flash_select != null) {
                pop_flash_select.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            }
        }
    }


    /**
     * Back is ignored while the selection popup is open; otherwise it behaves like the close
     * button.
     */
    @Override
    public void onBackPressed() {
        if (pop_skin_selectview.getVisibility() == View.VISIBLE) {
            return;
        } else {
            boolean check1 = false, check2 = false, check3 = false, check4 = false;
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

            if (check1 || check2 || check3 || check4) {
                AlertDialogHelper.showAlertMsg(this, getString(R.string.camera_process_title_ment), getString(R.string.camera_process_ment), getString(R.string.camera_exit),
                        getString(R.string.common_cancel), callbackClose);
            } else {
                finish();
            }
        }
    }

    /**
     * Shared tap lock. Send, validation and the thumbnail taps set it; delayed posts in onResume,
     * validation and onActivityResult release it, as do the send failure paths and the error
     * sheet.
     */
    boolean isNotClick = false;

    /**
     * On API 24 and later, legacy-mode parsing is used; older versions use the one-argument
     * fromHtml.
     */
    public void htmlFocusText(String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            focus_ment.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            focus_ment.setText(Html.fromHtml(value));
        }
    }

    /**
     * Button handler that does nothing, used by the diagnosis error dialogs.
     */
    public final AlertDialogHelper.CallBack callbackOk = btnIndex -> {
    };

    /**
     * Posts the license key id, the secret and a freshly generated client token to the token
     * endpoint. On success it stores the access token, the refresh token and the expiry; an
     * unreadable answer is only printed, and network or status failures show an alert.
     */
    private void sdkToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token";

        String randomKey = TokenGenerator.generateToken();
        RequestBody formBody = new FormBody.Builder().add("clientKeyId", new String(ttConf.getClientKeyId())).add("clientKeySecret", new String(ttConf.getClientSecret())).add("clientToken", randomKey).build();
        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {

                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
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
            public void onFailure(int code) {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
                });
            }
        });
    }

    /**
     * Exchanges the stored access and refresh tokens for new ones; on success it stores them and
     * calls send2Server, which uploads now that the expiry check passes.
     */
    private void sdkRefreshToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token/refresh";
        RequestBody formBody = new FormBody.Builder().add("accessToken", get_AccessToken()).add("refreshToken", gettRefreshToken()).build();
        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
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
            public void onFailure(int code) {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(SkinCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
                });
            }
        });
    }

    // Members that the skin camera's callbacks, timers and listeners in the other folders use, and
    // that the screen above has under no other name: the settings and model download of the skin
    // check and the auto mode's timer views.

    /**
     * Thresholds of the skin settings ("threshold" of the settings answer).
     */
    public double CROP_BLUR_OK = 0.0;
    public double CLASSIFICATION_DOG = 0.0;
    public double DISTANCE = 0.0;

    /**
     * The model download queue: URLs and file names, index for index; index 0 is the file in
     * progress.
     */
    public ArrayList<String> dlFile;
    public ArrayList<String> dlFileName;
    /**
     * How far the download gauge is filled, in percent.
     */
    public int nowProgressCount = 0;
    /**
     * The download gauge: its track and its fill, whose width follows nowProgressCount.
     */
    public View parentCard;
    public View loading_gage;
    /**
     * The downloads run one at a time on this executor; getNetworkExecutor makes a new one after
     * it was shut down.
     */
    public ExecutorService executorService;
    /**
     * Each finished model download starts the next one, or loadStart after the last.
     */
    public DownloadCompleteListener downloadCompleteListener = new DownloadCompleteListener(this);
    public network.ApiClient apiClient = new network.ApiClient();

    /**
     * The question files of the v4 settings ("models2"), downloaded after the models, and the
     * screen that waits for them.
     */
    public ArrayList<String> pendingTexts;
    public ArrayList<String> pendingFileNames;
    public int downloadCount = 0;
    public boolean allQuestionsDone = false;
    public ModelDownloader questionTask;
    public com.cyvizo.pet.network.DownloadListener questionCallback = new ModelDownloadCallback(this);
    public ModelDownloader uploadTask;
    public com.cyvizo.pet.network.DownloadListener frameCallback = new ShootingProgressListener(this);
    public int totalModelCount = 0;
    public int downloadedModelCount = 0;
    public View progressTrack;
    public View progressFill;
    public View popDownloadView;
    public boolean popupShown = false;
    public ActivityResultLauncher<Intent> resultLauncher;
    public Intent pendingIntent;

    /**
     * The skin models, loaded by loadStart from the files that the downloads stored.
     */
    public TfliteModel blurModel;
    public TfliteModel classifierModel;

    /**
     * The auto mode: its progress ring, the analysing dots, the time-over popup and the running
     * flags, the failure list reported when time runs out, and the part it checks.
     */
    public InnerFillView innerFillView;
    public DotAnimationView dotAnimationView;
    public View pop_over_time;
    public View popFlashGuide;
    public View flashConfirm;
    public View guideLottie;
    public View guideIndicator;
    public boolean isRunning = false;
    public boolean next = false;
    public String failList = "";
    public String partType = "SKIN";
    /**
     * The lens's focus distance in cm, and the width of the shooting frame once laid out.
     */
    public float publicDistanceCentimeters = 0f;
    public int frameView_width = 0;

    /**
     * The upload's progress animation and its start and end times, reported with the result.
     */
    public ValueAnimator progressAnimator;
    public long uploadStartTime = 0;
    public long lastProgressTime = 0;

    /**
     * Continuous shooting: rounds left, the last result and the completion views.
     */
    public boolean isContinuousShooting = false;
    public int statusBarPadding = 0;
    public String resultPath;
    public View completeLayout;
    public View completeView;
    public TextView completeTitle;
    public TextView completeContent;

    /**
     * The name of the model file stored for a key such as "SKINCLASSIFICATION"; empty when none.
     */
    public String get_ModelName(String Key) {
        return readStringPreference(Key);
    }

    public void set_ModelName(String Key, String value) {
        // Writes value under Key through a new CyviZoPreferenceManager on each call.
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        sp.writeString(Key, value);
    }

    /**
     * synchronized so threads asking at the same time get one executor; a new one is made only
     * while the field is null.
     */
    public synchronized ExecutorService getNetworkExecutor() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    /**
     * Asks the service for the skin settings of petType with the access token. The answer stores
     * the thresholds and downloads the models whose stored name differs from the service's.
     */
    public void requestDiagnosisConfig(String accessToken) {
        // onCreate calls this before sdkToken, so it uses whichever access token was stored
        // earlier; the callback receives this activity to store results on it.
        String url = ttConf.getService_host() + "/sdk/v2/diagnosis/config?petType=" + petType + "&part=SKIN";
        apiClient.get(url, accessToken, new SkinModelDownloadCallback(this));
    }

    /**
     * Loads the skin models once every download is done, on a thread of their own.
     */
    public void loadStart() {
        // Runs on a new thread of its own, apart from both executors.
        new Thread(new SkinCameraAnimationListener(this)::loadSkinModels).start();
    }

    /**
     * Starts the download of the first queued question file; ModelDownloadCallback goes on with
     * the rest.
     */
    public void downloadQuestionFiles() {
        // Does nothing when the queue is null or empty; pendingTexts and pendingFileNames must
        // stay aligned index for index.
        if (pendingTexts == null || pendingTexts.isEmpty()) {
            return;
        }
        questionTask = new ModelDownloader(getApplicationContext(), pendingTexts.get(0), pendingFileNames.get(0), questionCallback);
        // Submitted to the single-thread network executor, so it waits behind any download already
        // queued.
        getNetworkExecutor().submit(questionTask);
    }

}
