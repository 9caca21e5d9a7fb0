/*
 * Reads the eye-check configuration response, copies its thresholds into EyeCameraActivity fields
 * and decides which eye models to fetch. For each EYE model of type CLASSIFICATION, DETECT or
 * BLUR, the name stored under a key is compared with the new name, and the URL and name are queued
 * in modelUrls and modelNames when they differ or the file is gone. An empty queue goes straight
 * to loadStart; otherwise the gauge advances and the first queued file goes to a DownloadTask on
 * the activity's executor. Transport failure, onError and malformed JSON all end in the network
 * error dialog.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import network.DownloadCallback;
import network.DownloadTask;
import ui.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EyeConfigCallback implements DownloadCallback {
    public final EyeCameraActivity activity;

    public EyeConfigCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showDialog(this.activity, activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), activity.networkError));
    }

    @Override
    public final void onSuccess(String responseString) {
        // Parsing runs on the UI thread, so activity fields and the gauge are only touched from
        // there. A missing key or a value of the wrong type throws out of the whole block into the
        // catch below.
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(responseString);

                JSONObject threshold = jsonObject.getJSONObject("threshold");
                double BBOX_SIZE_MIN = threshold.getDouble("BBOX_SIZE_MIN");
                double BBOX_SIZE_MAX = threshold.getDouble("BBOX_SIZE_MAX");
                double CROP_BLUR_BLUR = threshold.getDouble("CROP_BLUR_BLUR");
                double CROP_BLUR_CLOSE_EYE = threshold.getDouble("CROP_BLUR_CLOSE_EYE");
                double CROP_BLUR_FUR = threshold.getDouble("CROP_BLUR_FUR");
                double CROP_BLUR_RED = threshold.getDouble("CROP_BLUR_RED");
                // getDouble also accepts a numeric string such as "0.5" and throws JSONException
                // when the key is absent.
                activity.cropBlurOk = threshold.getDouble("CROP_BLUR_OK");
                activity.classificationDog = threshold.getDouble("CLASSIFICATION_DOG");
                activity.classificationCat = threshold.getDouble("CLASSIFICATION_CAT");

                activity.detectEyeL = threshold.getDouble("DETECT_EYEL");
                activity.detectEyeR = threshold.getDouble("DETECT_EYER");

                JSONArray models = jsonObject.getJSONArray("models");
                // Both lists are replaced, not cleared, so any queue left from an earlier response
                // is dropped before the models are scanned.
                activity.modelUrls = new ArrayList<>();
                activity.modelNames = new ArrayList<>();

                for (int i = 0; i < models.length(); i++) {
                    JSONObject model = models.getJSONObject(i);
                    String codePart = model.getString("part");
                    String modelType = model.getString("modelType");
                    String name = model.getString("name");
                    String path = model.getString("path");
                    String petType = model.getString("petType");

                    // An entry whose part is not EYE, or whose modelType matches none of the three
                    // cases, is skipped without touching files or stored names.
                    switch (codePart) {
                        case "EYE":
                            switch (modelType) {
                                case "CLASSIFICATION": {
                                    // If the stored name already matches and its file is there, the
                                    // model is current and nothing is queued.
                                    String tmpModelName = activity.get_ModelName("EYECLASSIFICATION");
                                    if (tmpModelName.equals(name) && new File(activity.getFilesDir(), name).exists())
                                        break;

                                    // The file under the old stored name is deleted before the new
                                    // one is queued. When the names already match but the file is
                                    // missing, this points at that same missing file and nothing
                                    // is deleted.
                                    File tmpFile1 = new File(activity.getFilesDir(), tmpModelName);
                                    if (tmpFile1.exists())
                                        tmpFile1.delete();

                                    activity.modelUrls.add(path);
                                    activity.modelNames.add(name);
                                    // The new name is stored as soon as it is queued, before its
                                    // download runs. If that download never completes, the next
                                    // pass finds the name matching but no file, so the model is
                                    // queued again.
                                    activity.set_ModelName("EYECLASSIFICATION", name);
                                    break;
                                }

                                case "DETECT": {
                                    String tmpModelName = activity.get_ModelName("EYEDETECT");
                                    if (tmpModelName.equals(name) && new File(activity.getFilesDir(), name).exists())
                                        break;

                                    File tmpFile1 = new File(activity.getFilesDir(), tmpModelName);
                                    if (tmpFile1.exists())
                                        tmpFile1.delete();

                                    activity.modelUrls.add(path);
                                    activity.modelNames.add(name);
                                    activity.set_ModelName("EYEDETECT", name);
                                    break;
                                }

                                case "BLUR": {
                                    // Blur models are keyed per pet type: a petType of X gives the
                                    // key EYEXBLUR, so each pet type keeps its own stored name and
                                    // file.
                                    String tmpModelName = activity.get_ModelName("EYE" + petType + "BLUR");
                                    if (tmpModelName.equals(name) && new File(activity.getFilesDir(), name).exists())
                                        break;

                                    File tmpFile1 = new File(activity.getFilesDir(), tmpModelName);
                                    if (tmpFile1.exists())
                                        tmpFile1.delete();

                                    activity.modelUrls.add(path);
                                    activity.modelNames.add(name);
                                    activity.set_ModelName("EYE" + petType + "BLUR", name);
                                    break;
                                }
                            }
                            break;
                    }
                }

                if (activity.modelUrls.isEmpty()) {
                    activity.loadStart();
                } else {
                    activity.runOnUiThread(() -> {
                        // Each queued file advances the gauge by an even share, e.g. 3 files gives
                        // 100 / 3 = 33, animated from nowProgressCount to nowProgressCount + 33
                        // over 100 ms. The list is non-empty here, so the divisor is never zero.
                        int addCount = 100 / activity.modelUrls.size();
                        int start = activity.nowProgressCount;
                        int end = start + addCount;

                        ValueAnimator animator = ValueAnimator.ofInt(start, end);
                        animator.setDuration(100);

                        animator.addUpdateListener(animation -> {
                            int progress = (int) animation.getAnimatedValue();
                            activity.nowProgressCount = progress;
                            // Gauge width is progress as a fraction of parentCard's width, e.g. 33
                            // on a 900 px card gives 297 px.
                            int gauge = (int) ((progress / 100.0f) * activity.parentCard.getWidth());
                            ViewGroup.LayoutParams layoutParams = activity.loading_gage.getLayoutParams();
                            layoutParams.width = gauge;
                            activity.loading_gage.setLayoutParams(layoutParams);
                        });
                        animator.start();
                    });
                    // Only the head of the queue is started here, with
                    // activity.downloadCompleteListener to be told how it ended.
                    DownloadTask downloadTask = new DownloadTask(activity, activity.modelUrls.get(0), activity.modelNames.get(0), activity.downloadCompleteListener);
                    activity.executorService.submit(downloadTask);
                }

            } catch (JSONException e) {
                // Work done before the exception stays done: thresholds already read, old files
                // already deleted and names already stored.
                e.printStackTrace();
                DialogHelper.showDialog(this.activity, activity.getString(R.string.diag_error1),
                        this.activity.getString(R.string.network_error_tt),
                        activity.networkError);
            }
        });
    }

    @Override
    public final void onError() {
        activity.runOnUiThread(() -> {
            DialogHelper.showDialog(this.activity, activity.getString(R.string.diag_error1),
                    this.activity.getString(R.string.network_error_tt),
                    activity.networkError);
        });
    }
}
