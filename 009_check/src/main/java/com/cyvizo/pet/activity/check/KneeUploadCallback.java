/*
 * Handles the OkHttp response for a request tied to a knee recording. A failure hides the progress
 * layout and shows a network-error dialog. A response first deletes the activity's recordedFile
 * and the given file. It then counts as success only if the body is JSON whose "status" is exactly
 * "PENDING". Success deletes both stored movies and returns the raw body as the activity's result
 * after 1.1 s. Any other body resets the screen to its start state and shows an error dialog wired
 * to errorCallback.
 */
package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.KneeActivity;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import dialog.DialogHelper;

public final class KneeUploadCallback implements Callback {
  /**
   * A second local file, deleted once any response arrives; it may be null.
   */
  public final File file;
  public final KneeActivity activity;

  public KneeUploadCallback(KneeActivity activity, File file) {
    this.activity = activity;
    this.file = file;
  }

  /**
   * OkHttp calls this on a background thread, so every view change is posted with runOnUiThread.
   * The two posts run in order, which hides the progress layout before the dialog appears.
   */
  public void onFailure(final Call call, final IOException e) {
    activity.runOnUiThread(() -> activity.progressLayout.setVisibility(View.GONE));
    activity.runOnUiThread(
        () ->
            DialogHelper.show(
                activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                0,
                activity.dialogListener));
  }

  /**
   * The outcome is decided from the body text alone, not from the HTTP status code.
   */
  public void onResponse(Call call, Response response) throws IOException {
    activity.mixpanelScreen("EventSuccess_JointShootingDone");
    activity.mixpanelScreen("View_JointDataSentPop");
    // The body can be read only once; string() reads all of it here, on the background thread.
    String responseData = Objects.requireNonNull(response.body()).string();
    // The files are deleted before the body is checked, so they are gone whatever the outcome.
    if (activity.recordedFile != null && activity.recordedFile.exists())
      activity.recordedFile.delete();
    if (file != null && file.exists()) file.delete();
    // A body that lacks the text "status" anywhere is treated as an error without being parsed.
    if (!responseData.contains("status")) {
      activity.runOnUiThread(
          () -> {
            activity.progressLayout.setVisibility(View.GONE);
            activity.setShooting(false);
            activity.stopView.setVisibility(View.GONE);
            activity.startView.setVisibility(View.VISIBLE);
            activity.countdownView.setVisibility(View.INVISIBLE);
            activity.resultView.setVisibility(View.VISIBLE);
            activity.isRecording = false;
            // This code already runs on the UI thread, so this nested runOnUiThread executes
            // immediately, after the views have been reset.
            activity.runOnUiThread(
                () ->
                    DialogHelper.show(
                        activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.diag_error2),
                        0,
                        activity.errorCallback));
          });
    } else {
      try {
        JSONObject object = new JSONObject(responseData);
        // A body such as {"message":"status unknown"} passes the substring check, but getString
        // throws here because the key is missing. The catch below handles it.
        String status = object.getString("status");
        // The comparison is case-sensitive, so "pending" or "DONE" both take the error path. Here
        // the dialog is posted before the reset, the reverse of the branch with no status.
        if (!status.equals("PENDING")) {
          activity.runOnUiThread(
              () ->
                  DialogHelper.show(
                      activity,
                      activity.getString(R.string.diag_error1),
                      activity.getString(R.string.diag_error2),
                      0,
                      activity.errorCallback));
          activity.runOnUiThread(
              () -> {
                activity.progressLayout.setVisibility(View.GONE);
                activity.setShooting(false);
                activity.stopView.setVisibility(View.GONE);
                activity.startView.setVisibility(View.VISIBLE);
                activity.countdownView.setVisibility(View.INVISIBLE);
                activity.resultView.setVisibility(View.VISIBLE);
                activity.isRecording = false;
              });
        } else {
          // upload accepted: drop the local recordings and return the result
          File video = new File(activity.getFilesDir(), "knee_movie.mp4");
          File video2 = new File(activity.getFilesDir(), "knee_movie2.mp4");
          if (video.exists()) video.delete();
          if (video2.exists()) video2.delete();
          // The posted block runs on the UI thread after 1100 ms. It reuses the activity's launch
          // intent, with "result" set to the raw body. The progress layout is left as it is.
          activity.contentLayout.postDelayed(
              () -> {
                Intent resultIntent = activity.getIntent();
                resultIntent.putExtra("result", responseData);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
              },
              1100);
        }
      } catch (JSONException e) {
        // Reached for a malformed body and for a missing "status" key; either way the screen is
        // reset and the error dialog is shown.
        e.printStackTrace();
        activity.runOnUiThread(
            () -> {
              activity.progressLayout.setVisibility(View.GONE);
              activity.setShooting(false);
              activity.stopView.setVisibility(View.GONE);
              activity.startView.setVisibility(View.VISIBLE);
              activity.countdownView.setVisibility(View.INVISIBLE);
              activity.resultView.setVisibility(View.VISIBLE);
              activity.isRecording = false;
              DialogHelper.show(
                  activity,
                  activity.getString(R.string.diag_error1),
                  activity.getString(R.string.diag_error2),
                  0,
                  activity.errorCallback);
            });
      }
    }
  }
}
