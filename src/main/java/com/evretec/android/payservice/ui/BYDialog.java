/*
 * Builds a transparent-backed dialog at 90% of screen width in one of three layouts chosen in the
 * constructor: PROGRESS with a title and message, INFO with one confirm button, or ALERT with
 * confirm and cancel buttons, all wired to the caller's click listener. The context must be an
 * Activity, because each layout reads its window manager. Back-key handling uses the cancelable
 * field, which setCancelable writes and onKeyDown enforces; only INFO turns it back on. The fluent
 * title and button-text setters act only on the non-progress layouts.
 */
package com.evretec.android.payservice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.express.R;

public class BYDialog extends Dialog {

	public static final int INFO = 1;
	public static final int ALERT = 2;
	public static final int PROGRESS = 0;
	private View mDialogContentView;
	private Context context;
	private View.OnClickListener onClickListener;
	private String msg;
	private int style;
	private boolean cancelable = true;
	/**
	 * Field initializers run before the constructor body, so this is still empty when
	 * initProgressStyle fills the title; the real title comes later through setProgressTitle.
	 */
	private String progressTitle = "";

	public BYDialog(Context context, int style, String msg, View.OnClickListener onClickListener) {
		super(context);
		this.context = context;
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);

		this.style = style;
		this.msg = msg;
		this.onClickListener = onClickListener;
		this.setCancelable(false);
		// A style other than the three constants inflates no layout, so mDialogContentView stays
		// null and the text setters below do nothing.
		switch (this.style) {
		case PROGRESS:
			initProgressStyle();
			break;
		case INFO:
			initInfoStyle();
			break;
		case ALERT:
			initAlertStyle();
			break;

		}
	}

	// 进度提示样式
	private void initProgressStyle() {
		mDialogContentView = View.inflate(context, R.layout.cup_dialog_progress, null);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		// For example, a 1080-pixel-wide display gives a 972-pixel dialog; the cast drops any
		// fraction.
		int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		android.view.ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(mDialogContentView, p);
		TextView dialogInfo = (TextView) findViewById(R.id.dialog_info);
		dialogInfo.setText(msg);
		TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitle.setText(progressTitle);
	}

	/**
	 * Looks up dialog_info on each call; all three layouts set in the constructor contain it.
	 */
	public void changeProgressInfo(String dispString) {
		TextView dialogInfo = (TextView) findViewById(R.id.dialog_info);
		dialogInfo.setText(dispString);
	}	
	
	public void setProgressTitle(String dispString) {
		TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitle.setText(dispString);
		progressTitle = dispString;
	}
	
	// 详细信息提示样式
	private void initInfoStyle() {
		mDialogContentView = View.inflate(context, R.layout.cup_dialog_info, null);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		android.view.ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(mDialogContentView, p);
		Button btnConfirmation = (Button) findViewById(R.id.confirmation);
		TextView dialogInfo = (TextView) findViewById(R.id.dialog_info);
		dialogInfo.setText(msg);
		btnConfirmation.setOnClickListener(onClickListener);
		setCancelable(true);
	}

	// 双按钮样式
	private void initAlertStyle() {
		mDialogContentView = View.inflate(context, R.layout.cup_dialog_alert, null);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		int width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		android.view.ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(mDialogContentView, p);
		TextView dialogInfo = (TextView) findViewById(R.id.dialog_info);
		dialogInfo.setText(msg);
		Button btnConfirmation = (Button) findViewById(R.id.confirmation);
		btnConfirmation.setOnClickListener(onClickListener);
		Button btnCancel = (Button) findViewById(R.id.cancel);
		// Confirm and cancel share one listener, which must tell them apart by the clicked view.
		btnCancel.setOnClickListener(onClickListener);

	}

	public int getStyle() {
		return style;
	}

	/**
	 * Changes only the field, not the inflated layout, but it changes which setters treat the
	 * dialog as PROGRESS.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	/**
	 * Does not call the Dialog implementation, so it only records the flag that onKeyDown checks.
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Only stores the text; the message view was filled in the constructor and is not updated.
	 */
	public BYDialog setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public BYDialog setDialogTitle(String title) {
		// The progress layout's title is set through setProgressTitle instead.
		if (this.style != PROGRESS) {
			if (mDialogContentView != null) {
				TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
				dialogTitle.setText(title);
			}
		}
		return this;
	}

	public BYDialog setConfirmText(String confirmButtonText) {
		if (this.style != PROGRESS) {
			if (mDialogContentView != null) {

				TextView btn = (TextView) mDialogContentView.findViewById(R.id.confirmation);
				if (btn != null)
					btn.setText(confirmButtonText);
			}
		}
		return this;
	}

	public BYDialog setCancelText(String cancelButtonText) {
		if (this.style != PROGRESS) {
			if (mDialogContentView != null) {
				TextView btn = (TextView) mDialogContentView.findViewById(R.id.cancel);
				if (btn != null)
					btn.setText(cancelButtonText);
			}
		}
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!cancelable) {
				// Returning true consumes the back press, so the dialog stays open.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
