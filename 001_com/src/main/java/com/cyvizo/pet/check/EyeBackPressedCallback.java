/*
 * Handles Back on the eye camera screen by closing the topmost layer first. A visible guide popup
 * is hidden, a visible eye-select popup is dismissed by clicking its "no" button, and the error
 * sheet in state 3 is moved to state 4. Only when none of these applies does the activity finish.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

public final class EyeBackPressedCallback extends OnBackPressedCallback {
    public final EyeCameraActivity activity;

    public EyeBackPressedCallback(EyeCameraActivity eyeCameraActivity) {
        super(true);
        this.activity = eyeCameraActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (this.activity.pop_guide.getVisibility() == View.VISIBLE) {
            this.activity.pop_guide.setVisibility(View.GONE);
            return;
        }
        if (this.activity.pop_eye_selectview.getVisibility() == View.VISIBLE) {
            this.activity.pop_eye_select_no.performClick();
        } else if (this.activity.sheetBehavior_error_diagpopup.getState() == 3) {
            this.activity.sheetBehavior_error_diagpopup.setState(4);
        } else {
            this.activity.finish();
        }
    }
}
