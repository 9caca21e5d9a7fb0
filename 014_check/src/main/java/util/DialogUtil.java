package util;

import android.app.Activity;

import com.cyvizo.pet.vet.util.AlertDialogHelper;

/**
 * AlertDialogHelper's one-button error dialog under the name some check callbacks use. The
 * confirm button reports 0.
 */
public final class DialogUtil {

    public static void showDialog(Activity activity, String title, String message, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, AlertDialogHelper.ALERT_OK, callback);
    }
}
