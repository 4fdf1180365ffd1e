/*
 * Builds a one-button notice dialog: the Builder stores the title, the message and the button's
 * label and listener. create inflates the sign layout, fills it and reuses CustomDialog.bindButton
 * for the button. As with CustomDialog, the caller must still show the result.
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
 * 签收提示框(标题、内容、一个确定按钮)，由Builder创建
 */
public class CustomDialogSign extends Dialog {

	public CustomDialogSign(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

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

		public CustomDialogSign create() {
			CustomDialogSign dialog = new CustomDialogSign(context, R.style.custom_dialog);
			// Uses its own layout and view ids, separate from those of CustomDialog.
			View layout = LayoutInflater.from(context).inflate(R.layout.activity_dialog_view_sign, null);
			((TextView) layout.findViewById(R.id.custom_dialog_sign_title)).setText(title);
			((TextView) layout.findViewById(R.id.custom_dialog_sign_message)).setText(message);
			// Without setPositiveButton the label stays null and the only button is hidden; with a
			// label but no listener, a tap dismisses the dialog.
			CustomDialog.bindButton(dialog, (Button) layout.findViewById(R.id.dialog_button_sign_postive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
