/*
 * After the first global layout of the preview, stores its measured width on the activity and
 * scales the overlay view by the ratio of 70% of screen width to that width, then removes itself.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

import common.DiagnosisHelper;

public final class ToothLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ToothPreviewLayoutTask host;

    public ToothLayoutListener(ToothPreviewLayoutTask host) {
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        host.activity.runOnUiThread(() -> {
            host.activity.previewWidth = host.activity.previewView.getWidth();

            // The scale grows as the preview gets narrower; for example, a screen of 1000 and a
            // preview of 500 give 1.4.
            float scale = host.activity.screenWidth * 0.7f / host.activity.previewWidth;
            DiagnosisHelper.scaleView(host.activity.overlayView, scale);
        });

        // 한 번만 호출되도록 리스너 해제
        host.activity.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
