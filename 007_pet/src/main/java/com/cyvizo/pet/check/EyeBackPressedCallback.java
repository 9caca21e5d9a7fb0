/*
 * Handles the back gesture on the eye camera screen by closing the topmost open layer first: the
 * overtime popup, then the flash guide, then an expanded bottom sheet, and only then the activity.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

// ── 뒤로가기 ────────────────────────────────────────────────────────────
public final class EyeBackPressedCallback extends OnBackPressedCallback {
    public final EyeCameraActivity activity;
    /**
     * Passing true enables the callback from creation, so it intercepts back presses as soon as it
     * is registered.
     */
    public EyeBackPressedCallback(EyeCameraActivity activity) { super(true); this.activity = activity; }

    @Override public void handleOnBackPressed() {
        if (activity.overTimePopup.getVisibility() == View.VISIBLE) { activity.overTimePopup.setVisibility(View.GONE); return; }
        if (activity.flashGuideView.getVisibility() == View.VISIBLE) { activity.flashConfirm.performClick(); return; }
        if (activity.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        activity.finish();
    }
}
