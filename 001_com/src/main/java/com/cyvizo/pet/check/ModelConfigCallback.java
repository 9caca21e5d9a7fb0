/*
 * Takes the model configuration JSON, copies its threshold values into the camera activity and
 * works out which tooth models must be downloaded. For each TOOTH model entry it compares the name
 * saved under a per-model key with the configured name and with the file in filesDir. On a
 * mismatch or a missing file it deletes the old file, queues the path and name in the activity's
 * pendingItems and resultItems, and saves the new name. With nothing queued it starts the models
 * and camera right away. Otherwise it advances the loading bar by one share and submits a download
 * of the first queued item on the background executor.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import network.DownloadCallback;
import network.DownloadTask;
import util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 모델 설정 콜백 클래스
 * API에서 다운로드한 모델 설정 정보를 파싱하여 threshold 값들과 모델 경로를 설정
 */
public final class ModelConfigCallback implements DownloadCallback {
    
    // ToothCameraActivity 인스턴스 (콜백에서 UI 업데이트 및 설정값 저장용)
    public final ToothCameraActivity activity;
    
    /**
     * 모델 설정 콜백 생성자
     * @param activity ToothCameraActivity 인스턴스
     */
    public ModelConfigCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }
    
    /**
     * All work runs on the UI thread. Any missing required key throws a JSONException that is
     * printed and shows the error dialog. Thresholds assigned before the failing key stay set, and onModelsReady is not
     * called.
     */
    @Override
    public void onSuccess(String json) {
        activity.runOnUiThread(() -> {
            try {
                // JSON 파싱 및 threshold 값들 설정
                JSONObject jObj = new JSONObject(json);
                JSONObject thresholdObj = jObj.getJSONObject("threshold");
                
                // 아래 값들은 읽기만 하고 저장하지 않음
                if(thresholdObj.has("BBOX_SIZE_MIN")) thresholdObj.getDouble("BBOX_SIZE_MIN");
                if(thresholdObj.has("BBOX_SIZE_MAX")) thresholdObj.getDouble("BBOX_SIZE_MAX");
                thresholdObj.getDouble("CROP_BLUR_BLUR");
                thresholdObj.getDouble("CROP_BLUR_FUR");
                thresholdObj.getDouble("CROP_BLUR_ETC");
                activity.blurThreshold = thresholdObj.getDouble("CROP_BLUR_OK");
                activity.dogConfidenceThreshold = thresholdObj.getDouble("CLASSIFICATION_DOG");
                activity.catConfidenceThreshold = thresholdObj.getDouble("CLASSIFICATION_CAT");
                activity.detectThreshold4 = thresholdObj.getDouble("DETECT_TLEFT");
                activity.detectThreshold3 = thresholdObj.getDouble("DETECT_TCENTER");
                activity.detectThreshold5 = thresholdObj.getDouble("DETECT_TRIGHT");

                // 모델 정보 배열에서 각 모델의 다운로드 필요 여부 확인
                JSONArray models = jObj.getJSONArray("models");

                // New lists replace any left from an earlier config, and both grow together, so
                // the download URL and the file name for one model share the same index.
                activity.pendingItems   = new ArrayList<>();
                activity.resultItems  = new ArrayList<>();

                for(int i = 0; i < models.length(); i++) {
                    JSONObject model = models.getJSONObject(i);
                    String part = model.getString("part");
                    String type = model.getString("modelType");
                    String name = model.getString("name");
                    String path = model.getString("path");
                    String petType = model.getString("petType");

                    // Entries for other parts are skipped, and a modelType other than the three
                    // cases below falls out of the switch without effect.
                    if(part.equals("TOOTH")) {
                        switch(type) {
                            case "CLASSIFICATION": {
                                String oldName = activity.get_ModelName("TOOTHCLASSIFICATION");
                                // When the name changes, the old file is deleted from filesDir and
                                // the new name is stored before any download runs. A later config
                                // with the same name queues that model again only if its file is
                                // missing, as after a download that never finished.
                                if (!oldName.equals(name) || !new File(activity.getFilesDir(), name).exists()) {
                                    // When only the file was missing and the name is unchanged,
                                    // oldName equals name, the file does not exist and nothing is
                                    // deleted.
                                    File modelFile = new File(activity.getFilesDir(), oldName);
                                    if(modelFile.exists()) modelFile.delete();

                                    activity.pendingItems.add(path);
                                    activity.resultItems.add(name);

                                    activity.set_ModelName("TOOTHCLASSIFICATION", name);
                                }
                                break;
                            }

                            case "DETECT": {
                                String oldName = activity.get_ModelName("TOOTHDETECT");
                                if (!oldName.equals(name) || !new File(activity.getFilesDir(), name).exists()) {
                                    File modelFile = new File(activity.getFilesDir(), oldName);
                                    if(modelFile.exists()) modelFile.delete();

                                    activity.pendingItems.add(path);
                                    activity.resultItems.add(name);

                                    activity.set_ModelName("TOOTHDETECT", name);
                                }
                                break;
                            }

                            case "BLUR": {
                                // The stored key includes petType, so each pet type keeps its own
                                // blur model name; a petType of "CAT" would use the key
                                // "TOOTHCATBLUR".
                                String oldName = activity.get_ModelName("TOOTH" + petType + "BLUR");
                                if (!oldName.equals(name) || !new File(activity.getFilesDir(), name).exists()) {
                                    File modelFile = new File(activity.getFilesDir(), oldName);
                                    if(modelFile.exists()) modelFile.delete();

                                    activity.pendingItems.add(path);
                                    activity.resultItems.add(name);

                                    activity.set_ModelName("TOOTH" + petType + "BLUR", name);
                                }
                                break;
                            }
                        }
                    }
                }

                // An empty queue means every configured model is already on disk under its current
                // name.
                if (activity.pendingItems.isEmpty()) activity.initModelsAndCamera();
                else {
                    // Activity.runOnUiThread runs at once when called on the UI thread, which is
                    // already the case here, so the bar animation starts before the download is
                    // submitted.
                    activity.runOnUiThread(() -> {
                        // Integer division splits 100 among the queued models, so three items give
                        // 33 per step and the bar can end a little short of 100 when the count
                        // does not divide evenly.
                        int tick = 100 / activity.pendingItems.size();
                        ValueAnimator animator = ValueAnimator.ofInt(activity.frameCounter, activity.frameCounter +  tick);
                        animator.setDuration(100);
                        animator.addUpdateListener(animation -> {
                            activity.frameCounter = (int) animation.getAnimatedValue();
                            float progressWidth = (float) activity.parentCard.getWidth();

                            // frameCounter is a 0 to 100 value scaled to the parent card's width;
                            // 33 on a 600 px card gives a 198 px gauge.
                            int width = (int) ((activity.frameCounter / 100.0f) * progressWidth);
                            ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
                            params.width = width;

                            activity.loadingGage.setLayoutParams(params);
                        });
                        animator.start();
                    });

                    // 모델 다운로드 시작
                    DownloadTask downloadTask = new DownloadTask(activity, activity.pendingItems.get(0), activity.resultItems.get(0), activity.sessionHelper);
                    // The download runs on the background executor so the UI thread is not
                    // blocked.
                    activity.backgroundExecutor.submit(downloadTask);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error ends up in the same network error dialog that onFailure and onError
                // show.
                onError();
            }
        });
    }
    
    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.show(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
    }
    
    @Override
    public void onError() {
        activity.runOnUiThread(() -> DialogHelper.show(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
    }
}
