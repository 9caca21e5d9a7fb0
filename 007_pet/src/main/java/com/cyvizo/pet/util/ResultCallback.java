package com.cyvizo.pet.util;

/**
 * What a screen does with the button a dialog reports (0 for confirm), e.g. BaseActivity's
 * networkError, which closes the screen on 0. It is the dialog's {@link AlertDialogHelper.CallBack}
 * under the name the screens use.
 */
public interface ResultCallback extends AlertDialogHelper.CallBack {
}
