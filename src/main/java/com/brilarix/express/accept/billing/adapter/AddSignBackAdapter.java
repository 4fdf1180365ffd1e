/*
 * Lists three fixed return-slip choices from a constant table. getView shows the display name and
 * highlights the selected row, and getItem returns the whole pair so the caller can take the value
 * column.
 */
package com.brilarix.express.accept.billing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;

/**
 * @description  签收返单类型列表：0 原件，1 传真件，2 无；每行为 {显示名, 返单值}，选中行高亮
 **/
public class AddSignBackAdapter extends BaseAdapter {

	/**
	 * Row order fixes the positions: position 1 yields {"传真件", "FAX"}.
	 */
	static final String[][] ITEMS = { { "原件", "ORIGINAL" }, { "传真件", "FAX" }, { "无", "" } };

	Context context;

	/** 选中行，-1 表示未选 */
	int selectItem = -1;

	public AddSignBackAdapter(Context context) {
		this.context = context;
	}

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Stores the index only; a value outside 0..2 highlights no row.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return ITEMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_add_signback, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.tv_type);
		tv.setText(ITEMS[position][0]);
		v.setBackgroundColor(position == selectItem ? context.getResources().getColor(
				R.color.brilarix_yellow) : Color.TRANSPARENT);
		return v;
	}
}
