package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import network.ModelTask;
import network.NetworkCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DialogHelper;
import util.ModelDownloader;

public final class SkinConfigCallback implements NetworkCallback { // 설정 콜백
    public final SkinCameraActivity activity;
    public SkinConfigCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.dialogCallback));
    }
    @Override
    public void onSuccess(String responseBody) {
        activity.runOnUiThread(() -> {
            parseConfig(responseBody);
        });
    }
    @Override
    public void onRequestFailed() {
        activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.dialogCallback));
    }



    /**
     * Reads the thresholds and the model list, queues each SKIN model whose stored file name
     * differs from its server version, then either loads the models or starts the first queued
     * one.
     */
    public void parseConfig(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing key throws. Fields assigned before that point keep their new values, and
            // nothing is queued or loaded.
            JSONObject threshold = json.getJSONObject("threshold");

            activity.blurThreshold = threshold.getDouble("CROP_BLUR_OK");
            activity.confidenceThreshold = threshold.getDouble("CLASSIFICATION_DOG");
            activity.maxDistance = threshold.getDouble("DISTANCE");

            JSONArray modelsArray = json.getJSONArray("models");

            // pendingItems holds URLs and pendingFrames holds versions. They are parallel, with
            // index 0 as the next model, so they must be added to and removed from together.
            activity.pendingItems = new ArrayList<>();
            activity.pendingFrames = new ArrayList<>();

            for (int i = 0; i < modelsArray.length(); i++) {
                JSONObject model = modelsArray.getJSONObject(i);

                String part = model.getString("part");
                String modelType = model.getString("modelType");
                String version = model.getString("name");
                String url = model.getString("path");
                String petType = model.getString("petType");

                // Only SKIN entries with modelType CLASSIFICATION or BLUR are queued; all other
                // entries are ignored.
                if (part.equals("SKIN")) {
                    // 모델 다운로드
                    switch (modelType) {
                        case "CLASSIFICATION": // 분류모델
                            String filename = activity.getModelFileName("SKINCLASSIFICATION");
                            // An up-to-date model is skipped. This break only leaves the switch.
                            if (filename.equals(version)) break;

                            File oldFile = new File(activity.getFilesDir(), filename);
                            // The outdated file is deleted before the new version is queued and
                            // downloaded.
                            if (oldFile.exists()) oldFile.delete();
                            activity.pendingItems.add(url);
                            activity.pendingFrames.add(version);
                            new ModelDownloader(activity.appContext).download("SKINCLASSIFICATION", version);
                            break;
                        case "BLUR": // 선명도 모델
                            // BLUR models are keyed by pet type, so each petType keeps its own
                            // file name.
                            String bfile = activity.getModelFileName("SKIN" + petType + "BLUR");
                            if (bfile.equals(version)) break;

                            File oldBlur = new File(activity.getFilesDir(), bfile);
                            if (oldBlur.exists()) oldBlur.delete();
                            activity.pendingItems.add(url);
                            activity.pendingFrames.add(version);
                            new ModelDownloader(activity.appContext).download("SKIN" + petType + "BLUR", version);
                            break;
                    }
                }
            }

            // With nothing to update, the models are loaded directly and the bar is not animated.
            if (activity.pendingItems.isEmpty()) {
                activity.loadModels();
                return;
            }

            activity.runOnUiThread(() -> {
                // 로딩바 애니메이션
                int range = 100 / activity.pendingItems.size();
                int from = activity.guideState;
                int to = from + range;
                ValueAnimator animator = ValueAnimator.ofInt(from, to);
                animator.setDuration(100);
                animator.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    activity.guideState = animatedValue;
                    float ratio = activity.guideState / 100f;
                    int newWidth = (int) (ratio * activity.parentCard.getWidth());

                    ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
                    params.width = newWidth;
                    activity.loadingGage.setLayoutParams(params);
                });
                animator.start();
            });

            // AI 모델 로딩
            ModelTask modelTask = new ModelTask(activity, activity.pendingItems.get(0), activity.pendingFrames.get(0), activity.layoutHelper);
            activity.ioExecutor.submit(modelTask);
        } catch (JSONException e) {
            // Parse errors are only logged. No dialog appears and the models are not loaded.
            e.printStackTrace();
        }
    }
}
