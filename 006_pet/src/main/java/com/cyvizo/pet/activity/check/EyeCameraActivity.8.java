package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.CountingRequestBody;
import com.cyvizo.pet.util.TTConf;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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

public class EyeCameraActivity extends BaseCheckMainActivity {
    public boolean PickModeImage_Left =false;
    public boolean PickModeImage_Right =false;
    ImageView eye_r_now;
    ImageView right_eye;
    ImageView eye_l_now;
    ImageView left_eye;
    RelativeLayout pick_completeview;
    MaterialCardView pickcardview;
    MaterialCardView pausecardview;
    MaterialCardView send_btn;
    LinearLayout camera_allow_view;
    boolean isFileSendProgress = false;
    RelativeLayout loadingparentview;
    TextView loading_title_ment;
    TextView loading_ment;
    TextView loading_percent;
    CircularProgressIndicator loading_progressbar;
    boolean isSelcetEye1 = false;
    boolean isSelcetEye2 = false;
    LottieAnimationView check_loading;
    LottieAnimationView check_loading_cat;
    String petType;
    TextView auto_guideview;
    RelativeLayout search_parentview;
    String petId;
    String userId;
    private TTConf ttConf;

    private CountDownTimer countDownLoadingFinalTimer;

    /**
     * Only the first dialog button (index 0) acts; it re-runs the refresh button's click handler.
     * Other buttons only close the dialog.
     */
    public final AlertDialogHelper.CallBack callbackOk = btnIndex -> {
        if (0 == btnIndex) {
            refresh_btn.performClick();
        }

    };

    boolean isCamFinish = false;
    boolean isCamFinalFinish = false;
    int titme;

    boolean isShot = false;

    boolean isStopClick = false;
    private CountDownTimer countDownLoadingTimer;


    /**
     * Continues the bar after the upload from 5000 (50%), ticking every 50 ms for up to 30 s. It
     * adds 200 per tick up to 7000, then 100 per tick up to 8000, then pins at 9000 (90%) until
     * the response arrives. titme is only changed inside the UI-thread runnable.
     */
    public void countDownLoadingTimer() {
        titme = 5000;
        countDownLoadingTimer = new CountDownTimer(30000,50) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(() -> {
                    if (titme < 7000) {
                        titme = titme + 200;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth3));
                    } else if(titme < 8000) {
                        titme = titme + 100;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth3));
                    } else {
                        titme = 9000;
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                    }
                });
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onFinish() {

            }
        };
    }

    /**
     * Final climb from 9000 over 1000 ms at 100 ms ticks, adding 100 per tick. The display is
     * clamped to 10000 (100%), and onFinish always shows 100% and resets titme to 0.
     */
    public void countDownLoadingFinalTimer() {
        titme = 9000;
        countDownLoadingFinalTimer = new CountDownTimer(1000,100) {
            public void onTick(long millisUntilFinished) {
                titme = titme + 100;
                runOnUiThread(() -> {
                    if (titme < 10000) {
                        loading_progressbar.setProgress(titme);
                        loading_percent.setText(String.valueOf(titme / 100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                    } else {
                        loading_progressbar.setProgress(10000);
                        loading_percent.setText(String.valueOf(100));
                        loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                    }
                });
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onFinish() {
                runOnUiThread(() -> {
                    titme = 0;
                    loading_progressbar.setProgress(10000);
                    loading_percent.setText(String.valueOf(100));
                    loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth4));
                });
            }
        };
    }

    /**
     * Resets picking to the right-eye-first state: neither eye is picked, the send button is
     * hidden and the right eye marker is shown.
     */
    public void validation(){
        next =false;
        PickModeImage_Right =false;
        PickModeImage_Left =false;
        pickcardview.setVisibility(View.VISIBLE);
        send_btn.setVisibility(View.GONE);
        eye_r_now.setVisibility(View.VISIBLE);
        eye_l_now.setVisibility(View.INVISIBLE);
        right_eye.setImageResource(R.drawable.cat_eye_01);
        left_eye.setImageResource(R.drawable.cat_eyedefault_02);
        camera_allow_view.setVisibility(View.GONE);
        pick_completeview.setVisibility(View.GONE);
        search_parentview.setVisibility(View.VISIBLE);
        this.initEyeSetting();
        search_parentview.setVisibility(View.VISIBLE);
    }
    boolean isSamsungCustom=false;
    boolean sendStart=false;
    private boolean next = true;
    long preTotalTime = 0;
    boolean oneCheck = false;
    ArrayList<JSONArray> viewpagerData;
    boolean isErrorR;
    boolean isErrorL;
    boolean isErrorEAR;
    boolean isErrorBELLY;
    boolean isErrorFOOT;
    boolean isErrorETC;

    @SuppressLint("SetTextI18n")
    public void send2Server() throws UnsupportedEncodingException {
        long nowTime=System.currentTimeMillis();
        //토큰처리
        if(get_AccessTokenExpirationTime() + 1*1000>= nowTime){
            flash_check();
            sendStart=true;
            isCamFinish=false;
            // The loading animation is only chosen and played in the isSamsungCustom layout.
            if(isSamsungCustom){
                if(petType.equals("DOG")){
                    check_loading.setAnimation("chacpet_loading_dog.json");
                    check_loading.playAnimation();
                }
                else{
                    check_loading_cat.setAnimation("chacpet_loading_cat.json");
                    check_loading_cat.playAnimation();
                }
            }

            loading_title_ment.setText(getResources().getString(R.string.loading_ment_eye_title));
            loading_progressbar.setProgress(0);
            loading_percent.setText("0");
            isFileSendProgress=true;
            mHandler.post(() -> {
                //프로그레스바보여
                loadingparentview.setVisibility(View.VISIBLE);
                pick_completeview.setVisibility(View.GONE);
                search_parentview.setVisibility(View.GONE);
                loading_ment.setText(getResources().getString(R.string.loading_ment_eye_depth1));
                loading_progressbar.setProgress(0);
                loading_percent.setText(String.valueOf(0));
                pickcardview.setVisibility(View.GONE);
                pausecardview.setVisibility(View.GONE);
            });

            oneCheck =true;
            CountingRequestBody.Listener progressListener = (bytesRead, contentLength) -> {
                // A negative contentLength (unknown length) also lands here on the first callback,
                // because bytesRead is never below it.
                if (bytesRead >= contentLength) {
                    // upload finished: switch to the timer-driven progress
                    runOnUiThread(() -> {
                        countDownLoadingTimer();
                        countDownLoadingTimer.start();
                    });
                } else {
                    // Skips the division when the length is zero or unknown.
                    if (contentLength > 0) {
                        // Upload progress fills only the first half of the bar, which runs on a 0
                        // to 10000 scale: 300 of 1000 bytes gives progress 30, so the bar is set
                        // to 1500 and the label shows 15. Math.ceil rounds partial percents up.
                        int progress=(int) Math.ceil(bytesRead * 100.0 / contentLength);
                        if(progress<=100){
                            runOnUiThread(() -> {
                                loading_progressbar.setProgress(progress*100/2);
                                loading_percent.setText(String.valueOf(progress/2));
                            });
                        }
                    }
                }
            };
            Locale.getDefault().getLanguage();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MediaType MEDIA_TYPE = MediaType.parse("image/png");
            builder.addFormDataPart("petId",petId);
            builder.addFormDataPart("vendorId",ttConf.getClientId());
            if(userId!=null){
                builder.addFormDataPart("userId",userId);
            }
            builder.addFormDataPart("fileType", "IMAGE");

            // The left eye file is sent only when both PickModeImage_Left and isSelcetEye2 are
            // set, and the right eye likewise with isSelcetEye1. Both use the part name "files".
            // If neither pair holds, only the form fields are posted.
            if(PickModeImage_Left&&isSelcetEye2){
                File file_eyel = new File(getFilesDir(), "eyel.png");
                builder.addFormDataPart("files", "eyel.png", RequestBody.create(file_eyel, MEDIA_TYPE));
            }
            if(PickModeImage_Right&&isSelcetEye1){
                File file_eyer = new File(getFilesDir(), "eyer.png");
                builder.addFormDataPart("files", "eyer.png", RequestBody.create(file_eyer, MEDIA_TYPE));
            }

            RequestBody requestBody = builder.build();
            final OkHttpClient client = new OkHttpClient.Builder()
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
                    .connectTimeout(2, TimeUnit.MINUTES).readTimeout(1,TimeUnit.MINUTES).writeTimeout(1,TimeUnit.MINUTES)
                    .build();
            String url;
            // Any petType other than "DOG" goes to the cat endpoint. A null petType throws here.
            if(petType.equals("DOG")) {
                url=ttConf.getService_host()+"/sdk/v1/diagnosis/dog-eye";
            }else{
                url=ttConf.getService_host()+"/sdk/v1/diagnosis/cat-eye";
            }
            preTotalTime = System.currentTimeMillis();
            Log.v("mbsmin", "value = " + Locale.getDefault().toLanguageTag());
            final Request request = new Request.Builder()
                    .addHeader("Content-Type", "multipart/form-data")
                    .addHeader("TT-OS", "ANDROID")
                    .addHeader("Authorization","sdk"+get_AccessToken())
                    .addHeader("TT-Region",ttConf.getService_region())
                    .addHeader("TT-Locale",Locale.getDefault().toLanguageTag())
                    .url(url)
                    .post(requestBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // The activity is finished at once. The posted toast and view reset still run
                    // on the handler afterwards.
                    finish();
                    mHandler.post(() -> {
                        Toast.makeText(EyeCameraActivity.this, getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
                        loadingparentview.setVisibility(View.GONE);
                        pick_completeview.setVisibility(View.VISIBLE);
                        auto_guideview.setVisibility(View.GONE);
                        search_parentview.setVisibility(View.GONE);
                        send_btn.setEnabled(true);
                    });
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException {
                    isShot=true;
                    // string() reads the whole body on the OkHttp background thread and can only
                    // be called once. A response without a body throws here, before any UI update.
                    String result = Objects.requireNonNull(response.body()).string();
                    isFileSendProgress=false;
                    isCamFinish=true;
                    isCamFinalFinish =false;
                    // Both timers are cancelled before the final one starts, so a running 90% hold
                    // cannot overwrite the final climb.
                    runOnUiThread(() -> {
                        if(countDownLoadingTimer != null){
                            countDownLoadingTimer.cancel();
                        }
                        if(countDownLoadingFinalTimer != null){
                            countDownLoadingFinalTimer.cancel();
                        }
                        countDownLoadingFinalTimer();
                        countDownLoadingFinalTimer.start();



                        // Only a body containing "status" is parsed. Anything else re-enables
                        // sending and shows the generic diagnosis error.
                        if (result !=null&&result.contains("status")) {
                            // 서버결과 잘 넘어옴
                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                String status= jsonObject.getString("status");
                                if(status.equals("OK")){
                                    // 진단 성공

                                    mHandler.postDelayed(() -> {
                                        Intent intent = getIntent();
                                        intent.putExtra("result", result);
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    },1100);
                                }else if(status.equals("RETRY")){
                                    // 재진단요청
                                    ErrorPop(result,0);
                                    loadingparentview.setVisibility(View.GONE);
                                }else{

                                    runOnUiThread(() -> AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk));
                                    send_btn.setEnabled(true);
                                    loadingparentview.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else{
                            send_btn.setEnabled(true);
                            loadingparentview.setVisibility(View.GONE);
                            runOnUiThread(() -> AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.diag_error2), 0, callbackOk));

                        }

                    });


                }

            });

        }else{
            sdkRefreshToken();
        }
    }
    ImageView[] image_f_row_loading;
    ImageView[] image_s_row_loading;
    ImageView[] depth1_on;
    ImageView[] depth1_off;
    String failList="";

}
