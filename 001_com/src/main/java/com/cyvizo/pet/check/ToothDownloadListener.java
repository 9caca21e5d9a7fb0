/*
 * Advances a sequential download queue for the tooth camera. After each successful download it
 * drops the finished head of two parallel lists. It then either starts model and camera setup or
 * moves the loading gauge and submits the next download.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import network.DownloadListener;
import network.DownloadTask;

public final class ToothDownloadListener implements DownloadListener {
    public final ToothCameraActivity activity;

    public ToothDownloadListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete(boolean isSuccess) {
        // A failed download does nothing here: the lists stay unchanged and no next task starts.
        if (isSuccess) {
            // Both lists drop index 0 together, so the next URL and file name stay paired.
            activity.pendingItems.remove(0);
            activity.resultItems.remove(0);
            // initModelsAndCamera runs on the calling thread, not posted to the UI thread.
            if (activity.pendingItems.isEmpty()) {
                activity.initModelsAndCamera();
            } else {
                activity.runOnUiThread(() -> {
                    // The share is the unfilled part of the gauge split over the remaining count
                    // plus the finished one, so equal steps never pass 100.
                    int gageAddCount = (100 - activity.frameCounter)/(activity.pendingItems.size() + 1);
                    int start = activity.frameCounter;
                    int end = activity.frameCounter + gageAddCount;
                    ValueAnimator animator = ValueAnimator.ofInt(start, end);
                    animator.setDuration(100);
                    animator.addUpdateListener(animation -> {
                        int value = (int) animation.getAnimatedValue();
                        activity.frameCounter = value;
                        // The width follows the current value as a fraction of parentCard's width;
                        // at 60 on a 300 px card it is 180 px.
                        int gageWidth = (int) ((value / 100.0f) * activity.parentCard.getWidth());
                        ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
                        params.width = gageWidth;
                        activity.loadingGage.setLayoutParams(params);
                    });
                    animator.start();
                });


                // The new head of both lists is downloaded on backgroundExecutor, with
                // sessionHelper passed as the task's listener.
                DownloadTask downloadTask = new DownloadTask(activity, (String) activity.pendingItems.get(0), (String) activity.resultItems.get(0), activity.sessionHelper);
                activity.backgroundExecutor.submit(downloadTask);
            }
        }
    }
}
