/*
 * Starts the Schedule sizing chain by registering a ScheduleLayoutListener on the preview view, so
 * measuring waits for its next layout pass.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;

public final class ScheduleLayoutTask implements Runnable {
    public final ToothCameraActivity activity;

    public ScheduleLayoutTask(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.previewView.getViewTreeObserver().addOnGlobalLayoutListener(new ScheduleLayoutListener(this));
    }
}
