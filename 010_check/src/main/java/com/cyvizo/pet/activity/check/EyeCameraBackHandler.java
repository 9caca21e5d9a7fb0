/*
 * Decides what a back press does on the eye camera screen. It checks the activity's shared state
 * in a fixed order and stops at the first rule that applies. A running auto timer is paused, and a
 * visible loading view or eye-select popup swallows the press. An eye pick in progress asks for
 * confirmation, and a first eye check shows the guide; only when none of these applies does the
 * activity finish.
 */
package com.cyvizo.pet.activity.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.cyvizo.pet.R;

import dialog.DialogHelper;

public final class EyeCameraBackHandler extends OnBackPressedCallback {

    public final EyeCameraActivity activity;

    public EyeCameraBackHandler(EyeCameraActivity activity) {
        // Enabled from creation, so it takes each back press while it is registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {

        // Pausing goes through the pause button's click handler, so the same stop logic runs as
        // for a tap, and the press is consumed.
        if (activity.isAutoTimerEnable) {
            activity.pause_button.performClick();
            return;
        }

        if (activity.loadingparentview.getVisibility() == View.VISIBLE) {
            return;
        }

        if (activity.pop_eye_selectview.getVisibility() == View.VISIBLE) {
            return;
        }

        // Which pick flag counts depends on the selected eyes. With both eyes, either side opens
        // the exit dialog; with eye 1 alone only PickModeImage_Right does, and with eye 2 alone
        // only PickModeImage_Left.
        if (activity.isSelcetEye1 && activity.isSelcetEye2) {
            if (activity.PickModeImage_Right || activity.PickModeImage_Left) {
                DialogHelper.showConfirmDialog(activity, activity.getString(R.string.camera_process_title_ment), activity.getString(R.string.camera_process_ment), activity.getString(R.string.camera_exit), activity.getString(R.string.common_cancel), activity.callbackClose);
                return;
            } else if (activity.isFirstEyeCheck) {
                activity.pop_guide.setVisibility(View.VISIBLE);
                return;
            }
        } else if (activity.isSelcetEye1) {
            if (activity.PickModeImage_Right) {
                DialogHelper.showConfirmDialog(activity, activity.getString(R.string.camera_process_title_ment), activity.getString(R.string.camera_process_ment), activity.getString(R.string.camera_exit), activity.getString(R.string.common_cancel), activity.callbackClose);
                return;
            } else if (activity.isFirstEyeCheck) {
                activity.pop_guide.setVisibility(View.VISIBLE);
                return;
            }
        } else if (activity.isSelcetEye2) {
            if (activity.PickModeImage_Left) {
                DialogHelper.showConfirmDialog(activity, activity.getString(R.string.camera_process_title_ment), activity.getString(R.string.camera_process_ment), activity.getString(R.string.camera_exit), activity.getString(R.string.common_cancel), activity.callbackClose);
                return;
            } else if (activity.isFirstEyeCheck) {
                activity.pop_guide.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Reached when no rule above returned, including when neither eye is selected.
        activity.finish();
    }
}
