/*
 * Handles back presses on the tooth camera screen in priority order. It hides the timeout popup,
 * else closes the flash guide through its confirm button, else collapses an expanded retry sheet,
 * else finishes the activity.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ToothCameraBackCallback extends OnBackPressedCallback {
    public final ToothCameraActivity activity;

    public ToothCameraBackCallback(ToothCameraActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.popOverTime.getVisibility() == View.VISIBLE) {
            activity.popOverTime.setVisibility(View.GONE);
        } else if (activity.popFlashGuide.getVisibility() == View.VISIBLE) {
            // performClick runs the confirm button's own handler rather than hiding the guide
            // directly.
            activity.flashConfirm.performClick();
        } else if (activity.retrySheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // Only the expanded state is collapsed; a sheet in any other state does not stop the
            // activity from finishing.
            activity.retrySheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            activity.finish();
        }
    }
}
