/*
 * Measuring step of the chain that ScheduleLayoutTask starts. On the preview view's layout it
 * stores the width and height in the activity and sets scaleBase from the width, then removes
 * itself and registers a ScheduleScaleListener on the preview container.
 */
package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.view.ViewTreeObserver;

public final class ScheduleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScheduleLayoutTask listener;

    public ScheduleLayoutListener(ScheduleLayoutTask listener) {
        this.listener = listener;
    }

    @Override
    public final void onGlobalLayout() {
        ((Activity)listener.activity).runOnUiThread(() -> {
            listener.activity.viewWidth = listener.activity.previewView.getWidth();
            listener.activity.viewHeight = listener.activity.previewView.getHeight();
            int xWidth = listener.activity.viewWidth / 2;
            int xHeight = listener.activity.viewHeight / 2;
            listener.activity.scaleBase = listener.activity.viewWidth;
            int height = listener.activity.viewHeight;
        });
        listener.activity.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Passing this lets ScheduleScaleListener reach the activity through listener.listener.
        listener.activity.previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ScheduleScaleListener(this));
    }
}
