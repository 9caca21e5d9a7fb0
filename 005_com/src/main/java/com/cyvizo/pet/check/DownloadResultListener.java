package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import app.download.DownloadCompleteListener;
import app.download.DownloadFileTask;
import app.util.DialogHelper;

/**
 * Advances the download queue. On success it drops the finished head entry and either starts the
 * next file or loads models once the queue is empty.
 */
public final class DownloadResultListener implements DownloadCompleteListener {
  public final ToothCameraActivity activity;

  public DownloadResultListener(ToothCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDownloadFinished(boolean isSuccess) {
    // Handle Result
    if (isSuccess) {
      // Task 항목 중 다음 파일 다운로드
      activity.pendingItems.remove(0);
      // Both lists are shifted together so that index 0 keeps pairing a URL with its file name.
      activity.resultItems.remove(0);
      // 다운로드할 파일이 없으면 모델로드
      if (activity.pendingItems.isEmpty()) {
        activity.initModelsAndCamera();
      } else {
        activity.runOnUiThread(() -> {
          // 프로그레스 바의 변화를 애니메이션으로 처리
          int dividedValue = (100 - activity.frameCounter) / (activity.pendingItems.size() + 1);
          // The step splits the remaining progress over the finished file and the files still
          // queued. For example, 3 queued adds 33 after the first file and 33 after the second.
          int from = activity.frameCounter;
          int to = activity.frameCounter + dividedValue; // 현재 진행도 + 이전 값
          ValueAnimator animator = ValueAnimator.ofInt(from, to);
          animator.setDuration(100); // 애니메이션 지속 시간 (밀리초)
          animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            activity.frameCounter = value;
            // 진행 상태에 따른 로딩바 폭 계산
            int newWidth = (int) ((value / (float)100) * activity.parentCard.getWidth());
            ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
            params.width = newWidth;
            activity.loadingGage.setLayoutParams(params);
          });
          animator.start(); // 애니메이션 시작
        });
        DownloadFileTask downloader = new DownloadFileTask(activity, (String) activity.pendingItems.get(0),
            (String) activity.resultItems.get(0), this);
        // The task's result returns through downloadCompleteListener on the main thread.
        activity.backgroundExecutor.submit(downloader);
      }
    } else {
      // On failure the queue is left untouched and nothing is retried here. Only the error dialog
      // is shown.
      activity.runOnUiThread(() -> {
        DialogHelper.showDialog(activity,
            activity.getString(R.string.diag_error1),
            activity.getString(R.string.network_error_tt),
            activity.networkError);
      });
    }
  }
}
