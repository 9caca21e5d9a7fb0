/*
 * Drives a queue of model downloads for the camera screen: progress moves a loading bar, each
 * finished file is unzipped if it is a zip, and then the next queued download starts. The state
 * lives in the activity: pendingTexts and pendingFileNames are parallel lists whose head is the
 * current download, and downloadCount counts finished ones. When the queue empties, loading starts
 * and any held intent is launched. A failed download stops the queue and shows an error dialog
 * wired to networkError.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.DownloadListener;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.DialogHelper;
import com.cyvizo.pet.util.ZipUtil;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * 모델 다운로드 결과를 처리하는 콜백 클래스
 * <p>
 * 다운로드 완료, ZIP 파일 압축 해제, 다운로드 큐 다음 항목 처리를 담당한다.
 * </p>
 */
public final class ModelDownloadCallback implements DownloadListener {
    public final SkinCameraActivity activity;

    /**
     * @param activity SkinCameraActivity 인스턴스
     */
    public ModelDownloadCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(float progress) {
        activity.runOnUiThread(() -> {
            if (activity.popDownloadView == null) return;
            if (activity.popDownloadView.getVisibility() != View.VISIBLE) return;
            if (activity.pendingIntent == null) return;
            int totalCount = activity.downloadCount + activity.pendingTexts.size();
            // This return prevents a division by zero below. Each finished file counts 100, plus
            // the current file's progress, averaged over all files and scaled into the 80 to 100
            // range; e.g. 1 done of 2 at progress 50 gives (100+50)/2*0.2=15, so 95%.
            if (totalCount == 0) return;

            // 전체 진행률을 80~100% 구간으로 환산
            int rate = (int) ((activity.downloadCount * 100.0f + progress) / totalCount * 0.2f) + 80;
            if (activity.parentCard == null || activity.loading_gage == null) return;

            // The bar width is the rate's share of the card width, e.g. 95% of a 400 px card gives
            // 380 px.
            int barWidth = (int) (rate / 100.0f * activity.parentCard.getWidth());
            ViewGroup.LayoutParams params = activity.loading_gage.getLayoutParams();
            params.width = barWidth;
            activity.loading_gage.setLayoutParams(params);
            if (activity.loading_percent != null) {
                activity.loading_percent.setText(String.valueOf(rate) + "%");
            }
        });
    }

    @Override
    public void onFinished(boolean isSuccess, String fileName) {
        if (isSuccess) {
            // Unzipping runs on a new thread, and queue changes are posted back to the UI thread
            // so the lists and views are updated there.
            new Thread(() -> {
                if (fileName.endsWith(".zip")) {
                    File baseDir = new File(activity.getFilesDir(), "cyvizoModel");
                    ZipUtil.unzip(
                            new File(baseDir, fileName).getAbsolutePath(),
                            baseDir.getAbsolutePath());
                }
                activity.runOnUiThread(this::advanceDownloadQueue);
            }).start();
            return;
        }

        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(
                activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
    }

    /**
     * 다음 다운로드 항목을 처리한다.
     */
    public void advanceDownloadQueue() {
        // Drops the finished head from both lists together so they stay aligned; this needs the
        // queue to be non-empty.
        activity.pendingTexts.remove(0);
        activity.pendingFileNames.remove(0);
        activity.downloadCount++;
        if (activity.pendingTexts.isEmpty()) {
            activity.allQuestionsDone = true;
            activity.loadStart();
            if (activity.popDownloadView != null
                    && activity.popDownloadView.getVisibility() == View.VISIBLE
                    && activity.pendingIntent != null) {
                activity.popDownloadView.setVisibility(View.GONE);
                activity.resultLauncher.launch(activity.pendingIntent);
                activity.pendingIntent = null;
            }
        } else {
            // Marks any previous task cancelled before replacing it with a downloader for the new
            // head.
            if (activity.questionTask != null) {
                activity.questionTask.cancelled.set(true);
                activity.questionTask = null;
            }
            activity.questionTask = new ModelDownloader(
                    activity.getApplicationContext(),
                    activity.pendingTexts.get(0),
                    activity.pendingFileNames.get(0),
                    activity.questionCallback);
            retryExecuteQuestionTask();
        }
    }

    /**
     * executor shutdown 후 재생성 → 1회 재시도
     */
    private void retryExecuteQuestionTask() {
        // If the executor rejects the task, it is shut down and cleared under the activity's lock,
        // and the submit is retried once through getNetworkExecutor; a second rejection is not
        // caught.
        try {
            activity.getNetworkExecutor().submit(activity.questionTask);
        } catch (RejectedExecutionException e) {
            synchronized (activity) {
                if (activity.executorService != null) {
                    activity.executorService.shutdownNow();
                    activity.executorService = null;
                }
            }
            activity.getNetworkExecutor().submit(activity.questionTask);
        }
    }
}
