/*
 * Follows the eye camera's second download phase, which fetches the files in questionTexts and
 * questionFileNames one at a time. Progress is drawn only while the download popup is visible and
 * a result intent is waiting, and it fills the bar from 80 to 100 percent. After each successful
 * file, a .zip is unpacked and the queue advances on the UI thread. When the queue empties, the
 * activity marks it drained and preloads its models; if the popup is still waiting, it hides it
 * and launches the pending intent. A failed file shows the network error dialog, and the queue
 * stops.
 */
package com.cyvizo.pet.check;

import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.network.DownloadListener;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.util.DialogHelper;
import com.cyvizo.pet.util.ZipUtil;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

public final class EyeSecondPhaseDownloadListener implements DownloadListener {
    public final EyeCameraActivity eyeCameraActivity;

    public EyeSecondPhaseDownloadListener(EyeCameraActivity activity) {
        this.eyeCameraActivity = activity;
    }

    @Override
    public void onProgress(float progress) {
        eyeCameraActivity.runOnUiThread(() -> {
            if (eyeCameraActivity.popDownload == null ||
                    eyeCameraActivity.popDownload.getVisibility() != View.VISIBLE ||
                    eyeCameraActivity.pendingResultIntent == null) return;

            // Finished entries are removed from questionTexts, so remaining plus done gives the
            // total; the current file still counts as remaining.
            int totalFiles = eyeCameraActivity.questionTexts.size() + eyeCameraActivity.secondPhaseDone;
            if (totalFiles == 0) return;

            int doneFiles = eyeCameraActivity.secondPhaseDone;
            // Example: 1 done, 2 remaining (total 3), current at 50 → (100 + 50) / 3 × 0.2 = 10,
            // plus 80 gives 90 percent.
            int percent = (int) ((doneFiles * 100f + progress) / totalFiles * 0.2f) + 80;

            if (eyeCameraActivity.parentCard != null && eyeCameraActivity.loadingGage != null) {
                int parW = eyeCameraActivity.parentCard.getWidth();
                int newW = (int) (percent / 100f * parW);
                android.view.ViewGroup.LayoutParams lp2 = eyeCameraActivity.loadingGage.getLayoutParams();
                // Unlike the first phase, the width is set on every report, so it can also move
                // back.
                lp2.width = newW;
                eyeCameraActivity.loadingGage.setLayoutParams(lp2);
                if (eyeCameraActivity.percentText != null) {
                    eyeCameraActivity.percentText.setText(percent + "%");
                }
            }
        });
    }

    @Override
    public void onFinished(boolean success, String fileName) {
        if (success) {
            // Unzipping stays off the UI thread, and the queue advances only after extraction has
            // returned.
            new Thread(() -> {
                if (fileName.endsWith(".zip")) {
                    File modelDir = new File(eyeCameraActivity.getFilesDir(), "cyvizoModel");
                    ZipUtil.unzip(new File(modelDir, fileName).getAbsolutePath(), modelDir.getAbsolutePath());
                }
                eyeCameraActivity.runOnUiThread(this::advanceDownloadQueue);
            }).start();
        } else {
            eyeCameraActivity.runOnUiThread(() ->
                    DialogHelper.showConfirmDialog(eyeCameraActivity,
                            eyeCameraActivity.getString(R.string.diag_error1),
                            eyeCameraActivity.getString(R.string.network_error_tt),
                            eyeCameraActivity.networkError));
        }
    }

    public void advanceDownloadQueue() {
        // The head is taken to be the file that just finished; both lists shrink together to stay
        // paired.
        eyeCameraActivity.questionTexts.remove(0);
        eyeCameraActivity.questionFileNames.remove(0);
        eyeCameraActivity.secondPhaseDone++;

        if (eyeCameraActivity.questionTexts.isEmpty()) {
            // queueDrained records that this phase has finished, even when no result is waiting
            // yet.
            eyeCameraActivity.queueDrained = true;
            eyeCameraActivity.preloadModels();
            // The result screen opens only if the user is already waiting at the popup;
            // pendingResultIntent is cleared so it launches once.
            if (eyeCameraActivity.popDownload != null &&
                    eyeCameraActivity.popDownload.getVisibility() == View.VISIBLE &&
                    eyeCameraActivity.pendingResultIntent != null) {
                eyeCameraActivity.popDownload.setVisibility(View.GONE);
                eyeCameraActivity.startActivityLauncher.launch(eyeCameraActivity.pendingResultIntent);
                eyeCameraActivity.pendingResultIntent = null;
            }
        } else {
            // This phase tracks its task in modelDownloadTask, separate from the first phase's
            // uploadTask, and reports to secondPhaseReporter.
            if (eyeCameraActivity.modelDownloadTask != null) {
                eyeCameraActivity.modelDownloadTask.cancelled.set(true);
                eyeCameraActivity.modelDownloadTask = null;
            }
            eyeCameraActivity.modelDownloadTask = new ModelDownloader(
                    eyeCameraActivity.getApplicationContext(),
                    eyeCameraActivity.questionTexts.get(0),
                    eyeCameraActivity.questionFileNames.get(0),
                    eyeCameraActivity.secondPhaseReporter
            );
            // On rejection the executor is shut down and cleared under the activity's lock, then
            // getExecutorService is called again for one more try.
            try {
                eyeCameraActivity.getExecutorService().submit(eyeCameraActivity.modelDownloadTask);
            } catch (RejectedExecutionException ex) {
                synchronized (eyeCameraActivity) {
                    if (eyeCameraActivity.executor != null) {
                        eyeCameraActivity.executor.shutdownNow();
                        eyeCameraActivity.executor = null;
                    }
                }
                eyeCameraActivity.getExecutorService().submit(eyeCameraActivity.modelDownloadTask);
            }
        }
    }
}
