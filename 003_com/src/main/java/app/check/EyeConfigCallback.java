/*
 * Handles the reply to a configuration request for the eye camera. On success it reads
 * pet-specific thresholds into activity fields and deletes four fixed-name model files. It then
 * checks each listed model's version and file against what the activity has stored, queueing stale
 * or missing ones in the index-aligned lists dlFile (download paths) and dlFileName (local file
 * names). With nothing queued it sets up the detector once and goes straight to the eye selection
 * view; otherwise it shows the download progress UI and submits a download of the first queued
 * model. A token request follows in both cases, and also after a parse error.
 */
package app.check;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.network.DownloadFileEyeTask;

import dialog.DialogHelper;
import download.NetworkClient;
import token.TokenProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EyeConfigCallback implements NetworkClient.NetworkCallback {
    public final EyeCameraActivity activity;

    public EyeConfigCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * onFailure and onError show the same dialog with activity.networkError as its listener;
     * runOnUiThread keeps the dialog work on the UI thread whatever thread the client calls back
     * on.
     */
    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        Log.v("devlog", "onFailure");
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.networkError));
    }

    @Override
    public void onSuccess(String response) {
        // Parsing is done on the UI thread because it also changes views directly.
        activity.runOnUiThread(() -> parseConfig(response));
    }

    @Override
    public void onError() {
        Log.v("devlog", "onFailure 1");
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.networkError));
    }

    private void parseConfig(final String response) {
        try {
            final JSONObject jobj = new JSONObject(response);

            Log.v("devlog", "jsonObject = " + jobj);

            // A petType of exactly "DOG" picks eye.dog, and any other value, including other
            // casing, falls to eye.cat. Each getDouble below throws on a missing or non-numeric
            // key, which jumps to the catch before any file or model handling.
            JSONObject eye = jobj.getJSONObject("eye");
            JSONObject setting_info = null;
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
            activity.CROP_BLUR_OK = setting_info.getDouble("BLUR_OK");
            setting_info.getDouble("BLUR_RED");
            activity.CLASSIFICATION_DOG = setting_info.getDouble("CLASSIFICATION_DOG");
            activity.CLASSIFICATION_CAT = setting_info.getDouble("CLASSIFICATION_CAT");
            setting_info.getDouble("CLASSIFICATION_HUMAN");
            setting_info.getDouble("CLASSIFICATION_ETC");
            activity.DETECT_EYEL = setting_info.getDouble("DETECT_EYEL");
            activity.DETECT_EYER = setting_info.getDouble("DETECT_EYER");

            // These four names are removed on every successful parse, whether or not they appear
            // in the models list.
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

            // Both lists are replaced with fresh ones, so anything queued by an earlier parse is
            // dropped.
            JSONArray models = jobj.getJSONArray("models");
            activity.dlFile = new ArrayList<>();
            activity.dlFileName = new ArrayList<>();
            // Each known name follows one rule: if the stored version differs from the listed one
            // or the .tflite file is absent, delete any existing file, store the new version and
            // queue path2. A current model hits continue, as does an unknown name through default,
            // so neither reaches the dlFileName add and the two lists keep the same length and
            // order. Example: if only v2_common_detect_eye is stale, dlFile holds its path2 and
            // dlFileName holds v2_common_detect_eye.tflite, both at index 0.
            for (int i = 0; i < models.length(); i++) {
                JSONObject model = models.getJSONObject(i);
                String name = model.getString("name");
                int version = model.getInt("version");
                String path2 = model.getString("path2");

                String tmpModelName = "";
                switch (name) {
                    //cat
                    case "v2_cat_blur_red_eye": {
                        tmpModelName = "v2_cat_blur_red_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        // The stored version is updated at queue time, before any download has
                        // run.
                        if (activity.getModelVersion("v2_cat_blur_red_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.setModelVersion("v2_cat_blur_red_eye", version);
                            activity.dlFile.add(path2);
                        } else
                            continue;
                        break;
                    }
                    case "v2_cat_crop_blur_eye": {
                        tmpModelName = "v2_cat_crop_blur_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.getModelVersion("v2_cat_crop_blur_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.setModelVersion("v2_cat_crop_blur_eye", version);
                            activity.dlFile.add(path2);
                        } else
                            continue;
                        break;
                    }

                    //common
                    case "v2_common_classification_eye": {
                        tmpModelName = "v2_common_classification_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.getModelVersion("v2_common_classification_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.setModelVersion("v2_common_classification_eye", version);
                            activity.dlFile.add(path2);
                        } else
                            continue;
                        break;
                    }
                    case "v2_common_detect_eye": {
                        tmpModelName = "v2_common_detect_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.getModelVersion("v2_common_detect_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.setModelVersion("v2_common_detect_eye", version);
                            activity.dlFile.add(path2);
                        } else
                            continue;
                        break;
                    }

                    //dog
                    case "v2_dog_blur_red_eye": {
                        tmpModelName = "v2_dog_blur_red_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.getModelVersion("v2_dog_blur_red_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.setModelVersion("v2_dog_blur_red_eye", version);
                            activity.dlFile.add(path2);
                        } else
                            continue;
                        break;
                    }
                    case "v2_dog_crop_blur_eye": {
                        tmpModelName = "v2_dog_crop_blur_eye.tflite";
                        File toDelete0 = new File(activity.getFilesDir(), tmpModelName);
                        if (activity.getModelVersion("v2_dog_crop_blur_eye") != version || !toDelete0.exists()) {
                            if (toDelete0.exists())
                                toDelete0.delete();
                            activity.setModelVersion("v2_dog_crop_blur_eye", version);
                            activity.dlFile.add(path2);
                        } else
                            continue;
                        break;
                    }
                    default:
                        continue;
                }
                activity.dlFileName.add(tmpModelName);
            }

            // An empty queue means every known model is already current on disk.
            if (activity.dlFile.size() == 0) {
                activity.runInBackground(() -> {
                    // Once detectModelSetting is true, later runs of this block skip
                    // recreateDetector(4).
                    if (!activity.detectModelSetting) {
                        activity.detectModelSetting = true;
                        activity.recreateDetector(4);
                    }
                });

                //3초 오류창 표시
                activity.bubble_edit.setVisibility(View.VISIBLE);
                // The null check lets the delayed hide do nothing if bubble_edit has been cleared
                // in the meantime.
                activity.mHandler.postDelayed(() -> {
                    if (activity.bubble_edit != null)
                        activity.bubble_edit.setVisibility(View.INVISIBLE);
                }, 3000);

                // The selection popup is shown 1 ms later on mHandler, after ClickEvent has run,
                // and both eye flags are cleared so that no eye starts out selected.
                activity.ClickEvent();
                activity.mHandler.postDelayed(() -> {
                    activity.pop_eye_selectview.setVisibility(View.VISIBLE);

                    activity.isSelcetEye1 = false;
                    activity.isSelcetEye2 = false;
                }, 1);
            } else {
                //프로그레스바 보이기
                activity.runOnUiThread(() -> {
                    // Only the animation that matches the pet type plays; the other one is hidden.
                    if (activity.petType.equals("DOG")) {
                        activity.check_loading.setVisibility(View.VISIBLE);
                        activity.check_loading_cat.setVisibility(View.GONE);
                        activity.check_loading.playAnimation();
                    } else {
                        activity.check_loading.setVisibility(View.GONE);
                        activity.check_loading_cat.setVisibility(View.VISIBLE);
                        activity.check_loading_cat.playAnimation();
                    }
                    activity.loadingparentview.setVisibility(View.VISIBLE);

                    activity.loading_title_ment.setText(activity.getResources().getString(R.string.eye_download1));
                    activity.loading_ment.setText(activity.getResources().getString(R.string.eye_download2));
                });


                // updateStep is the whole-number share of 100 per queued file, and dlFile is
                // non-empty here, so there is no division by zero. Example: with 3 files
                // updateStep is 33. Starting from nowProgressCount 0, the loop sets the bar up to
                // 3200 and leaves the count and the text at 33. The bar trails the text by one
                // step because it is set before each increment.
                int updateStep = 100 / activity.dlFile.size();
                activity.mHandler.post(() -> {
                    for (int i = 0; i < updateStep; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            activity.loading_progressbar.setProgress(activity.nowProgressCount * 100, true);
                        else
                            activity.loading_progressbar.setProgress(activity.nowProgressCount * 100);
                        activity.nowProgressCount += 1;
                        activity.loading_percent.setText(String.valueOf(activity.nowProgressCount));
                    }
                });

                // Only the first queued file is submitted here, on executorService, with
                // activity.downloadCompleteListener passed to the task.
                DownloadFileEyeTask task = new DownloadFileEyeTask(activity, activity.dlFile.get(0), activity.dlFileName.get(0), activity.downloadCompleteListener);
                activity.executorService.submit(task);
            }

        } catch (JSONException e) {
            // A malformed or incomplete config ends here with the network error dialog; fields
            // already set and files already deleted stay as they are.
            e.printStackTrace();
            DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt), 0, activity.networkError);
        }

        // This block sits outside the try, so the token is requested after a successful parse and
        // after a JSON error alike. The URL is service_host followed by /sdk/v1/token, and the
        // reply goes to EyeCameraTokenCallback.
        String tokenUrl = UrlUtils.concat(new StringBuilder(), activity.ttConf.getService_host(), "/sdk/v1/token");
        String clientToken = TokenProvider.getToken();
        // The form carries the client key id and secret, each passed through new String(...), plus
        // the client token from TokenProvider.
        FormBody requestBody = new FormBody.Builder()
                .add("clientKeyId", new String(activity.ttConf.getClientKeyId()))
                .add("clientKeySecret", new String(activity.ttConf.getClientSecret()))
                .add("clientToken", clientToken)
                .build();
        new NetworkClient().post(tokenUrl, requestBody, new EyeCameraTokenCallback(activity));
    }
}
