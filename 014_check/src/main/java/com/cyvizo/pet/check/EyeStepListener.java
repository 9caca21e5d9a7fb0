/*
 * Fetches the queued eye models one after another. Each successful download drops the head of
 * EyeCameraActivity's index-aligned dlFile and dlFileName lists. If the queue is then empty, it
 * calls recreateDetector; otherwise it advances the loading bar and submits a ModelTask for the
 * next entry with this same listener.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

import network.ModelTask;
import network.StepListener;

public final class EyeStepListener implements StepListener {
    public final EyeCameraActivity activity;

    public EyeStepListener(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete(boolean success) {
        // A failed download does nothing, so the queue stops where it is.
        if (success) {
            this.activity.dlFile.remove(0);
            this.activity.dlFileName.remove(0);
            if (this.activity.dlFile.isEmpty()) {
                // Reached only once every queued model has arrived.
                this.activity.recreateDetector(4);
            } else {
                this.activity.runOnUiThread(() -> {
                    // The bar grows by the share still open, split over the model just fetched and
                    // those still queued, so it never passes 100; it moves over 100 ms.
                    int step = (100 - this.activity.nowProgressCount) / (this.activity.dlFile.size() + 1);
                    // For example, at 40 with two entries left, the step is 60 / 3 = 20, so the
                    // bar moves from 40 to 60.
                    ValueAnimator progressAnimator2 = ValueAnimator.ofInt(this.activity.nowProgressCount, this.activity.nowProgressCount + step);
                    progressAnimator2.setDuration(100);
                    progressAnimator2.addUpdateListener(animation -> {
                        int value = (Integer) animation.getAnimatedValue();
                        this.activity.nowProgressCount = value;
                        // The width is the value's share of the parent's width; for example, 60 on
                        // a 500 px parent gives 300 px.
                        int newWidth = (int) ((((float) value) / 100.0f) * ((float) this.activity.loadingparentview.getWidth()));
                        ViewGroup.LayoutParams params = this.activity.loading_progressbar.getLayoutParams();
                        params.width = newWidth;
                        this.activity.loading_progressbar.setLayoutParams(params);
                    });
                    progressAnimator2.start();
                });
                ModelTask task2 = new ModelTask(this.activity, this.activity.dlFile.get(0), this.activity.dlFileName.get(0), this);
                this.activity.executorService.submit(task2);
            }
        }
    }
}
