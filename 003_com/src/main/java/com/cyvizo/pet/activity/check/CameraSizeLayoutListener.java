/*
 * First stage of the sizing chain. On the preview view's layout it stores the view's width and
 * height in the activity and uses the width as scaleBase. It then unregisters and hands over to
 * CameraScaleLayoutListener on the container, which needs scaleBase to be set first.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.app.Activity;
import android.view.ViewTreeObserver;

public final class CameraSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ToothCameraActivity activity;

    public CameraSizeLayoutListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        ((Activity)activity).runOnUiThread(() -> {
            activity.viewWidth = activity.previewView.getWidth();
            activity.viewHeight = activity.previewView.getHeight();
            int xWidth = activity.viewWidth / 2;
            int xHeight = activity.viewHeight / 2;
            activity.scaleBase = activity.viewWidth;
            int height = activity.viewHeight;
        });
        // Unregistering first means later layouts of the preview neither re-measure nor stack
        // further scale listeners.
        activity.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Once the preview is measured, scale the guide after its own layout
        activity.previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new CameraScaleLayoutListener(this));
    }
}
