/*
 * Handles the configuration response for the skin camera screen. Errors show a network dialog and
 * record a networkError event. On success it copies three thresholds into the activity and checks
 * each SKIN model's name and local file against what was stored. It queues the models that changed
 * or are missing, then either starts loading at once or animates the progress bar and submits the
 * first queued download with the activity's downloadCompleteListener.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import app.download.DownloadFileTask;
import app.download.ResponseListener;
import app.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResponseListener implements ResponseListener {
  public final SkinCameraActivity activity;

  public ConfigResponseListener(SkinCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onError(IOException e) {
    e.printStackTrace();

    // The dialog is posted to the UI thread, while the event below is recorded on the calling
    // thread without waiting for it.
    this.activity.runOnUiThread(() -> DialogHelper.showDialog(
            this.activity,
            this.activity.getString(R.string.diag_error1),
            this.activity.getString(R.string.network_error_tt),
            this.activity.networkError));

    Map<String, String> map = new HashMap<>();
    map.put("response", "confFailure Http");
    map.put("message", e.getMessage());
    this.activity.mixpanelEvent("networkError", map);
  }

  @Override
  public void onSuccess(String resBody) {
    // Parsing and all activity updates here run on the UI thread, not on the thread that delivered
    // the response.
    this.activity.runOnUiThread(() -> {
      try {
        JSONObject res2 = new JSONObject(resBody);

        JSONObject t = res2.getJSONObject("threshold");
        this.activity.CROP_BLUR_OK = t.getDouble("CROP_BLUR_OK");
        this.activity.CLASSIFICATION_DOG = t.getDouble("CLASSIFICATION_DOG");
        this.activity.DISTANCE = t.getDouble("DISTANCE");

        JSONArray modelsArray = res2.getJSONArray("models");
        // Both lists are replaced on every response and stay index-aligned: entry i of dlFile is
        // the URL saved under entry i of dlFileName.
        this.activity.dlFile = new ArrayList<>();
        this.activity.dlFileName = new ArrayList<>();

        for (int i = 0; i < modelsArray.length(); i++) {
          JSONObject modelObject = modelsArray.getJSONObject(i);
          String part = modelObject.getString("part");
          String modelType = modelObject.getString("modelType");
          String name = modelObject.getString("name");
          String path = modelObject.getString("path");
          String petType = modelObject.getString("petType");

          // Only SKIN models with modelType CLASSIFICATION or BLUR are handled; any other model is
          // ignored.
          if (part.equals("SKIN")) {
            File file;
            String savedName;
            switch (modelType) {
              case "CLASSIFICATION":
                // The classification key carries no pet type, so one classification model is
                // tracked. BLUR keys embed petType: for petType X the key is SKINXBLUR.
                savedName = this.activity.get_ModelName("SKINCLASSIFICATION");
                file = new File(this.activity.getFilesDir(), savedName);
                // A model is queued when the server's name differs from the stored one or the file
                // is missing. The old file is deleted first, and the stored name changes when the
                // file is queued, before its download runs.
                if (!savedName.equals(name) || !file.exists()) {
                  if (file.exists()) {
                    file.delete();
                  }
                  this.activity.dlFile.add(path);
                  this.activity.dlFileName.add(name);
                  this.activity.set_ModelName("SKINCLASSIFICATION", name);
                }
                break;

              case "BLUR":
                savedName = this.activity.get_ModelName("SKIN" + petType + "BLUR");
                file = new File(this.activity.getFilesDir(), savedName);
                if (!savedName.equals(name) || !file.exists()) {
                  if (file.exists()) {
                    file.delete();
                  }
                  this.activity.dlFile.add(path);
                  this.activity.dlFileName.add(name);
                  this.activity.set_ModelName("SKIN" + petType + "BLUR", name);
                }
                break;
            }
          }
        }
        // An empty queue means every model is already on disk, so loading starts without a
        // download.
        if (this.activity.dlFile.isEmpty()) {
          this.activity.loadStart();
        } else {
          this.activity.runOnUiThread(() -> {
            // 프로그레스 바의 변화를 애니메이션으로 처리
            int dividedValue = 100 / this.activity.dlFile.size();
            // Each file advances the bar by 100 / queued files. With 3 queued the step is 33,
            // animated from nowProgressCount to nowProgressCount + 33 over 100 ms.
            int from = this.activity.nowProgressCount;
            int to = this.activity.nowProgressCount + dividedValue; // 현재 진행도 + 이전 값
            ValueAnimator animator = ValueAnimator.ofInt(new int[]{from, to});
            animator.setDuration(100L);
            animator.addUpdateListener(animation -> {
              int value = (Integer) animation.getAnimatedValue();
              this.activity.nowProgressCount = value;

              // The width is that fraction of the parent card: value 50 on a 600 px card gives 300
              // px.
              int newWidth = (int) ((value / 100f) * this.activity.parentCard.getWidth());
              ViewGroup.LayoutParams params = this.activity.loading_gage.getLayoutParams();
              params.width = newWidth;
              this.activity.loading_gage.setLayoutParams (params);
            });
            animator.start();
          });

          // Only the first queued file starts here; index 0 pairs its URL with its saved name.
          DownloadFileTask downloader = new DownloadFileTask(this.activity, this.activity.dlFile.get(0), this.activity.dlFileName.get(0), this.activity.downloadCompleteListener);
          this.activity.executorService.submit(downloader);
        }
      } catch (JSONException e2) {
        // A malformed response is only logged and reported, with no dialog, so the screen stays as
        // it was.
        e2.printStackTrace();
        Map<String, String> map = new HashMap<>();
        map.put("response", "confFailure JSONException");
        map.put("message", e2.getMessage());
        this.activity.mixpanelEvent("networkError", map);
      }
    });
  }

  @Override
  public void onHttpError(int code) {
    this.activity.runOnUiThread(() -> DialogHelper.showDialog(
            this.activity,
            this.activity.getString(R.string.diag_error1),
            this.activity.getString(R.string.network_error_tt),
            this.activity.networkError));

    Map<String, String> map = new HashMap<>();
    map.put("response", "confFailure Http");
    map.put("message", String.valueOf(code));
    this.activity.mixpanelEvent("networkError", map);
  }
}
