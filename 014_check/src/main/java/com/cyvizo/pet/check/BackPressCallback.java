/*
 * Handles the back key on the skin camera screen by closing the topmost visible layer first. The
 * order is the time-out popup, then the flash guide, then an expanded bottom sheet. Only when none
 * of these is showing does it finish the activity, so each press undoes at most one layer.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BackPressCallback extends OnBackPressedCallback {

    public final SkinCameraActivity activity;

    public BackPressCallback(SkinCameraActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // AI 촬영 안내 팝업
        if (activity.pop_over_time.getVisibility() == View.VISIBLE) {
            activity.pop_over_time.setVisibility(View.GONE);
        }
        // 플래시 끄기 팝업
        else if (activity.popFlashGuide.getVisibility() == View.VISIBLE) {
            // Back acts as the confirm button here, so whatever that button's click listener does
            // also runs.
            activity.flashConfirm.performClick();
        }
        // 바텀 시트 띄워져 있는 상태
        else if (activity.sheetBehavior_error_diagpopup.getState() == BottomSheetBehavior.STATE_EXPANDED) { // 바텀 시트 내림
            activity.sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // 평소에
        else {
            activity.finish();
        }
    }
}
