package com.cyvizo.pet.activity.check;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.cyvizo.pet.network.DownloadFileEyeTask;
import com.cyvizo.pet.network.OkHttpHelper;
import com.cyvizo.pet.util.TTConf;
import com.cyvizo.pet.vet.DownloadCompleteListener;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EyeCameraActivity extends BaseCheckMainActivity {

    public boolean PickModeImage_Left = false;
    public boolean PickModeImage_Right = false;
    boolean isSamsungCustom = false;
    ImageView bubble_edit;

    RelativeLayout pick_completeview;
    MaterialCardView pickcardview, pausecardview;

    PercentView lenz_progressBar_auto;

    RelativeLayout loadingparentview;
    TextView loading_title_ment, loading_ment, loading_percent;
    CircularProgressIndicator loading_progressbar;
    RelativeLayout pop_eye_selectview;
    boolean isSelcetEye1 = false;
    boolean isSelcetEye2 = false;
    LottieAnimationView check_loading, check_loading_cat;
    String petType;

    TextView auto_guideview;
    View circle_out, circle_in;
    View alphaview;
    RelativeLayout ppp, ppp_child;

    private OkHttpHelper httpHelper;
    private TTConf ttConf;
    private ExecutorService executorService;
    private DownloadCompleteListener downloadCompleteListener;

    boolean detectModelSetting = false;

    private int timerInit = 0;
    boolean isAutoTimerEnable = false;

    boolean isStopClick = false;

    /**
     * Returns true while loading is shown. Otherwise, if an auto-capture timer is running,
     * stops it, resets the capture UI and returns true; returns false in all other cases.
     */
    public Boolean isAuto() {
        if (loadingparentview.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (pick_completeview.getVisibility() == View.VISIBLE) {
            return false;
        }
        boolean validation = false;
        // A non-zero timerInit marks a running auto-capture timer. Clearing both fields here stops
        // it before the UI reset is queued.
        if (timerInit != 0) {
            validation = true;
            timerInit = 0;
            isAutoTimerEnable = false;
            runOnUiThread(() -> {
                lenz_progressBar_auto.setPercentage(0f);
                pausecardview.setVisibility(View.GONE);
                pickcardview.setVisibility(View.VISIBLE);
                MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                alphaview.setVisibility(View.INVISIBLE);
                // Checked again inside the runnable because the complete view may have become
                // visible after the task was queued.
                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    guideEyeTxt();
                }
            });
        }
        return validation;
    }

    /**
     * Thresholds stay 0.0 until getConf parses the configuration for the current petType.
     */
    double BBOX_SIZE_MIN = 0.0;
    double BBOX_SIZE_MAX = 0.0;
    double CLASSIFICATION_HUMAN = 0.0;
    double CLASSIFICATION_DOG = 0.0;
    double CLASSIFICATION_ETC = 0.0;
    double CLASSIFICATION_CAT = 0.0;
    double CROP_BLUR_BLUR = 0.0;
    double CROP_BLUR_CLOSE_EYE = 0.0;
    double CROP_BLUR_DARK = 0.0;
    double CROP_BLUR_FUR = 0.0;
    double CROP_BLUR_RED = 0.0;
    double CROP_BLUR_OK = 0.0;
    double DETECT_EYEL = 0.0;
    double DETECT_EYER = 0.0;
    ArrayList<String> dlFile;
    ArrayList<String> dlFileName;
    /**
     * Starts at 1 and is only ever incremented here, so a second download run continues from the
     * previous count.
     */
    int nowProgressCount = 1;

    static {
        // Loaded when the class is first initialised. If the native library is missing,
        // UnsatisfiedLinkError is thrown before any instance exists.
        System.loadLibrary("pet");
    }

    /**
     * Fetches the eye-check configuration for petType, loads its thresholds and deletes obsolete
     * model files. It then either starts the detector or starts downloading models whose version
     * or file is out of date. Both failure callbacks show the same network error dialog.
     */
    public void getConf() {
        String services_url = ttConf.getService_host() + "/sdk/v1/diagnosis/conf?" +
                "petType=" + petType + "&part=EYE&sdkVersion=3";

        httpHelper.fetchGetResponse(services_url, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                Log.v("devtag","onFailure");
                runOnUiThread(() ->
                        AlertDialogHelper.showAlertMsg(
                                EyeCameraActivity.this,
                                EyeCameraActivity.this.getString(R.string.diag_error1),
                                EyeCameraActivity.this.getString(R.string.network_error_tt),
                                0,
                                networkError)
                );
            }

            @Override
            public void onSuccess(String response) {
                // The whole response is handled on the UI thread, including JSON parsing and file
                // deletion.
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("devtag","jsonObject = " + jsonObject);
                        // A missing section or key throws JSONException, which is caught below.
                        // Thresholds assigned before the failing key keep their new values, the
                        // rest keep their earlier ones, and no model download starts.
                        JSONObject eyeObject = jsonObject.getJSONObject("eye");

                        // Any petType other than "DOG" reads the "cat" section, so a null petType
                        // throws here and an unknown value is treated as a cat.
                        if(petType.equals("DOG")){
                            JSONObject dogObject = eyeObject.getJSONObject("dog");
                            BBOX_SIZE_MIN = dogObject.getDouble("BBOX_SIZE_MIN");
                            BBOX_SIZE_MAX = dogObject.getDouble("BBOX_SIZE_MAX");
                            CROP_BLUR_BLUR = dogObject.getDouble("CROP_BLUR_BLUR");
                            CROP_BLUR_CLOSE_EYE = dogObject.getDouble("CROP_BLUR_CLOSE_EYE");
                            CROP_BLUR_FUR = dogObject.getDouble("CROP_BLUR_FUR");
                            CROP_BLUR_RED = dogObject.getDouble("CROP_BLUR_RED");
                            CROP_BLUR_OK = dogObject.getDouble("CROP_BLUR_OK");
                            CLASSIFICATION_DOG = dogObject.getDouble("CLASSIFICATION_DOG");
                            CLASSIFICATION_CAT = dogObject.getDouble("CLASSIFICATION_CAT");
                            CLASSIFICATION_HUMAN = dogObject.getDouble("CLASSIFICATION_HUMAN");
                            CLASSIFICATION_ETC = dogObject.getDouble("CLASSIFICATION_ETC");
                            DETECT_EYEL = dogObject.getDouble("DETECT_EYEL");
                            DETECT_EYER = dogObject.getDouble("DETECT_EYER");
                        }else{
                            JSONObject catObject = eyeObject.getJSONObject("cat");
                            BBOX_SIZE_MIN = catObject.getDouble("BBOX_SIZE_MIN");
                            BBOX_SIZE_MAX = catObject.getDouble("BBOX_SIZE_MAX");
                            CROP_BLUR_BLUR = catObject.getDouble("CROP_BLUR_BLUR");
                            CROP_BLUR_CLOSE_EYE = catObject.getDouble("CROP_BLUR_CLOSE_EYE");
                            CROP_BLUR_FUR = catObject.getDouble("CROP_BLUR_FUR");
                            CROP_BLUR_RED = catObject.getDouble("CROP_BLUR_RED");
                            CROP_BLUR_OK = catObject.getDouble("CROP_BLUR_OK");
                            CLASSIFICATION_DOG = catObject.getDouble("CLASSIFICATION_DOG");
                            CLASSIFICATION_CAT = catObject.getDouble("CLASSIFICATION_CAT");
                            CLASSIFICATION_HUMAN = catObject.getDouble("CLASSIFICATION_HUMAN");
                            CLASSIFICATION_ETC = catObject.getDouble("CLASSIFICATION_ETC");
                            DETECT_EYEL = catObject.getDouble("DETECT_EYEL");
                            DETECT_EYER = catObject.getDouble("DETECT_EYER");
                        }

                        // Model files from earlier naming schemes are removed on every successful
                        // fetch. They are deleted whether or not the server still lists them.
                        File old_model = new File(getFilesDir(), "EnEBC.tflite");
                        File old_model1 = new File(getFilesDir(), "EnEBD.tflite");
                        File old_model2 = new File(getFilesDir(), "EnECL.tflite");
                        File old_model3 = new File(getFilesDir(), "EnEDE.tflite");
                        File old_model4 = new File(getFilesDir(), "v2_dog_crop_blur_eye.tflite");
                        File old_model5 = new File(getFilesDir(), "v2_dog_blur_red_eye.tflite");
                        File old_model6 = new File(getFilesDir(), "v2_cat_blur_red_eye.tflite");
                        File old_model7 = new File(getFilesDir(), "v2_cat_crop_blur_eye.tflite");

                        if(old_model4.exists()) old_model4.delete();
                        if(old_model5.exists()) old_model5.delete();
                        if(old_model6.exists()) old_model6.delete();
                        if(old_model7.exists()) old_model7.delete();
                        if(old_model.exists()) old_model.delete();
                        if(old_model1.exists()) old_model1.delete();
                        if(old_model2.exists()) old_model2.delete();
                        if(old_model3.exists()) old_model3.delete();

                        JSONArray modelsArray = jsonObject.getJSONArray("models");
                        dlFile = new ArrayList<>();
                        dlFileName = new ArrayList<>();

                        for (int i = 0; i < modelsArray.length(); i++) {
                            JSONObject modelObject = modelsArray.getJSONObject(i);
                            String modelName;
                            int modelVersion;
                            String modelPath;
                            modelName = modelObject.getString("name");
                            modelVersion = modelObject.getInt("version");
                            modelPath = modelObject.getString("path2");
                            File currentModel;

                            switch (modelName) {
                                case "v3_dog_crop_blur_eye":
                                    modelName = "v3_dog_crop_blur_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    // A download is queued when the stored version differs from
                                    // the server's or the file is absent. The version is stored
                                    // before the download runs, so the exists() check is what
                                    // forces another attempt if the file never arrives.
                                    if (getModelVersion("v3_dog_crop_blur_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v3_dog_crop_blur_eye", modelVersion);
                                        // dlFile and dlFileName are parallel lists, and index i of
                                        // each must describe the same model.
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                case "v3_cat_crop_blur_eye":
                                    modelName = "v3_cat_crop_blur_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    if (getModelVersion("v3_cat_crop_blur_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v3_cat_crop_blur_eye", modelVersion);
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                case "v2_common_classification_eye":
                                    modelName = "v2_common_classification_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    if (getModelVersion("v2_common_classification_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v2_common_classification_eye", modelVersion);
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                case "v2_common_detect_eye":
                                    modelName = "v2_common_detect_eye.tflite";
                                    currentModel = new File(getFilesDir(), modelName);

                                    if (getModelVersion("v2_common_detect_eye") != modelVersion ||
                                            !currentModel.exists()) {
                                        if (currentModel.exists()) {
                                            currentModel.delete();
                                        }
                                        setModelVersion("v2_common_detect_eye", modelVersion);
                                        dlFile.add(modelPath);
                                        dlFileName.add(modelName);
                                    }
                                    break;

                                // Names not listed above are ignored, so an unknown model is never
                                // downloaded.
                                default:
                                    break;
                            }
                        }
                        // Nothing to download, so the detector can be built from the files already
                        // on disk.
                        if (dlFile.size() == 0) {
                            runInBackground(() -> {
                                // The flag keeps recreateDetector from running more than once per
                                // activity, even if the configuration is fetched again.
                                if(!detectModelSetting){
                                    detectModelSetting = true;
                                    int nowThread = 4;
                                    recreateDetector(nowThread);
                                }
                            });


                            bubble_edit.setVisibility(View.VISIBLE);

                            // The bubble hides itself after 3 seconds. The null check covers the
                            // view being cleared before the delay ends.
                            mHandler.postDelayed(() -> {
                                if(bubble_edit != null) {
                                    bubble_edit.setVisibility(View.INVISIBLE);
                                }
                            }, 3000L);
                            ClickEvent();
                            // Posted rather than shown directly, so the selection popup appears
                            // after the work already queued on mHandler. Both eye selections are
                            // cleared so the user picks again.
                            mHandler.postDelayed(() -> {
                                pop_eye_selectview.setVisibility(View.VISIBLE);
                                isSelcetEye1 = false;
                                isSelcetEye2 = false;
                            }, 1L);
                        } else {
                            runOnUiThread(() -> {
                                if(petType.equals("DOG")) {
                                    check_loading.setVisibility(View.VISIBLE);
                                    check_loading_cat.setVisibility(View.GONE);
                                    check_loading.playAnimation();
                                }else{
                                    check_loading.setVisibility(View.GONE);
                                    check_loading_cat.setVisibility(View.VISIBLE);
                                    check_loading_cat.playAnimation();
                                }

                                loadingparentview.setVisibility(View.VISIBLE);
                                loading_title_ment.setText(getResources().getString(R.string.eye_download1));
                                loading_ment.setText(getResources().getString(R.string.eye_download2));
                            });

                            // dlFile is non-empty in this branch, so the division is safe. It is
                            // integer division: 4 downloads give 25 and 3 give 33.
                            int k1 = 100 / dlFile.size();
                            // All k1 steps run inside one posted task, so the progress bar and
                            // percent text jump by k1 at once rather than animating.
                            mHandler.post(() -> {
                                for (int i = 0; i < k1; i++) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        loading_progressbar.setProgress(nowProgressCount * 100, true);
                                    } else {
                                        loading_progressbar.setProgress(nowProgressCount * 100);
                                    }
                                    nowProgressCount++;
                                    loading_percent.setText(String.valueOf(nowProgressCount));
                                }
                            });

                            // Only the first queued entry is submitted here.
                            DownloadFileEyeTask downloadTask = new DownloadFileEyeTask(EyeCameraActivity.this, dlFile.get(0), dlFileName.get(0), downloadCompleteListener);
                            executorService.submit(downloadTask);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both a successful parse and a JSONException, but not on network
                    // failure.
                    sdkToken();
                });
            }

            @Override
            public void onFailure(int status) {
                Log.v("devtag","onFailure 1");
                runOnUiThread(() ->
                        AlertDialogHelper.showAlertMsg(
                                EyeCameraActivity.this,
                                EyeCameraActivity.this.getString(R.string.diag_error1),
                                EyeCameraActivity.this.getString(R.string.network_error_tt),
                                0,
                                networkError)
                );
            }
        });
    }

    /**
     * Shows guide text only while auto-capture is enabled and stop has not been pressed.
     */
    public void htmlGuideText(String text) {
        if (isStopClick || !isAutoTimerEnable) {
            return;
        }

        HtmlTxt(auto_guideview, text);
    }
    /**
     * Same as htmlGuideText, but it ignores auto-capture state so the idle guide can be shown.
     */
    public void htmlGuideText2(String text) {
        if (isStopClick) {
            return;
        }
        HtmlTxt(auto_guideview, text);
    }

    /**
     * When both eyes are selected, the right eye is prompted until it is captured, then the left.
     * When only one is selected, the "_1" variants are used. isSamsungCustom switches to the
     * "_blue" strings. If every selected eye is already captured, the text is left unchanged but
     * the view is still made visible.
     */
    public void guideEyeTxt() {
       if(getEyeRightSelect() && getEyeLeftSelect()) {
           if (!PickModeImage_Right && getEyeRightSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_1_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_1));
           } else if (!PickModeImage_Left && getEyeLeftSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_2_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_2));
           }
       }else{
           if (!PickModeImage_Right && getEyeRightSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_1_1_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_1_1));
           } else if (!PickModeImage_Left && getEyeLeftSelect()) {
               if (isSamsungCustom) htmlGuideText2(getResources().getString(R.string.auto_camera1_2_1_blue));
               else
                   htmlGuideText2(getResources().getString(R.string.auto_camera1_2_1));
           }
       }
        auto_guideview.setVisibility(View.VISIBLE);
    }
}
