/*
 * Parses the config response, sets the activity's thresholds, fills two parallel lists of skin
 * model downloads and starts the first download through the activity's executor while advancing
 * the loading gauge. The lists hold a URL path and a file name at the same index. Parse errors,
 * I/O failure and the error callback all show the same network error dialog with
 * activity.networkError on the UI thread.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import network.DownloadCallback;
import network.DownloadTask;
import util.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the config response. It stores the thresholds, queues every skin model whose stored name
 * differs from the server's or whose file is missing, then either starts loading or begins the
 * first download.
 */
public final class SkinModelDownloadCallback implements DownloadCallback {
    public final SkinCameraActivity activity;


    public SkinModelDownloadCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String responseData) {
        // The whole handler runs on the UI thread, so the activity's fields and views are touched
        // from that one thread.
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                JSONObject thresholdsObj = jsonObject.getJSONObject("threshold");

                // A missing threshold key throws JSONException, which skips the rest and shows the
                // error dialog; thresholds already set before that key keep their new values.
                activity.CROP_BLUR_OK = thresholdsObj.getDouble("CROP_BLUR_OK");
                activity.CLASSIFICATION_DOG = thresholdsObj.getDouble("CLASSIFICATION_DOG");
                activity.DISTANCE = thresholdsObj.getDouble("DISTANCE");

                JSONArray dataArray = jsonObject.getJSONArray("models");

                // Both lists are replaced on each response, so a repeated call discards any
                // earlier queue.
                activity.dlFile = new ArrayList<>();
                activity.dlFileName = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String part = item.getString("part");
                    String modelType = item.getString("modelType");
                    String name = item.getString("name");
                    String path = item.getString("path");
                    String petType = item.getString("petType");
                    // Only entries whose part is exactly "SKIN" are considered, and model types
                    // other than the two cases below are ignored.
                    boolean isSkin = part.equals("SKIN");


                    if (isSkin) {
                        String filePath;
                        String filePathName;
                        switch (modelType) {
                            case "CLASSIFICATION":
                                // The classification model's stored name uses a fixed key, while
                                // the blur key includes petType, so each pet type keeps its own
                                // blur entry.
                                filePath = activity.get_ModelName("SKINCLASSIFICATION");
                                if (!filePath.equals(name) || !new File(activity.getFilesDir(), name).exists()) {
                                    // The old file is deleted and the new name is saved now,
                                    // before the download has run. A download that never
                                    // finished leaves no file, so the model is queued again.
                                    File file = new File(activity.getFilesDir(), filePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Path and name are added together, so dlFile and dlFileName
                                    // stay the same length and aligned by index.
                                    activity.dlFile.add(path);
                                    activity.dlFileName.add(name);
                                    activity.set_ModelName("SKINCLASSIFICATION", name);
                                }
                                break;
                            case "BLUR":
                                filePathName = activity.get_ModelName("SKIN" + petType + "BLUR");
                                // Same test as the classification case: a model is queued when the
                                // stored name differs or the named file is absent from the files
                                // directory.
                                if (!filePathName.equals(name) || !new File(activity.getFilesDir(), name).exists()) {
                                    File file = new File(activity.getFilesDir(), filePathName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    activity.dlFile.add(path);
                                    activity.dlFileName.add(name);
                                    activity.set_ModelName("SKIN" + petType + "BLUR", name);
                                }
                                break;
                        }
                    }
                }

                // With nothing to download, loading starts at once and the gauge is not moved.
                if(activity.dlFile.isEmpty()) {
                     activity.loadStart();
                } else {
                    // This code is already on the UI thread, so the posted block runs at once,
                    // before the task is submitted.
                    activity.runOnUiThread(() -> {
                        // The step splits 100 evenly over the queued files by integer division;
                        // with 3 files it is 33, so a gauge at 0 animates to 33. The list is
                        // non-empty here, so the divisor is never zero.
                        int gageAddCount = 100/activity.dlFile.size();
                        int start = activity.nowProgressCount;
                        int end = activity.nowProgressCount + gageAddCount;
                        ValueAnimator animator = ValueAnimator.ofInt(start, end);
                        animator.setDuration(100);
                        animator.addUpdateListener(animation -> {
                            int value = (int) animation.getAnimatedValue();
                            activity.nowProgressCount = value;
                            // The gauge width is the current value taken as a fraction of
                            // parentCard's width; at 33 on a 300 px card it is 99 px.
                            int gageWidth = (int) ((value / 100.0f) * activity.parentCard.getWidth());
                            ViewGroup.LayoutParams params = activity.loading_gage.getLayoutParams();
                            params.width = gageWidth;
                            activity.loading_gage.setLayoutParams(params);
                        });
                        animator.start();
                    });

                    // Only the first queued entry is submitted here, with downloadCompleteListener
                    // as its listener; the other entries remain in the lists.
                    DownloadTask downloadTask = new DownloadTask(activity, activity.dlFile.get(0), activity.dlFileName.get(0), activity.downloadCompleteListener);
                    activity.executorService.submit(downloadTask);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
            }
        });
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();

        activity.runOnUiThread(() -> {
            DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }

    @Override
    public void onError() {
        activity.runOnUiThread(() -> {
            DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }
}
