/*
 * Last step of the Schedule chain: on the container's next layout it stores its width as
 * previewWidth and scales scaleTarget by scaleBase × 0.7 / previewWidth, then unregisters so it
 * runs once.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.app.Activity;
import android.view.ViewTreeObserver;

public final class ScheduleScaleListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScheduleLayoutListener listener;

    public ScheduleScaleListener(ScheduleLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onGlobalLayout() {
        ((Activity)listener.listener.activity).runOnUiThread(() -> {
            ToothCameraActivity activity = listener.listener.activity;
            activity.previewWidth = activity.previewContainer.getWidth();
            // With scaleBase 720 and a 600 px container, 720 × 0.7 / 600 = 0.84.
            float scale = (listener.listener.activity.scaleBase * 0.7f) / (listener.listener.activity.previewWidth);
            listener.listener.activity.scaleView(listener.listener.activity.scaleTarget, scale);
        });
        listener.listener.activity.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
