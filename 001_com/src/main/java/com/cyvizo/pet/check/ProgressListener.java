/*
 * Advances a chain of sequential downloads. Each successful completion drops the finished head of
 * dlFile and dlFileName. It then either calls recreateDetector(4) when nothing remains, or
 * animates the loading bar forward and submits a DownloadTask for the new head. A failed download
 * returns at once, so the chain stops there and the bar keeps its value.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

import network.DownloadListener;
import network.DownloadTask;

public final class ProgressListener implements DownloadListener {
    public final EyeCameraActivity activity;

    public ProgressListener(EyeCameraActivity eyeCameraActivity) {
        this.activity = eyeCameraActivity;
    }

    @Override
    public final void onDownloadComplete(boolean success) {
        if (!success) {
            return;
        }
        // The two lists are kept index-aligned, so both lose their head together.
        this.activity.dlFile.remove(0);
        this.activity.dlFileName.remove(0);
        if (this.activity.dlFile.isEmpty()) {
            this.activity.recreateDetector(4);
            return;
        }
        this.activity.runOnUiThread(() -> {
            // The step shares the progress not yet shown between the file just finished and the
            // files still left, using integer division, so the total never passes 100.
            int progressIncrement = (100 - this.activity.nowProgressCount) / (this.activity.dlFile.size() + 1);
            final int startProgress = this.activity.nowProgressCount;
            final int endProgress = startProgress + progressIncrement;

            final ValueAnimator valueAnimator = ValueAnimator.ofInt(startProgress, endProgress);
            valueAnimator.setDuration(100L);
            valueAnimator.addUpdateListener(updateListener -> {
                final int intValue = (Integer) updateListener.getAnimatedValue();
                this.activity.nowProgressCount = intValue;
                // The bar's width is that share of its parent's width: 60 on a 500 px parent gives
                // 300 px.
                final int targetWidth = (int) ((intValue / 100.0f) * this.activity.loadingparentview.getWidth());
                ViewGroup.LayoutParams layoutParams = this.activity.loading_progressbar.getLayoutParams();
                layoutParams.width = targetWidth;
                this.activity.loading_progressbar.setLayoutParams(layoutParams);
            });
            valueAnimator.start();
        });
        // Submitted from the listener's thread without waiting for the animation, so the next
        // download can start while the bar is still moving.
        final DownloadTask downloadTask = new DownloadTask(this.activity, this.activity.dlFile.get(0), this.activity.dlFileName.get(0), this.activity.downloadCompleteListener);
        this.activity.executorService.submit(downloadTask);
    }
}
