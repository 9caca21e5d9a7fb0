/*
 * Applies the skin camera configuration from the server: it copies three threshold values onto the
 * activity, then lists the skin models that need downloading and starts the first. The list is
 * held as two parallel lists, dlFile (URLs) and dlFileName (names). SkinStepListener removes their
 * head after each finished download and submits the next, so both must stay the same length and in
 * step. With nothing to download, loadStart runs at once. A failure, a cancel or a parse error
 * each shows the network error dialog.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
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
    public void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
    }
    @Override
    public void onSuccess(String responseBody) {
        // Parsing runs on the UI thread because it writes activity fields and may start loading or
        // animate views.
        activity.runOnUiThread(() -> {
            parseConfig(responseBody);
        });
    }
    @Override
    public void onCancel() {
        activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
    }



    public void parseConfig(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject threshold = json.getJSONObject("threshold");

            activity.CROP_BLUR_OK = threshold.getDouble("CROP_BLUR_OK");
            activity.CLASSIFICATION_DOG = threshold.getDouble("CLASSIFICATION_DOG");
            activity.DISTANCE = threshold.getDouble("DISTANCE");

            JSONArray modelsArray = json.getJSONArray("models");

            // Both lists are replaced with new ones, so entries from an earlier config response
            // are not carried over.
            activity.dlFile = new ArrayList<>();
            activity.dlFileName = new ArrayList<>();

            for (int i = 0; i < modelsArray.length(); i++) {
                JSONObject model = modelsArray.getJSONObject(i);

                String part = model.getString("part");
                String modelType = model.getString("modelType");
                String version = model.getString("name");
                String url = model.getString("path");
                // All five fields are read before the part check, so a missing field in any entry,
                // even a non-SKIN one, aborts parsing through the catch below.
                String petType = model.getString("petType");

                // Only SKIN entries count, and a modelType other than CLASSIFICATION or BLUR
                // matches no case and is ignored.
                if (part.equals("SKIN")) {
                    // 모델 다운로드
                    switch (modelType) {
                        case "CLASSIFICATION": // 분류모델
                            // The name recorded under this key is compared with the server's name,
                            // which is also the file name in the app's files directory.
                            String filename = activity.get_ModelName("SKINCLASSIFICATION");
                            // An up-to-date model whose file is there is skipped. This break only
                            // leaves the switch.
                            if (filename.equals(version) && new File(activity.getFilesDir(), version).exists()) break;

                            // When the model is outdated or its file is gone, the file under the
                            // recorded name is deleted and the new URL and name are appended
                            // together, keeping the two lists aligned.
                            File oldFile = new File(activity.getFilesDir(), filename);
                            if (oldFile.exists()) oldFile.delete();
                            activity.dlFile.add(url);
                            activity.dlFileName.add(version);
                            new ModelDownloader(activity.mContext).download("SKINCLASSIFICATION", version);
                            break;
                        case "BLUR": // 선명도 모델
                            // The key includes petType, so each pet type keeps its own blur
                            // record; petType "X" gives the key "SKINXBLUR".
                            String bfile = activity.get_ModelName("SKIN" + petType + "BLUR");
                            if (bfile.equals(version) && new File(activity.getFilesDir(), version).exists()) break;

                            File oldBlur = new File(activity.getFilesDir(), bfile);
                            if (oldBlur.exists()) oldBlur.delete();
                            activity.dlFile.add(url);
                            activity.dlFileName.add(version);
                            new ModelDownloader(activity.mContext).download("SKIN" + petType + "BLUR", version);
                            break;
                    }
                }
            }

            // Nothing to download: loading starts at once and no gauge animation runs.
            if (activity.dlFile.isEmpty()) {
                activity.loadStart();
                return;
            }

            activity.runOnUiThread(() -> {
                // 로딩바 애니메이션
                int range = 100 / activity.dlFile.size();
                int from = activity.nowProgressCount;
                int to = from + range;
                ValueAnimator animator = ValueAnimator.ofInt(from, to);
                animator.setDuration(100);
                animator.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    activity.nowProgressCount = animatedValue;
                    float ratio = activity.nowProgressCount / 100f;
                    int newWidth = (int) (ratio * activity.parentCard.getWidth());

                    ViewGroup.LayoutParams params = activity.loading_gage.getLayoutParams();
                    params.width = newWidth;
                    activity.loading_gage.setLayoutParams(params);
                });
                animator.start();
            });

            // AI 모델 로딩
            ModelTask modelTask = new ModelTask(activity, activity.dlFile.get(0), activity.dlFileName.get(0), activity.downloadCompleteListener);
            // Only the head of the lists is submitted here; the rest wait for the completion
            // listener, such as SkinStepListener, to submit them one at a time.
            activity.executorService.submit(modelTask);
        } catch (JSONException e) {
            // Parse errors are logged and the error dialog is shown. The models are not loaded.
            e.printStackTrace();
            activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
        }
    }
}
