package dialog;

import android.app.Activity;

import com.cyvizo.pet.vet.util.AlertDialogHelper;

/**
 * AlertDialogHelper's dialogs under the names app.check uses. type is one of AlertDialogHelper's
 * ALERT_ values; 0 gives one confirm button reporting 0.
 */
public final class DialogHelper {

    /**
     * The button a dialog reports: 0 for confirm, 1 for cancel.
     */
    public interface IntListener extends AlertDialogHelper.CallBack {
        void onResult(int result);

        @Override
        default void onPressButton(int button) {
            onResult(button);
        }
    }

    public static void showDialog(Activity activity, String title, String message, int type, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, type, callback);
    }

    public static void show(Activity activity, String title, String message, int type, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, type, callback);
    }

    public static void showAlertDialog(Activity activity, String title, String message, int type, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, type, callback);
    }

    /**
     * Two buttons with the given texts: the first reports 0, the second 1.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String confirmText, String cancelText, AlertDialogHelper.CallBack callback) {
        AlertDialogHelper.showAlertMsg(activity, title, message, confirmText, cancelText, callback);
    }
}
