/*
 * Handles the tooth diagnosis config reply for ToothCameraActivity. On success, on the UI thread,
 * it copies the detection and classification thresholds onto the activity and walks the models
 * list to queue every tooth model whose stored file is missing or renamed. It then either calls
 * onModelsReady or advances the loading bar and submits a ModelTask for the first queued model on
 * the activity's executor. The activity's pendingItems and pendingNames are rebuilt as parallel
 * lists, holding a download path and a file name at the same index. Failure, cancellation and
 * parse errors show an error dialog wired to retryListener.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import network.ModelTask;
import network.NetworkCallback;
import util.DialogHelper;
import util.ModelDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ToothConfigCallback
        implements NetworkCallback {

    public final ToothCameraActivity activity;

    public ToothConfigCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException iOException) {
        iOException.printStackTrace();
        activity.runOnUiThread(
                () -> DialogHelper.showError(
                        activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.network_error_tt),
                        activity.retryListener
                )
        );
    }

    @Override
    public void onSuccess(String response) {
        activity.runOnUiThread(
                () -> handleConfigResponse(response)
        );
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(
                () -> DialogHelper.showError(
                        activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.network_error_tt),
                        activity.retryListener
                )
        );
    }

    /**
     * Runs on the UI thread. Any JSONException ends the method with an error dialog offering a
     * retry: no download starts, and thresholds already assigned stay set.
     */
    public final void handleConfigResponse(String response) {
        try {
            JSONObject jsonRoot = new JSONObject(response);
            JSONObject thresholdsJson = jsonRoot.getJSONObject("threshold");

            // These thresholds are read but not kept
            if (thresholdsJson.has("BBOX_SIZE_MIN")) {
                // Only the two BBOX keys are optional. The three CROP_BLUR reads below have no
                // has() check, so a missing one throws and aborts the whole response.
                thresholdsJson.getDouble("BBOX_SIZE_MIN");
            }

            if (thresholdsJson.has("BBOX_SIZE_MAX")) {
                thresholdsJson.getDouble("BBOX_SIZE_MAX");
            }

            thresholdsJson.getDouble("CROP_BLUR_BLUR");
            thresholdsJson.getDouble("CROP_BLUR_FUR");
            thresholdsJson.getDouble("CROP_BLUR_ETC");

            activity.cropBlurOk = thresholdsJson.getDouble("CROP_BLUR_OK");

            activity.classificationDog = thresholdsJson.getDouble("CLASSIFICATION_DOG");

            activity.classificationCat = thresholdsJson.getDouble("CLASSIFICATION_CAT");

            activity.detectLeft = thresholdsJson.getDouble("DETECT_TLEFT");

            activity.detectCenter = thresholdsJson.getDouble("DETECT_TCENTER");

            activity.detectRight = thresholdsJson.getDouble("DETECT_TRIGHT");

            // Handling 'models' list
            JSONArray modelsArray = jsonRoot.getJSONArray("models");
            // New lists replace any left from an earlier response, so a retried config call starts
            // the queue from empty.
            activity.pendingItems = new ArrayList<>();
            activity.pendingNames = new ArrayList<>();

            for (int i = 0; i < modelsArray.length(); i++) {
                JSONObject modelObj = modelsArray.getJSONObject(i);
                String part = modelObj.getString("part");
                String modelType = modelObj.getString("modelType");
                String name = modelObj.getString("name");
                String path = modelObj.getString("path");
                String petType = modelObj.getString("petType");

                // Entries for any other part are ignored and are never queued or recorded.
                if (part.equals("TOOTH")) {
                    String modelKey;

                    switch (modelType) {
                        case "CLASSIFICATION":
                            modelKey = "TOOTHCLASSIFICATION";
                            break;
                        case "DETECT":
                            modelKey = "TOOTHDETECT";
                            break;
                        case "BLUR":
                            // The blur key includes the pet type, so petType DOG gives
                            // TOOTHDOGBLUR and each pet type keeps its own saved blur model name.
                            // The classification and detect keys are shared across pet types.
                            modelKey = "TOOTH" + petType + "BLUR";
                            break;
                        default:
                            // Inside a switch within a for loop, continue moves on to the next
                            // model entry.
                            continue; // Skip unknown model types
                    }

                    // Compare with the saved model name
                    String savedFilename = activity.getModelName(modelKey);
                    // An unchanged name whose file is there means the stored file is current, so
                    // nothing is queued.
                    if (savedFilename.equals(name) && new File(activity.getFilesDir(), name).exists()) {
                        continue; // Model is already downloaded and correct
                    }

                    // File needs to be downloaded
                    File existingFile = new File(activity.getFilesDir(), savedFilename);
                    if (existingFile.exists()) {
                        existingFile.delete(); // Delete old version
                    }

                    // Add to download list
                    activity.pendingItems.add(path);
                    // Path and name are added together, so the two lists stay aligned index by
                    // index.
                    activity.pendingNames.add(name);

                    // Record the new model name for this key
                    new ModelDownloader(activity.preferences).saveModelName(modelKey, name);
                }
            }

            // Start processing/downloading
            if (activity.pendingItems.isEmpty()) {
                activity.onModelsReady(); // No models need download
            } else {
                // Update progress UI on main thread
                activity.runOnUiThread(
                        () -> {
                            // pendingItems holds at least one entry here, so the divisor is never
                            // zero. With 3 queued models the step is 100 / 3 = 33, and progress
                            // animates from its current value, say 0, to 33.
                            int increment = 100 / activity.pendingItems.size();
                            int currentTargetProgress = activity.progress + increment;

                            ValueAnimator animator = ValueAnimator.ofInt(activity.progress, currentTargetProgress);
                            animator.setDuration(100);

                            animator.addUpdateListener(animation -> {
                                int animatedValue = (int) animation.getAnimatedValue();
                                activity.progress = animatedValue;

                                float progressPercent = animatedValue / 100.0f;
                                int parentWidth = activity.parentCard.getWidth();
                                // Progress maps to a share of parentCard's width. At 33 with a 600
                                // px card, the gauge becomes (int)(0.33 * 600) = 198 px.
                                int newWidth = (int) (progressPercent * parentWidth);

                                ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
                                params.width = newWidth;
                                activity.loadingGage.setLayoutParams(params);
                            });

                            animator.start();
                        }
                );

                // Start download of the first model
                ModelTask task = new ModelTask(
                        activity,
                        (String) activity.pendingItems.get(0),
                        (String) activity.pendingNames.get(0),
                        activity.stepListener
                );
                // Only the first queued model is submitted here. The task receives
                // activity.stepListener, and the remaining entries wait in the lists.
                activity.executor.submit(task);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The dialog is shown directly, because handleConfigResponse is reached through
            // runOnUiThread from onSuccess.
            DialogHelper.showError(
                    activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt),
                    activity.retryListener
            );
        }
    }
}
