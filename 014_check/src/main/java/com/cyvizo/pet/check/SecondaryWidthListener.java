/*
 * Records frame_position_view's width as frameView_width on the first layout change and then
 * unregisters itself. The removal targets frame_position_view, so if this listener is added to any
 * other view it is never removed and keeps firing.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;

public final class SecondaryWidthListener implements View.OnLayoutChangeListener {

    public final SkinCameraActivity activity;

    public SecondaryWidthListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        activity.frameView_width = activity.frame_position_view.getWidth();
        activity.frame_position_view.removeOnLayoutChangeListener(this);
    }
}
