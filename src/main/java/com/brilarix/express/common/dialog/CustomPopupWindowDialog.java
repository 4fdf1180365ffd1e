/*
 * Shows a caller-supplied view in a full-width PopupWindow with the same dimming as
 * CustomPopupWindow, but its two buttons call update and delete. A non-empty title inflates a base
 * layout holding the title, the view and the buttons. The cancel-id button calls delete() and the
 * confirm-id button calls update() on the ClickHandlers set by the caller. Without a title, the
 * view is shown alone, with no buttons and a null getBaseView. show() halves the host window's
 * alpha, and the dismiss listener restores it to 1.
 */
package com.brilarix.express.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.util.common.StringUtils;

/*******************************************************************************
 * 功能：集更新和删除与一体的弹窗
 */

public class CustomPopupWindowDialog {

	private View view;
	private View rootView;
	private LayoutInflater inflater;
	private PopupWindow popWin;
	private Window win;
	private ClickHandlers clickhandlers;
	private String title;

	public CustomPopupWindowDialog(Context ctx, View view) {
		inflater = LayoutInflater.from(ctx);
		this.view = view;
		// The context must be an Activity, whose window is dimmed while the popup shows.
		win = ((Activity) ctx).getWindow();
		init();
	}

	public CustomPopupWindowDialog(Context ctx, View view, String title) {
		inflater = LayoutInflater.from(ctx);
		this.view = view;
		win = ((Activity) ctx).getWindow();
		this.title = title;
		init();
	}
	private void init() {
		// 初始化，判断是否有title
		if (StringUtils.isNotEmpty(title)) {
			rootView = inflater.inflate(R.layout.popup_window_bases, null);
			TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
			tvTitle.setText(title);
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_content);
			// The passed view must not already have a parent, or addView throws
			// IllegalStateException.
			layout.addView(view);
			Button cancelBtn = (Button) rootView.findViewById(R.id.btn_cancel);
			Button okBtn = (Button) rootView.findViewById(R.id.btn_confirm);
			cancelBtn.setOnClickListener(new MyClickListener());
			okBtn.setOnClickListener(new MyClickListener());
			popWin = new PopupWindow(rootView,
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			popWin = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		popWin.setAnimationStyle(R.style.popupAnimation);
		// 设置输入法模式与焦点
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setFocusable(true);
		// A background is what lets outside touches and Back dismiss this focusable popup on older
		// platforms.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		//resetting the alpha of the background.
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	public void show(View v) {
		// set the background alpha,which is a semitransparent
		backgroundAlpha(0.5f);
		// v supplies the window; the popup spans its bottom edge with no offset.
		popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Call this method after calling the constructor of CustomPopWindow
	 * 
	 * @param v
	 *            :the uper view
	 * @param gravity
	 *            :the gravity of the popup window
	 * @param x
	 *            :the x offset
	 * @param y
	 *            :the y offset
	 * @param animationStyle
	 *            :the resource of the Animation
	 */
	public void show(View v, int gravity, int x, int y,
			int animationStyle) {
		// set the background alpha,which is a semitransparent
		backgroundAlpha(0.5f);
		// This animation replaces the default popupAnimation style before the popup appears.
		popWin.setAnimationStyle(animationStyle);
		popWin.showAtLocation(v, gravity, x, y);
	}

	public void dismiss() {
		popWin.dismiss();
		// Alpha is set to 1 again after dismissal, so it ends fully opaque in every case.
		backgroundAlpha(1f);
	}

	public View getBaseView() {
		return rootView;
	}

	/**
	 * @param bgAlpha
	 *            :background alpha value
	 */
	private void backgroundAlpha(float bgAlpha) {
		// set the color of the background changed.
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = bgAlpha;
		win.setAttributes(lp);
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The btn_cancel id maps to delete() and btn_confirm to update(), so a layout that
			// swaps these ids swaps the actions.
			switch (v.getId()) {
			// 取消按钮点击事件
			case R.id.btn_cancel:
				// clickhandlers has no default and must be set through setClickHandler before any
				// tap.
				clickhandlers.delete();
				break;
			// 确认按钮点击事件
			case R.id.btn_confirm:
				clickhandlers.update();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 确定按钮触发事件
	 */
	public interface ClickHandlerOK {
		public void update();
	}
	
	/** 
	 * 按钮点击回调接口
	 * 
	 */
	public interface ClickHandlers {
		public void update();

		public void delete();
	}
	
	public void setClickHandler(ClickHandlers clickHandlers) {
		clickhandlers = clickHandlers;
	}

}
