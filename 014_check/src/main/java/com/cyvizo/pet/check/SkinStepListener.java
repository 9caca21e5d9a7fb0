/*
 * Advances the skin model download queue each time one download finishes. On success it drops the
 * finished head of dlFile and dlFileName. It then calls loadStart if the queue is empty, or else
 * moves the gauge forward and submits the next model. A failed download does nothing here, so the
 * queue and gauge stay as they were.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

import network.ModelTask;
import network.StepListener;

public final class SkinStepListener implements StepListener {

    public final SkinCameraActivity activity;

    public SkinStepListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete(boolean success) {
        if (success) {
            // Both parallel lists lose their head together, keeping URLs and names aligned for the
            // next submit.
            activity.dlFile.remove(0);
            activity.dlFileName.remove(0);

            if (activity.dlFile.isEmpty()) {
                activity.loadStart();
            } else {
                activity.runOnUiThread(() -> {
                    // 로딩바 애니메이션
                    int from = activity.nowProgressCount;
                    // The gap left to 100 is split over the files remaining plus one; e.g. at 33
                    // with 2 left: 67 / 3 = 22, so the gauge goes to 55. max keeps the gap from
                    // going negative once the count reaches 100.
                    int range = Math.max(0, 100 - from) / (activity.dlFile.size() + 1);
                    int to = from + range;

                    ValueAnimator animator = ValueAnimator.ofInt(from, to);
                    animator.setDuration(100);
                    animator.addUpdateListener(animation -> {
                        int animatedValue = (int) animation.getAnimatedValue();
                        activity.nowProgressCount = animatedValue;

                        float ratio = activity.nowProgressCount / 100f;
                        int newWidth = (int) (ratio * activity.parentCard.getWidth());

                        ViewGroup.LayoutParams params = activity.loading_gage.getLayoutParams();
                        params.width = newWidth;
                        activity.loading_gage.setLayoutParams(params);
                    });
                    animator.start();
                });

                // AI 모델 로딩
                ModelTask modelTask = new ModelTask(activity, activity.dlFile.get(0), activity.dlFileName.get(0), activity.downloadCompleteListener);
                // The new head is submitted with the activity's completion listener, so the chain
                // goes on one download at a time until the lists are empty.
                activity.executorService.submit(modelTask);
            }
        }
    }
}
