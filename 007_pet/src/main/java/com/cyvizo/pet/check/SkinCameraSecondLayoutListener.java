package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;

/**
 * 카메라 프리뷰 영역의 첫 레이아웃 변경에 한 번만 반응하고 리스너를 해제한다.
 */
public final class SkinCameraSecondLayoutListener implements View.OnLayoutChangeListener {
    public final SkinCameraActivity activity;

    /**
     * @param activity SkinCameraActivity 인스턴스
     */
    public SkinCameraSecondLayoutListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        activity.frame_position_view.getWidth();
        // One-shot: it unregisters itself on the first layout change of previewFrame.
        activity.frame_position_view.removeOnLayoutChangeListener(this);
    }
}
