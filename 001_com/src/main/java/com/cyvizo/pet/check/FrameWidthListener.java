/*
 * Captures frame_position_view's width into SkinCameraActivity.frameView_width the first time that
 * view is laid out.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;

public final class FrameWidthListener implements View.OnLayoutChangeListener {
    public final SkinCameraActivity activity;

    public FrameWidthListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view,
                               int left,
                               int top,
                               int right,
                               int bottom,
                               int oldLeft,
                               int oldTop,
                               int oldRight,
                               int oldBottom) {
        activity.frameView_width = activity.frame_position_view.getWidth();
        // The listener removes itself after one call, so the width is read once; later size
        // changes do not update frameView_width.
        activity.frame_position_view.removeOnLayoutChangeListener(this);
    }
}
