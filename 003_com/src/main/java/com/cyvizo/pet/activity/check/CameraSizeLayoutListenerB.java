package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.ViewTreeObserver;

/**
 * Same as CameraSizeLayoutListener but writes the sizes directly in the callback, which already
 * runs on the UI thread.
 */
public final class CameraSizeLayoutListenerB implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ToothCameraActivity activity;

    public CameraSizeLayoutListenerB(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        ((PetCheckActivity)activity).pendingCount = activity.previewLayout.getWidth();
        ((PetCheckActivity)activity).retryCount = activity.previewLayout.getHeight();
        int xWidth = ((PetCheckActivity)activity).pendingCount / 2;
        int xHeight = ((PetCheckActivity)activity).retryCount / 2;
        ((PetCheckActivity)activity).stepIndex = ((PetCheckActivity)activity).pendingCount;
        int height = ((PetCheckActivity)activity).retryCount;
        // The preview is measured once. The guide listener is added only after the width is
        // stored.
        activity.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.guideLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CameraScaleLayoutListenerB(this));
    }
}
