/*
 * Advances the tooth model download queue on ToothCameraActivity after each download. A successful
 * download drops the finished entry from the front of pendingItems and resultItems. If the queue
 * is then empty it hands over to initModelsAndCamera; otherwise it moves the loading gauge and
 * submits a ModelTask for the new head on backgroundExecutor. A failed download changes nothing.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import network.ModelTask;
import network.StepListener;

public final class ToothProgressListener
        implements StepListener {

    public final ToothCameraActivity activity;

    public ToothProgressListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete(boolean success) {
        if (success) {
            // Both lists must still hold the finished item at index 0. Removing from each keeps
            // the path and name of a model at the same index.
            activity.pendingItems.remove(0);
            activity.resultItems.remove(0);

            if (activity.pendingItems.isEmpty()) {
                activity.initModelsAndCamera();
            } else {
                // Update progress UI on main thread
                activity.runOnUiThread(
                        () -> {
                            // The remaining progress is split over the downloads left, counting the
                            // one that just finished; the remainder is dropped.
                            int increment = (100 - activity.frameCounter) / (activity.pendingItems.size() + 1);
                            // With frameCounter at 40 and 2 downloads left, the step is (100 - 40)
                            // / 3 = 20, so the gauge animates from 40 to 60.
                            int currentTargetProgress = activity.frameCounter + increment;

                            ValueAnimator animator = ValueAnimator.ofInt(activity.frameCounter, currentTargetProgress);
                            animator.setDuration(100);

                            animator.addUpdateListener(animation -> {
                                int animatedValue = (int) animation.getAnimatedValue();
                                activity.frameCounter = animatedValue;

                                float progressPercent = animatedValue / 100.0f;
                                int parentWidth = activity.parentCard.getWidth();
                                // The gauge width is frameCounter's share of parentCard's width;
                                // at 60 with a 500 px card it becomes 300 px.
                                int newWidth = (int) (progressPercent * parentWidth);

                                ViewGroup.LayoutParams params = activity.loadingGage.getLayoutParams();
                                params.width = newWidth;
                                activity.loadingGage.setLayoutParams(params);
                            });

                            animator.start();
                        }
                );

                // Start next download
                ModelTask nextTask = new ModelTask(
                        activity,
                        (String) activity.pendingItems.get(0),
                        (String) activity.resultItems.get(0),
                        activity.sessionHelper
                );
                // Only one task is submitted per completed download, so the queue advances one
                // model at a time.
                activity.backgroundExecutor.submit(nextTask);
            }
        }
    }
}
