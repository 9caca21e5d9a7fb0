package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.camera.view.PreviewView;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.cyvizo.pet.network.DownloadFileEyeTask;
import com.cyvizo.pet.network.OkHttpHelper;
import com.cyvizo.pet.tensor.InterpreterEncryptDetectModel;
import com.cyvizo.pet.tensor.InterpreterEncryptModel;
import com.cyvizo.pet.util.TTConf;
import com.cyvizo.pet.vet.DownloadCompleteListener;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class EyeCameraActivity extends BaseCheckMainActivity {

    /**
     * This makes sure the detector is created only once, on the first time all downloads complete.
     */
    boolean detectModelSetting = false;
    boolean isAutoTimerEnable = false;

    int nowProgressCount = 1;
    ArrayList<String> dlFile;
    ArrayList<String> dlFileName;
    public boolean PickModeImage_Left = false;
    public boolean PickModeImage_Right = false;
    public String PickModeImage_Left_Path = "";
    public String PickModeImage_Right_Path = "";
    boolean isFront = false;
    String petName;
    boolean isSamsungCustom = false;
    MaterialCardView pet_photo_cardview;
    ImageView pet_photo;
    TextView pet_name;
    TextView close;
    LinearLayout eyemode_image_menu;
    ImageView eye_r_now;
    ImageView right_eye;
    ImageView eye_l_now;
    ImageView left_eye;
    ImageView bubble_edit;
    ImageView pc_check_again;
    LinearLayout eye_r_p;
    LinearLayout eye_l_p;
    LinearLayout camera_enable_btn;
    RelativeLayout pick_completeview;
    LinearLayout refresh_btn;
    RelativeLayout flash_btn;
    ImageView flash_image;
    MaterialCardView pickcardview;
    MaterialCardView pausecardview;

    ImageView pause_button;
    PercentView lenz_progressBar_auto;
    ImageView camera_lens_btn;
    ImageView capture_button;
    MaterialCardView send_btn;
    RelativeLayout front_change_btn;
    ImageView change_image;
    LinearLayout guide_btn;
    LinearLayout pop_guide_btn;
    /**
     * This single-thread executor is separate from executorService, which runs the model
     * downloads.
     */
    final Executor executor = Executors.newSingleThreadExecutor();

    PreviewView txView;
    private InterpreterEncryptDetectModel encDetectInterpreter;
    private InterpreterEncryptModel encClassifierInterpreter;
    private InterpreterEncryptModel encBlurInterpreter;

    private boolean next = true;
    /**
     * Button index 0 is the exit choice and finishes the activity. Any other index leaves next
     * true and stays on the screen.
     */
    public final AlertDialogHelper.CallBack callbackClose = btnIndex -> {
        next = true;
        if (0 == btnIndex) {
            next = false;
            finish();
        }
    };
    private Handler handler;
    private HandlerThread handlerThread;
    private Handler handler2;
    private HandlerThread handlerThread2;
    private Handler handler3;
    private HandlerThread handlerThread3;

    ImageView noiseview;
    RelativeLayout noiseview_parent;
    LinearLayout camera_allow_view;
    boolean isFileSendProgress = false;
    boolean isSOUNDPLAY = false;
    RelativeLayout loadingparentview;
    TextView loading_title_ment;
    TextView loading_ment;
    TextView loading_percent;
    TextView loading_percent_unit;
    TextView camera_loading_title1_txt;
    CircularProgressIndicator loading_progressbar;
    LinearLayout bottom_error_diagpopup;
    ViewPager viewPager;
    TextView error_diag_confirm;
    BottomSheetBehavior sheetBehavior_error_diagpopup;
    View mViewBg;
    RelativeLayout pop_eye_selectview;
    RelativeLayout pop_eye_select_no;
    RelativeLayout select_eye1;
    ImageView select_eye1_check;
    ImageView select_eye_r_img;
    TextView select_eye_r_txt;
    RelativeLayout select_eye2;
    ImageView select_eye2_check;
    ImageView select_eye_l_img;
    TextView select_eye_l_txt;
    TextView pop_flash_txt;

    ImageView pop_flash_select;
    TextView pop_eye_select_yes;
    boolean isSelcetEye1 = false;
    boolean isSelcetEye2 = false;
    LottieAnimationView check_loading;
    LottieAnimationView check_loading_cat;
    RelativeLayout activity_guide_eye1;
    TextView guide_eye1_txt;
    LottieAnimationView handloading1_eye;
    RelativeLayout activity_guide_eye2;
    TextView guide_eye2_txt;
    LottieAnimationView handloading2_eye;
    RelativeLayout activity_guide_eye3;
    TextView guide_eye3_txt;
    LottieAnimationView handloading3_eye;
    RelativeLayout activity_guide_eye6;
    TextView guide_eye6_1_txt;
    TextView guide_eye6_2_txt;
    LinearLayout dots_indicator_parentview;
    TextView allow_camera_ment;
    boolean isOnCreate = false;

    boolean Flag_Btn1 = false;
    boolean Flag_Btn2 = false;
    boolean Flag_Btn3 = false;
    boolean Flag_Btn4 = false;
    String petType;
    int PassCount = 0;
    int ProcessCount = 0;
    long b;
    TextView auto_guideview;
    RelativeLayout search_parentview;
    View circle_out;
    View circle_in;
    View alphaview;

    RelativeLayout ppp;
    RelativeLayout ppp_child;
    FrameLayout ScreenShotLayout;
    ImageView intro_circle;
    LinearLayout eyemode_video;
    RelativeLayout pop_guide;
    TextView pop_guide_open;
    RelativeLayout pop_guide_close;

    boolean isFirstEyeCheck = false;
    boolean isGuideView = false;
    RelativeLayout pop_joint_complete;
    TextView pop_joint_complete_confirm;
    String petPhoto;
    String petId;
    String userId;
    int isHighProcessLevel = 0;

    private OkHttpHelper httpHelper;

    private TTConf ttConf;
    ImageView guide3_bubble;
    String guideUrl;

    private ExecutorService executorService;
    private DownloadCompleteListener downloadCompleteListener;

    public native ByteBuffer bitmapToByteBuffer(Bitmap bitmap);

    private native ByteBuffer extractAndResizeBitmapToByteBuffer(Bitmap bitmap, RectF rect);

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // b holds the wall-clock time at which onCreate started.
        b = System.currentTimeMillis();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras() is read without a null check, so the launching intent must carry extras,
        // including a "ttConf" JSON string.
        String ttConfTxt = extras.getString("ttConf");

        // With a missing or empty config the activity finishes here, and nothing below in onCreate
        // runs, since the rest sits in the else branch.
        if(ttConfTxt == null || ttConfTxt.isEmpty()){
            Toast.makeText(this, "The license key is missing" ,Toast.LENGTH_SHORT).show();
            finish();
        } else {
            try {
                JSONObject ttConfObject = new JSONObject(ttConfTxt);
                // All six keys must be present and non-null. isNull is true both for an absent key
                // and for a JSON null, so either case ends the activity before TTConf is built.
                if(ttConfObject.isNull("service_region") || ttConfObject.isNull("service_host")
                        || ttConfObject.isNull("clientId") || ttConfObject.isNull("clientKeyId")
                        || ttConfObject.isNull("clientKeySecret") || ttConfObject.isNull("clientKey")){
                    Toast.makeText(this, "The license key is missing" ,Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                String service_region = ttConfObject.getString("service_region");
                String service_host = ttConfObject.getString("service_host");
                String clientId = ttConfObject.getString("clientId");
                // The key material is handed to TTConf as char arrays rather than Strings.
                char[] clientKeyId = ttConfObject.getString("clientKeyId").toCharArray();
                char[] clientSecret = ttConfObject.getString("clientKeySecret").toCharArray();
                char[] clientKey = ttConfObject.getString("clientKey").toCharArray();

                ttConf = new TTConf(service_region, service_host, clientId, clientKeyId, clientSecret, clientKey);

                // This one clientId switches on the custom layouts and the blue drawables set
                // further down.
                if(clientId.equals("samsungfire")){
                    isSamsungCustom = true;
                }
            } catch (JSONException e) {
                Toast.makeText(this, "The license key is missing" ,Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // A single-thread executor runs the downloads one at a time. Each completion submits
            // the next file, so only one DownloadFileEyeTask is in flight.
            executorService = Executors.newSingleThreadExecutor();
            // dlFile and dlFileName are parallel lists whose head is the file just fetched. Both
            // lose index 0 together so they stay aligned. On failure nothing is removed and no
            // further download is submitted, so the loading view stays up.
            downloadCompleteListener = new DownloadCompleteListener() {
                @Override
                public void onDownloadComplete(boolean success, String fileName) {
                    Log.v("EyeCamera", "success = "+success);
                    Log.v("EyeCamera", "fileName = "+fileName);
                    if (success) {
                        dlFile.remove(0);
                        dlFileName.remove(0);

                        // The last file is done, and view changes go through mHandler.
                        if (dlFile.size() == 0){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The detector is built only once with 4 threads, even if this
                                    // completion path runs again. The loading overlay is hidden
                                    // only on that first pass.
                                    if(!detectModelSetting){
                                        detectModelSetting = true;
                                        int numThreads = 4;
                                        recreateDetector(numThreads);

                                        loadingparentview.setVisibility(View.GONE);
                                    }
                                    bubble_edit.setVisibility(View.VISIBLE);
                                    // The edit bubble is shown for 3000 ms. The null check covers
                                    // the delayed hide.
                                    mHandler.postDelayed(() -> {
                                        if(bubble_edit != null){
                                            bubble_edit.setVisibility(View.INVISIBLE);
                                        }
                                    },3000);
                                    ClickEvent();

                                    // The 1 ms delay queues the eye selection popup behind the
                                    // work above. Both eye selections restart as unselected.
                                    mHandler.postDelayed(()->{
                                        pop_eye_selectview.setVisibility(View.VISIBLE);
                                        isSelcetEye1 = false;
                                        isSelcetEye2 = false;
                                    },1);
                                }
                            });
                        } else {
                            // The size is never zero here, since that case is handled above.
                            // Integer division: with 3 files left the step is 33, the loop runs 32
                            // times and advances nowProgressCount by 32. With 1 file left the step
                            // is 100.
                            int progressStep = 100/dlFile.size();
                            mHandler.post(() -> {
                                for(int i=1;i<progressStep;i++){
                                    // The animated setProgress(int, boolean) exists only from API
                                    // 24.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                        loading_progressbar.setProgress(100 * nowProgressCount, true);
                                    } else {
                                        loading_progressbar.setProgress(100 * nowProgressCount);
                                    }
                                    nowProgressCount++;

                                    // The shown percentage is capped at 100 even if the counter
                                    // passes it.
                                    if(nowProgressCount >= 100){
                                        loading_percent.setText(String.valueOf(100));
                                    } else {
                                        loading_percent.setText(String.valueOf(nowProgressCount));
                                    }
                                }
                            });

                            // After remove(0) the head of both lists is the next file to fetch.
                            DownloadFileEyeTask downloadTask = new DownloadFileEyeTask(EyeCameraActivity.this, dlFile.get(0), dlFileName.get(0), downloadCompleteListener);
                            executorService.submit(downloadTask);
                        }
                    }
                }

                @Override
                public void onDownloadLoading(float percentage) {

                }
            };

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Screens narrower than 1080 px always get the small layout. Wider ones are judged in
            // dp. For example, 1080 px at density 3.0 is 360 dp and stays small, while 1440 px at
            // density 3.5 is about 411 dp and is large.
            if(displayMetrics.widthPixels >= 1080) {
                Point ScreenSize = getScreenSize();
                density = getResources().getDisplayMetrics().density;
                standardSize_X = (int)((ScreenSize.x / density));

                if (standardSize_X > 360){
                    //큰사이즈
                    setDeviceWidth(true);
                } else {
                    //작은 사이즈
                    setDeviceWidth(false);
                }
            } else {
                //작은 사이즈
                setDeviceWidth(false);
            }

            petType = extras.getString("petType");
            petName = extras.getString("petName");
            petPhoto = extras.getString("petPhoto");
            petId = extras.getString("petId");
            userId = extras.getString("userId");
            guideUrl = extras.getString("guideUrl");

            // When guideInit is passed as true, the eye guide flag is reset with
            // setGuildEYE(false).
            boolean guideInit = extras.getBoolean("guideInit", false);
            if (guideInit) {
                setGuildEYE(false);
            }

            // setContentView must run before any findViewById below. The layout is picked from the
            // custom flag and the width class set above.
            if(isSamsungCustom){
                if(getDeviceWidth()) {
                    //큰사이즈
                    setContentView(R.layout.activity_eyecamera_samsung);
                } else {
                    //작은 사이즈
                    setContentView(R.layout.activity_eyecamera_s_samsung);
                }
            } else {
                if(getDeviceWidth()) {
                    //큰사이즈
                    setContentView(R.layout.activity_eyecamera);
                } else {
                    //작은 사이즈
                    setContentView(R.layout.activity_eyecamera_s);
                }
            }
            // Below API 23 the status bar is drawn as solid black.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(android.R.color.black));
            }

            setPopEyeGuid(false);

            httpHelper = new OkHttpHelper();
            eyemode_video = findViewById(R.id.eyemode_video);
            intro_circle = findViewById(R.id.intro_circle);

            ScreenShotLayout = findViewById(R.id.ScreenShotLayout);
            auto_guideview = findViewById(R.id.auto_guideview);

            pickcardview = findViewById(R.id.pickcardview);
            capture_button = findViewById(R.id.capture_button);

            send_btn = findViewById(R.id.send_btn);

            pausecardview = findViewById(R.id.pausecardview);
            pause_button = findViewById(R.id.pause_button);
            lenz_progressBar_auto = findViewById(R.id.lenz_progressBar_auto);
            camera_lens_btn = findViewById(R.id.camera_lens_btn);
            if(isSamsungCustom){
                capture_button.setBackgroundResource(R.drawable.capture_default_blue);
                intro_circle.setBackgroundResource(R.drawable.capture_on_blue);
                pause_button.setBackgroundResource(R.drawable.capture_on_blue);
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            }

            isOnCreate = true;
            // When no id is given, the literal "petId" is used.
            if (petId == null) {
                petId = "petId";
            }

            // If petName is absent, petType must be present. Any value other than "DOG" gets the
            // cat name.
            if (petName == null) {
                if (petType.equals("DOG")) {
                    petName = getResources().getString(R.string.dog);
                } else {
                    petName = getResources().getString(R.string.cat);
                }
            }

            PassCount = 0;
            ProcessCount = 0;

            // processing level depends on the OS version
            if(Build.VERSION.SDK_INT > 31){
                // API 32 and up gives 0, API 30–31 gives 1, API 29 gives 2, and API 28 and below
                // gives 3.
                isHighProcessLevel = 0;
            } else if(Build.VERSION.SDK_INT > 29){
                isHighProcessLevel = 1;
            } else if(Build.VERSION.SDK_INT > 28){
                isHighProcessLevel = 2;
            } else {
                isHighProcessLevel = 3;
            }

            initSetting();
            getConf();

            // While the auto timer runs, back acts as the pause button. It does nothing while the
            // loading overlay or the eye selection popup is visible.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (isAutoTimerEnable) {
                        pause_button.performClick();
                        return;
                    } else {
                        if (loadingparentview.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (pop_eye_selectview.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        // With both eyes selected, a picture of either eye asks for confirmation
                        // before leaving. Otherwise the guide popup opens on a first check, or the
                        // activity finishes.
                        if (isSelcetEye1 && isSelcetEye2) {
                            if (PickModeImage_Right || PickModeImage_Left) {

                                AlertDialogHelper.showAlertMsg(EyeCameraActivity.this,
                                        getString(R.string.camera_process_title_ment),
                                        getString(R.string.camera_process_ment),
                                        getString(R.string.camera_exit),
                                        getString(R.string.common_cancel),
                                        callbackClose);
                            } else {
                                if (isFirstEyeCheck) {
                                    pop_guide.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        } else if (isSelcetEye1) {
                            // Eye 1 is the right eye, matching select_eye_r_img under select_eye1.
                            // So only a right eye picture asks for confirmation here.
                            if (PickModeImage_Right) {
                                AlertDialogHelper.showAlertMsg(EyeCameraActivity.this,
                                        getString(R.string.camera_process_title_ment),
                                        getString(R.string.camera_process_ment),
                                        getString(R.string.camera_exit),
                                        getString(R.string.common_cancel),
                                        callbackClose);
                            } else {
                                if (isFirstEyeCheck) {
                                    pop_guide.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        } else if (isSelcetEye2) {
                            // Eye 2 is the left eye, so only a left eye picture asks for
                            // confirmation here.
                            if (PickModeImage_Left) {
                                AlertDialogHelper.showAlertMsg(EyeCameraActivity.this,
                                        getString(R.string.camera_process_title_ment),
                                        getString(R.string.camera_process_ment),
                                        getString(R.string.camera_exit),
                                        getString(R.string.common_cancel),
                                        callbackClose);
                            } else {
                                if (isFirstEyeCheck) {
                                    pop_guide.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        } else {
                            // With no eye selected there is nothing to lose, and back finishes at
                            // once.
                            finish();
                        }
                    }
                }
            });
        }
    }

}
