/*
 * Feeds a list view from a Dictionary list. getView shows each entry's dictionary name, paints the
 * row at selectItem in the highlight colour and leaves every other row transparent.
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
import com.brilarix.express.login.basic.entity.Dictionary;

import java.util.List;

/**
 * @description  代收货款类型列表数据适配，选中行高亮
 **/
public class AddCollectionAdapter extends BaseAdapter {

	Context context;

	List<Dictionary> data;

	/** 选中行，-1 表示未选 */
	int selectItem = -1;

	/**
	 * Keeps the caller's list reference, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	public AddCollectionAdapter(Context context, List<Dictionary> data) {
		this.context = context;
		this.data = data;
	}

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Only stores the index; the new highlight appears once the adapter is notified or the rows
	 * are rebound.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_add_collection, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.tv_type);
		tv.setText(data.get(position).getDictName());
		// The background is set on every bind because a recycled row may still carry another
		// position's highlight.
		v.setBackgroundColor(position == selectItem ? context.getResources().getColor(
				R.color.brilarix_yellow) : Color.TRANSPARENT);
		return v;
	}
}
