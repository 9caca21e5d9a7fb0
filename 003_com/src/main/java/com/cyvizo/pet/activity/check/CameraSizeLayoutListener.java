package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * First stage of the layout chain. It stores the measured preview size and then hooks the guide's
 * layout.
 */
public final class CameraSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ToothCameraActivity activity;

    public CameraSizeLayoutListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        ((Activity)activity).runOnUiThread(() -> {
            ((PetCheckActivity)activity).pendingCount = activity.previewLayout.getWidth();
            ((PetCheckActivity)activity).retryCount = activity.previewLayout.getHeight();
            int xWidth = ((PetCheckActivity)activity).pendingCount / 2;
            int xHeight = ((PetCheckActivity)activity).retryCount / 2;
            ((PetCheckActivity)activity).stepIndex = ((PetCheckActivity)activity).pendingCount;
            int height = ((PetCheckActivity)activity).retryCount;
        });
        // Only then is the scale listener added, so it runs after the preview size is stored and
        // only once.
        activity.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Once the preview is measured, scale the guide after its own layout
        activity.guideLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CameraScaleLayoutListener(this));
    }
}
