/*
 * Base adapter for one-line popup lists. Every count, item and view lookup goes through getList,
 * and each row's text comes from the subclass's getText. Overriding getList lets a subclass supply
 * its rows from somewhere else, as SelectDeptAdapter does with its static list.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;

import java.util.List;

/**
 * 弹出框列表的公共适配器：每行一个文字（item_popupwindow_list），子类只给出每项显示的文字。
 */
public abstract class PopTextAdapter<T> extends BaseAdapter {

	protected Context context;

	protected List<T> data;

	public PopTextAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	/** 当前显示的数据 */
	protected List<T> getList() {
		return data;
	}

	/** 每一项显示的文字 */
	protected abstract String getText(T item);

	@Override
	public int getCount() {
		// Null data counts as zero rows.
		return getList() == null ? 0 : getList().size();
	}

	@Override
	public T getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Inflated without a parent, so the item root's layout params are not applied;
			// recycled views skip this step.
			v = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_list, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.tv_item_popupwindow);
		// The row passed to getText is fetched through getList, so it follows any subclass
		// override.
		tv.setText(getText(getItem(position)));
		return v;
	}
}
