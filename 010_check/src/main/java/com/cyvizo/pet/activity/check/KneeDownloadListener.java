/*
 * Runs after each knee model download finishes and chains the next one. detections and
 * modelFileNames are parallel queues, and their first entries are always the item just downloaded.
 * The head of each queue is dropped whatever the value of success. When both queues are empty, the
 * download layout is hidden and finishDownload is called. Otherwise the progress display moves
 * forward and the next head pair is submitted to downloadExecutor.
 */
package com.cyvizo.pet.activity.check;

import android.os.Build;
import android.view.View;

import com.cyvizo.pet.check.KneeActivity;

import download.ModelDownloadTask;

import listener.ModelCheckListener;

public final class KneeDownloadListener implements ModelCheckListener {
    public final KneeActivity activity;

    public KneeDownloadListener(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadComplete(boolean success) {
        this.activity.detections.remove(0);
        this.activity.modelFileNames.remove(0);
        if (this.activity.detections.isEmpty()) {
            this.activity.handler.post(() -> {
                this.activity.finishDownload();
                this.activity.downloadLayout.setVisibility(View.GONE);
            });
        } else {
            // Integer division by the number of items left. For example, 3 items left gives 33,
            // and because the loop starts at 1 it runs 32 times, adding 32 to rotation.
            int progressStep = 100 / this.activity.detections.size();
            this.activity.handler.post(() -> {
                for (int count = 1; count < progressStep; count++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        this.activity.progressBar.setProgress(this.activity.rotation * 100, true);
                    } else {
                        this.activity.progressBar.setProgress(this.activity.rotation * 100);
                    }
                    this.activity.rotation++;
                    // The shown percentage is capped at 100, but rotation itself keeps growing and
                    // is still multiplied by 100 for the bar.
                    if (this.activity.rotation >= 100) {
                        this.activity.percentText.setText(String.valueOf(100));
                    } else {
                        this.activity.percentText.setText(String.valueOf(this.activity.rotation));
                    }
                }
            });
            this.activity.downloadExecutor.submit(new ModelDownloadTask(this.activity, this.activity.detections.get(0), this.activity.modelFileNames.get(0), this.activity.downloadCallback));
        }
    }
}
