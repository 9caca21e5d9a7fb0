/*
 * Builds and shows non-cancelable AlertDialogs on an Activity and reports the pressed button
 * through CallBack, with 0 for the confirm-side button and 1 for the cancel-side button. Every
 * show method returns early for a finishing activity and sets a title only when one is given. In
 * two-button layouts, the button that is positive swaps on SDK levels above 27, but the reported
 * codes stay the same. The most recently created dialog is kept in one static field, which clear()
 * dismisses and isDialogShow() inspects. The shorter showAlertMsg overloads funnel into the
 * type-based one, which picks its labels from string resources.
 */
package com.cyvizo.pet.vet.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.cyvizo.pet.R;

public class AlertDialogHelper
{
    /**
     * Type codes read by the type-based showAlertMsg, and by setButtonText for ALERT_OK and
     * ALERT_CANCEL.
     */
    public final static int ALERT_OK = 0x0;
    public final static int ALERT_CANCEL = 0x1;
    public final static int ALERT_OKANDCANCEL = 0x2;
    public final static int ALERT_LOGOUT = 4;
    public final static int ALERT_EXIT = 10;
    /**
     * Hex literals: 0x16 is 22 and 0xe is 14, so neither collides with the decimal codes 4 and 10
     * above.
     */
    public final static int ALERT_SKIN_SELECT_POP = 0x16;
    public final static int ALERT_UPDATE_0 = 0xe;

    /**
     * Labels stored by setButtonText. Inside the six-argument showAlertMsg and
     * showAlertWebViewMsg, parameters with the same names shadow these fields, so the labels shown
     * there come from the arguments.
     */
    public static String btn_1 = "";
    public static String btn_2 = "";
    /**
     * Stores the text into btn_1 for ALERT_OK or into btn_2 for ALERT_CANCEL. Any other msgId,
     * including ALERT_OKANDCANCEL, is ignored without error.
     */
    @SuppressWarnings("unused")
    public static void setButtonText(int msgId, String text)
    {
        switch (msgId)
        {
            case ALERT_OK:
                btn_1 = text;
                break;
            case ALERT_CANCEL:
                btn_2 = text;
                break;
            default:
                break;
        }
    }

    /**
     * Lazily created single instance returned by sharedApplication.
     */
    private static AlertDialogHelper alertHelper = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards. The class-level
     * lock makes the null check and the assignment one step, so two threads calling at once still
     * share one object.
     */
    public static AlertDialogHelper sharedApplication()
    {
        synchronized (AlertDialogHelper.class)
        {
            if (alertHelper == null)
                alertHelper = new AlertDialogHelper();
            return alertHelper;
        }
    }

    /**
     * Holds only the dialog made by the latest show call. Each show overwrites it, so clear() and
     * isDialogShow() cannot reach a dialog that a later call replaced.
     */
    private static AlertDialog dialog = null;

    /**
     * 다중선택창을 보여준다.
     *
     * @param mContext
     * @param msg
     */
    public static void showAlertMsg(final Activity mContext, String msg_id, CharSequence msg, String btn_1, String btn_2, final CallBack callback)
    {
        // When the activity is finishing, nothing is shown and the callback is never invoked,
        // which avoids attaching a window to an activity that is going away.
        if (mContext instanceof Activity && mContext.isFinishing())
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        // Back presses and outside taps do not close the dialog, so its buttons are the only way
        // for the user to close it.
        alert.setCancelable(false);
        // A null or empty msg_id leaves the dialog untitled; the three-argument overload relies on
        // this by passing "".
        if (null != msg_id && msg_id.length() > 0)
        {
            alert.setTitle(msg_id);
        }
        alert.setMessage(msg);
        // Above API 27 the buttons are placed the other way round
        if (Build.VERSION.SDK_INT>27){
            // btn_1 always reports 0 and btn_2 always reports 1, whichever side they land on. For
            // example, on SDK 28 the positive button is labelled btn_2, and pressing it calls
            // onPressButton(1).
            alert.setPositiveButton(btn_2, (d, w) -> {
                if (callback != null)
                    callback.onPressButton(1);
                // The callback runs before dismiss, so isDialogShow() still returns true while the
                // callback executes.
                d.dismiss();
            });
            alert.setNegativeButton(btn_1, (d, w) -> {
                if (callback != null)
                    callback.onPressButton(0);
                d.dismiss();
            });
        }else {
            alert.setPositiveButton(btn_1, (d, w) -> {
                if (callback != null)
                    callback.onPressButton(0);
                d.dismiss();
            });
            alert.setNegativeButton(btn_2, (d, w) -> {
                if (callback != null)
                    callback.onPressButton(1);
                d.dismiss();
            });
        }

        // Overwrites the static reference; an earlier dialog that is still open stays on screen,
        // untracked.
        dialog = alert.create();
        dialog.show();
    }

    /**
     * 다중선택창을 보여준다.
     *
     * @param mContext
     * @param msg
     */
    public static void showAlertWebViewMsg(final Activity mContext, int selector, String msg_id, CharSequence msg, String btn_1, String btn_2, final CallBack callback)
    {
        if (mContext instanceof Activity && mContext.isFinishing())
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setCancelable(false);
        if (null != msg_id && msg_id.length() > 0)
        {
            alert.setTitle(msg_id);
        }
        alert.setMessage(msg);

        // Selector 1 gives a single button labelled btn_1 that reports 0, and btn_2 is not shown.
        // Any other selector value produces the same two-button layout as the six-argument
        // showAlertMsg.
        if (selector == 1)
        {
            alert.setPositiveButton(btn_1, (d, w) -> {
                if (callback != null)
                    callback.onPressButton(0);
                d.dismiss();
            });
        }
        else
        {
            if (Build.VERSION.SDK_INT>27){
                alert.setPositiveButton(btn_2, (d, w) -> {
                    if (callback != null)
                        callback.onPressButton(1);
                    d.dismiss();
                });
                alert.setNegativeButton(btn_1, (d, w) -> {
                    if (callback != null)
                        callback.onPressButton(0);
                    d.dismiss();
                });
            }else {
                alert.setPositiveButton(btn_1, (d, w) -> {
                    if (callback != null)
                        callback.onPressButton(0);
                    d.dismiss();
                });
                alert.setNegativeButton(btn_2, (d, w) -> {
                    if (callback != null)
                        callback.onPressButton(1);
                    d.dismiss();
                });
            }
        }


        dialog = alert.create();
        dialog.show();
    }

    /**
     * @param mContext
     * @param msg
     * @param type
     */
    public static void showAlertMsg(final Activity mContext, String msg_id, CharSequence msg,
                                    int type, final CallBack callback)
    {
        if (mContext instanceof Activity && mContext.isFinishing())
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setCancelable(false);
        if (null != msg_id && msg_id.length() > 0)
        {
            alert.setTitle(msg_id);
        }
        alert.setMessage(msg);
        // Labels come from string resources chosen by type. For ALERT_OKANDCANCEL, confirm reports
        // 0 and cancel reports 1, and the positive side swaps above SDK 27.
        switch (type)
        {
            case ALERT_OKANDCANCEL:
                if (Build.VERSION.SDK_INT>27){
                    alert.setPositiveButton(mContext.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (callback != null)
                                        callback.onPressButton(1);
                                    dialog.dismiss();
                                }
                            });
                    alert.setNegativeButton(mContext.getString(R.string.common_confirm),
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (callback != null)
                                        callback.onPressButton(0);
                                    dialog.dismiss();
                                }
                            });
                }else {
                    alert.setPositiveButton(mContext.getString(R.string.common_confirm),
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (callback != null)
                                        callback.onPressButton(0);
                                    dialog.dismiss();
                                }
                            });
                    alert.setNegativeButton(mContext.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (callback != null)
                                        callback.onPressButton(1);
                                    dialog.dismiss();
                                }
                            });
                }

                break;
            // A single confirm button reporting 0.
            case ALERT_OK://确认
                alert.setPositiveButton(mContext.getString(R.string.common_confirm),
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (callback != null)
                                    callback.onPressButton(0);
                                dialog.dismiss();
                            }
                        });
                break;
            // A single button with the cancel label, placed in the positive slot; it reports 1,
            // matching the cancel code.
            case ALERT_CANCEL://取消
                alert.setPositiveButton(mContext.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (callback != null)
                                    callback.onPressButton(1);
                                dialog.dismiss();
                            }
                        });
                break;
            // mode_3_close reports 0 and mode_3_re reports 1; above SDK 27, mode_3_re becomes the
            // positive button.
            case ALERT_SKIN_SELECT_POP://皮肤
                    if (Build.VERSION.SDK_INT>27){
                        alert.setPositiveButton(mContext.getString(R.string.mode_3_re),
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (callback != null)
                                            callback.onPressButton(1);
                                        dialog.dismiss();
                                    }
                                });
                        alert.setNegativeButton(mContext.getString(R.string.mode_3_close),
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (callback != null)
                                            callback.onPressButton(0);
                                        dialog.dismiss();
                                    }
                                });
                    }else {
                        alert.setPositiveButton(mContext.getString(R.string.mode_3_close),
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (callback != null)
                                            callback.onPressButton(0);
                                        dialog.dismiss();
                                    }
                                });
                        alert.setNegativeButton(mContext.getString(R.string.mode_3_re),
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (callback != null)
                                            callback.onPressButton(1);
                                        dialog.dismiss();
                                    }
                                });
                    }

                break;
            // Any other type, such as ALERT_LOGOUT, ALERT_EXIT or ALERT_UPDATE_0, adds no buttons.
            // Because cancelable is off, that dialog stays open until clear() dismisses it.
            default:
                break;

        }
        dialog = alert.create();
        dialog.show();
    }

    /**
     * @param mContext
     * @param msg
     */
    public static void showAlertMsg(final Activity mContext, String msg_id, CharSequence msg,
            int type)
    {
        // Passes a null callback, so a button press only dismisses the dialog.
        showAlertMsg(mContext, msg_id, msg, type, null);
    }

    public static void showAlertMsg(final Activity mContext, CharSequence msg ,int type){
        // The empty title is skipped by the title check, so the dialog shows only the message.
        showAlertMsg(mContext, "" , msg , type);
    }

    /**
     * Dismisses the tracked dialog and drops the reference, so isDialogShow() returns false
     * afterwards. With no tracked dialog, it does nothing.
     */
    public static void clear()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * True only while the latest dialog is on screen. It returns false after clear(), and also
     * after a button dismisses the dialog, even though the reference is kept.
     */
    public static boolean isDialogShow()
    {
        if (null != dialog && dialog.isShowing())
        {
            return true;
        }
        return false;
    }

    /**
     * Receives the code for the label that was pressed, not for whether that button sat on the
     * positive or the negative side.
     */
    public interface CallBack
    {
        /**
         * @param like 0 = confirm button, 1 = cancel button
         */
        void onPressButton(int like);
    }
}
