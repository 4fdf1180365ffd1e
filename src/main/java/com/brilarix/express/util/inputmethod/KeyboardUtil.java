/*
 * Binds one EditText to the in-app keyboard when the layout has keyboard_view. Touch-up and focus
 * gain both build a keyboard for this field's mode and show it, and the system soft input stays
 * off. The enum constant's name is passed as a string, so renaming a constant changes what the
 * billing KeyboardUtil receives.
 */
package com.brilarix.express.util.inputmethod;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brilarix.express.R;

/**
 * 输入框绑定自定义键盘：输入框被点击或获得焦点时，在界面的 keyboard_view 上显示对应模式的键盘，
 * 不弹出系统输入法。键盘本身由 accept.billing.util.KeyboardUtil 实现。
 * 界面布局中没有 keyboard_view 时仍使用系统输入法。
 */
public class KeyboardUtil {

	/** 键盘模式 */
	public enum KeyboardType {
		/** 密码（字母数字） */
		password,
		/** 数字 */
		num,
		/** 车牌（省份简称+字母数字） */
		plate
	}

	private final Activity act;
	private final EditText edit;
	private final KeyboardType type;
	private com.brilarix.express.accept.billing.util.KeyboardUtil keyboard;

	public KeyboardUtil(Activity act, EditText edit, KeyboardType type) {
		this.act = act;
		this.edit = edit;
		this.type = type;
		// Returning here leaves the field untouched, so it keeps the system input method and
		// hideKeyboard does nothing.
		if (edit == null || act.findViewById(R.id.keyboard_view) == null) {
			return;
		}
		edit.setShowSoftInputOnFocus(false);
		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showKeyboard();
				}
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement work as usual.
				return false;
			}
		});
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showKeyboard();
				}
			}
		});
	}

	/**
	 * 显示本输入框的键盘（键盘的输入写入本输入框）
	 */
	public void showKeyboard() {
		if (act.findViewById(R.id.keyboard_view) == null) {
			return;
		}
		// A new keyboard is built on every call, and hideKeyboard reaches only the most recent
		// one.
		keyboard = new com.brilarix.express.accept.billing.util.KeyboardUtil(act, act, edit, type.name());
		keyboard.showKeyboard();
	}

	/**
	 * 收起键盘
	 */
	public void hideKeyboard() {
		if (keyboard != null) {
			keyboard.hideKeyboard();
		}
	}

}
