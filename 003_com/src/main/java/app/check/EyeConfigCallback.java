package app.check;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import dialog.DialogHelper;
import download.DownloadFileTask;
import download.NetworkClient;
import token.TokenProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the eye config: thresholds for the pet type, which models need downloading, and the start
 * of the first download. A token request is always sent at the end.
 */
public final class EyeConfigCallback implements NetworkClient.NetworkCallback {
    public final EyeCameraActivity activity;

    public EyeConfigCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        Log.v("devlog", "onFailure");
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.finishListener));
    }

    @Override
    public void onSuccess(String response) {
        // Parsing runs on the UI thread because it updates views and activity state.
        activity.runOnUiThread(() -> parseConfig(response));
    }

    @Override
    public void onCancel() {
        Log.v("devlog", "onFailure 1");
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.finishListener));
    }

    private void parseConfig(final String response) {
        try {
            final JSONObject jobj = new JSONObject(response);

            Log.v("devlog", "jsonObject = " + jobj);

            JSONObject eye = jobj.getJSONObject("eye");
            JSONObject setting_info = null;
            // Any petType other than "DOG" reads the cat settings.
            if (activity.petType.equals("DOG"))
                setting_info = eye.getJSONObject("dog");
            else
                setting_info = eye.getJSONObject("cat");
            // values read without being kept are still required in the config
            activity.diagPhotoRatioH = setting_info.getDouble("DIAG_PHOTO_RATIO_A_H");
            setting_info.getDouble("DIAG_PHOTO_RATIO_A_L");
            setting_info.getDouble("BLUR_BLUR");
            setting_info.getDouble("BLUR_CLOSE_EYE");
            setting_info.getDouble("BLUR_DARK");
            setting_info.getDouble("BLUR_FUR");
            activity.blurOk = setting_info.getDouble("BLUR_OK");
            setting_info.getDouble("BLUR_RED");
            activity.classificationDog = setting_info.getDouble("CLASSIFICATION_DOG");
            activity.classificationCat = setting_info.getDouble("CLASSIFICATION_CAT");
            setting_info.getDouble("CLASSIFICATION_HUMAN");
            setting_info.getDouble("CLASSIFICATION_ETC");
            activity.detectEyeL = setting_info.getDouble("DETECT_EYEL");
            activity.detectEyeR = setting_info.getDouble("DETECT_EYER");

            // These four files are removed on every config load, whatever the model list contains.
            File toDelete = new File(activity.getFilesDir(), "EnEBC.tflite");
            File toDelete1 = new File(activity.getFilesDir(), "EnEBD.tflite");
            File toDelete2 = new File(activity.getFilesDir(), "EnECL.tflite");
            File toDelete3 = new File(activity.getFilesDir(), "EnEDE.tflite");
            if (toDelete.exists())
                toDelete.delete();
            if (toDelete1.exists())
                toDelete1.delete();
            if (toDelete2.exists())
                toDelete2.delete();
            if (toDelete3.exists())
                toDelete3.delete();

            JSONArray models = jobj.getJSONArray("models");
            activity.modelPaths = new ArrayList<>();
            activity.modelNames = new ArrayList<>();
            for (int i = 0; i < models.length(); i++) {
                JSONObject model = models.getJSONObject(i);
                String name = model.getString("name");
                int version = model.getInt("version");
                String path2 = model.getString("path2");

                String tmpModelName = "";
                // A model is queued when its saved version differs or its file is missing. Known
                // models that are up to date, and unknown names, reach continue. That keeps
                // modelPaths and modelNames parallel by index.
                switch (name) {
                    //cat
                    case "v2_cat_blur_red_eye": {
                        tmpModelName = "v2_cat_blur_red_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.readInt("v2_cat_blur_red_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            // The version is saved before the download. If the file never appears,
                            // the missing-file check queues the model again on the next load.
                            activity.saveInt("v2_cat_blur_red_eye", version);
                            activity.modelPaths.add(path2);
                        } else
                            continue;
                        break;
                    }
                    case "v2_cat_crop_blur_eye": {
                        tmpModelName = "v2_cat_crop_blur_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.readInt("v2_cat_crop_blur_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.saveInt("v2_cat_crop_blur_eye", version);
                            activity.modelPaths.add(path2);
                        } else
                            continue;
                        break;
                    }

                    //common
                    case "v2_common_classification_eye": {
                        tmpModelName = "v2_common_classification_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.readInt("v2_common_classification_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.saveInt("v2_common_classification_eye", version);
                            activity.modelPaths.add(path2);
                        } else
                            continue;
                        break;
                    }
                    case "v2_common_detect_eye": {
                        tmpModelName = "v2_common_detect_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.readInt("v2_common_detect_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.saveInt("v2_common_detect_eye", version);
                            activity.modelPaths.add(path2);
                        } else
                            continue;
                        break;
                    }

                    //dog
                    case "v2_dog_blur_red_eye": {
                        tmpModelName = "v2_dog_blur_red_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.readInt("v2_dog_blur_red_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.saveInt("v2_dog_blur_red_eye", version);
                            activity.modelPaths.add(path2);
                        } else
                            continue;
                        break;
                    }
                    case "v2_dog_crop_blur_eye": {
                        tmpModelName = "v2_dog_crop_blur_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.readInt("v2_dog_crop_blur_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.saveInt("v2_dog_crop_blur_eye", version);
                            activity.modelPaths.add(path2);
                        } else
                            continue;
                        break;
                    }
                    default:
                        continue;
                }
                activity.modelNames.add(tmpModelName);
            }

            // With nothing to download, the completion step runs at most once, guarded by
            // downloadFinished. The error image shows for 3 s. Content is shown and the
            // in-progress flags are cleared on a later handler turn.
            if (activity.modelPaths.size() == 0) {
                activity.runOnDownloadFinished(() -> {
                    if (!activity.downloadFinished) {
                        activity.downloadFinished = true;
                        EyeCameraActivity.onDownloadComplete(activity);
                    }
                });

                //3초 오류창 표시
                activity.errorImage.setVisibility(View.VISIBLE);
                activity.handler.postDelayed(() -> {
                    if (activity.errorImage != null)
                        activity.errorImage.setVisibility(View.INVISIBLE);
                }, 3000);

                activity.showNoModels();
                activity.handler.postDelayed(() -> {
                    activity.contentView.setVisibility(View.VISIBLE);

                    activity.uploadInProgress = false;
                    activity.analysisInProgress = false;
                }, 1);
            } else {
                //프로그레스바 보이기
                activity.runOnUiThread(() -> {
                    if (activity.petType.equals("DOG")) {
                        activity.dogAnimation.setVisibility(View.VISIBLE);
                        activity.catAnimation.setVisibility(View.GONE);
                        activity.dogAnimation.playAnimation();
                    } else {
                        activity.dogAnimation.setVisibility(View.GONE);
                        activity.catAnimation.setVisibility(View.VISIBLE);
                        activity.catAnimation.playAnimation();
                    }
                    activity.loadingLayout.setVisibility(View.VISIBLE);

                    activity.titleText.setText(activity.getResources().getString(R.string.eye_download1));
                    activity.messageText.setText(activity.getResources().getString(R.string.eye_download2));
                });


                // modelPaths is non-empty here, so there is no division by zero. Integer division
                // gives 3 models a step of 33 and 7 models a step of 14. More than 100 models
                // gives 0.
                int updateStep = 100 / activity.modelPaths.size();
                activity.handler.post(() -> {
                    // This advances the percent by one model's share in a single handler turn,
                    // before any download has run.
                    for (int i = 0; i < updateStep; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            activity.progressBar.setProgress(activity.downloadProgress * 100, true);
                        else
                            activity.progressBar.setProgress(activity.downloadProgress * 100);
                        activity.downloadProgress += 1;
                        activity.percentText.setText(String.valueOf(activity.downloadProgress));
                    }
                });

                // Only the first queued model is submitted here.
                DownloadFileTask task = new DownloadFileTask(activity, activity.modelPaths.get(0), activity.modelNames.get(0), activity.downloadCallback);
                activity.executor.submit(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs whether or not parsing succeeded. The URL is baseUrl followed directly by
        // "/sdk/v1/token", so a baseUrl ending in "/" gives a double slash.
        String tokenUrl = UrlUtils.concat(new StringBuilder(), activity.credentials.baseUrl, "/sdk/v1/token");
        String clientToken = TokenProvider.getToken();
        FormBody requestBody = new FormBody.Builder()
                .add("clientKeyId", new String(activity.credentials.keyId))
                .add("clientKeySecret", new String(activity.credentials.keySecret))
                .add("clientToken", clientToken)
                .build();
        activity.networkClient.post(tokenUrl, requestBody, new EyeCameraTokenCallback(activity));
    }
}
