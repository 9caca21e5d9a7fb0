/*
 * Lets back close whatever is on top in EyeCameraActivity. It closes the guide first, then the eye
 * selection (as if its no button were tapped), then the error sheet. It finishes the screen only
 * when none of them is open.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

public final class BackPressHandler extends OnBackPressedCallback {
    public final EyeCameraActivity activity;

    public BackPressHandler(EyeCameraActivity owner) {
        // Enabled from the start, so back never falls through to the default handling.
        super(true);
        this.activity = owner;
    }

    @Override
    public void handleOnBackPressed() {
        if (this.activity.pop_guide.getVisibility() == View.VISIBLE) {
            this.activity.pop_guide.setVisibility(View.GONE);
        } else if (this.activity.pop_eye_selectview.getVisibility() == View.VISIBLE) {
            this.activity.pop_eye_select_no.performClick();
        } else if (this.activity.sheetBehavior_error_diagpopup.getState() == 3) {
            this.activity.sheetBehavior_error_diagpopup.setState(4);
        } else {
            this.activity.finish();
        }
    }
}
