package dialog;

import android.app.Activity;

import com.cyvizo.pet.vet.util.AlertDialogHelper;

/**
 * AlertDialogHelper's dialog under the name the 010 screens use.
 */
public final class ConfirmDialog {

    public static void show(Activity activity, String title, String message, int type, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, type, callback);
    }
}
