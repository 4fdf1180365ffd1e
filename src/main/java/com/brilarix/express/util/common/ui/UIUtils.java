/*
 * Static helpers for toasts, progress dialogs and centred confirm popups. Toasts are shown
 * directly, or from any thread by posting to the main looper. Progress helpers either configure a
 * new CustomProgressDialog or pass straight through to its static show overloads. Each confirm
 * helper builds a styled message TextView, hands it to a popup, then sets margins, gravity and
 * text and shows the popup centred at zero offset with the same animation style.
 */
package com.brilarix.express.util.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.dialog.CustomPopupWindowDialog;
import com.brilarix.express.common.dialog.CustomProgressDialog;

/**
 * UI相关工具类
 * 
 */
public final class UIUtils {

	/**
	 * Must run on a thread with a Looper, normally the UI thread; use showThreadToast from
	 * background threads.
	 */
	public static final void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static final void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Safe to call from any thread: the toast is queued on the main looper, so it may appear after
	 * this method returns.
	 */
	public static final void showThreadToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The user can cancel with the back key but not by touching outside the dialog; the dialog is
	 * returned unshown, so the caller must show it.
	 */
	public static final CustomProgressDialog getProgressDialog(Context context) {

		CustomProgressDialog progressDialog = new CustomProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * Same as the one-argument version, except flag decides whether touching outside cancels the
	 * dialog.
	 */
	public static final CustomProgressDialog getProgressDialog(Context context, boolean flag) {

		CustomProgressDialog progressDialog = new CustomProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(flag);
		return progressDialog;
	}

	/**
	 * These overloads only forward to CustomProgressDialog.show, which builds the dialog, shows it
	 * and returns it.
	 */
	public static final ProgressDialog progressDialogShow(Context context, CharSequence title,
			CharSequence message) {
		return CustomProgressDialog.show(context, title, message);
	}

	public static final ProgressDialog progressDialogShow(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		return CustomProgressDialog.show(context, title, message, indeterminate);
	}

	public static final ProgressDialog progressDialogShow(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return CustomProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static final ProgressDialog progressDialogShow(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		return CustomProgressDialog.show(context, title, message, indeterminate, cancelable,
				cancelListener);
	}

	public static final CustomPopupWindow showConfirmDialog(Context context, View view,
			String title, String message) {
		TextView message_text = new TextView(context);
		message_text.setTextAppearance(context, R.style.popup_title);
		// The popup is built before the layout params are read, because a new TextView has none
		// until it is placed in a parent; the cast then assumes that parent is a LinearLayout.
		CustomPopupWindow backpoup = new CustomPopupWindow(context, message_text, title);
		LinearLayout.LayoutParams teltParam = (LinearLayout.LayoutParams) message_text
				.getLayoutParams();
		// Margins are in pixels, so their on-screen size varies with screen density.
		teltParam.setMargins(20, 25, 20, 25);
		message_text.setLayoutParams(teltParam);
		message_text.setGravity(Gravity.CENTER);
		message_text.setText(message);
		// The popup is shown before being returned, so callers get an already visible window.
		backpoup.show(view, Gravity.CENTER, 0, 0, R.style.centerPopupAnimation);
		return backpoup;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param view
	 * @param title
	 * @param message
	 * @return
	 */
	public static final CustomPopupWindowDialog showConfirmDialogs(Context context, View view,
			String title, String message) {
		TextView message_text = new TextView(context);
		message_text.setTextAppearance(context, R.style.popup_title);
		// Same steps as showConfirmDialog, but the message goes into a CustomPopupWindowDialog
		// instead.
		CustomPopupWindowDialog backpoup = new CustomPopupWindowDialog(context, message_text, title);
		LinearLayout.LayoutParams teltParam = (LinearLayout.LayoutParams) message_text
				.getLayoutParams();
		teltParam.setMargins(20, 25, 20, 25);
		message_text.setLayoutParams(teltParam);
		message_text.setGravity(Gravity.CENTER);
		message_text.setText(message);
		backpoup.show(view, Gravity.CENTER, 0, 0, R.style.centerPopupAnimation);
		return backpoup;
	}

	/**
	 * 带"否/是"按钮的提示框
	 * 
	 * @param context
	 * @param view
	 * @param title
	 * @param message
	 * @return
	 */
	public static final CustomPopupWindow showConfirmDialog2(Context context, View view,
			String title, String message) {
		TextView message_text = new TextView(context);
		message_text.setTextAppearance(context, R.style.popup_title);
		CustomPopupWindow backpoup = new CustomPopupWindow(context, message_text, title);
		// Labels are set before show so the buttons carry them once the popup appears.
		backpoup.setBtnName("否", "是");
		LinearLayout.LayoutParams teltParam = (LinearLayout.LayoutParams) message_text
				.getLayoutParams();
		teltParam.setMargins(20, 25, 20, 25);
		message_text.setLayoutParams(teltParam);
		message_text.setGravity(Gravity.CENTER);
		message_text.setText(message);
		backpoup.show(view, Gravity.CENTER, 0, 0, R.style.centerPopupAnimation);
		return backpoup;
	}

}
