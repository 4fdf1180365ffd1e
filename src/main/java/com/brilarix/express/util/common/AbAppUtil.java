/*
 * Hides the soft keyboard for whichever view holds focus in the given Activity. Any other Context,
 * no focused view, or a view without a window token makes it return quietly.
 */
package com.brilarix.express.util.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用界面工具
 */
public class AbAppUtil {

	private AbAppUtil() {
	}

	/**
	 * 收起软键盘（context 为当前界面的 Activity）
	 */
	public static void closeSoftInput(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null && focus.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
