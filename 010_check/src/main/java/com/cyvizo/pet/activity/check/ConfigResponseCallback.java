/*
 * Receives the tooth-config network reply for the eye camera and turns it into thresholds, model
 * downloads and screen state on the given EyeCameraActivity. onSuccess hops to the UI thread and
 * calls parseConfig, which copies the dog or cat section of "eye" into the activity's fields,
 * deletes older model files, and compares each listed model's version with the stored one. If
 * nothing needs downloading, it posts initModels to the activity's background handler and shows
 * the eye-selection UI. Otherwise it shows a loading screen and submits the first download to the
 * I/O executor. Call failures, network errors and JSON errors all end in the same network-error
 * dialog, and a token request follows every parse.
 */
package com.cyvizo.pet.activity.check;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.cyvizo.pet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.ApiUrlBuilder;
import common.BaseCameraActivity;
import dialog.ConfirmDialog;
import model.EyeClassifier;
import model.EyeDetector;
import network.ModelDownloadTask;
import network.ToothConfigCallback;
import security.CryptoKeys;
import util.ModelVersionStore;
import util.TokenHelper;

public final class ConfigResponseCallback implements ToothConfigCallback {
    public final EyeCameraActivity activity;

    public ConfigResponseCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * The exception is only logged, and the dialog is built through runOnUiThread, so it does not
     * depend on which thread delivered the failure.
     */
    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> ConfirmDialog.show(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, ((BaseCameraActivity) activity).dialogListener));
    }

    @Override
    public void onSuccess(String responseBody) {
        activity.runOnUiThread(() -> parseConfig(responseBody));
    }

    /**
     * Uses the same title, message and listener as onFailure, so both failure paths look identical
     * to the user.
     */
    @Override
    public void showNetworkError() {
        activity.runOnUiThread(() -> ConfirmDialog.show(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, ((BaseCameraActivity) activity).dialogListener));
    }

    /**
     * Any value of petType other than "DOG" takes the cat branch. A missing key or a wrong type
     * throws JSONException, which skips every later step in the try block (thresholds, file
     * cleanup, model checks, UI changes) and shows the network-error dialog. The token request
     * after the catch still runs.
     */
    public void parseConfig(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONObject eyeConfig = jsonObject.getJSONObject("eye");
            if (activity.petType.equals("DOG")) {
                JSONObject dogConfig = eyeConfig.getJSONObject("dog");
                activity.minEyeWidth = dogConfig.getDouble("BBOX_SIZE_MIN");
                activity.maxEyeWidth = dogConfig.getDouble("BBOX_SIZE_MAX");
                // These values are discarded, but getDouble still throws JSONException when a key
                // is absent or not numeric, so the section must hold every listed key for parsing
                // to continue.
                dogConfig.getDouble("CROP_BLUR_BLUR");
                dogConfig.getDouble("CROP_BLUR_CLOSE_EYE");
                dogConfig.getDouble("CROP_BLUR_FUR");
                dogConfig.getDouble("CROP_BLUR_RED");
                activity.cropBlurOkThreshold = dogConfig.getDouble("CROP_BLUR_OK");
                // Both the dog and cat stage-one thresholds are taken from the section that
                // matches petType.
                activity.dogStageOneThreshold = dogConfig.getDouble("CLASSIFICATION_DOG");
                activity.catStageOneThreshold = dogConfig.getDouble("CLASSIFICATION_CAT");
                dogConfig.getDouble("CLASSIFICATION_HUMAN");
                dogConfig.getDouble("CLASSIFICATION_ETC");
                activity.leftEyeThreshold = dogConfig.getDouble("DETECT_EYEL");
                activity.rightEyeThreshold = dogConfig.getDouble("DETECT_EYER");
            } else {
                JSONObject catConfig = eyeConfig.getJSONObject("cat");
                activity.minEyeWidth = catConfig.getDouble("BBOX_SIZE_MIN");
                activity.maxEyeWidth = catConfig.getDouble("BBOX_SIZE_MAX");
                catConfig.getDouble("CROP_BLUR_BLUR");
                catConfig.getDouble("CROP_BLUR_CLOSE_EYE");
                catConfig.getDouble("CROP_BLUR_FUR");
                catConfig.getDouble("CROP_BLUR_RED");
                activity.cropBlurOkThreshold = catConfig.getDouble("CROP_BLUR_OK");
                activity.dogStageOneThreshold = catConfig.getDouble("CLASSIFICATION_DOG");
                activity.catStageOneThreshold = catConfig.getDouble("CLASSIFICATION_CAT");
                catConfig.getDouble("CLASSIFICATION_HUMAN");
                catConfig.getDouble("CLASSIFICATION_ETC");
                activity.leftEyeThreshold = catConfig.getDouble("DETECT_EYEL");
                activity.rightEyeThreshold = catConfig.getDouble("DETECT_EYER");
            }
            // Removes these older model files from app-private storage on every parse. The result
            // of File.delete is ignored, so a file that cannot be removed stays without any error.
            File v2DogCropBlurEye = new File(activity.getFilesDir(), "v2_dog_crop_blur_eye.tflite");
            File v2DogBlurRedEye = new File(activity.getFilesDir(), "v2_dog_blur_red_eye.tflite");
            File v2CatBlurRedEye = new File(activity.getFilesDir(), "v2_cat_blur_red_eye.tflite");
            File v2CatCropBlurEye = new File(activity.getFilesDir(), "v2_cat_crop_blur_eye.tflite");
            File enEbc = new File(activity.getFilesDir(), "EnEBC.tflite");
            File enEbd = new File(activity.getFilesDir(), "EnEBD.tflite");
            File enEcl = new File(activity.getFilesDir(), "EnECL.tflite");
            File enEde = new File(activity.getFilesDir(), "EnEDE.tflite");
            if (v2DogCropBlurEye.exists()) {
                v2DogCropBlurEye.delete();
            }
            if (v2DogBlurRedEye.exists()) {
                v2DogBlurRedEye.delete();
            }
            if (v2CatBlurRedEye.exists()) {
                v2CatBlurRedEye.delete();
            }
            if (v2CatCropBlurEye.exists()) {
                v2CatCropBlurEye.delete();
            }
            if (enEbc.exists()) {
                enEbc.delete();
            }
            if (enEbd.exists()) {
                enEbd.delete();
            }
            if (enEcl.exists()) {
                enEcl.delete();
            }
            if (enEde.exists()) {
                enEde.delete();
            }
            // Rebuilds the two parallel lists from scratch, so index i of modelUrls downloads the
            // file named at index i of modelFileNames. Entries whose name matches no case are
            // skipped, and the download URL comes from "path2".
            JSONArray models = jsonObject.getJSONArray("models");
            activity.modelUrls = new ArrayList<>();
            activity.modelFileNames = new ArrayList<>();
            for (int i = 0; i < models.length(); i++) {
                JSONObject model = models.getJSONObject(i);
                String name = model.getString("name");
                int version = model.getInt("version");
                String downloadUrl = model.getString("path2");
                String modelFileName;
                // Each case follows one rule: skip the model when the stored version equals the
                // server's and the file exists; otherwise delete any stale file, record the server
                // version, and queue the model. Example: stored 3, server 3, file present gives
                // nothing queued. Stored 3, server 4 deletes the file, saves 4 and queues the URL.
                // A matching version with no file on disk is queued again.
                switch (name) {
                    case "v3_cat_crop_blur_eye":
                        modelFileName = "v3_cat_crop_blur_eye.tflite";
                        File v3CatCropBlurEyeFile = new File(activity.getFilesDir(), modelFileName);
                        int currentVersionStageTwo2 = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE)
                                .getInt("v3_cat_crop_blur_eye", 0);
                        if (currentVersionStageTwo2 == version && v3CatCropBlurEyeFile.exists()) {
                            break;
                        }
                        if (v3CatCropBlurEyeFile.exists()) {
                            v3CatCropBlurEyeFile.delete();
                        }
                        // The server's version is recorded here, when the model is queued, rather
                        // than after its download.
                        new ModelVersionStore(activity.context).saveVersion("v3_cat_crop_blur_eye", version);
                        activity.modelUrls.add(downloadUrl);
                        activity.modelFileNames.add(modelFileName);
                        break;
                    case "v3_dog_crop_blur_eye":
                        modelFileName = "v3_dog_crop_blur_eye.tflite";
                        File v3DogCropBlurEyeFile = new File(activity.getFilesDir(), modelFileName);
                        int currentVersionStageTwo = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE)
                                .getInt("v3_dog_crop_blur_eye", 0);
                        if (currentVersionStageTwo == version && v3DogCropBlurEyeFile.exists()) {
                            break;
                        }
                        if (v3DogCropBlurEyeFile.exists()) {
                            v3DogCropBlurEyeFile.delete();
                        }
                        new ModelVersionStore(activity.context).saveVersion("v3_dog_crop_blur_eye", version);
                        activity.modelUrls.add(downloadUrl);
                        activity.modelFileNames.add(modelFileName);
                        break;
                    case "v2_common_detect_eye":
                        modelFileName = "v2_common_detect_eye.tflite";
                        File commonDetectFile = new File(activity.getFilesDir(), modelFileName);
                        int currentVersionDetect = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE)
                                .getInt("v2_common_detect_eye", 0);
                        if (currentVersionDetect == version && commonDetectFile.exists()) {
                            break;
                        }
                        if (commonDetectFile.exists()) {
                            commonDetectFile.delete();
                        }
                        new ModelVersionStore(activity.context).saveVersion("v2_common_detect_eye", version);
                        activity.modelUrls.add(downloadUrl);
                        activity.modelFileNames.add(modelFileName);
                        break;
                    case "v2_common_classification_eye":
                        modelFileName = "v2_common_classification_eye.tflite";
                        File commonClassificationFile = new File(activity.getFilesDir(), modelFileName);
                        int currentVersionClassification = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE)
                                .getInt("v2_common_classification_eye", 0);
                        if (currentVersionClassification == version && commonClassificationFile.exists()) {
                            break;
                        }
                        if (commonClassificationFile.exists()) {
                            commonClassificationFile.delete();
                        }
                        new ModelVersionStore(activity.context).saveVersion("v2_common_classification_eye", version);
                        activity.modelUrls.add(downloadUrl);
                        activity.modelFileNames.add(modelFileName);
                        break;
                }
            }
            if (activity.modelUrls.size() == 0) {
                // All models are current: load them on the background handler
                Runnable initTask = this::initModels;
                // The handler is read under the activity's lock. If it is null at that moment, the
                // init task is dropped and initModels is not run from here.
                synchronized (activity) {
                    Handler backgroundHandler = activity.backgroundHandler;
                    if (backgroundHandler != null) {
                        backgroundHandler.post(initTask);
                    }
                }
                // The edit bubble is shown now and hidden again 3000 ms later. The null check
                // covers the view having been cleared in between.
                activity.bubbleEditView.setVisibility(View.VISIBLE);
                activity.handler.postDelayed(() -> {
                    if (activity.bubbleEditView != null) {
                        activity.bubbleEditView.setVisibility(View.INVISIBLE);
                    }
                }, 3000);
                activity.setupListeners();
                // Runs in a later UI message, 1 ms on, where it clears both eye selections and
                // shows the selection and auto-guide views.
                activity.handler.postDelayed(() -> {
                    activity.popEyeSelectView.setVisibility(View.VISIBLE);
                    activity.rightEyeSelected = false;
                    activity.leftEyeSelected = false;
                    activity.popEyeSelectView.setVisibility(View.VISIBLE);
                    activity.autoGuideView.setVisibility(View.VISIBLE);
                }, 1);
            } else {
                activity.runOnUiThread(() -> {
                    if (activity.petType.equals("DOG")) {
                        activity.dogLoadingAnimation.setVisibility(View.VISIBLE);
                        activity.catLoadingAnimation.setVisibility(View.GONE);
                        activity.dogLoadingAnimation.playAnimation();
                    } else {
                        activity.dogLoadingAnimation.setVisibility(View.GONE);
                        activity.catLoadingAnimation.setVisibility(View.VISIBLE);
                        activity.catLoadingAnimation.playAnimation();
                    }
                    activity.autoGuideView.setVisibility(View.GONE);
                    activity.loadingParentView.setVisibility(View.VISIBLE);
                    activity.loadingTitleView.setText(activity.getResources().getString(R.string.eye_download1));
                    activity.loadingMessageView.setText(activity.getResources().getString(R.string.eye_download2));
                });
                // modelUrls is non-empty in this branch, so this cannot divide by zero: 4 queued
                // models give 25, 3 give 33, 1 gives 100.
                int progress = 100 / activity.modelUrls.size();
                // The loop advances downloadProgress by progress steps in one go, setting the bar
                // to downloadProgress × 100 before each increment and the label to the count after
                // it. With 4 models and downloadProgress starting at 0, the label ends at 25 and
                // the bar at 2400. Animated setProgress exists only from API 24.
                activity.handler.post(() -> {
                    activity.popEyeSelectView.setVisibility(View.GONE);
                    for (int i = 0; i < progress; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            activity.loadingProgress.setProgress(activity.downloadProgress * 100, true);
                        } else {
                            activity.loadingProgress.setProgress(activity.downloadProgress * 100);
                        }
                        activity.downloadProgress++;
                        activity.loadingPercentView.setText(String.valueOf(activity.downloadProgress));
                    }
                });
                activity.disableTorch();
                // Only the first queued model is submitted here; the task receives that URL and
                // file name along with the activity and sdkHelper.
                ModelDownloadTask modelDownloadTaskWithVersion = new ModelDownloadTask(activity,
                        activity.modelUrls.get(0), activity.modelFileNames.get(0), activity.sdkHelper);
                activity.ioExecutor.submit(modelDownloadTaskWithVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> ConfirmDialog.show(activity, activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt), 0, ((BaseCameraActivity) activity).dialogListener));
        }
        // Placed after the try/catch, so the token request is sent whether or not the config
        // parsed. The form carries the key id and secret converted from char arrays plus the
        // current client token, and the reply goes to TokenCallback.
        activity.apiClient.post(
                ApiUrlBuilder.build(new StringBuilder(), activity.sdkConfig.baseUrl, "/sdk/v1/token"),
                new FormBody.Builder()
                        .add("clientKeyId", new String(activity.sdkConfig.keyId))
                        .add("clientKeySecret", new String(activity.sdkConfig.keySecret))
                        .add("clientToken", TokenHelper.getToken())
                        .build(),
                new TokenCallback(activity));
    }

    /**
     * The first call sets isCaptureLocked and builds the models; later calls return at once until
     * the flag is cleared. The detector and stage-one classifier are common to both pets. File
     * names match those queued in parseConfig, and all three models get the same key and iv from
     * CryptoKeys.
     */
    public void initModels() {
        if (activity.isCaptureLocked) {
            return;
        }
        activity.isCaptureLocked = true;
        char[] key = CryptoKeys.key;
        char[] iv = CryptoKeys.iv;
        activity.eyeDetector = new EyeDetector(activity, "v2_common_detect_eye.tflite", key, iv);
        activity.stageOneClassifier = new EyeClassifier(activity, "v2_common_classification_eye.tflite", key, iv);
        // Stage two uses the v3 dog or cat crop/blur model chosen by petType, the same choice
        // parseConfig makes for thresholds.
        if (activity.petType.equals("DOG")) {
            activity.stageTwoClassifier = new EyeClassifier(activity, "v3_dog_crop_blur_eye.tflite", key, iv);
        } else {
            activity.stageTwoClassifier = new EyeClassifier(activity, "v3_cat_crop_blur_eye.tflite", key, iv);
        }
    }
}
