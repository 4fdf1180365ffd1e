/*
 * Draws a vertical strip of the distinct row initials and scrolls a ListView to the touched
 * letter. setData must run first: it stores the list and its per-row letters, builds the
 * deduplicated letters in first-seen order, and redraws. Until then onDraw draws nothing and
 * touches go to View. A null initial counts as "#" and letters are upper-cased, in both setData
 * and onTouchEvent, so the lookup compares like with like.
 */
package com.brilarix.express.accept.billing.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description  列表右侧的首字母索引条：竖排显示列表中出现的首字母，按住某个字母时列表跳到以该字母开头的第一行
 **/
public class ListViewLetterIndicator extends View {

	ListView listView;

	/** 每行的首字母，与列表行一一对应 */
	List<String> rowLetters = new ArrayList<String>();

	/** 去重后按出现顺序排列的首字母 */
	List<String> letters = new ArrayList<String>();

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ListViewLetterIndicator(Context context) {
		super(context);
	}

	public ListViewLetterIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置对应的列表及其每行的首字母
	 */
	public void setData(ListView listView, List<String> firstLetters) {
		this.listView = listView;
		// The given list is kept by reference, not copied; changing it later affects touch lookup
		// but not the drawn letters until setData runs again.
		rowLetters = firstLetters == null ? new ArrayList<String>() : firstLetters;
		letters = new ArrayList<String>();
		for (String s : rowLetters) {
			String l = s == null ? "#" : s.toUpperCase();
			if (!letters.contains(l)) {
				letters.add(l);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		// Each letter gets an equal slice of the height; for example, 26 letters on a 520 px view
		// give 20 px cells and 16 px text, unless 80% of the width is smaller.
		float cell = (float) getHeight() / letters.size();
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.size(); i++) {
			// Each baseline sits 80% of the way down its cell, so the text stays inside it.
			canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listView == null || letters.isEmpty()) {
			return super.onTouchEvent(event);
		}
		// Maps the touch y to a cell index; for example, y=250 on a 520 px view with 26 letters
		// gives 12. The clamp keeps drags that go above or below the view on the first or last
		// letter.
		int index = (int) (event.getY() / getHeight() * letters.size());
		index = Math.max(0, Math.min(letters.size() - 1, index));
		String letter = letters.get(index);
		// Selects the first row with that letter; the letter came from these rows, so a match
		// exists unless the list changed after setData.
		for (int i = 0; i < rowLetters.size(); i++) {
			String s = rowLetters.get(i);
			if (letter.equals(s == null ? "#" : s.toUpperCase())) {
				listView.setSelection(i);
				break;
			}
		}
		// Consumes every touch event, including moves, so dragging along the strip keeps
		// scrolling.
		return true;
	}
}
