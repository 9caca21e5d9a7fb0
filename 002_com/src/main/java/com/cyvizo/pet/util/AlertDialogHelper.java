/*
 * Builds and shows a non-cancelable alert dialog for an activity, with an optional title, a
 * message and a confirm button whose press is reported to the given callback before the dialog
 * closes.
 */
package com.cyvizo.pet.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.cyvizo.pet.R;

import java.util.Objects;

public abstract class AlertDialogHelper {

	public interface CallBack extends com.cyvizo.pet.vet.util.AlertDialogHelper.CallBack {
		void onPressButton(int button);
	}

	public static void showAlertMsg(final Activity activity, String title, CharSequence msg, final int buttonType, final CallBack btnCallBack) {
		// A null activity is not caught here; it reaches requireNonNull below, which throws
		// NullPointerException.
		if (activity != null && activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(activity));
		builder.setCancelable(false);

		if (title != null && !title.isEmpty()) {
			builder.setTitle(title);
		}

		builder.setMessage(msg);

		//为0时只显示一个确认按钮
		if (buttonType == 0) {
			builder.setPositiveButton(activity.getString(R.string.common_confirm), (dialogInterface, i) -> {
				if (btnCallBack != null) {
					btnCallBack.onPressButton(0);
				}
				dialogInterface.dismiss();
			});
		} 
	
		builder.create().show();

	}
}
