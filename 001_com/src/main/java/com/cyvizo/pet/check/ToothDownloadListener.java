package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import network.DownloadListener;
import network.DownloadTask;

/**
 * Chains the downloads one at a time. Each success drops the finished head entry and submits the
 * next, until the queue is empty and loadStart runs.
 */
public final class ToothDownloadListener implements DownloadListener {
    public final ToothCameraActivity activity;

    public ToothDownloadListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileDownloaded(boolean isSuccess) {
        // On failure nothing is removed or resubmitted, so the chain stops here.
        if (isSuccess) {
            activity.dlFile.remove(0);
            activity.dlFileName.remove(0);
            if (activity.dlFile.isEmpty()) {
                activity.loadStart();
            } else {
                activity.runOnUiThread(() -> {
                    // The share is taken from the remaining count. With 3 left it is 33, and with
                    // 1 left it is 100.
                    int gageAddCount = 100/activity.dlFile.size();
                    int start = activity.nowProgressCount;
                    int end = activity.nowProgressCount + gageAddCount;
                    ValueAnimator animator = ValueAnimator.ofInt(start, end);
                    animator.setDuration(100);
                    animator.addUpdateListener(animation -> {
                        int value = (int) animation.getAnimatedValue();
                        activity.nowProgressCount = value;
                        int gageWidth = (int) ((value / 100.0f) * activity.parentCard.getWidth());
                        ViewGroup.LayoutParams params = activity.loading_gage.getLayoutParams();
                        params.width = gageWidth;
                        activity.loading_gage.setLayoutParams(params);
                    });
                    animator.start();
                });


                // Index 0 is now the next file, because the finished one was removed above.
                DownloadTask downloadTask = new DownloadTask(activity, (String) activity.dlFile.get(0), (String) activity.dlFileName.get(0), activity.downloadCompleteListener);
                activity.executorService.submit(downloadTask);
            }
        }
    }
}
