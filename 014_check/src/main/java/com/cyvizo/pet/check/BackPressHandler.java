package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

/**
 * Enabled from construction. Each back press closes only the topmost open layer, checked in this
 * order, and finishes the activity only when none is open.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final EyeCameraActivity activity;

    public BackPressHandler(EyeCameraActivity owner) {
        super(true);
        this.activity = owner;
    }

    @Override
    public void handleOnBackPressed() {
        if (this.activity.infoPanel.getVisibility() == View.VISIBLE) {
            this.activity.infoPanel.setVisibility(View.GONE);
        } else if (this.activity.detailPanel.getVisibility() == View.VISIBLE) {
            this.activity.closeButton.performClick();
        } else if (this.activity.bottomSheet.getState() == 3) {
            this.activity.bottomSheet.setState(4);
        } else {
            this.activity.finish();
        }
    }
}
