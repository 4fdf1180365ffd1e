/*
 * Shows a modal custom-layout dialog with a title, a message and two buttons, and forwards each
 * button tap to a caller-supplied ClickHandlers. The constructor shows the dialog at once and
 * fills its views afterwards. The caller must then set the handler, and closes the dialog with
 * dismiss(), since neither button closes it.
 */
package com.brilarix.express.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brilarix.express.R;

/**
 * 自定义弹出框
 *
 */
public class CustomAlertDialog {
	protected Button btnCancel, btnConfirm;
	protected TextView tvTitle, tvMessage;
	protected Context context;
	private Window win;
	private Dialog dialog;
	protected View viewLayout;
	private ClickHandlers clickHandler;
	private CharSequence title,message;
	/**
	 * 扩展自定义弹出框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public CustomAlertDialog(Context context,String title,String message) {
		this.context = context;
		this.title=title;
		this.message=message;
		// The context must be an Activity, or this cast throws ClassCastException.
		win = ((Activity) context).getWindow();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent; it becomes the dialog window's content below.
		viewLayout = inflater.inflate(R.layout.custom_alert_dialog, null);

		dialog = new AlertDialog.Builder(context).create();
		// With cancelable off and the key listener below, neither Back nor an outside touch closes
		// the dialog, so only dismiss() does.
		dialog.setCancelable(false);
		dialog.show();
		// The content is set after show(), so the custom layout replaces what the AlertDialog
		// installs when it is first shown.
		dialog.getWindow().setContentView(viewLayout);
		
			// 屏蔽返回键
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				
				// Returning true consumes both the down and the up events of Back, and every other
				// key returns false and is handled normally.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					return true;
				}
				return false;
			}
		});
		
		// init runs after show(), so the title, message and button labels are filled into a dialog
		// that is already visible.
		init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		//初始化控件
		tvTitle=(TextView) viewLayout.findViewById(R.id.tv_title);
		tvMessage=(TextView)viewLayout.findViewById(R.id.tv_message);
		btnCancel = (Button) viewLayout.findViewById(R.id.btn_cancel);
		btnConfirm = (Button) viewLayout.findViewById(R.id.btn_confirm);
		
		btnConfirm.setText("是");
		btnCancel.setText("否");
		
		//设置点击事件监听
		btnConfirm.setOnClickListener(new SubmitClickListener());
		// One listener class serves both buttons and tells them apart by view id.
		btnCancel.setOnClickListener(new SubmitClickListener());
		
		//设置标题
		tvTitle.setText(title);
		//设置消息内容
		tvMessage.setText(message);
		
	}

	/**
	 * @param bgAlpha 背景透明度
	 */
	private void backgroundAlpha(float bgAlpha) {
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = bgAlpha;
		win.setAttributes(lp);
	}

	/**
	 * @return the tvMessage
	 */
	public TextView getTvMessage() {
		return tvMessage;
	}

	/**
	 * @return 取消按钮
	 */
	public Button getBtnCancle() {
		
		return btnCancel;
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	public void setClickHandler(ClickHandlers clickHandler) {
		this.clickHandler = clickHandler;
	}
	
	private class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_confirm) {
				// clickHandler has no default, so setClickHandler must be called before the user
				// can tap either button.
				clickHandler.doConfirm();
			} else if (v.getId() == R.id.btn_cancel) {
				clickHandler.doCancel();
			}
		}
	}

	/** 按钮点击回调接口 */
	public interface ClickHandlers {
		public void doConfirm();

		public void doCancel();
	}
}
