/*
 * Places every row of a BaseAdapter, top to bottom, as an ordinary child view, so the list never
 * scrolls by itself. Rows are always built without a recycled view. setAdapter rebuilds all rows
 * through minNotifyChange.
 */
package com.brilarix.express.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的列表：把适配器的每一行竖直排在LinearLayout里(可放进弹出框/ScrollView)
 */
public class LinearListView extends LinearLayout {

	private BaseAdapter adapter;

	public LinearListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		minNotifyChange();
	}

	/**
	 * 适配器末尾新增了一行：只补上新增的行
	 */
	public void addNotifyChange() {
		// Children already present count as rows already built, so only positions from
		// getChildCount() up to getCount() are created. An adapter must be set before this runs.
		for (int i = getChildCount(); i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	/**
	 * 适配器删除了行：全部重新生成
	 */
	public void minNotifyChange() {
		removeAllViews();
		addNotifyChange();
	}
}
