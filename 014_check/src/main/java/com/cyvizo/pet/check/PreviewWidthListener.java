/*
 * Records the preview view's width on the activity on its first layout change, then unregisters
 * itself so the width is taken once. It reads and removes itself from previewView, so it must be
 * registered on that view.
 */
package com.cyvizo.pet.check;

import android.view.View;

public final class PreviewWidthListener implements View.OnLayoutChangeListener {

    public final SkinCameraActivity activity;

    public PreviewWidthListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        activity.referenceWidth = activity.previewView.getWidth();
        activity.previewView.removeOnLayoutChangeListener(this);
    }
}
