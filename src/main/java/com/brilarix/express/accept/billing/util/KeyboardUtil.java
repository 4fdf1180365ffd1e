/*
 * Drives an on-screen KeyboardView taken from the activity, switching among five layouts and
 * writing key presses into one EditText at its cursor. The mode string chooses the first layout.
 * Plate mode starts on the province layout for an empty field and otherwise on the letter/digit
 * layout in upper case; num and password modes start on the symbols layout. isupper and isnun
 * record the case and the letter/symbol state that changeKey and onKey switch between.
 */
package com.brilarix.express.accept.billing.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.brilarix.express.R;

import java.util.List;

/**
 * 自定义键盘工具类
 */
public class KeyboardUtil {
	/**
	 * k1 is shown by shift and by mode change; k2 is the symbols layout that num and password
	 * modes start on.
	 */
	private Keyboard k1;
	private Keyboard k2;
	private Keyboard k3;// 车牌省份
	private Keyboard k4;// 车牌字母数字ABC
	private Keyboard k5;// 自定义键盘
	private KeyboardView keyboardView;
	private EditText ed;
	private Activity act;
	private Context ctx;
	private String def;
	/**
	 * Starts true because num and password modes open on k2, so the first mode change shows k1.
	 */
	public boolean isnun = true;// 是否数字键盘
	public boolean isupper = false;// 是否大写

	Editable editable;

	/**
	 * @param act
	 *            Activity
	 * @param ctx
	 *            上下文
	 * @param edit
	 *            输入框EditText
	 * @param def
	 *            键盘模式：plate、num或password
	 */
	public KeyboardUtil(Activity act, Context ctx, EditText edit, String def) {
		this.act = act;
		this.ctx = ctx;
		ed = edit;
		this.def = def;
		k1 = new Keyboard(ctx, R.xml.qwerty);
		k2 = new Keyboard(ctx, R.xml.symbols);
		k3 = new Keyboard(ctx, R.xml.plate_cn);
		k4 = new Keyboard(ctx, R.xml.plate);
		k5 = new Keyboard(ctx, R.xml.special1);
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		editable = ed.getText();
		// The caret is placed at the end first, so the plate check below sees the text length:
		// empty text gives k3, anything else k4. Other mode strings set no layout here.
		Selection.setSelection(editable, editable.length());
		if ("plate".equals(def)) {
			int start = ed.getSelectionStart();
			if (start == 0) {
				keyboardView.setKeyboard(k3);
			} else if (start > 0) {
				keyboardView.setKeyboard(k4);
				if (!isupper) {
					changeKey();
				}
			}

		} else if ("num".equals(def)) {
			keyboardView.setKeyboard(k2);
		} else if ("password".equals(def)) {
			keyboardView.setKeyboard(k2);
		}
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	/** 内部键盘监听 */
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable1 = ed.getText();
			// start is captured and the caret is collapsed there, so delete and insert act at
			// the position the user had set and the caret follows the edit.
			int start = ed.getSelectionStart();
			Selection.setSelection(editable1, start);
			// The custom codes -101 to -105 and the two cursor codes are tested before the final
			// else, which inserts any other code as a character.
			if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 关闭键盘
				hideKeyboard();

			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
				if (editable1 != null && editable1.length() > 0) {
					if (start > 0) {
						// Removes the character before the caret; with the caret at 0 nothing is
						// deleted.
						editable1.delete(start - 1, start);
					}
				}

			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {// 大小写切换
				// changeKey flips the layout shown when shift was pressed, and only then is k1
				// shown.
				changeKey();
				keyboardView.setKeyboard(k1);
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {// 数字键盘切换
				if (isnun) {
					isnun = false;
					keyboardView.setKeyboard(k1);
				} else {
					isnun = true;
					keyboardView.setKeyboard(k2);
				}

			} else if (primaryCode == 57419) {// 光标左移
				if (start > 0) {
					ed.setSelection(start - 1);
				}
			} else if (primaryCode == 57421) {// 光标右移
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			} else if (primaryCode == -105) {
				keyboardView.setKeyboard(k3);
			}

			/****************
			 * 车牌操作
			 *******************/
			else if (primaryCode == -101) {

				keyboardView.setKeyboard(k4);
				if (!isupper) {
					changeKey();
				}

			} else if (primaryCode == -102) {// 切换到字母键盘

				// In num mode the letter (-102) and custom (-104) layouts are never shown, so the
				// field stays on numbers and symbols.
				if (!"num".equals(def))
					keyboardView.setKeyboard(k1);

			} else if (primaryCode == -103) {// 切换到符号键盘

				keyboardView.setKeyboard(k2);

			} else if (primaryCode == -104) {	// 切换到自定义键盘
				if (!"num".equals(def))
					keyboardView.setKeyboard(k5);
			}

			/****************
			 * 键盘显示，字母输入
			 *******************/
			else {// 输入字符
				// In plate mode, once the first character is typed the view moves from provinces
				// to the letter/digit layout, upper-casing it unless isupper is already set.
				editable1.insert(start, Character.toString((char) primaryCode));
				if ("plate".equals(def) && editable1.length() == 1) {
					keyboardView.setKeyboard(k4);
					if (!isupper) {
						changeKey();
					}
				}
			}
		}
	};

	/**
	 * 大小写切换
	 */
	private void changeKey() {
		// Works on whichever layout is currently shown, and isupper is one flag shared across all
		// of them.
		List<Keyboard.Key> keylist = keyboardView.getKeyboard().getKeys();
		if (isupper) {// 大写切换小写
			isupper = false;
			for (Keyboard.Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					// Letter codes change by 32, the gap between lower and upper case in ASCII:
					// 'A' 65 becomes 'a' 97 and back.
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {// 小写切换大写
			isupper = true;
			for (Keyboard.Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}

	/**
	 * 打开键盘
	 */
	public void showKeyboard() {

		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭键盘
	 */
	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			// INVISIBLE keeps the view's space in the layout; showKeyboard brings it back from
			// either INVISIBLE or GONE.
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 判断是否是字符
	 * 
	 * @param str
	 * @return
	 */
	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		// A one-letter label matches if it is any letter a–z in either case, since the check
		// lowercases it first.
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

}
