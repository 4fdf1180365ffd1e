/*
 * Makes the static show helpers return a CustomProgressDialog instead of a plain ProgressDialog.
 * The shorter overloads fill in defaults and pass through to the six-argument version. That
 * version builds the dialog, applies the title, message, indeterminate flag, cancelable flag and
 * cancel listener, and only then calls show().
 */
package com.brilarix.express.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度框。静态show方法与ProgressDialog相同，但返回CustomProgressDialog。
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message) {
		// Defaults here are a determinate bar, not cancelable, and no cancel listener.
		return show(context, title, message, false);
	}

	public static CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	public static CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	public static CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// Every setting is applied before show(), so the dialog first appears already configured.
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
