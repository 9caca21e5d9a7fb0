/*
 * Handles the server reply carrying the tooth-model settings for the tooth camera screen. Network
 * failures show an error dialog. A successful body is parsed on the UI thread, copying the
 * pet-specific thresholds into activity fields, deleting four fixed model files, and queuing each
 * known model whose stored version differs or whose file is missing. An empty queue moves the
 * screen straight to its ready state. Otherwise the download view is shown and the first
 * ModelLoadTask is submitted. Whatever the parse outcome, a token request then follows.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.content.Context;
import android.content.SharedPreferences;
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

import common.UrlBuilder;
import dialog.DialogHelper;
import network.HttpCallback;
import network.ModelLoadTask;
import util.TokenProvider;
import util.VersionPrefs;

public final class ToothModelCallback
        implements HttpCallback {

    public final ToothCameraActivity activity;

    public ToothModelCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(IOException e) {
        // The dialog must be built on the UI thread. The failure path and showNetworkError show
        // the same title and message.
        activity.runOnUiThread(() -> {
            DialogHelper.showDialog(activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt),
                    0,
                    activity.dialogListener
            );
        });
    }

    @Override
    public final void onSuccess(String response) {
        // Parsing runs on the UI thread because it touches views directly, and the token request
        // at the end is issued from there as well.
        activity.runOnUiThread(() -> parseModelConfig(response));
    }

    @Override
    public final void showNetworkError() {
        activity.runOnUiThread(() -> {
            DialogHelper.showDialog(activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt),
                    0,
                    activity.dialogListener
            );
        });
    }

    /**
     * Any JSONException, such as a missing key or a wrong type, stops the parse at that point and
     * is only printed. Fields set so far keep their values, and no download is started. The token
     * request below still runs.
     */
    public final void parseModelConfig(String json) {
        try {
            JSONObject jsonResponse = new JSONObject(json);

            JSONObject jsonTooth = jsonResponse.getJSONObject("tooth");
            JSONObject config;
            // Any petType other than exactly "DOG" reads the cat settings.
            if (activity.petType.equals("DOG")) {
                config = jsonTooth.getJSONObject("dog");
            } else {
                config = jsonTooth.getJSONObject("cat");
            }
            activity.bboxSizeMin = config.getDouble("BBOX_SIZE_MIN");
            config.getDouble("BBOX_SIZE_MAX");

            activity.blurBlurThreshold = config.getDouble("NEW_CROP_BLUR_BLUR");
            activity.blurEtcThreshold = config.getDouble("NEW_CROP_BLUR_ETC");
            activity.blurFurThreshold = config.getDouble("NEW_CROP_BLUR_FUR");
            activity.blurOkThreshold = config.getDouble("NEW_CROP_BLUR_OK");

            activity.classDogThreshold = config.getDouble("CLASSIFICATION_DOG");
            activity.classCatThreshold = config.getDouble("CLASSIFICATION_CAT");
            activity.classHumanThreshold = config.getDouble("CLASSIFICATION_HUMAN");
            activity.classEtcThreshold = config.getDouble("CLASSIFICATION_ETC");

            activity.detectCenterThreshold = config.getDouble("DETECT_TCENTER");
            activity.detectRightThreshold = config.getDouble("DETECT_TRIGHT");
            activity.detectLeftThreshold = config.getDouble("DETECT_TLEFT");

            JSONArray modelsArray = jsonResponse.getJSONArray("models");

            // Fresh lists replace any previous queue, so a repeated reply never appends to an old
            // one.
            activity.modelUrls = new ArrayList<>();
            activity.modelFileNames = new ArrayList<>();

            File deleteFile;
            // These four fixed names are removed on every parse, whatever the reply contains; the
            // delete results are not checked.
            deleteFile = new File(activity.getFilesDir(), "EnDTBL.tflite");
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            deleteFile = new File(activity.getFilesDir(), "EnDTBLC.tflite");
            if (deleteFile.exists()) {
                deleteFile.delete();
            }

            deleteFile = new File(activity.getFilesDir(), "EnCTCB.tflite");
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            deleteFile = new File(activity.getFilesDir(), "EnDTCB.tflite");
            if (deleteFile.exists()) {
                deleteFile.delete();
            }

            // For each known name, the model is kept if the stored version matches and its file
            // exists. Otherwise any stale file is deleted, the new version is stored, and the URL
            // and file name are queued at the same index. Unknown names are skipped.
            for (int i = 0; i < modelsArray.length(); i++) {
                JSONObject modelObject = modelsArray.getJSONObject(i);
                String modelName = modelObject.getString("name");
                int modelVersion = modelObject.getInt("version");
                String modelUrl = modelObject.getString("path2");

                String filePath = null;
                File modelFile = null;
                SharedPreferences prefs = null;
                int previousVersion = 0;
                if (modelName.equals("v2_dog_crop_blur_tooth")) {
                    filePath = "ENDCB.tflite";
                    modelFile = new File(activity.getFilesDir(), filePath);

                    prefs = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE);
                    // For example, a stored version of 3 and a reply version of 3 with the file
                    // present skips this model. A reply version of 4, or a missing file, queues it
                    // again.
                    previousVersion = prefs.getInt("ModelToothBD", 0);
                    if (previousVersion == modelVersion) {
                        if (modelFile.exists()) {
                            continue;
                        }
                    }

                    if (modelFile.exists()) {
                        modelFile.delete();
                    }

                    // The version is recorded when the model is queued, before its download has
                    // run.
                    new VersionPrefs(activity.context).putInt("ModelToothBD", modelVersion);

                    activity.modelUrls.add(modelUrl);
                    activity.modelFileNames.add(filePath);
                } else if (modelName.equals("v2_cat_crop_blur_tooth")) {
                    filePath = "ENCCB.tflite";
                    modelFile = new File(activity.getFilesDir(), filePath);

                    prefs = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE);
                    previousVersion = prefs.getInt("ModelToothBC", 0);
                    if (previousVersion == modelVersion) {
                        if (modelFile.exists()) {
                            continue;
                        }
                    }

                    if (modelFile.exists()) {
                        modelFile.delete();
                    }

                    new VersionPrefs(activity.context).putInt("ModelToothBC", modelVersion);

                    activity.modelUrls.add(modelUrl);
                    activity.modelFileNames.add(filePath);
                } else if (modelName.equals("tooth_classification")) {
                    filePath = "EnDTCL.tflite";
                    modelFile = new File(activity.getFilesDir(), filePath);

                    prefs = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE);
                    previousVersion = prefs.getInt("ModelToothCL", 0);
                    if (previousVersion == modelVersion) {
                        if (modelFile.exists()) {
                            continue;
                        }
                    }

                    if (modelFile.exists()) {
                        modelFile.delete();
                    }

                    new VersionPrefs(activity.context).putInt("ModelToothCL", modelVersion);

                    activity.modelUrls.add(modelUrl);
                    activity.modelFileNames.add(filePath);
                } else if (modelName.equals("tooth_detect")) {
                    filePath = "EnDTDT.tflite";
                    modelFile = new File(activity.getFilesDir(), filePath);

                    prefs = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE);
                    previousVersion = prefs.getInt("ModelToothDE", 0);
                    if (previousVersion == modelVersion) {
                        if (modelFile.exists()) {
                            continue;
                        }
                    }

                    if (modelFile.exists()) {
                        modelFile.delete();
                    }

                    new VersionPrefs(activity.context).putInt("ModelToothDE", modelVersion);

                    activity.modelUrls.add(modelUrl);
                    activity.modelFileNames.add(filePath);
                }
            }

            // With nothing to download, the screen goes straight to its ready state. It shows the
            // guide for 3 seconds and sets up listeners.
            if (activity.modelUrls.size() == 0) {
                Runnable readyRunnable = () -> {
                    // This path only sets the flag; unlike the path after the last download, it
                    // does not call loadModels.
                    if (!activity.isLoadRequested) {
                        activity.isLoadRequested = true;
                    }
                };
                // 핸들러가 아직 살아 있을 때만 전달
                synchronized (activity) {
                    Handler handler = activity.backgroundHandler;
                    if (handler != null) {
                        handler.post(readyRunnable);
                    }
                }
                // When reached from onSuccess the code is already on the UI thread, so
                // runOnUiThread executes this at once. The runnable is given this callback as its
                // host.
                activity.runOnUiThread(new ToothPreparedRunnable(this));

                activity.guideImage.setVisibility(View.VISIBLE);
                activity.mainHandler.postDelayed(() -> {
                    // The delayed runnable checks the field again because it fires 3 s later.
                    if (activity.guideImage != null) {
                        activity.guideImage.setVisibility(View.INVISIBLE);
                    }
                }, 3000);

                activity.setupListeners();
            } else {
                activity.runOnUiThread(() -> {

                    // The animation matching the pet is played while the download view replaces
                    // the capture and info views.
                    if (activity.petType.equals("DOG")) {
                        activity.dogAnimation.setVisibility(View.VISIBLE);
                        activity.catAnimation.setVisibility(View.GONE);
                        activity.dogAnimation.playAnimation();
                    } else {
                        activity.dogAnimation.setVisibility(View.GONE);
                        activity.catAnimation.setVisibility(View.VISIBLE);
                        activity.catAnimation.playAnimation();
                    }
                    activity.captureView.setVisibility(View.GONE);
                    activity.toothInfoView.setVisibility(View.GONE);
                    activity.downloadView.setVisibility(View.VISIBLE);

                    activity.downloadTitleView.setText(activity.getResources().getString(R.string.tooth_download1));
                    activity.downloadSubtitleView.setText(activity.getResources().getString(R.string.tooth_download2));
                });

                // This is the integer share of 100 per queued model; for example, 4 models give 25
                // and 3 give 33, so the shares can add up to less than 100. This first step runs
                // the loop step times, while later steps run it one time fewer.
                int step = 100 / activity.modelUrls.size();
                activity.mainHandler.post(() -> {
                    for (int i = 0; i < step; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Starting from a count of 0 with a step of 25, the bar ends at 2400
                            // and the text at 25, because the bar is set before each increment.
                            activity.toothProgressBar.setProgress(activity.progressCount * 100, true); // 애니메이션 포함
                        } else {
                            activity.toothProgressBar.setProgress(activity.progressCount * 100);
                        }
                        activity.progressCount++;
                        activity.progressText.setText(String.valueOf(activity.progressCount));
                    }
                });

                // Only the head of the queue is submitted here; the rest waits in the lists.
                ModelLoadTask task =
                        new ModelLoadTask(activity,
                                activity.modelUrls.get(0),
                                activity.modelFileNames.get(0),
                                activity.loadOptions);
                activity.executor.submit(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 설정 처리 결과와 관계없이 토큰 요청
        String url = UrlBuilder.buildUrl(new StringBuilder(), activity.apiConfig.baseUrl, "/sdk/v1/token");
        String token = TokenProvider.getToken();

        // The client key id, the client key secret and the token from TokenProvider are sent as
        // form fields.
        FormBody body = new FormBody.Builder()
                .add("clientKeyId", new String(activity.apiConfig.clientKeyId))
                .add("clientKeySecret", new String(activity.apiConfig.clientKeySecret))
                .add("clientToken", token)
                .build();

        // The token reply is handled by TokenResponseCallback for the same activity.
        activity.httpClient.post(url, body, new TokenResponseCallback(activity));
    }

}
