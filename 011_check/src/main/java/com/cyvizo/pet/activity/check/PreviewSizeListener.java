/*
 * Records the preview container's size once layout is done, storing width, height and a scale base
 * equal to the width, then hands off to a PreviewLayoutListener on the overlay view.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.ViewTreeObserver;

/**
 * ToothCameraActivity의 프리뷰 레이아웃이 끝나면 너비·높이를 저장하는 리스너.
 * 저장 후 ViewTreeObserver에서 자신을 제거하고 PreviewLayoutListener를 등록한다.
 */
public final class PreviewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ToothCameraActivity activity;

    public PreviewSizeListener(ToothCameraActivity act) {
        this.activity = act;
    }

    @Override
    public void onGlobalLayout() {
        activity.previewWidth = activity.previewContainer.getWidth();
        activity.viewHeight = activity.previewContainer.getHeight();

        activity.scaleBase = activity.previewWidth;

        // Removing itself makes this run once; without it, each layout pass would store the sizes
        // again and add another overlay listener.
        activity.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        activity.overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));
    }
}
