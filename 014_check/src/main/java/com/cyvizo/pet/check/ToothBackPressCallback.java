/*
 * Handles the back button on the tooth camera screen by closing the topmost open overlay in a
 * fixed order: the overtime popup, then the flash guide, then the expanded retry sheet. It
 * finishes the activity only when none of these is open.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

public final class ToothBackPressCallback
        extends OnBackPressedCallback {

    public final ToothCameraActivity activity;

    public ToothBackPressCallback(ToothCameraActivity activity) {
        // Passing true makes the callback enabled from the start, so it intercepts back presses as
        // soon as it is registered.
        super(true); // Enable the callback
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.popOverTime.getVisibility() == View.VISIBLE) {
            activity.popOverTime.setVisibility(View.GONE);
        } else if (activity.popFlashGuide.getVisibility() == View.VISIBLE) {
            // The flash guide is dismissed through flashConfirm's own click handler rather than by
            // hiding the popup here.
            activity.flashConfirm.performClick();
        } else if (activity.retrySheet.getState() == 3) {
            // Expanded sheet collapses first
            activity.retrySheet.setState(4);
        } else {
            activity.finish();
        }
    }
}
