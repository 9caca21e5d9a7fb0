/*
 * Same sizing step as CameraSizeLayoutListener, but it assigns the preview view's width, height
 * and scaleBase directly in the callback rather than through runOnUiThread, then swaps itself for
 * a CameraScaleLayoutListenerB on the container.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.ViewTreeObserver;

public final class CameraSizeLayoutListenerB implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ToothCameraActivity activity;

    public CameraSizeLayoutListenerB(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        activity.viewWidth = activity.previewView.getWidth();
        activity.viewHeight = activity.previewView.getHeight();
        int xWidth = activity.viewWidth / 2;
        int xHeight = activity.viewHeight / 2;
        activity.scaleBase = activity.viewWidth;
        int height = activity.viewHeight;
        activity.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Added only after scaleBase is set, since the scale listener divides scaleBase by the
        // container width.
        activity.previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new CameraScaleLayoutListenerB(this));
    }
}
