package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.R;

import network.DownloadListener;
import network.DownloadTask;
import util.DialogHelper;

/**
 * Drives a sequential download queue. dlFile and dlFileName are parallel lists, and index 0 is the
 * file in progress.
 */
public final class DownloadCompleteListener implements DownloadListener, app.download.DownloadCompleteListener {
    public final SkinCameraActivity activity;

    public DownloadCompleteListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadComplete(boolean isSuccess) {
        // Only a successful download removes the head and continues. A failure leaves the queue as
        // is, starts nothing and shows the network error dialog.
        if (isSuccess) {
            activity.dlFile.remove(0);
            activity.dlFileName.remove(0);

            if (activity.dlFile.isEmpty()) {
                activity.loadStart();
            } else {
                activity.runOnUiThread(() -> {
                    // Progress step: the share still open is split over the file just finished and
                    // the files left, e.g. 2 files left from 0 gives 33. The divisor is at least 2.
                    int start = activity.nowProgressCount;
                    int addCount = ((100 - start) / (activity.dlFile.size() + 1));
                    int end = start + addCount;

                    ValueAnimator animator = ValueAnimator.ofInt(start, end);
                    animator.setDuration(100);

                    animator.addUpdateListener(animation -> {
                        int progress = (int) animation.getAnimatedValue();

                        activity.nowProgressCount = progress;

                        int gauge = (int) ((progress / 100.0f) * activity.parentCard.getWidth());
                        ViewGroup.LayoutParams layoutParams = activity.loading_gage.getLayoutParams();
                        layoutParams.width = gauge;
                        activity.loading_gage.setLayoutParams(layoutParams);
                    });
                    animator.start();
                });

                // The same listener is passed on, so each completion starts the next file.
                DownloadTask downloadTask = new DownloadTask(activity, activity.dlFile.get(0), activity.dlFileName.get(0), activity.downloadCompleteListener);
                activity.executorService.submit(downloadTask);
            }
        } else {
            activity.runOnUiThread(() -> DialogHelper.show(activity, activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt), activity.networkError));
        }
    }

    /**
     * The same step when app.download's DownloadFileTask reports.
     */
    @Override
    public final void onDownloadFinished(boolean isSuccess) {
        onDownloadComplete(isSuccess);
    }
}
