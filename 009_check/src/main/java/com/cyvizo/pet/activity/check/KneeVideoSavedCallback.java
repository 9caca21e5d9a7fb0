/*
 * Runs when CameraX finishes saving KneeActivity's recording. If more than six frames were
 * collected, it writes the collected JSON array to the private file "kneeData", stops the
 * countdown and recording, and resets the screen. It then copies the recording to knee_movie2.mp4
 * and calls showResult with the progress layout visible. With six or fewer frames, or on a capture
 * error, it does nothing.
 */
package com.cyvizo.pet.activity.check;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.camera.core.VideoCapture;

import com.cyvizo.pet.check.KneeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class KneeVideoSavedCallback implements VideoCapture.OnVideoSavedCallback {
  public final KneeActivity activity;

  public KneeVideoSavedCallback(KneeActivity activity) {
    this.activity = activity;
  }

  public void onVideoSaved(VideoCapture.OutputFileResults outputFileResults) {
    // only continue when enough frames were collected during recording
    if (activity.frameCount > 6) {
      String data_str = activity.dataArray.toString();
      FileOutputStream outputStream = null;
      try {
        // MODE_PRIVATE overwrites the previous kneeData file each time. getBytes() encodes the
        // text with the platform's default charset.
        outputStream = activity.openFileOutput("kneeData", Context.MODE_PRIVATE);
        outputStream.write(data_str.getBytes());
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The stream is closed even if the write fails. Failures are only printed, and processing
        // goes on.
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      // Cancelling here means KneeCountdownTimer.onFinish, with its timeout path, does not run for
      // this recording.
      activity.countDownTimer.cancel();
      activity.setShooting(false);
      activity.isRecording = false;
      activity.runOnUiThread(
          () -> {
            activity.progressRing.setPercentage(0f);
            activity.stopView.setVisibility(View.GONE);
            activity.startView.setVisibility(View.VISIBLE);
            activity.cameraHintView.setVisibility(View.INVISIBLE);
            activity.overlayView.setBackgroundColor(Color.parseColor("#33ff281b"));
          });
      // If the copy fails it is only printed, and showResult still runs.
      File recording = new File(activity.recordedFile.getAbsolutePath());
      File copy = new File(activity.getFilesDir(), "knee_movie2.mp4");
      try {
        KneeActivity.copyFile(recording, copy);
      } catch (IOException e) {
        e.printStackTrace();
      }
      activity.runOnUiThread(
          () -> {
            try {
              activity.progressLayout.setVisibility(View.VISIBLE);
              // If showResult throws UnsupportedEncodingException, the exception is printed and
              // the progress layout stays visible.
              activity.showResult();
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          });
    }
  }

  public void onError(int videoCaptureError, String message, Throwable cause) {}
}
