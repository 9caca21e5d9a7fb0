/*
 * Download listener that drives the model progress bar of SkinCameraActivity and runs the
 * downloads one after another. Pending files wait in the activity's parallel dlFile and dlFileName
 * lists. When one finishes, a zip is unpacked on a background thread. uploadNext then drops the
 * list heads and counts the file, and it either starts the next ModelDownloader or calls loadStart
 * once the lists are empty. A failed download shows a network error dialog instead.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.ViewGroup;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.DownloadListener;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.DialogHelper;
import com.cyvizo.pet.util.ZipUtil;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * 모델 다운로드 진행 콜백.
 * zip 파일은 {@link ZipUtil} 로 압축 해제 후 다음 모델로 이동.
 */
public final class ShootingProgressListener implements DownloadListener {

    public final SkinCameraActivity activity;

    public ShootingProgressListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final float progress) {
        // Returns early when no models are expected, which also keeps the division below from
        // running with a zero divisor.
        if (this.activity.totalModelCount == 0) return;
        this.activity.runOnUiThread(() -> {
            // Downloads fill 80 percent of the bar: with 4 models, 1 done and progress 50, (100 +
            // 50) / 4 * 0.8 = 30. Once every model is done and progress is 0, the result is 80.
            int percent = (int) (
                    (this.activity.downloadedModelCount * 100f + progress) / this.activity.totalModelCount * 0.8f);
            // Rounds a tiny start up to 1: progress 0.5 with 1 model gives 0.4, which casts to 0
            // and is shown as 1.
            if (percent == 0 && (this.activity.downloadedModelCount > 0 || progress > 0)) {
                percent = 1;
            }

            if (this.activity.progressTrack != null && this.activity.progressFill != null) {
                int newWidth = (int) ((percent / 100f) * this.activity.progressTrack.getWidth());
                ViewGroup.LayoutParams lp = this.activity.progressFill.getLayoutParams();
                // The width only grows, so late or out-of-order progress events never pull the bar
                // back. The one exception is the reset case of 0 done and 0 progress, which may
                // shrink it.
                if (newWidth > lp.width || (this.activity.downloadedModelCount == 0 && progress == 0.0f)) {
                    lp.width = newWidth;
                    this.activity.progressFill.setLayoutParams(lp);
                    if (this.activity.loading_percent != null) {
                        this.activity.loading_percent.setText(percent + "%");
                    }
                }
            }
        });
    }

    @Override
    public void onFinished(boolean success, final String fileName) {
        if (!success) {
            this.activity.runOnUiThread(() ->
                    DialogHelper.showConfirmDialog(this.activity,
                            this.activity.getString(R.string.diag_error1),
                            this.activity.getString(R.string.network_error_tt),
                            this.activity.networkError));
            return;
        }

        new Thread(() -> {
            if (fileName.endsWith(".zip")) {
                File destDir = new File(this.activity.getFilesDir(), "cyvizoModel");
                // The archive is expected at cyvizoModel/fileName and extracts into that same
                // folder.
                ZipUtil.unzip(
                        new File(destDir, fileName).getAbsolutePath(),
                        destDir.getAbsolutePath());
            }
            this.activity.runOnUiThread(this::uploadNext);
        }).start();
    }

    public void uploadNext() {
        // Precondition: the heads of both lists are the file that just finished; removing from
        // both keeps them aligned by index.
        this.activity.dlFile.remove(0);
        this.activity.dlFileName.remove(0);
        this.activity.downloadedModelCount++;

        if (this.activity.dlFile.isEmpty()) {
            long uploadEnd = System.currentTimeMillis();
            this.activity.loadStart();
            return;
        }

        // The earlier task is flagged cancelled before a new one takes the field.
        if (this.activity.uploadTask != null) {
            this.activity.uploadTask.cancelled.set(true);
            this.activity.uploadTask = null;
        }
        this.activity.uploadTask = new ModelDownloader(
                this.activity.getApplicationContext(),
                this.activity.dlFile.get(0),
                this.activity.dlFileName.get(0),
                this.activity.frameCallback);

        try {
            this.activity.getNetworkExecutor().submit(this.activity.uploadTask);
        } catch (RejectedExecutionException e) {
            // 실행기가 종료된 경우 새 실행기로 다시 제출
            synchronized (this.activity) {
                if (this.activity.executorService != null) {
                    this.activity.executorService.shutdownNow();
                    this.activity.executorService = null;
                }
            }
            this.activity.getNetworkExecutor().submit(this.activity.uploadTask);
        }
    }
}
