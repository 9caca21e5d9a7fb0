package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;

/**
 * 카메라 프리뷰 뷰의 첫 레이아웃 변경에 한 번만 반응하고 리스너를 해제한다.
 */
public final class SkinCameraLayoutListener implements View.OnLayoutChangeListener {
    public final SkinCameraActivity activity;

    /**
     * @param activity SkinCameraActivity 인스턴스
     */
    public SkinCameraLayoutListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        activity.txView.getWidth();
        // Detaches after the first layout change so later layout passes never call it again.
        activity.txView.removeOnLayoutChangeListener(this);
    }
}
