/*
 * Handles back presses on the skin camera screen by closing the topmost open layer first: the
 * timeout popup, then the flash guide, then an expanded error sheet. Only when none of these is
 * open does it finish the activity.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.cyvizo.pet.activity.check.SkinCameraActivity;

public final class SkinCameraBackCallback extends OnBackPressedCallback {
    public final SkinCameraActivity activity;

    public SkinCameraBackCallback(SkinCameraActivity activity) {
        // Passing true registers the callback as enabled, so it receives back presses while
        // attached.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {

        if (this.activity.pop_over_time.getVisibility() == View.VISIBLE) {
            this.activity.pop_over_time.setVisibility(View.GONE);
        } else if (this.activity.pop_flash_guide.getVisibility() == View.VISIBLE) {
            // Clicking the confirm button runs its own handler to close the flash guide instead of
            // hiding the view here.
            this.activity.flash_confirm.performClick();
        } else if (this.activity.sheetBehaviorErrorPopup.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            this.activity.sheetBehaviorErrorPopup.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            this.activity.finish();
        }
    }
}
