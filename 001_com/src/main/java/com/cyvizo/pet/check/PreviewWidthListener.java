/*
 * Records txView's width into SkinCameraActivity.main_container_W on the first layout change of
 * that view.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;

public final class PreviewWidthListener implements View.OnLayoutChangeListener {
    public final SkinCameraActivity activity;

    public PreviewWidthListener(SkinCameraActivity activity) {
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
        activity.main_container_W = activity.txView.getWidth();
        // It deregisters right after reading, so main_container_W keeps the width from the first
        // layout even if txView is resized later.
        activity.txView.removeOnLayoutChangeListener(this);
    }
}
