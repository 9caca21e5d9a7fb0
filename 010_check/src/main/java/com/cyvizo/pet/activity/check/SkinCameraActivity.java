/*
 * Runs a camera screen that photographs up to four chosen skin areas of a pet (ear, belly, foot
 * and other), lets the user review each shot, and uploads the set in one multipart request for
 * diagnosis. onCreate checks the license JSON from the intent, picks a layout, binds views and
 * requests a token. onResume starts CameraX through startCamera and bindCamera. Two sets of shared
 * flags drive the flow: the *Selected flags say which parts are wanted and the *Taken flags say
 * which are shot. refreshSkinState, resetSkinSelection and onActivityResult read both to pick the
 * next part and to decide when sending is allowed.
 */
package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.menu1.PinchSkinActivity;
import com.cyvizo.pet.util.MySDK;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.common.util.concurrent.ListenableFuture;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AuthInterceptor;
import common.CameraFlashHelper;
import common.DiagnosisHelper;
import common.GuideOverlayListener;
import common.UrlBuilder;
import network.ApiClient;
import network.ProgressRequestBody;
import network.UploadProgressListener;
import data.LicenseConfig;
import data.SkinShotStore;
import data.TokenProvider;
import data.VersionPrefs;
import dialog.DialogClickListener;
import dialog.DialogHelper;

@SuppressWarnings({"ALL", "DuplicateExpressions", "DuplicateBranchesInSwitch", "RedundantIfStatement", "RedundantSuppression", "CatchMayIgnoreException"})
public class SkinCameraActivity extends DiagnosisHelper {

    // Working selection of parts in the picker popup. The picker tiles toggle these four flags,
    // updateSkinVisibility and refreshSkinState read them, and onStartClick persists them through
    // VersionPrefs under SkinSelect1 to SkinSelect4. Several methods copy them back from the
    // has…Selected() checks, so they match the committed choice again after those calls.
    public boolean earSelected;
    public boolean bellySelected;
    public boolean footSelected;
    // Gates every analytics call. mixpanelScreen, mixpanelEvent and sendGuideEvent do nothing
    // while this is false, and onCreate reads it from the intent with false as the default.
    public boolean isAnalysisEnabled;
    // The only extra onCreate insists on: the activity finishes when it is null. bindViews
    // compares it with "DOG" to choose the dog or cat loading animation and placeholder photo, and
    // the guide screens receive it as an extra.
    public String petType;
    public String petName;
    public String petPhotoUrl;
    // onCreate replaces a missing value with the literal "petId", so the petId form field in the
    // upload is never null.
    public String petId;
    public String userId;
    // Added to the upload form only when the intent carried a recordId extra.
    public String recordId;
    // Controls whether cameraLoadingTitle and loadingMark appear on the loading screen. Two
    // clientId values in the license switch it on. Otherwise the showGovCertMark extra decides.
    public boolean isGovCertShown = false;
    // Set by one specific clientId in the license. It selects the *_samsung layouts and the *_blue
    // drawables throughout the screen, and it hides the pet photo card and name.
    public boolean isBlueTheme;
    // Built in onCreate from the license JSON. Its host prefixes every request URL, its clientId
    // is sent as vendorId, its region goes into the TT-Region header, and its key ID and secret go
    // into the token request.
    public LicenseConfig licenseConfig;
    public ApiClient apiClient;
    /**
     * 가이드 링크
     */
    public String guideUrl;
    // Framing overlay over the preview. It is hidden while the camera permission is missing and
    // once every wanted part is shot, and shown again whenever shooting resumes.
    public ImageView focusView;
    // Whether the torch is wanted. turnOnTorch does nothing while this is false. The flash button
    // flips it, and the intent extra sets its starting value.
    public boolean isFlashMode = false;

    // Changes the flow in three ways. The picker allows only one part at a time, the picker stays
    // open on every launch after the guide, and leaving returns resultPath as the "result" extra
    // with RESULT_OK whenever resultPath is set.
    public boolean isContinuousShooting = false;

    public int statusBarPadding;
    //피부질환
    public PreviewView previewView;
    public LinearLayout skinMenu1Parent;
    public LinearLayout skinMenu2Parent;
    public LinearLayout skinMenu3Parent;
    public LinearLayout skinMenu4Parent;
    public ImageView skinMenu1Now;
    public ImageView skinMenu2Now;
    public ImageView skinMenu3Now;
    public ImageView skinMenu4Now;
    public ImageView skinMenu1;
    public ImageView skinMenu2;
    public ImageView skinMenu3;
    public ImageView skinMenu4;
    public ImageView skinMenu5Now;
    public ImageView skinMenuRefresh;
    // Whether a photo exists for each part. resetSkinSelection clears all four together. The retry
    // button on the result sheet clears only the parts the server reported, and the pinch editor
    // result clears the parts whose isfile entry comes back false.
    public boolean earTaken = false;
    public boolean bellyTaken = false;
    public boolean footTaken = false;
    public boolean etcTaken = false;
    // Recomputed by resetSkinSelection and refreshSkinState. A part is done when it is not
    // selected, or when it is selected and already taken. All four being true means every wanted
    // photo is in.
    public boolean earDone = false;
    public boolean bellyDone = false;
    public boolean footDone = false;
    public boolean etcDone = false;
    public TextView closeButton;
    public RelativeLayout pickCompleteView;
    public MaterialCardView pickCardView;
    public LinearLayout refreshButton;
    public RelativeLayout flashButton;
    public ImageView flashImage;
    public RelativeLayout frontChangeButton;
    public ImageView cameraLensButton;
    public ImageView captureButton;
    public MaterialCardView sendButton;
    public LinearLayout guideButton;
    public ImageView noiseView;
    public LinearLayout cameraAllowView;
    public LinearLayout cameraEnableButton;
    public RelativeLayout noiseParent;
    // A new thread is created and started on each onResume, and onPause stops and joins it. The
    // thread therefore exists only while the screen is resumed.
    public HandlerThread inferenceThread;
    public boolean etcSelected;
    public RelativeLayout popSkinSelectView;
    public RelativeLayout selectSkin1;
    public RelativeLayout selectSkin2;
    public RelativeLayout selectSkin3;
    public RelativeLayout selectSkin4;
    public ImageView selectSkin1Check;
    public ImageView selectSkin2Check;
    public ImageView selectSkin3Check;
    public ImageView selectSkin4Check;
    public TextView selectTitle;
    public TextView popSkinTxt1;
    public TextView popFlashTxt;
    public ImageView flashToggleImage;
    public TextView popSkinSelectYes;
    public RelativeLayout popSkinSelectNo;
    public RelativeLayout guideSkin1Layout;
    public LottieAnimationView guideHand1Animation;
    public TextView guideSkin1Txt;
    public TextView guideFlashTxt;
    public RelativeLayout guideSkin2Layout;
    public LottieAnimationView guideHand2Animation;
    public TextView guideSkin2Txt;
    public TextView guideSkin2FocusTxt;
    public RelativeLayout guideSkin3Layout;
    public LottieAnimationView guideHand3Animation;
    public TextView guideSkin3Txt;
    public ImageView guideBubble;
    public RelativeLayout guideSkin4Layout;
    public LottieAnimationView guideHand4Animation;
    public TextView guideSkin4Txt;
    public RelativeLayout guideSkin5Layout;
    public TextView guideSkin5Txt;
    // Debounce flags. The flash button clears isFlashBusy after 500 ms. The camera-switch button
    // clears isSelfieBusy after 2000 ms and also refuses to act while the flash is busy.
    public boolean isFlashBusy = false;
    public boolean isSelfieBusy = false;
    /**
     * 검사를 실행할 경우 카메라 ON 불가능
     */
    public boolean isBusy = false;
    // Only one of these two animations is visible, chosen from petType in bindViews. With the blue
    // theme, uploadSkinImages swaps the dog view's animation file before the upload starts.
    public LottieAnimationView checkLoadingDog;
    public LottieAnimationView checkLoadingCat;
    public TextView loadingTitle;
    public TextView loadingMent;
    public CircularProgressIndicator loadingProgress;
    public TextView loadingPercent;
    public TextView cameraLoadingTitle;

    public ImageView loadingMark;
    public RelativeLayout loadingParentView;

    //RESULT DIAGNOSIS
    public LinearLayout errorDiagPopup;
    public ViewPager resultViewPager;
    // Sized to the number of recognized results each time showSkinResults runs, so they match the
    // pages of the result pager.
    public ImageView[] skinImageViews;
    public ImageView[] skinImageViews2;
    public TextView errorConfirmButton;
    public TextView completeContent;
    public TextView completeTitle;
    // Bottom sheet that shows the diagnosis result. showSkinResults expands it with dragging
    // disabled, and its retry button collapses it.
    public BottomSheetBehavior errorSheetBehavior;
    public View dimBackground;
    // Which parts appeared in the last diagnosis response. The retry button clears the taken flag
    // only for these parts, so only those parts have to be shot again.
    public boolean hasBellyResult;
    public boolean hasEarResult;
    public boolean hasEtcResult;
    public boolean hasFootResult;
    // Destination of the shot in progress. onShootTouch resets it to null and then creates a temp
    // file for the first part still to shoot.
    public File captureFile = null;
    // Blocks further shutter taps for 1000 ms after each capture starts.
    public boolean isCapturing = false;
    //ZOOM
    public CameraControl cameraControl;
    // Reset to 1 on every onResume, together with a fresh ScaleGestureDetector that reports pinch
    // gestures to ZoomScaleListener.
    public float zoomRatio = 1.0f;
    public ScaleGestureDetector scaleDetector;
    // Set when bindCamera binds the use cases. It stays null until the delayed bind has run, so
    // torch and focus code checks it before use.
    public Camera camera;
    public boolean isFrontCamera = false;

    public ImageCapture imageCapture;
    // Single thread on which ImageCapture runs the save callback. onDestroy shuts it down before
    // the activity is torn down.
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    public FrameLayout screenShotLayout;
    public LinearLayout dotIndicatorParent;
    // One on/off dot pair per result page. showSkinResults creates them with only the first "on"
    // dot visible.
    public ImageView[] dotOnViews;
    public ImageView[] dotOffViews;

    public String petBirthday;
    public String petBreedName;
    public String petGender;
    public String petAdditionalInfo;

    // The raw JSONArray items whose first element names a known part, kept in response order.
    // showSkinResults rebuilds the list on every call.
    public ArrayList skinResultList;
    public LinearLayout popGuideBtn;
    // Handles the answer to the exit confirmation dialog. Only which == 0 acts: it logs the close,
    // then finishes, first returning resultPath as "result" with RESULT_OK in continuous mode when
    // a path exists.
    public final DialogClickListener closeListener = (which) -> {
        if(which == 0) {
            mixpanelScreen("Click_CloseBtnOnCheck");
            if (isContinuousShooting && this.resultPath != null) {
                Intent intent = getIntent();
                intent.putExtra("result", this.resultPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    };

    // No-op answer handler for dialogs that need no follow-up.
    public final DialogClickListener emptyListener = (which) -> {
    };

    public RelativeLayout mainContainer;
    public RelativeLayout framePositionView;
    public TextView focusMentView;
    //SCREEN PIX
    public int frameLeft, frameTop;
    public int frameRight, frameBottom;
    // Size of mainContainer, read after layout in onResume.
    public int containerWidth, containerHeight;

    public MaterialCardView petPhotoCard;
    public ImageView petPhotoView;
    public TextView petNameView;

    public ImageView selectSkinImg1;
    public ImageView selectSkinImg2;
    public ImageView selectSkinImg3;
    public ImageView selectSkinImg4;
    public RelativeLayout completeView;
    public RelativeLayout completeLayout;

    // uploadSkinImages stamps the start of each upload here, and every progress tick updates
    // lastProgressTime on the UI thread.
    public long uploadStartTime = 0;
    public long lastProgressTime = 0;

    // showShotFlash puts this store into state 0 at every shutter press.
    public final SkinShotStore skinShotStore = new SkinShotStore();
    // Inputs for the skinCropBox form field. uploadSkinImages builds a square box from them, using
    // the width cropRight - cropLeft as the height too.
    public int cropLeft;
    public int cropRight;
    public int cropTop;
    public MaterialCardView completeConfirm1;
    public MaterialCardView completeConfirm2;
    public MaterialCardView completeConfirm;
    // Returned as the "result" extra when a continuous-shooting session ends. It stays null until
    // something assigns it, and then the activity finishes without setting a result.
    public String resultPath = null;
    public SkinCountdownTimer guideTimer;
    public SkinProgressTimer resultTimer;
    // startResultTimer sets this to 5000 just before it builds the progress timer.
    public int countDownMillis;

    // Records a screen or click event only when analytics is enabled.
    private void mixpanelScreen(String eventType) {
        if (isAnalysisEnabled) {
            MySDK.trackScreen(eventType);
        }
    }

    // Records an event with string properties only when analytics is enabled.
    final void mixpanelEvent(String type, Map<String, String> eventProperties) {
        if (isAnalysisEnabled) {
            MySDK.trackEvent(type, eventProperties);
        }
    }

    // Handler for the picker's "no" button. Its outcome depends on the mode and on whether a
    // selection was ever confirmed.
    public final void onCloseClick(View view) {
        mixpanelScreen("Click_SkinPartSelectionClose");
        // In continuous mode the picker just closes if any part is still selected. With none
        // selected the whole activity ends, handing back resultPath when it exists.
        if (isContinuousShooting) {
            earSelected = hasEarSelected();
            bellySelected = hasBellySelected();
            footSelected = hasFootSelected();
            etcSelected = hasEtcSelected();
            if (earSelected || bellySelected || footSelected || etcSelected) {
                popSkinSelectView.setVisibility(View.GONE);
            } else {
                if (resultPath != null) {
                    Intent intent = getIntent();
                    intent.putExtra("result", resultPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        } else {
            // Outside continuous mode the SkinSelect preference tells whether a start was
            // confirmed this session. If it was, the picker closes and restores the committed
            // choice. If not, a notice is shown and guideTouchListener handles the reply.
            Boolean guideLoad = context.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE).getBoolean("SkinSelect", false);
            if (guideLoad) {
                earSelected = hasEarSelected();
                bellySelected = hasBellySelected();
                footSelected = hasFootSelected();
                etcSelected = hasEtcSelected();
                popSkinSelectView.setVisibility(View.GONE);
                updateSkinMenus();
            } else {
                this.runOnUiThread(() -> DialogHelper.showNotice(SkinCameraActivity.this,
                        getString(R.string.pop_skinselect_title), getString(R.string.pop_skinselect_content), 22,
                        guideTouchListener));
            }
        }
    }

    // Does nothing unless at least one part is chosen, so the start button cannot be used with an
    // empty selection.
    public final void onStartClick(View view) {
        if (earSelected || bellySelected || footSelected || etcSelected) {
            mixpanelScreen("Click_SkinPartSelectionStart");
            popSkinSelectView.setVisibility(View.GONE);
            // Persists the four part choices and the confirmation flag, which later has…Selected()
            // checks and onCloseClick rely on.
            new VersionPrefs(context).put("SkinSelect1", earSelected);
            new VersionPrefs(context).put("SkinSelect2", bellySelected);
            new VersionPrefs(context).put("SkinSelect3", footSelected);
            new VersionPrefs(context).put("SkinSelect4", etcSelected);
            new VersionPrefs(context).put("SkinSelect", true);
            // Applies the new selection: shows the chosen menu slots, marks the first part to
            // shoot and updates the done state.
            refreshSkinState();
            skinMenu5Now.setVisibility(View.VISIBLE);
            // Hides the edit bubble after 5 seconds. The null check covers the delayed run.
            handler.postDelayed(() -> {
                if (skinMenu5Now != null) skinMenu5Now.setVisibility(View.INVISIBLE);
            }, 5000);
            // The framing hint appears only with camera permission, and not when all parts are
            // already shot and the complete view is showing.
            if (hasCameraPermission()) {
                if (pickCompleteView.getVisibility() != View.VISIBLE) {
                    focusMentView.setVisibility(View.VISIBLE);
                }
            } else {
                focusView.setVisibility(View.GONE);
            }
        }
    }

    // Shared handler for the guide notice dialog opened from onCloseClick.
    public final GuideTouchListener guideTouchListener = new GuideTouchListener(this);

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ttConf = null;
        Bundle extras = getIntent().getExtras();
        ttConf = extras.getString("ttConf");
        // guideInit resets the GuildSkin preference, so the five-step first-run guide in bindViews
        // shows again on this launch.
        Boolean guideInit = extras.getBoolean("guideInit", false);
        if (guideInit) {
            SharedPreferences.Editor sp = this.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).edit();
            sp.putBoolean("GuildSkin", false);
            sp.apply();
        }
        statusBarPadding = 4;

        // The license JSON is mandatory. When it is missing or empty the screen shows a toast and
        // closes before any layout is set.
        if (ttConf == null || ttConf.isEmpty()) {
            Toast.makeText(SkinCameraActivity.this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            JSONObject tt = new JSONObject(ttConf);
            // All six keys must be present and non-null. A JSON parse failure takes the same
            // toast-and-finish path through the catch below.
            if (tt.isNull("service_region") || tt.isNull("service_host") || tt.isNull("clientId") || tt.isNull("clientKeyId") || tt.isNull("clientKeySecret") || tt.isNull("clientKey")) {
                Toast.makeText(SkinCameraActivity.this, "The license key is missing", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String region = tt.getString("service_region");
            String host = tt.getString("service_host");
            String clientId = tt.getString("clientId");
            // The key ID and secret are held as char arrays inside LicenseConfig and turned back
            // into Strings only for the token form body.
            char[] clientKeyId = tt.getString("clientKeyId").toCharArray();
            char[] clientKeySecret = tt.getString("clientKeySecret").toCharArray();
            char[] clientKey = tt.getString("clientKey").toCharArray();

            this.licenseConfig = new LicenseConfig(region, host, clientId, clientKeyId, clientKeySecret);

            // Two clientId values force the certification mark, and the second one also selects
            // the blue theme and its layouts.
            if (clientId.equals("partner_alpha")) {
                isGovCertShown = true;
            }
            if (clientId.equals("partner_beta")) {
                isBlueTheme = true;
                isGovCertShown = true;
            }
        } catch (JSONException e) {
            Toast.makeText(SkinCameraActivity.this, "The license key is missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A screen counts as large only when it is at least 1080 px wide and more than 360 dp
        // wide. For example, 1080 px at density 3.0 gives exactly 360 dp, which is small. 1440 px
        // at density 3.5 gives 411 dp, which is large.
        if(metrics.widthPixels >= 1080) {
            Point screenSize = getScreenSize();
            float density = getResources().getDisplayMetrics().density;
            int screenWidthDp = (int) (screenSize.x / density);

            if (screenWidthDp > 360) {
                setLargeScreen(true);
            } else {
                setLargeScreen(false);
            }
        } else {
            setLargeScreen(false);
        }

        petType = extras.getString("petType");
        petName = extras.getString("petName");
        petPhotoUrl = extras.getString("petPhoto");
        petId = extras.getString("petId");
        userId = extras.getString("userId");
        // petType is checked only after the license, so a missing license takes precedence and
        // shows its toast.
        if (petType == null) {
            finish(); //필수 파라미터 딱1개
            return;
        }

        guideUrl = extras.getString("guideUrl");
        isAnalysisEnabled = extras.getBoolean("isAnalysisEnabled", false);
        isFlashMode = extras.getBoolean("isFlashMode", false);
        isContinuousShooting = extras.getBoolean("isContinuousShooting", false);
        if (extras.containsKey("recordId")) {
            recordId = extras.getString("recordId");
        }

        // When the license has already turned the mark on, the extra cannot turn it off. It can
        // only add the mark for other clients.
        if (!isGovCertShown) {
            isGovCertShown = extras.getBoolean("showGovCertMark", false);
        }

        // Each optional pet field is kept only when the extra holds a String. Any other type
        // leaves the field null, and uploadSkinImages then leaves it out of the form.
        if (extras.containsKey("petBirthday")) {
            Object birthdayObj = extras.get("petBirthday");
            if (birthdayObj instanceof String) {
                petBirthday = (String) birthdayObj;
            }
        }

        if (extras.containsKey("petBreedName")) {
            Object breedNameObj = extras.get("petBreedName");
            if (breedNameObj instanceof String) {
                petBreedName = (String) breedNameObj;
            }
        }

        if (extras.containsKey("petGender")) {
            Object genderObj = extras.get("petGender");
            if (genderObj instanceof String) {
                petGender = (String) genderObj;
            }
        }

        if (extras.containsKey("petAdditionalInfo")) {
            Object additionalInfoObj = extras.get("petAdditionalInfo");
            if (additionalInfoObj instanceof String) {
                petAdditionalInfo = (String) additionalInfoObj;
            }
        }

        // Choose layout based on screen size & theme
        if(isBlueTheme) {
            // The blue theme has its own pair of layouts. Every other client uses the default
            // pair, chosen the same way by screen size.
            if (isLargeScreen()) {
                setContentView(R.layout.activity_skincamera_samsung);
            } else {
                setContentView(R.layout.activity_skincamera_s_samsung);
            }
        } else {
            if (isLargeScreen()) {
                setContentView(R.layout.activity_skincamera);
            } else {
                setContentView(R.layout.activity_skincamera_s);
            }
            RelativeLayout parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
            findViewById(R.id.circle_out2);
        }

        // Below API 23 the status bar is forced to an opaque black background.
        if (Build.VERSION.SDK_INT < 23) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(android.R.color.black));
        }

        // Clears the confirmation flag on every launch. Because apply updates the in-memory
        // preferences at once, bindViews then reads SkinSelect as false and clears the four stored
        // part choices through VersionPrefs.
        SharedPreferences.Editor sp = this.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).edit();
        sp.putBoolean("SkinSelect", false);
        sp.apply();

        apiClient = new ApiClient();
        screenShotLayout = findViewById(R.id.ScreenShotLayout);
        // Must run before bindViews, which needs the bound views' listeners and petType. isBusy
        // starts cleared so the first shutter tap is accepted.
        if (petId == null) {
            petId = "petId";
        }
        isBusy = false;

        // bindViews needs setContentView to have run already, because it looks up every view by
        // id.
        bindViews();

        String host = licenseConfig.host;
        // Requests an access token right away, using the client token and the license key pair.
        // TokenRefreshCallback receives the response.
        String tokenUrl = UrlBuilder.build(new StringBuilder(), host, "/sdk/v1/token");
        String clientToken = TokenProvider.getClientToken();
        FormBody body = new FormBody.Builder()
                .add("clientKeyId", new String(licenseConfig.clientKeyId))
                .add("clientKeySecret", new String(licenseConfig.clientKeySecret))
                .add("clientToken", clientToken)
                .build();
        apiClient.post(tokenUrl, body, new TokenRefreshCallback(this));

        mixpanelScreen("View_SkinCheckStart");
    }

    // Looks up every view, applies theme and language drawables, restores the part selection,
    // wires the five guide steps and decides whether the guide or the picker opens first.
    public final void bindViews() {
        selectTitle = (TextView) findViewById(R.id.select_title);
        completeView = (RelativeLayout) findViewById(R.id.complete_view_skin);
        completeContent = (TextView) findViewById(R.id.complete_content_skin);
        completeConfirm1 = (MaterialCardView) findViewById(R.id.complete_confirm_skin_1);
        completeConfirm2 = (MaterialCardView) findViewById(R.id.complete_confirm_skin_2);
        completeLayout = (RelativeLayout) findViewById(R.id.complete_view);
        completeTitle = (TextView) findViewById(R.id.complete_title);
        completeConfirm = (MaterialCardView) findViewById(R.id.complete_confirm);
        popSkinTxt1 = (TextView) findViewById(R.id.pop_skin_txt1);
        popFlashTxt = (TextView) findViewById(R.id.pop_flash_txt);
        flashToggleImage = (ImageView) findViewById(R.id.pop_flash_select);
        // The popup texts are set through setTextSafely, passing the string resources as they are.
        setTextSafely(popSkinTxt1, getResources().getString(R.string.v4_pop_skin_8));
        setTextSafely(popFlashTxt, getResources().getString(R.string.v4_pop_eye_6));

        framePositionView = findViewById(R.id.frame_position_view);
        mainContainer = findViewById(R.id.main_container);

        String language = Locale.getDefault().getLanguage();
        focusView = findViewById(R.id.focusview);
        checkLoadingDog = findViewById(R.id.check_loading);
        checkLoadingCat = findViewById(R.id.check_loading_cat);

        if (petType.equals("DOG")) {
            checkLoadingDog.setVisibility(View.VISIBLE);
            checkLoadingCat.setVisibility(View.GONE);
        } else {
            checkLoadingDog.setVisibility(View.GONE);
            checkLoadingCat.setVisibility(View.VISIBLE);
        }

        loadingParentView = (RelativeLayout) findViewById(R.id.loadingparentview);
        // An empty click handler makes the loading overlay consume taps, so controls underneath
        // cannot be pressed during an upload.
        loadingParentView.setOnClickListener((view) -> {
            /**
             * 클릭 방지
             */
        });

        loadingProgress = findViewById(R.id.loading_progressbar);
        loadingTitle = findViewById(R.id.loading_title_ment);
        loadingMent = findViewById(R.id.loading_ment);
        loadingPercent = findViewById(R.id.loading_percent);
        TextView percentUnit = findViewById(R.id.loading_percent_unit);
        cameraLoadingTitle = (TextView) findViewById(R.id.camera_loading_title1_txt);
        loadingMark = findViewById(R.id.loading_mark);
        resultViewPager = findViewById(R.id.viewpager);
        //INDICATOR
        dotIndicatorParent = findViewById(R.id.dots_indicator_parentview);

        petPhotoCard = (MaterialCardView) findViewById(R.id.pet_photo_cardview);
        petPhotoView = (ImageView) findViewById(R.id.pet_photo);
        petNameView = (TextView) findViewById(R.id.pet_name);
        closeButton = findViewById(R.id.close);
        // The blue theme, or a missing pet name, hides the pet card. Otherwise the card shows the
        // name and a photo.
        if (isBlueTheme || petName == null) {
            petPhotoCard.setVisibility(View.GONE);
            petNameView.setText("");
        } else {
            petNameView.setText(petName);

            // The petPhoto extra may be a URL String or a drawable resource Integer. Both load
            // with memory and network caches bypassed, so a changed photo at the same URL is
            // fetched again.
            if (petPhotoUrl != null && !petPhotoUrl.equals("")) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    if (extras.containsKey("petPhoto")) {
                        Object photo = extras.get("petPhoto");
                        if (photo instanceof String) {
                            String url = (String) photo;
                            Picasso.get()
                                    .load(url)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .fit()
                                    .centerCrop()
                                    .into(petPhotoView);
                        } else if (photo instanceof Integer) {
                            int resId = (int) photo;
                            Picasso.get()
                                    .load(resId)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .fit()
                                    .centerCrop()
                                    .into(petPhotoView);
                        }
                    }
                }
            } else {
                // With no photo given, a dog or cat placeholder drawable is used depending on
                // petType.
                if (petType.equals("DOG")) {
                    Picasso.get()
                            .load(R.drawable.dog_none_3)
                            .fit()
                            .centerCrop()
                            .into(petPhotoView);
                } else {
                    Picasso.get()
                            .load(R.drawable.cat_none_3)
                            .fit()
                            .centerCrop()
                            .into(petPhotoView);
                }
            }
        }

        popGuideBtn = findViewById(R.id.pop_guide_btn);

        previewView = findViewById(R.id.view_finder);
        LinearLayout eyemodeImageMenu = findViewById(R.id.eyemode_image_menu);
        skinMenu1Parent = findViewById(R.id.skin_menu1_parent);
        skinMenu2Parent = findViewById(R.id.skin_menu2_parent);
        skinMenu3Parent = findViewById(R.id.skin_menu3_parent);
        skinMenu4Parent = findViewById(R.id.skin_menu4_parent);
        skinMenu1Now = findViewById(R.id.skin_menu1_now);
        skinMenu2Now = findViewById(R.id.skin_menu2_now);
        skinMenu3Now = findViewById(R.id.skin_menu3_now);
        skinMenu4Now = findViewById(R.id.skin_menu4_now);
        skinMenu1 = findViewById(R.id.skin_menu1);
        skinMenu2 = findViewById(R.id.skin_menu2);
        skinMenu3 = findViewById(R.id.skin_menu3);
        skinMenu4 = findViewById(R.id.skin_menu4);
        skinMenu5Now = findViewById(R.id.skin_menu5_now);
        skinMenuRefresh = findViewById(R.id.skin_menu_refresh);

        focusMentView = findViewById(R.id.focus_ment);
        pickCompleteView = findViewById(R.id.pick_completeview);
        refreshButton = findViewById(R.id.refresh_btn);
        cameraEnableButton = findViewById(R.id.camera_enable_btn);
        flashButton = findViewById(R.id.flash_btn);
        flashImage = findViewById(R.id.flash_image);
        pickCardView = findViewById(R.id.pickcardview);
        captureButton = findViewById(R.id.capture_button);
        sendButton = findViewById(R.id.send_btn);
        cameraLensButton = findViewById(R.id.camera_lens_btn);
        frontChangeButton = findViewById(R.id.front_change_btn);
        ImageView changeImage = findViewById(R.id.change_image);
        guideButton = findViewById(R.id.guide_btn);
        noiseView = findViewById(R.id.noiseview);
        noiseParent = findViewById(R.id.noiseview_parent);

        //RESULT BINDING
        errorDiagPopup = (LinearLayout) findViewById(R.id.bottom_error_diagpopup);
        errorConfirmButton = (TextView) findViewById(R.id.error_diag_confirm);
        errorSheetBehavior = BottomSheetBehavior.from(errorDiagPopup);
        dimBackground = (View) findViewById(R.id.bg);
        cameraAllowView = findViewById(R.id.camera_allow_view);


        // Starts from a neutral state: no "now" markers, default icons and all four menu slots
        // hidden. The stored selection below then decides what reappears.
        skinMenu1Now.setVisibility(View.INVISIBLE);
        skinMenu2Now.setVisibility(View.INVISIBLE);
        skinMenu3Now.setVisibility(View.INVISIBLE);
        skinMenu4Now.setVisibility(View.INVISIBLE);
        if(isBlueTheme) {
            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
            skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
            skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
            captureButton.setBackgroundResource(R.drawable.capture_default_blue);
            cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            errorConfirmButton.setTextColor(Color.parseColor("#ffffff"));
            errorConfirmButton.setBackgroundResource(R.drawable.round_radius_30_1495f3);
            skinMenu5Now.setBackgroundResource(R.drawable.bubble_edit_blue);
            cameraLoadingTitle.setTextColor(Color.parseColor("#535353"));
        } else {
            if (language.equals("ko") || language.equals("KO")) {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_off);
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
            } else {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
            }
        }
        skinMenu1Parent.setVisibility(View.GONE);
        skinMenu2Parent.setVisibility(View.GONE);
        skinMenu3Parent.setVisibility(View.GONE);
        skinMenu4Parent.setVisibility(View.GONE);

        // If no start was confirmed this session, the four stored part choices are cleared as
        // well, so the has…Selected() checks report nothing until the user confirms again.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE);
        Boolean guideLoad = sharedPreferences.getBoolean("SkinSelect", false);
        if (!guideLoad) {
            new VersionPrefs(context).put("SkinSelect1", false);
            new VersionPrefs(context).put("SkinSelect2", false);
            new VersionPrefs(context).put("SkinSelect3", false);
            new VersionPrefs(context).put("SkinSelect4", false);
        }


        // Only the first selected part, in the order ear, belly, foot, other, gets its "now"
        // marker and active icon. That part is shot next.
        if (hasEarSelected()) {
            skinMenu1Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            } else {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
            }
        } else if (hasBellySelected()) {
            skinMenu2Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_on);
            }
        } else if (hasFootSelected()) {
            skinMenu3Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            } else {
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_on);
            }
        } else if (hasEtcSelected()) {
            skinMenu4Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            } else {
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_on);
            }
        }

        // Every selected part gets a visible menu slot, not only the active one.
        if (hasEarSelected()) {
            skinMenu1Parent.setVisibility(View.VISIBLE);
        }
        if (hasBellySelected()) {
            skinMenu2Parent.setVisibility(View.VISIBLE);
        }
        if (hasFootSelected()) {
            skinMenu3Parent.setVisibility(View.VISIBLE);
        }
        if (hasEtcSelected()) {
            skinMenu4Parent.setVisibility(View.VISIBLE);
        }
        // Copies the committed choice into the working flags that the picker toggles.
        earSelected = hasEarSelected();
        bellySelected = hasBellySelected();
        footSelected = hasFootSelected();
        etcSelected = hasEtcSelected();

        popSkinSelectView = findViewById(R.id.pop_skin_selectview);
        setupListeners();

        guideSkin1Layout = findViewById(R.id.activity_guide_skin1);
        guideHand1Animation = findViewById(R.id.handloading1_skin);
        guideSkin1Txt = findViewById(R.id.guide_skin1_txt);
        guideFlashTxt = findViewById(R.id.pop_flash_txt_guide);

        guideSkin2Layout = findViewById(R.id.activity_guide_skin2);
        guideHand2Animation = findViewById(R.id.handloading2_skin);
        guideSkin2Txt = findViewById(R.id.guide_skin2_txt);
        guideSkin2FocusTxt = findViewById(R.id.activity_guid_skin2_focus_ment);

        guideSkin3Layout = findViewById(R.id.activity_guide_skin3);
        guideHand3Animation = findViewById(R.id.handloading3_skin);
        guideSkin3Txt = findViewById(R.id.guide_skin3_txt);
        guideBubble = findViewById(R.id.guide3_bubble);

        guideSkin4Layout = findViewById(R.id.activity_guide_skin4);
        guideHand4Animation = findViewById(R.id.handloading4_skin);
        guideSkin4Txt = findViewById(R.id.guide_skin4_txt);

        guideSkin5Layout = findViewById(R.id.activity_guide_skin5);
        guideSkin5Txt = findViewById(R.id.guide_skin5_1_txt);

        // Each guide step hands off to the next one when tapped: it hides itself, shows the next
        // layout, starts that step's hand animation looping (repeat count -1 means no end), stops
        // its own animation and logs the step number.
        guideSkin1Layout.setOnClickListener((view) -> {
            // The first step also hides the picker and switches the camera chrome to the shooting
            // layout, so the later steps sit over the shooting screen.
            popSkinSelectView.setVisibility(View.GONE);
            guideSkin2Layout.setVisibility(View.VISIBLE);
            guideSkin1Layout.setVisibility(View.GONE);
            guideHand2Animation.setRepeatCount(-1);
            guideHand2Animation.playAnimation();
            if (guideHand1Animation != null && guideHand1Animation.isAnimating()) {
                guideHand1Animation.cancelAnimation();
            }
            focusView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            pickCardView.setVisibility(View.VISIBLE);
            focusMentView.setVisibility(View.GONE);
            sendGuideEvent(2);
        });

        guideSkin2Layout.setOnClickListener((view) -> {
            guideSkin3Layout.setVisibility(View.VISIBLE);
            guideSkin2Layout.setVisibility(View.GONE);
            guideHand3Animation.setRepeatCount(-1);
            guideHand3Animation.playAnimation();
            if (guideHand2Animation != null && guideHand2Animation.isAnimating()) {
                guideHand2Animation.cancelAnimation();
            }
            sendGuideEvent(3);
        });
        guideSkin3Layout.setOnClickListener((view) -> {
            guideSkin4Layout.setVisibility(View.VISIBLE);
            guideSkin3Layout.setVisibility(View.GONE);
            guideHand4Animation.setRepeatCount(-1);
            guideHand4Animation.playAnimation();
            if (guideHand3Animation != null && guideHand3Animation.isAnimating()) {
                guideHand3Animation.cancelAnimation();
            }
            sendGuideEvent(4);
        });

        guideSkin4Layout.setOnClickListener((view) -> {
            guideSkin5Layout.setVisibility(View.VISIBLE);
            guideSkin4Layout.setVisibility(View.GONE);
            if (guideHand4Animation != null && guideHand4Animation.isAnimating()) {
                guideHand4Animation.cancelAnimation();
            }
            sendGuideEvent(5);
        });

        // Tapping the last step ends the guide through onGuideFinish, which also records that it
        // has been seen.
        guideSkin5Layout.setOnClickListener((view) -> {
            onGuideFinish(view);
        });

        selectSkinImg1 = findViewById(R.id.select_skin_img_1);
        selectSkinImg2 = findViewById(R.id.select_skin_img_2);
        selectSkinImg3 = findViewById(R.id.select_skin_img_3);
        selectSkinImg4 = findViewById(R.id.select_skin_img_4);
        if (isBlueTheme) {
            selectSkinImg1.setBackgroundResource(R.drawable.v4_dog_skin_1_blue);
            selectSkinImg2.setBackgroundResource(R.drawable.v4_dog_skin_2_blue);
            selectSkinImg3.setBackgroundResource(R.drawable.v4_dog_skin_3_blue);
            selectSkinImg4.setBackgroundResource(R.drawable.v4_dog_skin_4_blue);
        }

        // GuildSkin true means the guide was completed before. The picker is then prepared and the
        // guide is skipped.
        Boolean guideCheck = this.context.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE).getBoolean("GuildSkin", false);
        if (guideCheck) {
            updateSelectSkinViews();

            // The picker opens in continuous mode or when nothing is selected yet. Otherwise
            // shooting can start right away with the stored choice.
            if (isContinuousShooting || (!hasEarSelected() && !hasBellySelected() && !hasFootSelected() && !hasEtcSelected())) {
                popSkinSelectView.setVisibility(View.VISIBLE);
            } else {
                popSkinSelectView.setVisibility(View.GONE);
            }

            skinMenu5Now.setVisibility(View.VISIBLE);
            // The edit bubble stays visible for 6 seconds here and in onGuideFinish, against 5
            // seconds after onStartClick.
            handler.postDelayed(() -> {
                if (skinMenu5Now != null) skinMenu5Now.setVisibility(View.INVISIBLE);
            }, 6000);
            sendButton.setVisibility(View.INVISIBLE);
        } else {
            // First run: the guide starts at step 1 over the picker, with all four menu slots
            // shown as a demonstration.
            popSkinSelectView.setVisibility(View.VISIBLE);
            guideSkin1Layout.setVisibility(View.VISIBLE);
            skinMenu1Parent.setVisibility(View.VISIBLE);
            skinMenu2Parent.setVisibility(View.VISIBLE);
            skinMenu3Parent.setVisibility(View.VISIBLE);
            skinMenu4Parent.setVisibility(View.VISIBLE);
            sendGuideEvent(1);
        }

        setTextSafely(guideSkin1Txt, getResources().getString(R.string.camera_guide1_9));
        setTextSafely(guideSkin2Txt, getResources().getString(R.string.camera_guide1_10));
        setTextSafely(guideSkin3Txt, getResources().getString(R.string.camera_guide1_11));
        setTextSafely(guideSkin4Txt, getResources().getString(R.string.camera_guide1_12));
        setTextSafely(guideSkin5Txt, getResources().getString(R.string.camera_guide1_13));
        setTextSafely(guideFlashTxt, getResources().getString(R.string.v4_pop_eye_6));

        // Step 1's hand animation starts here because step 1 is the only guide layout that can
        // already be on screen.
        guideHand1Animation.setRepeatCount(-1);
        guideHand1Animation.playAnimation();
        if (isBlueTheme) {
            setTextSafely(guideSkin2FocusTxt, getResources().getString(R.string.focus_skin1_blue));
            ImageView guideSkin1Check = findViewById(R.id.guide_skin1_check);
            ImageView guideSkin1Img = findViewById(R.id.guide_skin1_img);
            ImageView guideSkin2Img = findViewById(R.id.guide_skin2_img);
            guideSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            guideSkin1Img.setBackgroundResource(R.drawable.v4_dog_skin_1_blue);
            guideSkin2Img.setBackgroundResource(R.drawable.capture_default_blue);
            guideBubble.setBackgroundResource(R.drawable.bubble_edit_blue);
        } else {
            setTextSafely(guideSkin2FocusTxt, getResources().getString(R.string.focus_skin1));
        }

        // The help button first collapses the result sheet by clicking its confirm button. It then
        // opens the guide after 200 ms: the in-app guide when no guideUrl was given, otherwise the
        // web guide at that URL.
        popGuideBtn.setOnClickListener((v) -> {
            mixpanelScreen("Click_SkinErrorGuideClick");
            errorConfirmButton.performClick();
            handler.postDelayed(() -> {
                Intent intent;
                if (guideUrl == null) {
                    intent = new Intent(this, GuideActivity.class);
                    intent.putExtra("petType", petType);
                    intent.putExtra("loadType", "SKIN");
                } else {
                    intent = new Intent(this, GuideWebActivity.class);
                    intent.putExtra("guideUrl", guideUrl);
                    intent.putExtra("loadType", "SKIN");
                }
                startActivity(intent);
            }, 200);
        });


        // The language check accepts "ko" in either case. Any other language gets the _en
        // drawables, except under the blue theme, which uses its own set.
        if (language.equals("ko") || language.equals("KO")) {
            if (isBlueTheme) {
                cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            } else {
                cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result);
            }
        } else {
            skinMenuRefresh.setBackgroundResource(R.drawable.common_check_again_en);
            ImageView guide3Select = (ImageView) findViewById(R.id.guide3_select);
            if (!isBlueTheme) {
                skinMenu5Now.setBackgroundResource(R.drawable.bubble_edit_en);
                guideBubble.setBackgroundResource(R.drawable.bubble_edit_en);
                guide3Select.setBackgroundResource(R.drawable.common_check_again_en);
                cameraLensButton.setBackgroundResource(R.drawable.common_check_cam_result_en);
            }
        }

        // The certification title and mark are shown or hidden together.
        if (isGovCertShown) {
            cameraLoadingTitle.setVisibility(View.VISIBLE);
            loadingMark.setVisibility(View.VISIBLE);
        } else {
            cameraLoadingTitle.setVisibility(View.GONE);
            loadingMark.setVisibility(View.GONE);
        }

        // In continuous mode the picker title says that a single part is to be chosen.
        if (isContinuousShooting) {
            selectTitle.setText(getString(R.string.v4_pop_skin_1_vet));
        }
    }

    // Wires the buttons that bindViews does not wire itself. It must run after the views are
    // bound, because each listener dereferences its view right away.
    public final void setupListeners() {
        completeConfirm1.setOnClickListener(new SkinCompleteFirstClickListener(this));
        completeConfirm2.setOnClickListener(new SkinCompleteSecondClickListener(this));
        completeConfirm.setOnClickListener(new CompleteConfirmClickListener(this));

        // Counts parts that are both shot and still selected. With none, the screen closes at
        // once. Otherwise a confirmation dialog asks first, so finished shots are not thrown away
        // by accident.
        closeButton.setOnClickListener((view) -> {
            int takenCount = 0;
            if (earTaken && hasEarSelected()) {
                takenCount++;
            }
            if (bellyTaken && hasBellySelected()) {
                takenCount++;
            }
            if (footTaken && hasFootSelected()) {
                takenCount++;
            }
            if (etcTaken && hasEtcSelected()) {
                takenCount++;
            }

            if (takenCount == 0) {
                if (isContinuousShooting && resultPath != null) {
                    Intent intent = getIntent();
                    intent.putExtra("result", resultPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            } else {
                DialogHelper.show(SkinCameraActivity.this,
                        getString(R.string.camera_process_title_ment),
                        getString(R.string.camera_process_ment),
                        getString(R.string.camera_exit),
                        getString(R.string.common_cancel),
                        closeListener);
            }
        });

        // Sets isBusy and disables the button before uploading, so a second tap cannot start a
        // parallel upload. The retry button on the result sheet enables it again.
        sendButton.setOnClickListener((view) -> {
            isBusy = true;
            sendButton.setEnabled(false);
            mixpanelScreen("Click_SkinResults");
            uploadSkinImages();
        });

        // Starts the shooting over for all parts and turns the torch back on if flash mode is set.
        refreshButton.setOnClickListener((view) -> {
            resetSkinSelection();
            turnOnTorch();
        });

        // The flash needs the camera permission and a bound back camera. The front camera and an
        // unbound camera are ignored silently.
        flashButton.setOnClickListener((view) -> {
            if (!hasCameraPermission()) {
                Toast.makeText(SkinCameraActivity.this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFrontCamera || cameraControl == null) {
                return;
            }
            mixpanelScreen("Click_FlashForSkin");
            // The reset is scheduled before the busy check, so every tap re-arms the button within
            // 500 ms, even a tap that is rejected.
            handler.postDelayed(() -> isFlashBusy = false, 500);
            if (isFlashBusy) {
                return;
            }
            isFlashBusy = true;
            // A non-null, non-zero torch state counts as on. The tap flips the torch from its
            // actual state, not from isFlashMode, and then syncs both flash icons.
            if (CameraFlashHelper.getTorchState(camera) != null && ((Integer) CameraFlashHelper.getTorchState(camera)).intValue() != 0) {
                isFlashMode = false;
                cameraControl.enableTorch(false);
                flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                flashToggleImage.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            } else {
                isFlashMode = true;
                cameraControl.enableTorch(true);
                flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                flashToggleImage.setBackgroundResource(R.drawable.v4_btn_toggle_on);
            }
        });

        // Switching the lens rebinds the whole camera through startCamera. It is refused while the
        // flash is busy or for 2000 ms after the last switch.
        frontChangeButton.setOnClickListener((view) -> {
            if (!hasCameraPermission()) {
                Toast.makeText(SkinCameraActivity.this, getResources().getString(R.string.camera_on), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isFlashBusy && !isSelfieBusy) {
                mixpanelScreen("Click_SelfieForSkin");
                isSelfieBusy = true;
                handler.postDelayed(() -> isSelfieBusy = false, 2000);
                isFrontCamera = !isFrontCamera;
                startCamera();
                // The torch icon is re-read one second later, after the rebind, because the new
                // lens may come up with the torch off.
                handler.postDelayed(() -> {
                    if (CameraFlashHelper.getTorchState(camera) != null && ((Integer) CameraFlashHelper.getTorchState(camera)).intValue() != 0) {
                        flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_on);
                    } else {
                        flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                    }
                }, 1000);
            }
        });

        // The guide button stays disabled until onResume or onActivityResult enables it again, so
        // it cannot open two guide screens.
        guideButton.setOnClickListener((view) -> {
            guideButton.setEnabled(false);
            Intent intent;
            if (guideUrl == null) {
                intent = new Intent(this, GuideActivity.class);
                intent.putExtra("petType", petType);
                intent.putExtra("loadType", "SKIN");
            } else {
                intent = new Intent(this, GuideWebActivity.class);
                intent.putExtra("guideUrl", guideUrl);
                intent.putExtra("loadType", "SKIN");
            }
            startActivity(intent);
        });

        // Asks again for the permissions held in permissions. onRequestPermissionsResult handles
        // the answer.
        cameraEnableButton.setOnClickListener((view) -> ActivityCompat.requestPermissions(this, permissions, permissionRequestCode));

        errorSheetBehavior.addBottomSheetCallback(new ErrorSheetCallback(this));

        // Each shot part opens the pinch editor at its position among the taken images
        skinMenu1.setOnClickListener((view) -> {
            // Index positions in isfile are 0 ear, 1 belly, 2 foot, 3 other. imageCount is how
            // many shots the editor receives, and position is the index of this part among them.
            // The ear is first, so its position is 0.
            if (earTaken) {
                skinMenu1.setEnabled(false);
                boolean[] isfile = new boolean[4];
                int imageCount = 0;
                // For the ear, the count starts at 1 when the ear is selected. Each other part
                // adds 1 only when it is both shot and selected. With ear, foot and other shot,
                // imageCount is 3.
                if (hasEarSelected()) {
                    imageCount = 1;
                    isfile[0] = true;
                } else {
                    isfile[0] = false;
                }
                if (bellyTaken && hasBellySelected()) {
                    imageCount++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (footTaken && hasFootSelected()) {
                    imageCount++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (etcTaken && hasEtcSelected()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }
                isBusy = true;
                mixpanelScreen("Click_EarShotted");
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", 0);
                intent.putExtra("orientation", "ear");
                intent.putExtra("isfile", isfile);
                startActivityForResult(intent, 5005);
            }
        });

        skinMenu2.setOnClickListener((view) -> {
            // The belly's position is 1 when a selected ear was shot, otherwise 0. With ear and
            // belly shot, the editor gets imageCount 2 and position 1.
            if (bellyTaken && hasBellySelected()) {
                skinMenu2.setEnabled(false);
                boolean[] isfile = new boolean[4];
                int imageCount = 0;
                int position = 0;
                if (earTaken && hasEarSelected()) {
                    position = 1;
                    isfile[0] = true;
                    imageCount = position;
                } else {
                    isfile[0] = false;
                }
                if (bellyTaken && hasBellySelected()) {
                    imageCount++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (footTaken && hasFootSelected()) {
                    imageCount++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (etcTaken && hasEtcSelected()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }
                isBusy = true;
                mixpanelScreen("Click_BodyShotted");
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "belly");
                intent.putExtra("isfile", isfile);
                startActivityForResult(intent, 5005);
            }
        });

        skinMenu3.setOnClickListener((view) -> {
            // The foot's position counts the shot ear and belly before it. With all four shot,
            // position is 2 and imageCount is 4. With only belly and foot shot, position is 1 and
            // imageCount is 2.
            if (footTaken) {
                skinMenu3.setEnabled(false);
                boolean[] isfile = new boolean[4];
                int imageCount = 0;
                int position = 0;
                if (earTaken && hasEarSelected()) {
                    position = 1;
                    isfile[0] = true;
                    imageCount = position;
                } else {
                    isfile[0] = false;
                }
                if (bellyTaken && hasBellySelected()) {
                    imageCount++;
                    position++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (footTaken && hasFootSelected()) {
                    imageCount++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (etcTaken && hasEtcSelected()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }
                isBusy = true;
                mixpanelScreen("Click_BodyShotted");
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "foot");
                intent.putExtra("isfile", isfile);
                startActivityForResult(intent, 5005);
            }
        });

        skinMenu4.setOnClickListener((view) -> {
            // The other part's position counts the three parts before it. With ear and foot shot
            // but no belly, position is 2. If the other part is shot too, imageCount is 3.
            if (etcTaken) {
                skinMenu4.setEnabled(false);
                int imageCount = 0;
                int position = 0;
                boolean[] isfile = new boolean[4];
                if (earTaken && hasEarSelected()) {
                    position = 1;
                    isfile[0] = true;
                    imageCount = position;
                } else {
                    isfile[0] = false;
                }
                if (bellyTaken && hasBellySelected()) {
                    imageCount++;
                    position++;
                    isfile[1] = true;
                } else {
                    isfile[1] = false;
                }
                if (footTaken && hasFootSelected()) {
                    imageCount++;
                    position++;
                    isfile[2] = true;
                } else {
                    isfile[2] = false;
                }
                if (etcTaken && hasEtcSelected()) {
                    imageCount++;
                    isfile[3] = true;
                } else {
                    isfile[3] = false;
                }
                isBusy = true;
                mixpanelScreen("Click_BodyShotted");
                Intent intent = new Intent(this, PinchSkinActivity.class);
                intent.putExtra("imageCount", imageCount);
                intent.putExtra("position", position);
                intent.putExtra("orientation", "etc");
                intent.putExtra("isfile", isfile);
                // Request 5005 returns to onActivityResult with the editor's isfile array, which
                // tells which shots were kept.
                startActivityForResult(intent, 5005);
            }
        });
    }

    // Prepares the screen on every return: a new inference thread, enabled buttons, back camera,
    // fresh zoom state, and either the live preview or the permission placeholder.
    @Override
    public final void onResume() {
        super.onResume();
        inferenceThread = new HandlerThread("inference");
        inferenceThread.start();

        // isBusy is cleared one second after resuming, so a busy state left by the pinch editor or
        // an upload does not block the shutter for good.
        handler.postDelayed(() -> {
            isBusy = false;
        }, 1000);
        isFrontCamera = false;
        guideButton.setEnabled(true);
        skinMenu1.setEnabled(true);
        skinMenu2.setEnabled(true);
        skinMenu3.setEnabled(true);
        skinMenu4.setEnabled(true);

        zoomRatio = 1f;
        scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener(this));

        // With permission the preview starts 10 ms later through a post on the preview view, so
        // the view is attached when CameraX asks for its surface.
        if (hasCameraPermission()) {
            isFrontCamera = false;
            if (pickCompleteView.getVisibility() != View.VISIBLE) {
                focusMentView.setVisibility(View.VISIBLE);
                focusView.setVisibility(View.VISIBLE);
            }
            noiseParent.setVisibility(View.GONE);
            noiseView.clearAnimation();
            cameraAllowView.setVisibility(View.GONE);
            previewView.postDelayed(() -> {
                startCamera();
            }, 10);
        } else {
            noiseParent.setVisibility(View.VISIBLE);
            cameraAllowView.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.GONE);
            focusMentView.setText("");
            focusMentView.setVisibility(View.GONE);
            // Without permission an animated noise background plays behind the allow button.
            AnimationDrawable frameAnimation = (AnimationDrawable) noiseView.getBackground();
            frameAnimation.start();
        }

        // Sizes are read in post() because views report zero width and height until the first
        // layout pass.
        framePositionView.post(new Runnable() {
            @Override
            public void run() {
                frameLeft = (int) framePositionView.getX();
                frameTop = (int) framePositionView.getY();
                frameRight = frameLeft + framePositionView.getWidth();
                frameBottom = frameTop + framePositionView.getHeight();
            }
        });

        mainContainer.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = mainContainer.getWidth();
                containerHeight = mainContainer.getHeight();
            }
        });
    }

    @Override
    public final synchronized void onPause() {
        super.onPause();
        turnOffTorch();
        try {
            if (inferenceThread != null) {
                inferenceThread.quitSafely();
                inferenceThread.join();
                inferenceThread = null;
            }
        } catch (NullPointerException | InterruptedException e) {
            e.getStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // Deletes the fixed-name part images that uploadSkinImages reads, so shots do not outlive
        // the screen.
        File earFile = new File(getExternalFilesDir("skin"), "ear.png");
        File bellyFile = new File(getExternalFilesDir("skin"), "belly.png");
        File footFile = new File(getExternalFilesDir("skin"), "foot.png");
        File etcFile = new File(getExternalFilesDir("skin"), "etc.png");
        if (earFile.exists()) {
            earFile.delete();
        }

        if (bellyFile.exists()) {
            bellyFile.delete();
        }

        if (footFile.exists()) {
            footFile.delete();
        }

        if (etcFile.exists()) {
            etcFile.delete();
        }

        try {
            // Timers are stopped only while the complete view is hidden. The guide timer gets
            // onFinish() before cancel(), so its finishing work still runs.
            if (pickCompleteView != null && pickCompleteView.getVisibility() != View.VISIBLE) {
                if (resultTimer != null) {
                    resultTimer.cancel();
                }
                if (guideTimer != null) {
                    guideTimer.onFinish();
                    guideTimer.cancel();
                }
            }
        } catch (StackOverflowError e) {
            e.getStackTrace();
        }
        // Shuts down the capture executor. Pending captures do not start new work after this
        // point.
        cameraExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When permission is granted the placeholder goes away and shooting restarts. When it is
        // denied the app's system settings page opens so the user can grant it there.
        if (requestCode == permissionRequestCode) {
            if (hasCameraPermission()) {
                noiseParent.setVisibility(View.GONE);
                cameraAllowView.setVisibility(View.GONE);
                focusView.setVisibility(View.VISIBLE);

                resetSkinSelection();
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    // Ends the first-run guide. The menu slots hide, the picker is prepared and opens only if
    // nothing is selected yet, and GuildSkin is stored through VersionPrefs so later launches skip
    // the guide.
    public final void onGuideFinish(View view) {
        guideSkin5Layout.setVisibility(View.GONE);
        skinMenu1Parent.setVisibility(View.GONE);
        skinMenu2Parent.setVisibility(View.GONE);
        skinMenu3Parent.setVisibility(View.GONE);
        skinMenu4Parent.setVisibility(View.GONE);
        updateSelectSkinViews();

        if (!hasEarSelected() && !hasBellySelected() && !hasFootSelected() && !hasEtcSelected()) {
            popSkinSelectView.setVisibility(View.VISIBLE);
        } else {
            popSkinSelectView.setVisibility(View.GONE);
        }

        skinMenu5Now.setVisibility(View.VISIBLE);
        handler.postDelayed(() -> {
            if (skinMenu5Now != null) skinMenu5Now.setVisibility(View.INVISIBLE);
        }, 6000);
        focusView.setVisibility(View.VISIBLE);
        pickCardView.setVisibility(View.VISIBLE);
        new VersionPrefs(context).put("GuildSkin", true);
        // Without permission the guide chains straight into the permission request by clicking the
        // allow button.
        if (hasCameraPermission()) {
            focusMentView.setVisibility(View.VISIBLE);
        } else {
            focusMentView.setVisibility(View.GONE);
            cameraEnableButton.performClick();
        }
    }

    // Builds a Preview and an ImageCapture for the chosen lens. It attaches the shutter touch
    // handler, then binds to this activity's lifecycle after 100 ms and locks focus on the framing
    // box.
    public final void bindCamera(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector;
        if (isFrontCamera) {
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build();
        } else {
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build();
        }

        // The capture rotation follows the display rotation at bind time.
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                .build();

        captureButton.setOnTouchListener(this::onShootTouch);
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        handler.postDelayed(() -> {
            // Binding replaces cameraControl as well, so the flash and zoom code act on the
            // current lens.
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
            cameraControl = camera.getCameraControl();
            framePositionView.post(new Runnable() {
                @Override
                public void run() {
                    frameLeft = (int) framePositionView.getX();
                    frameTop = (int) framePositionView.getY();
                    frameRight = frameLeft + framePositionView.getWidth();
                    frameBottom = frameTop + framePositionView.getHeight();

                    MeteringPointFactory factory = previewView.getMeteringPointFactory();
                    // The two metering points sit 20% inside the frame's near and far corners,
                    // scaled from the origin. A frame from (100, 200) to (900, 1000) gives points
                    // at (120, 240) and (720, 800).
                    MeteringPoint point1 = factory.createPoint((float) (frameLeft * 0.2 + frameLeft), (float) (frameTop * 0.2 + frameTop));
                    MeteringPoint point2 = factory.createPoint((float) (frameRight - frameRight * 0.2), (float) (frameBottom - frameBottom * 0.2));
                    // Focus, exposure and white balance all meter on both points.
                    // disableAutoCancel keeps the lock until another action replaces it, such as a
                    // tap in onTouchEvent.
                    FocusMeteringAction action = new FocusMeteringAction.Builder(point1, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE | FocusMeteringAction.FLAG_AWB)
                            .addPoint(point2, FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE | FocusMeteringAction.FLAG_AWB)
                            .disableAutoCancel()
                            .build();

                    camera.getCameraControl().startFocusAndMetering(action);
                    // The torch is applied after binding because a fresh binding starts with it
                    // off.
                    turnOnTorch();
                }
            });
        }, 100);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Feeds every touch to the pinch detector, and starts a single-point focus and metering
        // action where the finger lifts. Touches before the camera is bound are consumed and
        // ignored.
        if (camera != null) {
            scaleDetector.onTouchEvent(event);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                MeteringPointFactory factory = previewView.getMeteringPointFactory();
                MeteringPoint point = factory.createPoint(event.getX(), event.getY());
                FocusMeteringAction action1 = new FocusMeteringAction.Builder(point).build();
                camera.getCameraControl().startFocusAndMetering(action1);
            }
        }
        return true;
    }

    // Clears all shots and rebuilds the shooting screen from the committed choice. It marks the
    // first selected part as next and recomputes the done flags.
    public final void resetSkinSelection() {
        String language = Locale.getDefault().getLanguage();
        // Re-entry is refused while busy. The busy flag set here clears itself after 600 ms.
        if (isBusy) {
            return;
        }

        handler.postDelayed(() -> isBusy = false, 600);
        isBusy = true;
        earTaken = false;
        bellyTaken = false;
        footTaken = false;
        etcTaken = false;

        if (isBlueTheme) {
            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
            skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
            skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
        } else {
            if (language.equals("ko") || language.equals("KO")) {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_off);
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
            } else {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
            }
        }

        skinMenu1Parent.setVisibility(View.GONE);
        skinMenu2Parent.setVisibility(View.GONE);
        skinMenu3Parent.setVisibility(View.GONE);
        skinMenu4Parent.setVisibility(View.GONE);
        pickCardView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        pickCompleteView.setVisibility(View.GONE);

        cameraAllowView.setVisibility(View.GONE);
        focusView.setVisibility(View.VISIBLE);

        // The first selected part gets its marker and active icon. Every selected part's slot is
        // shown again.
        if (hasEarSelected()) {
            skinMenu1Now.setVisibility(View.VISIBLE);
            if(isBlueTheme) {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                } else {
                    skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                }
            }
        } else if (hasBellySelected()) {
            skinMenu2Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_on);
                } else {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                }
            }
        } else if (hasFootSelected()) {
            skinMenu3Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_on);
                } else {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                }
            }
        } else if (hasEtcSelected()) {
            skinMenu4Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_on);
                } else {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                }
            }
        }

        if (hasEarSelected()) {
            skinMenu1Parent.setVisibility(View.VISIBLE);
        }
        if (hasBellySelected()) {
            skinMenu2Parent.setVisibility(View.VISIBLE);
        }
        if (hasFootSelected()) {
            skinMenu3Parent.setVisibility(View.VISIBLE);
        }
        if (hasEtcSelected()) {
            skinMenu4Parent.setVisibility(View.VISIBLE);
        }
        earSelected = hasEarSelected();
        bellySelected = hasBellySelected();
        footSelected = hasFootSelected();
        etcSelected = hasEtcSelected();
        // updateSkinMenus also syncs the picker tiles and the start button's look with the
        // committed choice.
        updateSkinMenus();

        // All markers are hidden and then the first part still to shoot is marked again. With the
        // taken flags just cleared, that is the first selected part in the order ear, belly, foot,
        // other.
        skinMenu1Now.setVisibility(View.INVISIBLE);
        skinMenu2Now.setVisibility(View.INVISIBLE);
        skinMenu3Now.setVisibility(View.INVISIBLE);
        skinMenu4Now.setVisibility(View.INVISIBLE);

        // The active part gets its "on" icon and its framing hint. Later parts not yet shot fall
        // back to their "off" icons.
        if (skinMenu1Parent.getVisibility() == View.VISIBLE && !earTaken && hasEarSelected()) {
            if (isBlueTheme) {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                setGuideText(getResources().getString(R.string.focus_skin1_blue));
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                } else {
                    skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                }
                setGuideText(getResources().getString(R.string.focus_skin1));
            }

            skinMenu1Now.setVisibility(View.VISIBLE);

            if (!bellyTaken) {
                if(isBlueTheme) {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu2.setImageResource(R.drawable.common_check_skin_2_off);
                    } else {
                        skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                    }
                }
            }

            if (!footTaken) {
                if(isBlueTheme) {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }

            if (!etcTaken) {
                if(isBlueTheme) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }

        } else if (skinMenu2Parent.getVisibility() == View.VISIBLE && !bellyTaken && hasBellySelected()) {
            if (isBlueTheme) {
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_on);
                } else {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                }
            }

            skinMenu2Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                setGuideText(getResources().getString(R.string.focus_skin2_blue));
            } else {
                setGuideText(getResources().getString(R.string.focus_skin2));
            }

            if (!footTaken) {
                if(isBlueTheme) {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }

            if (!etcTaken) {
                if(isBlueTheme) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skinMenu3Parent.getVisibility() == View.VISIBLE && !footTaken && hasFootSelected()) {
            if(isBlueTheme) {
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_on);
                } else {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                }
            }

            skinMenu3Now.setVisibility(View.VISIBLE);

            if(isBlueTheme) {
                setGuideText(getResources().getString(R.string.focus_skin3_blue));
            } else {
                setGuideText(getResources().getString(R.string.focus_skin3));
            }

            if (!etcTaken) {
                if(isBlueTheme) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skinMenu4Parent.getVisibility() == View.VISIBLE && !etcTaken && hasEtcSelected()) {
            if(isBlueTheme) {
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_on);
                } else {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                }
            }
            skinMenu4Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                setGuideText(getResources().getString(R.string.focus_skin4_blue));
            } else {
                setGuideText(getResources().getString(R.string.focus_skin4));
            }
        }

        // A part that is not selected counts as done. Right after the reset every selected part is
        // undone, so the framing box shows whenever anything is selected.
        if (!hasEarSelected()) {
            earDone = true;
        } else {
            earDone = earTaken;
        }

        if (!hasBellySelected()) {
            bellyDone = true;
        } else {
            bellyDone = bellyTaken;
        }

        if (!hasFootSelected()) {
            footDone = true;
        } else {
            footDone = footTaken;
        }

        if (!hasEtcSelected()) {
            etcDone = true;
        } else {
            etcDone = etcTaken;
        }

        if (earDone && bellyDone && footDone && etcDone) {
            focusView.setVisibility(View.GONE);
        } else {
            focusView.setVisibility(View.VISIBLE);
        }

        // The hint text is hidden and emptied whenever the camera permission is missing.
        if (!hasCameraPermission()) {
            focusMentView.setText("");
            focusMentView.setVisibility(View.GONE);
        } else {
            focusMentView.setVisibility(View.VISIBLE);
        }
    }

    // Acts only on ACTION_UP and returns true for every event, so the capture button consumes the
    // whole gesture. Busy and capturing states drop the tap.
    public final boolean onShootTouch(View view, MotionEvent motionEvent) {
        if (motionEvent == null || motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        if (isBusy) {
            return true;
        }

        if (isCapturing) {
            return true;
        }
        isCapturing = true;

        // The capture lock releases one second later, whether or not the save has finished.
        handler.postDelayed(() -> isCapturing = false, 1000);
        runOnUiThread(this::showShotFlash);

        captureFile = null;
        String skinSelect = "Ear";
        try {
            // The first part in the order ear, belly, foot, other that is visible and not yet shot
            // receives the shot. The file is a temp file with that part's prefix in the app's
            // "skin" directory.
            if (!earTaken && skinMenu1Parent.getVisibility() == View.VISIBLE) {
                captureFile = File.createTempFile("ear", ".png", getExternalFilesDir("skin"));
                skinSelect = "Ear";
            } else if (!bellyTaken && skinMenu2Parent.getVisibility() == View.VISIBLE) {
                captureFile = File.createTempFile("belly", ".png", getExternalFilesDir("skin"));
                skinSelect = "Body";
            } else if (!footTaken && skinMenu3Parent.getVisibility() == View.VISIBLE) {
                captureFile = File.createTempFile("foot", ".png", getExternalFilesDir("skin"));
                skinSelect = "Paw";
            } else if (!etcTaken && skinMenu4Parent.getVisibility() == View.VISIBLE) {
                captureFile = File.createTempFile("etc", ".png", getExternalFilesDir("skin"));
                skinSelect = "Other";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logs which part was shot, whether the front camera was in use and whether the torch was
        // on.
        Map<String, String> params = new HashMap<>();
        params.put("SkinSelect", skinSelect);
        params.put("Selfie", String.valueOf(isFrontCamera));
        boolean torchState = CameraFlashHelper.getTorchState(camera) != null && ((Integer) CameraFlashHelper.getTorchState(camera)).intValue() != 0;
        params.put("Flash", String.valueOf(torchState));
        mixpanelEvent("Click_SkinCheckShootingBtn", params);

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(Objects.requireNonNull(captureFile)).build();
        // The image is saved on cameraExecutor, and SkinImageSaveCallback takes over once the save
        // completes or fails.
        imageCapture.takePicture(outputFileOptions, cameraExecutor, new SkinImageSaveCallback(this));
        return true;
    }

    // Fades the screenshot overlay from fully opaque to transparent over 1400 ms as a shutter
    // flash.
    public final void showShotFlash() {
        skinShotStore.setState(0);
        final FrameLayout layout = screenShotLayout;
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1400);
        alphaAnimation.setAnimationListener(new GuideOverlayListener(layout));
        layout.startAnimation(alphaAnimation);
    }

    // Starts the countdown that covers the analysis phase after the upload is complete.
    public final void startResultTimer() {
        this.countDownMillis = 5000;
        resultTimer = new SkinProgressTimer(this);
        resultTimer.start();
    }

    // Checks the token first. If the token has expired, it only asks for a refresh and returns.
    // Otherwise it shows the loading overlay and posts the shot parts with the pet fields to the
    // diagnosis endpoint, reporting upload progress as it goes.
    public final void uploadSkinImages() {
        long now = System.currentTimeMillis();
        // The stored expiry time gets 1000 ms added before it is compared with now. With no stored
        // expiry the value is 1000, which is always in the past, so a refresh is requested.
        long expirationTime = this.context.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE).getLong("AccessTokenExpirationTime", 0) + 1000;

        if (expirationTime < now) {
            String host = licenseConfig.host;
            String refreshUrl = UrlBuilder.build(new StringBuilder(), host, "/sdk/v1/token/refresh");

            String accessToken = getAccessToken();
            SharedPreferences prefs = getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE);
            // An empty refresh token is sent when none is stored. ResultCallback receives the
            // refresh response.
            String refreshToken = prefs.getString("refresh_token", "");
            FormBody refreshBody = new FormBody.Builder()
                    .add("accessToken", accessToken)
                    .add("refreshToken", refreshToken)
                    .build();
            apiClient.post(refreshUrl, refreshBody, new ResultCallback(this));
            return;
        }
        // The torch goes off before the upload screen replaces the preview.
        turnOffTorch();

        // The overlay is set up through the handler, so it is safe to call this method from a
        // callback thread. The progress starts at 0.
        handler.post(() -> {
            loadingTitle.setText(getResources().getString(R.string.loading_ment_skin_title));
            loadingParentView.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                checkLoadingDog.setAnimation("chacpet_loading_dog.json");
                checkLoadingDog.playAnimation();
            }
            pickCompleteView.setVisibility(View.GONE);
            loadingMent.setText(getResources().getString(R.string.loading_ment_skin_depth1));
            loadingProgress.setProgress(0);
            loadingPercent.setText(String.valueOf(0));
        });
        // Upload covers the first half of the progress bar
        UploadProgressListener listener = (current, total) -> {
            // When the body is fully written, the timer takes over the second phase. Partial
            // progress is rounded up. For example, 30 of 120 bytes is 25%, which sets the bar to
            // 1250 and the label to 12.
            if (current >= total) {
                runOnUiThread(this::startResultTimer);
            } else {
                if (total > 0) {
                    int progressPercent = (int) Math.ceil(current * 100.0 / total);
                    if (progressPercent <= 100) {
                        runOnUiThread(() -> {
                            loadingProgress.setProgress(progressPercent * 100 / 2);
                            loadingPercent.setText(String.valueOf(progressPercent / 2));
                            lastProgressTime = System.currentTimeMillis();
                        });
                    }
                }
            }
        };
        // Form fields are added in a fixed order. The optional pet fields and recordId are skipped
        // when null.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType type = MediaType.parse("image/png");

        builder.addFormDataPart("fileType", "IMAGE");
        builder.addFormDataPart("vendorId", licenseConfig.clientId);
        builder.addFormDataPart("petId", petId);
        if (petBirthday != null) {
            builder.addFormDataPart("petBirthday", petBirthday);
        }
        if (petBreedName != null) {
            builder.addFormDataPart("petBreedName", petBreedName);
        }
        if (petGender != null) {
            builder.addFormDataPart("petGender", petGender);
        }
        if (petAdditionalInfo != null) {
            builder.addFormDataPart("petAdditionalInfo", petAdditionalInfo);
        }
        if (recordId != null) {
            builder.addFormDataPart("recordId", recordId);
        }

        // The box is made square from the crop width. With left 100, right 500 and top 200, it is
        // sent as x1 100, y1 200, x2 500, y2 600.
        int cropSize = cropRight - cropLeft;
        JSONObject skinCropBox = new JSONObject();
        try {
            skinCropBox.put("x1", cropLeft);
            skinCropBox.put("y1", cropTop);
            skinCropBox.put("x2", cropRight);
            skinCropBox.put("y2", cropTop + cropSize);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        builder.addFormDataPart("skinCropBox", skinCropBox.toString());

        if (userId != null) {
            builder.addFormDataPart("userId", userId);
        }

        String filePath;
        String fileName;
        File file;
        // Each part that is shot and still selected adds one "files" part. The file is read from
        // the fixed name ear.png, belly.png, foot.png or etc.png in the "skin" directory.
        if (earTaken && hasEarSelected()) {
            filePath = getExternalFilesDir("skin").getPath();
            fileName = "ear.png";
            file = new File(filePath, fileName);
            builder.addFormDataPart("files", "ear.png", RequestBody.create(file, type));
        }

        if (bellyTaken && hasBellySelected()) {
            filePath = getExternalFilesDir("skin").getPath();
            fileName = "belly.png";
            file = new File(filePath, fileName);
            builder.addFormDataPart("files", "belly.png", RequestBody.create(file, type));
        }

        if (footTaken && hasFootSelected()) {
            filePath = getExternalFilesDir("skin").getPath();
            fileName = "foot.png";
            file = new File(filePath, fileName);
            builder.addFormDataPart("files", "foot.png", RequestBody.create(file, type));
        }

        if (etcTaken && hasEtcSelected()) {
            filePath = getExternalFilesDir("skin").getPath();
            fileName = "etc.png";
            file = new File(filePath, fileName);
            builder.addFormDataPart("files", "etc.png", RequestBody.create(file, type));
        }

        RequestBody requestBody = builder.build();
        // A new client is built for each upload. The application interceptor runs AuthInterceptor.
        AuthInterceptor authInterceptor = new AuthInterceptor(this);
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        OkHttpClient httpClient = okHttpBuilder.addInterceptor(authInterceptor)
                .addNetworkInterceptor(chain -> {
                    Request originalRequest = chain.request();
                    if (originalRequest.body() == null) {
                        return chain.proceed(originalRequest);
                    }
                    Request progressRequest = originalRequest.newBuilder()
                            .method(originalRequest.method(), new ProgressRequestBody(originalRequest.body(), listener))
                            .build();
                    return chain.proceed(progressRequest);
                })
                .connectTimeout(4, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build();

        String diagnosisUrl = UrlBuilder.build(new StringBuilder(), licenseConfig.host, "/sdk/v1/diagnosis/dog-skin");
        // The Authorization header is the prefix "sdk" joined directly to the access token. Locale
        // and request time go into headers as well.
        Request request = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("TT-OS", "ANDROID")
                .addHeader("Authorization", "sdk" + getAccessToken())
                .addHeader("TT-Region", this.licenseConfig.region)
                .addHeader("TT-Locale", Locale.getDefault().toLanguageTag())
                .addHeader("X-Request-Time", String.valueOf(System.currentTimeMillis()))
                .url(diagnosisUrl)
                .post(requestBody)
                .build();
        uploadStartTime = System.currentTimeMillis();
        // The call runs asynchronously. SkinDiagnosisCallback receives the response or the failure
        // off the main thread.
        httpClient.newCall(request).enqueue(new SkinDiagnosisCallback(this));
    }

    // Parses the diagnosis JSON, keeps the items for known parts, and builds the pager and dots
    // for them. It then expands the result sheet and wires its retry button. A malformed body
    // throws JSONException to the caller.
    public final void showSkinResults(String jsonBody) throws JSONException {
        mixpanelScreen("View_SkinRetry");
        pickCompleteView.setVisibility(View.GONE);
        loadingParentView.setVisibility(View.GONE);

        skinResultList = new ArrayList();
        JSONObject json = new JSONObject(jsonBody);
        JSONArray data = json.getJSONArray("data");

        int resultCount = 0;
        hasEarResult = false;
        hasBellyResult = false;
        hasFootResult = false;
        hasEtcResult = false;
        // Each entry of "data" is itself an array whose first element names the part. Any type
        // other than EAR, BELLY, FOOT or ETC is skipped, so resultCount can be smaller than the
        // array length.
        for (int i = 0; i < data.length(); i++) {
            JSONArray item = data.getJSONArray(i);
            String type = item.getString(0);

            switch (type) {
                case "EAR":
                    resultCount++;
                    skinResultList.add(item);
                    hasEarResult = true;
                    break;
                case "BELLY":
                    resultCount++;
                    skinResultList.add(item);
                    hasBellyResult = true;
                    break;
                case "FOOT":
                    resultCount++;
                    skinResultList.add(item);
                    hasFootResult = true;
                    break;
                case "ETC":
                    resultCount++;
                    skinResultList.add(item);
                    hasEtcResult = true;
                    break;
            }
        }

        // The view arrays are sized to resultCount. With zero results they are empty and the pager
        // gets no pages.
        skinImageViews = new ImageView[resultCount];
        skinImageViews2 = new ImageView[resultCount];
        LayoutInflater layoutInflater = LayoutInflater.from(SkinCameraActivity.this);

        dotOnViews = new ImageView[resultCount];
        dotOffViews = new ImageView[resultCount];
        dotIndicatorParent.removeAllViews();

        // One dot view is inflated per result, with the small-screen layout when needed. Only dot
        // 0 starts "on", and DiagnosisPageChangeListener can move the highlight as pages change.
        for (int i = 0; i < resultCount; i++) {
            LayoutInflater inflater4 = LayoutInflater.from(SkinCameraActivity.this);
            View indicatorView2 = null;
            if (isLargeScreen()) {
                indicatorView2 = inflater4.inflate(R.layout.dot_indicatorview, null);
            } else {
                indicatorView2 = inflater4.inflate(R.layout.dot_indicatorview_s, null);
            }

            dotOnViews[i] = indicatorView2.findViewById(R.id.depth1_on);
            dotOffViews[i] = indicatorView2.findViewById(R.id.depth1_off);
            if (i == 0) {
                dotOnViews[i].setVisibility(View.VISIBLE);
                dotOffViews[i].setVisibility(View.GONE);
            } else {
                dotOnViews[i].setVisibility(View.GONE);
                dotOffViews[i].setVisibility(View.VISIBLE);
            }
            dotIndicatorParent.addView(indicatorView2);
        }

        // A single page needs no indicator, so the dots show only for two or more results.
        if (resultCount <= 1) {
            dotIndicatorParent.setVisibility(View.GONE);
        } else {
            dotIndicatorParent.setVisibility(View.VISIBLE);
        }

        resultViewPager.setAdapter(new DiagnosisPagerAdapter(SkinCameraActivity.this,
                resultCount, layoutInflater));
        // Old page listeners are removed first, so repeated results do not stack several listeners
        // on the pager.
        resultViewPager.clearOnPageChangeListeners();
        resultViewPager.addOnPageChangeListener(new DiagnosisPageChangeListener(SkinCameraActivity.this));

        // The sheet opens fully and cannot be dragged away, so it can only be closed through its
        // buttons.
        SkinCameraActivity.this.runOnUiThread(() -> {
            errorSheetBehavior.setDraggable(false);
            errorSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Retry: turns the torch back on, unlocks the screen, and marks only the parts in the last
        // result as needing a new shot. It then collapses the sheet.
        errorConfirmButton.setOnClickListener(v -> {
            turnOnTorch();
            mixpanelScreen("Click_SkinTryAgain");
            isBusy = false;

            SkinCameraActivity.this.runOnUiThread(() -> {
                String language = Locale.getDefault().getLanguage();
                pickCompleteView.setVisibility(View.GONE);
                // Parts missing from the result keep their shots, so only the parts the server
                // reported have to be shot again.
                if (hasEarResult) {
                    earTaken = false;
                }
                if (hasBellyResult) {
                    bellyTaken = false;
                }
                if (hasFootResult) {
                    footTaken = false;
                }
                if (hasEtcResult) {
                    etcTaken = false;
                }

                // Parts still to shoot get their "off" icons, and the ear gets its default "on"
                // icon. The first part still to shoot is then marked.
                if (!etcTaken) {
                    if(isBlueTheme) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                        } else {
                            skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                        }
                    }
                }

                if (!bellyTaken) {
                    if(isBlueTheme) {
                        skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu2.setImageResource(R.drawable.common_check_skin_2_off);
                        } else {
                            skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                        }
                    }
                }

                if (!footTaken) {
                    if(isBlueTheme) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                        } else {
                            skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                        }
                    }
                }

                if (!earTaken) {
                    if(isBlueTheme) {
                        skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                        } else {
                            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                        }
                    }
                }

                skinMenu1Now.setVisibility(View.INVISIBLE);
                skinMenu2Now.setVisibility(View.INVISIBLE);
                skinMenu3Now.setVisibility(View.INVISIBLE);
                skinMenu4Now.setVisibility(View.INVISIBLE);

                if (skinMenu1Parent.getVisibility() == View.VISIBLE && !earTaken && hasEarSelected()) {
                    skinMenu1Now.setVisibility(View.VISIBLE);
                    if (isBlueTheme) {
                        skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                        setGuideText(getResources().getString(R.string.focus_skin1_blue));
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                        } else {
                            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                        }
                        setGuideText(getResources().getString(R.string.focus_skin1));
                    }
                } else if (skinMenu2Parent.getVisibility() == View.VISIBLE && !bellyTaken && hasBellySelected()) {
                    skinMenu2Now.setVisibility(View.VISIBLE);
                    if (isBlueTheme) {
                        skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                        setGuideText(getResources().getString(R.string.focus_skin2_blue));
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu2.setImageResource(R.drawable.common_check_skin_2_on);
                        } else {
                            skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                        }
                        setGuideText(getResources().getString(R.string.focus_skin2));
                    }
                } else if (skinMenu3Parent.getVisibility() == View.VISIBLE && !footTaken && hasFootSelected()) {
                    skinMenu3Now.setVisibility(View.VISIBLE);
                    if (isBlueTheme) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                        setGuideText(getResources().getString(R.string.focus_skin3_blue));
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu3.setImageResource(R.drawable.common_check_skin_3_on);
                        } else {
                            skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                        }
                        setGuideText(getResources().getString(R.string.focus_skin3));
                    }
                } else if (skinMenu4Parent.getVisibility() == View.VISIBLE && !etcTaken && hasEtcSelected()) {
                    skinMenu4Now.setVisibility(View.VISIBLE);
                    if (isBlueTheme) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                        setGuideText(getResources().getString(R.string.focus_skin4_blue));
                    } else {
                        if (language.equals("ko") || language.equals("KO")) {
                            skinMenu4.setImageResource(R.drawable.common_check_skin_4_on);
                        } else {
                            skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                        }
                        setGuideText(getResources().getString(R.string.focus_skin4));
                    }
                }

                // The send button is enabled again but stays hidden until every wanted part is
                // shot again.
                sendButton.setEnabled(true);
                sendButton.setVisibility(View.GONE);
                pickCardView.setVisibility(View.VISIBLE);
                pickCompleteView.setVisibility(View.GONE);
            });

            if (hasCameraPermission()) {
                focusMentView.setVisibility(View.VISIBLE);
            }
            focusView.setVisibility(View.VISIBLE);

            // The sheet is collapsed through the handler, after the UI updates queued above.
            handler.post(() ->
                    errorSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
        });
    }

    // Binds the picker's views, paints each tile from the committed choice, and installs the tile,
    // flash, start, close and "choose again" handlers. It runs each time the picker is prepared.
    public final void updateSelectSkinViews() {
        popSkinSelectView.setOnClickListener((view) -> {
            /**
             * 클릭 방지
             */
        });

        selectSkin1 = findViewById(R.id.select_skin1);
        selectSkin2 = findViewById(R.id.select_skin2);
        selectSkin3 = findViewById(R.id.select_skin3);
        selectSkin4 = findViewById(R.id.select_skin4);
        selectSkin1Check = findViewById(R.id.select_skin1_check);
        selectSkin2Check = findViewById(R.id.select_skin2_check);
        selectSkin3Check = findViewById(R.id.select_skin3_check);
        selectSkin4Check = findViewById(R.id.select_skin4_check);
        popSkinSelectYes = findViewById(R.id.pop_skin_select_yes);
        popSkinSelectNo = findViewById(R.id.pop_skin_select_no);
        selectSkinImg1 = findViewById(R.id.select_skin_img_1);
        selectSkinImg2 = findViewById(R.id.select_skin_img_2);
        selectSkinImg3 = findViewById(R.id.select_skin_img_3);
        selectSkinImg4 = findViewById(R.id.select_skin_img_4);

        // A selected tile gets the darker background and a checked mark, blue under the blue
        // theme. An unselected tile gets the light background and an empty mark.
        if (hasEarSelected()) {
            selectSkin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isBlueTheme) {
                selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (hasBellySelected()) {
            selectSkin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isBlueTheme) {
                selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (hasFootSelected()) {
            selectSkin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if(isBlueTheme) {
                selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (hasEtcSelected()) {
            selectSkin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isBlueTheme) {
                selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }

        // Sets the working flags from the committed choice before the tiles start toggling them.
        earSelected = hasEarSelected();
        bellySelected = hasBellySelected();
        footSelected = hasFootSelected();
        etcSelected = hasEtcSelected();

        refreshSkinState();

        // Each tile toggles its own flag. In continuous mode, selecting a tile clears the other
        // three, so at most one part is chosen. Deselecting works the same way in both modes.
        selectSkin1.setOnClickListener((view) -> {
            if (earSelected) {
                selectSkin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                earSelected = false;
            } else {
                selectSkin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if (isBlueTheme) {
                    selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
                    selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
                earSelected = true;
                if (isContinuousShooting) {
                    bellySelected = false;
                    footSelected = false;
                    etcSelected = false;
                    selectSkin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                }
            }
            mixpanelScreen("Click_SelectEar");
            // Updates the menu slots and the start button's look right away from the working
            // flags.
            updateSkinVisibility();
        });

        selectSkin2.setOnClickListener((view) -> {
            if (bellySelected) {
                selectSkin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                bellySelected = false;
            } else {
                selectSkin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if (isBlueTheme) {
                    selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
                    selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
                bellySelected = true;
                if (isContinuousShooting) {
                    earSelected = false;
                    footSelected = false;
                    etcSelected = false;
                    selectSkin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                }
            }
            mixpanelScreen("Click_SelectBody");
            updateSkinVisibility();
        });

        selectSkin3.setOnClickListener((view) -> {
            if (footSelected) {
                footSelected = false;
                selectSkin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            } else {
                footSelected = true;
                selectSkin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if (isBlueTheme) {
                    selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
                    selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
                if (isContinuousShooting) {
                    earSelected = false;
                    bellySelected = false;
                    etcSelected = false;
                    selectSkin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                }
            }
            mixpanelScreen("Click_SelectPaw");
            updateSkinVisibility();
        });

        selectSkin4.setOnClickListener((view) -> {
            if (etcSelected) {
                etcSelected = false;
                selectSkin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            } else {
                etcSelected = true;
                selectSkin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
                if (isBlueTheme) {
                    selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
                } else {
                    selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
                }
                if (isContinuousShooting) {
                    earSelected = false;
                    footSelected = false;
                    bellySelected = false;
                    selectSkin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
                    selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                    selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
                }
            }
            mixpanelScreen("Click_SelectOtherSkin");
            updateSkinVisibility();
        });

        // The flash toggle in the picker behaves exactly like the main flash button.
        flashToggleImage.setOnClickListener((view) -> {
            flashButton.performClick();
        });

        popSkinSelectYes.setOnClickListener(this::onStartClick);
        popSkinSelectNo.setOnClickListener(this::onCloseClick);
        // Reopening the picker needs camera permission and no busy state. The tiles are first
        // reset to the committed choice.
        skinMenuRefresh.setOnClickListener((view) -> {
            if (!hasCameraPermission()) {
                return;
            }

            if (isBusy) {
                return;
            }

            mixpanelScreen("Click_SkinSelectOption");
            updateSkinMenus();
            popSkinSelectView.setVisibility(View.VISIBLE);
        });
    }

    // Paints the picker tiles from the committed choice, then lets updateSkinVisibility sync the
    // slots and the start button with the working flags.
    public final void updateSkinMenus() {
        if (hasEarSelected()) {
            selectSkin1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isBlueTheme) {
                selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin1Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (hasBellySelected()) {
            selectSkin2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isBlueTheme) {
                selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin2Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (hasFootSelected()) {
            selectSkin3.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isBlueTheme) {
                selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin3.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin3Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        if (hasEtcSelected()) {
            selectSkin4.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
            if (isBlueTheme) {
                selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
        } else {
            selectSkin4.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
            selectSkin4Check.setBackgroundResource(R.drawable.v4_common_check_check_off);
        }
        updateSkinVisibility();
    }

    // Shows a menu slot for each part in the working selection. The start button looks active when
    // at least one part is chosen and grey otherwise.
    public final void updateSkinVisibility() {
        if (earSelected) {
            skinMenu1Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu1Parent.setVisibility(View.GONE);
        }
        if (bellySelected) {
            skinMenu2Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu2Parent.setVisibility(View.GONE);
        }
        if (footSelected) {
            skinMenu3Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu3Parent.setVisibility(View.GONE);
        }
        if (etcSelected) {
            skinMenu4Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu4Parent.setVisibility(View.GONE);
        }

        if (earSelected || bellySelected || footSelected || etcSelected) {
            if (isBlueTheme) {
                popSkinSelectYes.setBackgroundResource(R.drawable.round_radius_10_1495f3);
            } else {
                popSkinSelectYes.setBackgroundResource(R.drawable.round_radius_10_fee34c);
            }

            if(isBlueTheme) {
                popSkinSelectYes.setTextColor(Color.parseColor("#ffffff"));
            } else {
                popSkinSelectYes.setTextColor(Color.parseColor("#111111"));
            }
        } else {
            popSkinSelectYes.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
            popSkinSelectYes.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    // Does what updateSkinVisibility does, then marks the first part still to shoot and recomputes
    // the done flags. When every wanted part is shot it switches to the complete view with the
    // send button.
    public final void refreshSkinState() {
        String language = Locale.getDefault().getLanguage();
        if (earSelected) {
            skinMenu1Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu1Parent.setVisibility(View.GONE);
        }
        if (bellySelected) {
            skinMenu2Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu2Parent.setVisibility(View.GONE);
        }
        if (footSelected) {
            skinMenu3Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu3Parent.setVisibility(View.GONE);
        }
        if (etcSelected) {
            skinMenu4Parent.setVisibility(View.VISIBLE);
        } else {
            skinMenu4Parent.setVisibility(View.GONE);
        }

        if (earSelected || bellySelected || footSelected || etcSelected) {
            if (isBlueTheme) {
                popSkinSelectYes.setBackgroundResource(R.drawable.round_radius_10_1495f3);
            } else {
                popSkinSelectYes.setBackgroundResource(R.drawable.round_radius_10_fee34c);
            }
            if(isBlueTheme) {
                popSkinSelectYes.setTextColor(Color.parseColor("#ffffff"));
            } else {
                popSkinSelectYes.setTextColor(Color.parseColor("#111111"));
            }
        } else {
            popSkinSelectYes.setTextColor(Color.parseColor("#ffffff"));
            popSkinSelectYes.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
        }

        skinMenu1Now.setVisibility(View.INVISIBLE);
        skinMenu2Now.setVisibility(View.INVISIBLE);
        skinMenu3Now.setVisibility(View.INVISIBLE);
        skinMenu4Now.setVisibility(View.INVISIBLE);

        // Markers are cleared, and then only the first visible, unshot, selected part in the order
        // ear, belly, foot, other is marked and gets its framing hint.
        if (skinMenu1Parent.getVisibility() == View.VISIBLE && !earTaken && hasEarSelected()) {
            if (isBlueTheme) {
                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                setGuideText(getResources().getString(R.string.focus_skin1_blue));
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                } else {
                    skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                }
                setGuideText(getResources().getString(R.string.focus_skin1));
            }
            skinMenu1Now.setVisibility(View.VISIBLE);

            if (!bellyTaken) {
                if(isBlueTheme) {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu2.setImageResource(R.drawable.common_check_skin_2_off);
                    } else {
                        skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                    }
                }
            }

            if (!footTaken) {
                if(isBlueTheme) {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }

            if (!etcTaken) {
                if (isBlueTheme) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skinMenu2Parent.getVisibility() == View.VISIBLE && !bellyTaken && hasBellySelected()) {
            if (isBlueTheme) {
                skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_on);
                } else {
                    skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                }
            }

            skinMenu2Now.setVisibility(View.VISIBLE);
            if (isBlueTheme) {
                setGuideText(getResources().getString(R.string.focus_skin2_blue));
                if (!footTaken) {
                    if(isBlueTheme) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                    }
                }
                if (!etcTaken) {
                    if(isBlueTheme) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                    }
                }
            } else {
                setGuideText(getResources().getString(R.string.focus_skin2));
                if (!footTaken) {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
                if (!etcTaken) {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }

            if (!footTaken) {
                if(isBlueTheme) {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                    } else {
                        skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                    }
                }
            }

            if (!etcTaken) {
                if(isBlueTheme) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skinMenu3Parent.getVisibility() == View.VISIBLE && !footTaken && hasFootSelected()) {
            if (isBlueTheme) {
                skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                setGuideText(getResources().getString(R.string.focus_skin3_blue));
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_on);
                } else {
                    skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                }
                setGuideText(getResources().getString(R.string.focus_skin3));
            }
            skinMenu3Now.setVisibility(View.VISIBLE);

            if (!etcTaken) {
                if(isBlueTheme) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                } else {
                    if (language.equals("ko") || language.equals("KO")) {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                    } else {
                        skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                    }
                }
            }
        } else if (skinMenu4Parent.getVisibility() == View.VISIBLE && !etcTaken && hasEtcSelected()) {
            if (isBlueTheme) {
                skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                setGuideText(getResources().getString(R.string.focus_skin4_blue));
            } else {
                if (language.equals("ko") || language.equals("KO")) {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_on);
                } else {
                    skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                }
                setGuideText(getResources().getString(R.string.focus_skin4));
            }
            skinMenu4Now.setVisibility(View.VISIBLE);
        }

        // A part that is not selected counts as done. Done parts that are selected must already be
        // shot.
        if (!hasEarSelected()) {
            earDone = true;
        } else {
            earDone = earTaken;
        }

        if (!hasBellySelected()) {
            bellyDone = true;
        } else {
            bellyDone = bellyTaken;
        }

        if (!hasFootSelected()) {
            footDone = true;
        } else {
            footDone = footTaken;
        }

        if (!hasEtcSelected()) {
            etcDone = true;
        } else {
            etcDone = etcTaken;
        }

        // With everything done, the torch goes off, the framing hint and box hide, and only the
        // complete view and send button remain.
        if (earDone && bellyDone && footDone && etcDone) {
            pickCardView.setVisibility(View.GONE);
            skinMenu1Now.setVisibility(View.INVISIBLE);
            skinMenu2Now.setVisibility(View.INVISIBLE);
            skinMenu3Now.setVisibility(View.INVISIBLE);
            skinMenu4Now.setVisibility(View.INVISIBLE);
            pickCompleteView.setVisibility(View.VISIBLE);
            turnOffTorch();

            focusMentView.setText("");
            focusMentView.setVisibility(View.GONE);
            focusView.setVisibility(View.GONE);
            pickCardView.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            pickCompleteView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            pickCardView.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.VISIBLE);
            if (hasCameraPermission()) {
                focusMentView.setVisibility(View.VISIBLE);
            }
        }

        // Without camera permission the hint is hidden and emptied, whichever branch ran above.
        if (!hasCameraPermission()) {
            focusMentView.setText("");
            focusMentView.setVisibility(View.GONE);
        }
    }

    // Every return re-enables the guide button and the shot menus. isBusy clears a second later,
    // and the request code then decides what follows.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        guideButton.setEnabled(true);
        skinMenu1.setEnabled(true);
        skinMenu2.setEnabled(true);
        skinMenu3.setEnabled(true);
        skinMenu4.setEnabled(true);
        handler.postDelayed(() -> isBusy = false, 1000);

        // Request 4011 ends the screen, handing back resultPath in continuous mode when it exists.
        if (requestCode == 4011) {
            if (isContinuousShooting && resultPath != null) {
                Intent intent = getIntent();
                intent.putExtra("result", resultPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else if (requestCode == 5005) {
            // Request 5005 is the pinch editor. Its isfile array has one entry per part in the
            // order ear, belly, foot, other, and a false entry means that shot was discarded.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The screen is updated 10 ms later through the handler, so the UI changes run
                // after the activity has resumed.
                handler.postDelayed(() -> {
                    pickCardView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                    cameraAllowView.setVisibility(View.GONE);
                    pickCompleteView.setVisibility(View.GONE);
                    focusView.setVisibility(View.VISIBLE);

                    boolean[] isfileArray = data.getBooleanArrayExtra("isfile");
                    // A true entry keeps the existing taken flag. Only false entries clear one.
                    if (!isfileArray[0]) {
                        earTaken = false;
                    }

                    if (!isfileArray[1]) {
                        bellyTaken = false;
                    }

                    if (!isfileArray[2]) {
                        footTaken = false;
                    }

                    if (!isfileArray[3]) {
                        etcTaken = false;
                    }

                    String language = Locale.getDefault().getLanguage();
                    if (!etcTaken) {
                        if(isBlueTheme) {
                            skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_blue);
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu4.setImageResource(R.drawable.common_check_skin_4_off);
                            } else {
                                skinMenu4.setImageResource(R.drawable.common_check_skin_4_off_en);
                            }
                        }
                    }

                    if (!bellyTaken) {
                        if(isBlueTheme) {
                            skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_blue);
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu2.setImageResource(R.drawable.common_check_skin_2_off);
                            } else {
                                skinMenu2.setImageResource(R.drawable.common_check_skin_2_off_en);
                            }
                        }
                    }

                    if (!footTaken) {
                        if(isBlueTheme) {
                            skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_blue);
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu3.setImageResource(R.drawable.common_check_skin_3_off);
                            } else {
                                skinMenu3.setImageResource(R.drawable.common_check_skin_3_off_en);
                            }
                        }
                    }

                    if (!earTaken) {
                        if(isBlueTheme) {
                            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                            } else {
                                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                            }
                        }
                    }

                    focusMentView.setVisibility(View.VISIBLE);
                    skinMenu1Now.setVisibility(View.INVISIBLE);
                    skinMenu2Now.setVisibility(View.INVISIBLE);
                    skinMenu3Now.setVisibility(View.INVISIBLE);
                    skinMenu4Now.setVisibility(View.INVISIBLE);
                    // The first selected part that is not shot, in the order ear, belly, foot,
                    // other, is marked as next and gets its framing hint.
                    if (!earTaken && hasEarSelected()) {
                        skinMenu1Now.setVisibility(View.VISIBLE);
                        if (isBlueTheme) {
                            skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                            setGuideText(getResources().getString(R.string.focus_skin1_blue));
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on);
                            } else {
                                skinMenu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                            }
                            setGuideText(getResources().getString(R.string.focus_skin1));
                        }
                    } else if (!bellyTaken && hasBellySelected()) {
                        skinMenu2Now.setVisibility(View.VISIBLE);
                        if(isBlueTheme) {
                            skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                            setGuideText(getResources().getString(R.string.focus_skin2_blue));
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu2.setImageResource(R.drawable.common_check_skin_2_on);
                            } else {
                                skinMenu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                            }
                            setGuideText(getResources().getString(R.string.focus_skin2));
                        }
                    } else if (!footTaken && hasFootSelected()) {
                        skinMenu3Now.setVisibility(View.VISIBLE);
                        if(isBlueTheme) {
                            skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                            setGuideText(getResources().getString(R.string.focus_skin3_blue));
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu3.setImageResource(R.drawable.common_check_skin_3_on);
                            } else {
                                skinMenu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                            }
                            setGuideText(getResources().getString(R.string.focus_skin3));
                        }
                    } else if (!etcTaken && hasEtcSelected()) {
                        skinMenu4Now.setVisibility(View.VISIBLE);
                        if (isBlueTheme) {
                            skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                            setGuideText(getResources().getString(R.string.focus_skin4_blue));
                        } else {
                            if (language.equals("ko") || language.equals("KO")) {
                                skinMenu4.setImageResource(R.drawable.common_check_skin_4_on);
                            } else {
                                skinMenu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                            }
                            setGuideText(getResources().getString(R.string.focus_skin4));
                        }
                    } else {
                        // When every selected part is still shot, no part is marked and the lambda
                        // ends here, before the framing box is shown again.
                        return;
                    }
                    focusView.setVisibility(View.VISIBLE);
                }, 10);
            }
        } else if (requestCode == 1024) {
            // Request 1024 restarts the shooting for all selected parts.
            resetSkinSelection();
        }
    }


    // Turns the torch on only when flash mode is set and the camera permission is granted. The
    // icons are updated even if no camera is bound yet.
    public final void turnOnTorch() {
        if (!isFlashMode || !hasCameraPermission()) {
            return;
        }
        if (camera != null) {
            camera.getCameraControl().enableTorch(true);
        }

        if (flashImage != null) {
            flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_on);
        }

        if (flashToggleImage != null) {
            flashToggleImage.setBackgroundResource(R.drawable.v4_btn_toggle_on);
        }
    }

    // Runs on the UI thread and switches the torch off only when it is reported as on, updating
    // both flash icons.
    public final void turnOffTorch() {
        runOnUiThread(() -> {
            if (camera != null && CameraFlashHelper.getTorchState(camera) != null && ((Integer) CameraFlashHelper.getTorchState(camera)).intValue() != 0) {
                camera.getCameraControl().enableTorch(false);
                flashImage.setBackgroundResource(R.drawable.common_2_icon_flash_off);
                flashToggleImage.setBackgroundResource(R.drawable.v4_btn_toggle_off);
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while the picker is open, so the picker can only be left through its
        // buttons.
        if (popSkinSelectView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Same rule as the close button: leave directly when nothing selected has been shot,
        // otherwise confirm through closeListener first.
        int allTaken = 0;
        if (earTaken && hasEarSelected()) {
            allTaken++;
        }

        if (bellyTaken && hasBellySelected()) {
            allTaken++;
        }

        if (footTaken && hasFootSelected()) {
            allTaken++;
        }

        if (etcTaken && hasEtcSelected()) {
            allTaken++;
        }

        if (allTaken == 0) {
            mixpanelScreen("Click_CloseBtnOnCheck");
            if (isContinuousShooting && resultPath != null) {
                Intent intent = getIntent();
                intent.putExtra("result", resultPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else {
            DialogHelper.show(SkinCameraActivity.this,
                    getString(R.string.camera_process_title_ment),
                    getString(R.string.camera_process_ment),
                    getString(R.string.camera_exit),
                    getString(R.string.common_cancel),
                    closeListener);
        }
    }

    // Hint strings are read as HTML. API 24 and up use legacy mode and a spannable buffer.
    public final void setGuideText(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            focusMentView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            focusMentView.setText(Html.fromHtml(text));
        }
    }

    public final void startCamera() {
        if (!hasCameraPermission() && camera != null) {
            return;
        }

        // The provider comes back asynchronously, and the listener runs on the main thread.
        // unbindAll drops the previous use cases, so a lens switch replaces the old binding
        // instead of adding to it.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                cameraProvider.unbindAll();
                bindCamera(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                // ignored
            }
        }, ContextCompat.getMainExecutor(this));
    }

    // Logs the guide step number shown, but only when analytics is enabled.
    public final void sendGuideEvent(int index) {
        if (isAnalysisEnabled) {
            Map<String, String> params = new HashMap<>();
            params.put("step", String.valueOf(index));
            mixpanelEvent("View_SkinCheckFirstGuide", params);
        }
    }
}
