package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Middle stage of the chain. It records the preview width and height, then waits for the guide's
 * layout to scale it.
 */
public final class ScheduleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScheduleLayoutTask listener;

    public ScheduleLayoutListener(ScheduleLayoutTask listener) {
        this.listener = listener;
    }

    @Override
    public final void onGlobalLayout() {
        ((Activity)listener.activity).runOnUiThread(() -> {
            ((PetCheckActivity)listener.activity).pendingCount = listener.activity.previewLayout.getWidth();
            ((PetCheckActivity)listener.activity).retryCount = listener.activity.previewLayout.getHeight();
            int xWidth = ((PetCheckActivity)listener.activity).pendingCount / 2;
            int xHeight = ((PetCheckActivity)listener.activity).retryCount / 2;
            ((PetCheckActivity)listener.activity).stepIndex = ((PetCheckActivity)listener.activity).pendingCount;
            int height = ((PetCheckActivity)listener.activity).retryCount;
        });
        // Removing this listener first and then adding the guide listener keeps each stage to a
        // single call, in this order.
        listener.activity.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener.activity.guideLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScheduleScaleListener(this));
    }
}
