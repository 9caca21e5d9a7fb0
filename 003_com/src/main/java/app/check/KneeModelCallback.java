/*
 * Fetches the knee screen's list of detection models and decides which ones need downloading.
 * onResponse reads the body and hands it to parseModels on the UI thread. parseModels rebuilds
 * activity.detections and activity.modelFileNames as parallel lists of download paths and target
 * file names. It queues the joint model only when its stored version differs or its file is
 * missing. With nothing queued it calls finishDownload; otherwise it shows the download layout,
 * advances the progress bar and submits a download task for the first entry.
 */
package app.check;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.KneeActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import dialog.DialogHelper;
import download.DownloadFileTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import prefs.PrefsWriter;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KneeModelCallback implements Callback {
    public final KneeActivity activity;

    public KneeModelCallback(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        // The body is read into a string once here; a null body makes requireNonNull throw
        // NullPointerException.
        final String result = Objects.requireNonNull(response.body()).string();

        Log.v("devlog", "result = " + result);

        activity.runOnUiThread(() -> parseModels(result));
    }

    @Override
    public final void onFailure(@NotNull Call call, @NotNull IOException e) {
        // A transport failure shows the same error dialog, bound to activity.dialogListener, that
        // bad JSON does.
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.dialogListener));
    }

    private void parseModels(String result) {
        try {
            final JSONObject jsonObject = new JSONObject(result);
            final JSONArray jsonArray = jsonObject.getJSONArray("models");

            // Both lists are replaced rather than cleared, so nothing from an earlier parse
            // lingers; index i in one list matches index i in the other.
            activity.detections = new ArrayList<>();
            activity.modelFileNames = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject model = jsonArray.getJSONObject(i);

                String modelName = model.getString("name");
                int modelVersion = model.getInt("version");
                String modelPath = model.getString("path2");

                // Only the entry named dog_joint_detect is acted on; other entries are read but
                // skipped. Every entry must still have name, version and path2, or the whole parse
                // fails.
                boolean isJdeModel = modelName.equals("dog_joint_detect");

                // JDE 모델 처리
                if (isJdeModel) {
                    final String targetFileName = "EnJDE.tflite";
                    final File modelFile = new File(activity.getFilesDir(), targetFileName);

                    // The saved version defaults to 0 when none is stored, so a server version of
                    // 0 with the file present needs no download.
                    int savedVersion = activity.appContext.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE)
                            .getInt("ModelJDE", 0);

                    // 버전이 다르거나 파일이 없으면 다운로드
                    if (savedVersion != modelVersion || !modelFile.exists()) {
                        if (modelFile.exists()) {
                            // The old file is removed so the download writes a fresh copy.
                            modelFile.delete();
                        }

                        // The version is saved now, ahead of the download. On a later parse a
                        // matching version alone does not skip the download, because the file must
                        // also exist.
                        new PrefsWriter(activity.appContext).saveInt("ModelJDE", modelVersion);

                        activity.detections.add(modelPath);
                        activity.modelFileNames.add(targetFileName);
                    }
                }
            }

            // 다운로드할 모델이 없으면 바로 진행
            if (activity.detections.size() == 0) {
                // With an empty queue, finishDownload is called at once and the download layout is
                // never shown.
                activity.finishDownload();
                return;
            }

            activity.runOnUiThread(() -> {
                if (activity.isSamsung) {
                    activity.downloadLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    activity.downloadLayout.setBackgroundColor(Color.parseColor("#000000"));
                }

                activity.downloadLayout.setVisibility(View.VISIBLE);
                activity.jointDownloadText.setText(activity.getResources().getString(R.string.joint_download1));
                activity.eyeDownloadText.setText(activity.getResources().getString(R.string.eye_download2));
            });

            // 프로그레스 증가 계산
            final int progressInterval = 100 / activity.detections.size();

            activity.handler.post(() -> {
                // Each pass sets the bar to rotation*100, then increments rotation, caps it at 100
                // and shows it as text. Starting from 0 with a step of 100, the last bar value set
                // is 9900 and the text ends at 100.
                for (int i = 0; i < progressInterval; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The animated setProgress overload exists only from API 24.
                        activity.progressBar.setProgress(activity.rotation * 100, true);
                    } else {
                        activity.progressBar.setProgress(activity.rotation * 100);
                    }

                    activity.rotation++;
                    if (activity.rotation > 100) {
                        activity.rotation = 100;
                    }

                    activity.percentText.setText(String.valueOf(activity.rotation));
                }
            });

            // Only the first queued path and file name are given to the task, which runs on
            // activity.downloadExecutor.
            DownloadFileTask downloadTask = new DownloadFileTask(activity, activity.detections.get(0),
                    activity.modelFileNames.get(0), activity.progressListener);
            activity.downloadExecutor.submit(downloadTask);

        } catch (JSONException e) {
            // Malformed JSON or a missing key shows the same error dialog as a network failure.
            // No download starts.
            e.printStackTrace();
            DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt), 0, activity.dialogListener);
        }
    }
}
