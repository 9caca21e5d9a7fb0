package com.cyvizo.pet.util;

import com.cyvizo.pet.vet.util.AlertDialogHelper;

/**
 * The answer of a one-button dialog: 0 for the confirm button.
 */
public interface ResultCallback extends AlertDialogHelper.CallBack {
}
