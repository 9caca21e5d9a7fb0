/*
 * Turns the server's model configuration into EyeCameraActivity settings and downloads. onSuccess
 * parses on the UI thread and copies the thresholds into the activity. Each EYE model whose stored
 * file name differs from the server's, or whose file is missing, is queued in the index-aligned
 * detectionResults and detectionNames lists. With nothing queued, the activity is told all models
 * are done; otherwise the loading bar advances one step and the first ModelTask goes to the
 * activity's executor. Both failure callbacks show the network error dialog, whose buttons go to
 * dismissListener.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ModelTask;
import network.NetworkCallback;
import util.DialogUtil;
import util.ModelDownloader;

public final class ModelConfigCallback implements NetworkCallback {
    public final EyeCameraActivity activity;

    public ModelConfigCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFailed(IOException e) {
        e.printStackTrace();
        this.activity.runOnUiThread(() -> {
            DialogUtil.showDialog(this.activity, this.activity.getString(R.string.diag_error1),
                    this.activity.getString(R.string.network_error_tt),
                    this.activity.dismissListener);
        });
    }

    @Override
    public void onSuccess(String responseBody) {
        this.activity.runOnUiThread(() -> {
            // Parsing runs on the UI thread, so the file checks and deletions below happen there
            // too.
            parseModelConfig(responseBody);
        });
    }

    @Override
    public void onRequestError() {
        // Shows the same dialog as a transport failure, but with no exception to print.
        this.activity.runOnUiThread(() -> {
            DialogUtil.showDialog(this.activity, this.activity.getString(R.string.diag_error1),
                    this.activity.getString(R.string.network_error_tt),
                    this.activity.dismissListener);
        });
    }

    public void parseModelConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Thresholds; the first six are only required to be present
            JSONObject thresholdObject = jsonObject.getJSONObject("threshold");
            // A missing or non-numeric value throws, ending the parse with no model queued and no
            // error dialog.
            thresholdObject.getDouble("BBOX_SIZE_MIN");
            thresholdObject.getDouble("BBOX_SIZE_MAX");
            thresholdObject.getDouble("CROP_BLUR_BLUR");
            thresholdObject.getDouble("CROP_BLUR_CLOSE_EYE");
            thresholdObject.getDouble("CROP_BLUR_FUR");
            thresholdObject.getDouble("CROP_BLUR_RED");
            // Each key is read only after the ones before it succeed, so a throw here leaves the
            // values already copied in place.
            this.activity.cropBlurOk = thresholdObject.getDouble("CROP_BLUR_OK");
            this.activity.classificationDog = thresholdObject.getDouble("CLASSIFICATION_DOG");
            this.activity.classificationCat = thresholdObject.getDouble("CLASSIFICATION_CAT");
            this.activity.detectEyeL = thresholdObject.getDouble("DETECT_EYEL");
            this.activity.detectEyeR = thresholdObject.getDouble("DETECT_EYER");

            // Models
            JSONArray modelsArray = jsonObject.getJSONArray("models");

            // The lists are rebuilt on each parse, so a repeated response does not queue a model
            // twice.
            this.activity.detectionResults = new ArrayList<>();
            this.activity.detectionNames = new ArrayList<>();
            // Models for any other part, and EYE models of any other type, are skipped.
            for (int i = 0; i < modelsArray.length(); ++i) {
                JSONObject model = modelsArray.getJSONObject(i);

                String part = model.getString("part");
                String modelType = model.getString("modelType");
                String name = model.getString("name");
                String path = model.getString("path");
                String petType = model.getString("petType");

                if (part.equals("EYE")) {
                    switch (modelType) {
                        case "DETECT":
                            // A model is queued only when the server's name differs from the
                            // locally recorded one or its file is missing. The old file is deleted
                            // before the new one is downloaded.
                            String savedPath = this.activity.modelFileName("EYEDETECT");
                            // modelFileName must return a non-null name here, since equals is
                            // called on it. For example, a stored a.tflite against a server
                            // b.tflite deletes a.tflite and queues b.tflite.
                            if (!savedPath.equals(name) || !new File(this.activity.getFilesDir(), name).exists()) {
                                File file = new File(this.activity.getFilesDir(), savedPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                this.activity.detectionResults.add(path);
                                this.activity.detectionNames.add(name);
                                ModelDownloader downloader = new ModelDownloader(this.activity.appContext);
                                // ModelDownloader is called with the store key and the new name as
                                // soon as the model is queued, before its ModelTask runs.
                                downloader.download("EYEDETECT", name);
                            }
                            break;

                        case "CLASSIFICATION":
                            // Same check as DETECT, under the EYECLASSIFICATION key.
                            String classPath = this.activity.modelFileName("EYECLASSIFICATION");
                            if (!classPath.equals(name) || !new File(this.activity.getFilesDir(), name).exists()) {
                                File file = new File(this.activity.getFilesDir(), classPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                this.activity.detectionResults.add(path);
                                this.activity.detectionNames.add(name);
                                ModelDownloader downloader = new ModelDownloader(this.activity.appContext);
                                downloader.download("EYECLASSIFICATION", name);
                            }
                            break;

                        case "BLUR":
                            // The key includes the entry's petType, so each pet type's blur model
                            // is tracked and replaced on its own.
                            String blurPath = this.activity.modelFileName("EYE" + petType + "BLUR");
                            if (!blurPath.equals(name) || !new File(this.activity.getFilesDir(), name).exists()) {
                                File file = new File(this.activity.getFilesDir(), blurPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                this.activity.detectionResults.add(path);
                                this.activity.detectionNames.add(name);
                                ModelDownloader downloader = new ModelDownloader(this.activity.appContext);
                                downloader.download("EYE" + petType + "BLUR", name);
                            }
                            break;
                    }
                }
            }

            if (this.activity.detectionResults.isEmpty()) {
                // Nothing needed fetching, so the activity goes straight on.
                this.activity.onAllModelsDone();
            } else {
                // This code already runs on the UI thread, so the animation starts at once.
                this.activity.runOnUiThread(() -> {
                    // The first step is 100 divided by the queue length, using integer division:
                    // three models give 33, so the bar animates from progress to progress + 33
                    // over 100 ms.
                    int step = 100 / this.activity.detectionResults.size();
                    ValueAnimator progressAnimator2 = ValueAnimator.ofInt(this.activity.progress, this.activity.progress + step);
                    progressAnimator2.setDuration(100);
                    progressAnimator2.addUpdateListener(animation -> {
                        int value = (Integer) animation.getAnimatedValue();
                        this.activity.progress = value;
                        int newWidth = (int) ((((float) value) / 100.0f) * ((float) this.activity.progressContainer.getWidth()));
                        ViewGroup.LayoutParams params = this.activity.progressBar.getLayoutParams();
                        params.width = newWidth;
                        this.activity.progressBar.setLayoutParams(params);
                    });
                    progressAnimator2.start();
                });
                // Only the head of the queue is submitted here; both lists must stay the same
                // length, because index 0 of each is read as a pair.
                ModelTask task2 = new ModelTask(this.activity, this.activity.detectionResults.get(0), this.activity.detectionNames.get(0), this.activity.modelDir);
                this.activity.executor.submit(task2);
            }
        } catch (JSONException e) {
            // A malformed configuration is only printed: no dialog appears, no download starts,
            // and any thresholds read before the failure stay set.
            e.printStackTrace();
        }
    }
}
