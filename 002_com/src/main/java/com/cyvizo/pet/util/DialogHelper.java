package com.cyvizo.pet.util;

import android.app.Activity;

import com.cyvizo.pet.vet.util.AlertDialogHelper;

/**
 * The check screens' error dialogs: AlertDialogHelper's non-cancelable dialog with one confirm
 * button, which reports 0 to the callback. Nothing is shown while the activity is finishing.
 */
public final class DialogHelper {

    public static void showConfirmDialog(Activity activity, String title, String message, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, AlertDialogHelper.ALERT_OK, callback);
    }

    public static void showErrorDialog(Activity activity, String title, String message, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, AlertDialogHelper.ALERT_OK, callback);
    }
}
