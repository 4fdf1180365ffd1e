/*
 * Builds a themed confirm dialog from a layout: a Builder collects the title, the message and up
 * to two button labels with listeners. create then inflates the view, fills the texts and wires
 * each button through bindButton. The returned dialog is not shown, so the caller must call show.
 * bindButton is package-visible and is shared with the sign dialog in the same package.
 */
package com.brilarix.express.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilarix.express.R;

/**
 * 自定义确认框(标题、内容、确定/取消按钮)，由Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建对话框；没有设置的按钮不显示
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);
			// Inflated without a parent view, so the root's layout_ attributes are ignored.
			View layout = LayoutInflater.from(context).inflate(R.layout.activity_dialog_view, null);
			((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_button_postive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_button_cancel),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * 按钮文字为空时隐藏按钮，否则点击时回调监听(没有监听则关闭对话框)
	 */
	static void bindButton(final Dialog dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		// Only null hides the button; an empty label still shows it. For example, a positive label
		// of OK with no listener shows the button, and a tap just dismisses the dialog.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE as passed from create, so one
					// listener can serve both buttons.
					listener.onClick(dialog, which);
				} else {
					dialog.dismiss();
				}
			}
		});
	}
}
