/*
 * Handles back presses on the camera screen by closing the topmost open item first: the time-over
 * popup, then the flash guide, then an expanded error sheet, and only after that finishing the
 * activity.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 촬영 화면에서 뒤로가기 시 팝업/바텀시트 우선 닫기 후 Activity 종료
 */
public final class SkinCameraBackCallback extends OnBackPressedCallback {
    public final SkinCameraActivity activity;

    /**
     * @param activity 콜백 대상 촬영 Activity
     */
    public SkinCameraBackCallback(SkinCameraActivity activity) {
        // Enabled from the start, so this callback takes the place of the default back handling.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.partType == null) activity.finish();
        if (activity.pop_over_time.getVisibility() == View.VISIBLE) {
            activity.pop_over_time.setVisibility(View.GONE);
        } else if (activity.popFlashGuide.getVisibility() == View.VISIBLE) {
            // performClick runs the confirm button's click listener instead of hiding the guide
            // here.
            activity.flashConfirm.performClick();
        } else if (activity.sheetBehavior_error_diagpopup.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            activity.sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            activity.finish();
        }
    }
}
