/*
 * Follows the eye camera's first download phase, which fetches the files in firstPhaseUrls and
 * firstPhaseNames one at a time. Progress reports fill the first 80 percent of the loading bar,
 * counting finished files plus the current file's share. After each successful file, a .zip is
 * unpacked, and advanceDownloadQueue drops the queue head and submits the next ModelDownloader, or
 * calls checkModelFiles once the queue is empty. A failed file shows the network error dialog, and
 * the queue stops.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.network.DownloadListener;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.DialogHelper;
import com.cyvizo.pet.util.ZipUtil;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

public final class EyeDownloadListener implements DownloadListener {
    public final EyeCameraActivity eyeCameraActivity;

    public EyeDownloadListener(EyeCameraActivity activity) {
        this.eyeCameraActivity = activity;
    }

    @Override
    public void onProgress(float totalPercent) {
        EyeCameraActivity activity = eyeCameraActivity;
        // With no known file count the bar cannot be scaled, and the formula below would divide by
        // zero.
        if (activity.firstPhaseTotal == 0) return;

        activity.runOnUiThread(() -> {
            // Example: 4 files, 1 done, current file at 50 → (100 + 50) / 4 × 0.8 = 30 percent.
            int percent =
                    (int) (((activity.firstPhaseDone * 100f) + totalPercent)
                            / activity.firstPhaseTotal * 0.8f);

            // Truncation can give 0 after work has begun, so 1 is shown to signal that something
            // is happening.
            if (percent == 0 && (activity.firstPhaseDone > 0 || totalPercent > 0f)) {
                percent = 1;
            }

            if (activity.parentCard != null && activity.loadingGage != null) {
                int parW = activity.parentCard.getWidth();
                int newW = (int) ((percent / 100f) * parW);
                android.view.ViewGroup.LayoutParams lp = activity.loadingGage.getLayoutParams();
                // The bar only grows, so a late report cannot shrink it. The one exception is a
                // report with nothing done and 0 progress, which sets the starting width. The text
                // changes only together with the width.
                if (newW > lp.width || (activity.firstPhaseDone == 0 && totalPercent == 0f)) {
                    lp.width = newW;
                    activity.loadingGage.setLayoutParams(lp);
                    if (activity.percentText != null) {
                        activity.percentText.setText(percent + "%");
                    }
                }
            }
        });
    }

    @Override
    public void onFinished(boolean success, String fileName) {
        if (success) {
            // Unzipping runs on a new thread, away from the UI thread, and extracts into the same
            // model directory; the queue then advances back on the UI thread.
            new Thread(() -> {
                if (fileName.endsWith(".zip")) {
                    File modelDir = new File(eyeCameraActivity.getFilesDir(), "cyvizoModel");
                    ZipUtil.unzip(new File(modelDir, fileName).getAbsolutePath(), modelDir.getAbsolutePath());
                }
                eyeCameraActivity.runOnUiThread(this::advanceDownloadQueue);
            }).start();
        } else {
            // On failure the queue is left untouched, so the failed entry stays at its head.
            eyeCameraActivity.runOnUiThread(() ->
                    DialogHelper.showConfirmDialog(eyeCameraActivity,
                            eyeCameraActivity.getString(R.string.diag_error1),
                            eyeCameraActivity.getString(R.string.network_error_tt),
                            eyeCameraActivity.networkError));
        }
    }

    public void advanceDownloadQueue() {
        // The head entries are taken to be the file that just finished; both lists lose their head
        // together, so URLs and names stay paired.
        eyeCameraActivity.firstPhaseUrls.remove(0);
        eyeCameraActivity.firstPhaseNames.remove(0);
        eyeCameraActivity.firstPhaseDone++;

        if (eyeCameraActivity.firstPhaseUrls.isEmpty()) {
            System.currentTimeMillis();
            eyeCameraActivity.checkModelFiles();
        } else {
            // Only one downloader is tracked: the previous one is flagged cancelled and replaced
            // by one for the new head, which reports to firstPhaseReporter.
            if (eyeCameraActivity.uploadTask != null) {
                eyeCameraActivity.uploadTask.cancelled.set(true);
                eyeCameraActivity.uploadTask = null;
            }
            eyeCameraActivity.uploadTask = new ModelDownloader(
                    eyeCameraActivity.getApplicationContext(),
                    eyeCameraActivity.firstPhaseUrls.get(0),
                    eyeCameraActivity.firstPhaseNames.get(0),
                    eyeCameraActivity.firstPhaseReporter
            );
            // On rejection the executor is shut down and cleared under the activity's lock, then
            // getExecutorService is called again for one more try.
            try {
                eyeCameraActivity.getExecutorService().submit(eyeCameraActivity.uploadTask);
            } catch (RejectedExecutionException ex) {
                synchronized (eyeCameraActivity) {
                    if (eyeCameraActivity.executor != null) {
                        eyeCameraActivity.executor.shutdownNow();
                        eyeCameraActivity.executor = null;
                    }
                }
                eyeCameraActivity.getExecutorService().submit(eyeCameraActivity.uploadTask);
            }
        }
    }
}
