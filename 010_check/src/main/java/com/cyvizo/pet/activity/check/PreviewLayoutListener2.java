/*
 * Once the preview has been laid out, records its width on the activity and scales the overlay to
 * 70% of the screen width relative to that preview, then unregisters itself so this happens once.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

import common.DiagnosisHelper;

public final class PreviewLayoutListener2
        implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ToothPreviewLayoutTask host;

    public PreviewLayoutListener2(ToothPreviewLayoutTask host) {
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        host.activity.runOnUiThread(() -> {
            host.activity.previewWidth = host.activity.previewView.getWidth();

            // For example, a screen width of 1080 and a preview width of 720 give 756 / 720 =
            // 1.05.
            float scale = host.activity.screenWidth * 0.7f / host.activity.previewWidth;
            DiagnosisHelper.scaleView(host.activity.overlayView, scale);
        });

        // 한 번만 호출되도록 리스너 해제
        host.activity.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
