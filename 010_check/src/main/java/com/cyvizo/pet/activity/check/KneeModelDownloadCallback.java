/*
 * Reads the server's model list for the knee check and queues the model files that are missing or
 * out of date. Only the "dog_joint_detect" entry is checked. It is queued when the version stored
 * under "ModelJDE" in the "CyvizoHos" preferences differs from the server version, or when
 * EnJDE.tflite is missing from the files directory. A queued model has its path2 URL added to
 * detections and its file name added to modelFileNames at the same index. With nothing queued,
 * finishDownload runs at once. Otherwise the download layout appears, the progress display
 * advances, and the first ModelDownloadTask is submitted with activity.downloadCallback to receive
 * its completion.
 */
package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.KneeActivity;

import prefs.ModelVersionStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import dialog.ConfirmDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import download.ModelDownloadTask;

public final class KneeModelDownloadCallback implements Callback {
    public final KneeActivity activity;

    public KneeModelDownloadCallback(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A network failure only shows the error dialog; it starts no download and does not call
        // finishDownload.
        this.activity.runOnUiThread(() -> ConfirmDialog.show(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), 0, this.activity.dialogListener));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String responseBody = Objects.requireNonNull(response.body()).string();
        this.activity.runOnUiThread(() -> parseModelsAndDownload(responseBody));
    }

    public final void parseModelsAndDownload(String responseBody) {
        try {
            JSONArray models = new JSONObject(responseBody).getJSONArray("models");
            // Both lists are replaced with new ones on each reply, so entries from an earlier
            // reply are dropped.
            this.activity.detections = new ArrayList<>();
            this.activity.modelFileNames = new ArrayList<>();
            for (int i = 0; i < models.length(); i++) {
                JSONObject modelObject = models.getJSONObject(i);
                String modelName = modelObject.getString("name");
                int serverVersion = modelObject.getInt("version");
                String downloadPath = modelObject.getString("path2");
                if (modelName.equals("dog_joint_detect")) {
                    String fileName = "EnJDE.tflite";
                    File modelFile = new File(this.activity.getFilesDir(), fileName);
                    // The default of 0 counts as "no version stored". For example, a stored 3 with
                    // a server version of 4 queues a download, and a stored 4 with the file
                    // present skips it.
                    if (this.activity.appContext.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).getInt("ModelJDE", 0) != serverVersion || !modelFile.exists()) {
                        // The old file is deleted and the new version number is saved before the
                        // download even starts.
                        modelFile.delete();
                        new ModelVersionStore(this.activity.appContext).putInt("ModelJDE", serverVersion);
                        this.activity.detections.add(downloadPath);
                        this.activity.modelFileNames.add(fileName);
                    }
                }
            }
            // This runs on the UI thread, so finishDownload is called there directly.
            if (this.activity.detections.isEmpty()) {
                this.activity.finishDownload();
                return;
            }
            String whiteColor = "#ffffff";
            String blackColor = "#000000";
            this.activity.runOnUiThread(() -> {
                // isSamsung picks a white backdrop for the download layout; other devices get
                // black.
                if (this.activity.isSamsung) {
                    this.activity.downloadLayout.setBackgroundColor(Color.parseColor(whiteColor));
                } else {
                    this.activity.downloadLayout.setBackgroundColor(Color.parseColor(blackColor));
                }
                this.activity.downloadLayout.setVisibility(View.VISIBLE);
                this.activity.jointDownloadText.setText(this.activity.getResources().getString(R.string.joint_download1));
                this.activity.eyeDownloadText.setText(this.activity.getResources().getString(R.string.eye_download2));
            });
            // For example, one queued model gives a step of 100, so the loop raises rotation
            // toward 100 and clamps it there.
            int progressStep = 100 / this.activity.detections.size();
            this.activity.handler.post(() -> {
                for (int count = 0; count < progressStep; count++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        this.activity.progressBar.setProgress(this.activity.rotation * 100, true);
                    } else {
                        this.activity.progressBar.setProgress(this.activity.rotation * 100);
                    }
                    this.activity.rotation++;
                    if (this.activity.rotation > 100) {
                        this.activity.rotation = 100;
                    }
                    this.activity.percentText.setText(String.valueOf(this.activity.rotation));
                }
            });
            this.activity.downloadExecutor.submit(new ModelDownloadTask(this.activity, this.activity.detections.get(0), this.activity.modelFileNames.get(0), this.activity.downloadCallback));
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply shows the same network-error dialog and listener that onFailure
            // uses.
            ConfirmDialog.show(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), 0, this.activity.dialogListener);
        }
    }
}
