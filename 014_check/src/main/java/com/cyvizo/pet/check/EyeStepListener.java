package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

import network.ModelTask;
import network.StepListener;

/**
 * Advances the model download chain. Each success drops the finished head of detectionResults and
 * detectionNames, which stay aligned by index.
 */
public final class EyeStepListener implements StepListener {
    public final EyeCameraActivity activity;

    public EyeStepListener(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStepDone(boolean success) {
        // A failed step removes nothing and submits no further task.
        if (success) {
            this.activity.dlFile.remove(0);
            this.activity.dlFileName.remove(0);
            if (this.activity.dlFile.isEmpty()) {
                this.activity.onAllModelsDone();
            } else {
                this.activity.runOnUiThread(() -> {
                    // The bar grows by 100 divided by the number of models still queued; with two
                    // left, it gains 50 points over 100 ms.
                    int step = 100 / this.activity.dlFile.size();
                    ValueAnimator progressAnimator2 = ValueAnimator.ofInt(this.activity.progress, this.activity.progress + step);
                    progressAnimator2.setDuration(100);
                    progressAnimator2.addUpdateListener(animation -> {
                        int value = (Integer) animation.getAnimatedValue();
                        this.activity.progress = value;
                        // The width is progress as a percentage of the container: 30 on a 600 px
                        // container gives 180 px.
                        int newWidth = (int) ((((float) value) / 100.0f) * ((float) this.activity.progressContainer.getWidth()));
                        ViewGroup.LayoutParams params = this.activity.progressBar.getLayoutParams();
                        params.width = newWidth;
                        this.activity.progressBar.setLayoutParams(params);
                    });
                    progressAnimator2.start();
                });
                ModelTask task2 = new ModelTask(this.activity, this.activity.dlFile.get(0), this.activity.dlFileName.get(0), this.activity.modelDir);
                this.activity.executorService.submit(task2);
            }
        }
    }
}
