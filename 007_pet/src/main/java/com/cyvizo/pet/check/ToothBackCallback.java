/*
 * Handles the back button on the tooth camera screen by closing the topmost open overlay and
 * finishing the activity only when none is open. The checks run in a fixed order: time-out popup,
 * then flash guide popup, then expanded retry sheet.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ToothBackCallback extends OnBackPressedCallback {
    public final ToothCameraActivity toothCameraActivity;
    public ToothBackCallback(ToothCameraActivity activity) {
        // Passing true registers the callback as enabled, so it intercepts back presses as soon as
        // it is added.
        super(true);
        this.toothCameraActivity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        // 타임아웃 팝업이 보이면 팝업 닫음
        if (toothCameraActivity.popOverTime.getVisibility() == View.VISIBLE) {
            toothCameraActivity.popOverTime.setVisibility(View.GONE);
            return;
        }
        // 플래시 안내 팝업이 보이면 확인 버튼 클릭
        if (toothCameraActivity.popFlashGuide.getVisibility() == View.VISIBLE) {
            // Clicking the confirm button runs that button's own handler instead of only hiding
            // the popup.
            toothCameraActivity.flashConfirm.performClick();
            return;
        }
        // 재시도 바텀시트가 펼쳐져 있으면 접음
        else if (toothCameraActivity.retrySheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            toothCameraActivity.retrySheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        toothCameraActivity.finish();
    }
}
